/*
 * Holds one branch as Gson fills it from the fields named here, and derives a map position and two
 * text forms from them, for display and for logging.
 */
package at.melvotec.schacherl.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * A branch, read by Gson from raw/schacherl_locations. type is "blumen" or "obst_gemuese".
 */
public class Location {

    private String name;
    private String address;
    private String zip;
    private String phone;
    private String mobile;
    private String mail;
    private String open;
    private String type;
    private String marker;
    private double lat;
    private double lng;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getZip() {
        return zip;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMail() {
        return mail;
    }

    public String getOpen() {
        return open;
    }

    public String getType() {
        return type;
    }

    /**
     * @return the title of the branch's map marker
     */
    public String getMarker() {
        return marker;
    }

    /**
     * Builds a new LatLng on each call from the stored lat and lng, so a branch whose data has no
     * coordinates keeps the primitive default and lands at 0,0.
     */
    public LatLng getPosition() {
        return new LatLng(lat, lng);
    }

    /**
     * Joins name and type, for example "Blumen Nord (blumen)"; a null field prints as "null".
     */
    public String toShortString() {
        return name + " (" + type + ")";
    }

    @Override
    public String toString() {
        return "Location{name=" + name + ", address=" + address + ", zip=" + zip + ", phone=" + phone
                + ", mobile=" + mobile + ", mail=" + mail + ", open=" + open + ", type=" + type
                + ", marker=" + marker + ", lat=" + lat + ", lng=" + lng + "}";
    }
}
