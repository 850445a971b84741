/*
 * Requests the Google map on create and, once it is ready, draws markers from the activity-scoped
 * LocationViewModel: every location fitted into view, or only the one at the chosen position,
 * zoomed in. Each marker carries its list index as its tag, so a marker tap reports that index to
 * the host activity. showAllLocations and showSingleLocation can also be called from outside, and
 * they do nothing until both the map and the data are present.
 */
package at.melvotec.schacherl.ui.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import at.melvotec.schacherl.model.Location;
import at.melvotec.schacherl.ui.activities.LocationViewModel;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

/**
 * The map tab of LocationsActivity: a Google map with a marker for every location, or for the view
 * model's position alone, as LocationViewModel.showAll() says.
 */
public class LocationsMapFragment extends SupportMapFragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    /**
     * Camera zoom level used when a single branch is shown.
     */
    private static final int ZOOM = 15;
    /**
     * Margin in pixels left around the markers when the camera fits all of them.
     */
    private static final int PADDING = 100;

    private OnMarkerClickedListener listener;
    private LocationViewModel viewModel;
    private GoogleMap map;

    public static LocationsMapFragment newInstance() {
        return new LocationsMapFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Both the cast and the view model lookup need the host activity; the cast fails if the
        // activity does not implement OnMarkerClickedListener.
        listener = (OnMarkerClickedListener) context;
        viewModel = new ViewModelProvider(requireActivity()).get(LocationViewModel.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMapAsync(this);
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        map = googleMap;
        map.setOnMarkerClickListener(this);
        if (viewModel.showAll()) {
            showAllLocations();
        } else {
            showSingleLocation();
        }
    }

    public void showAllLocations() {
        List<Location> locations = viewModel.getLocations().getValue();
        // An empty list is skipped because LatLngBounds.Builder throws on build when no point was
        // included.
        if (map == null || locations == null || locations.isEmpty()) {
            return;
        }
        map.clear();
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (int i = 0; i < locations.size(); i++) {
            addMarker(locations.get(i), i);
            bounds.include(locations.get(i).getPosition());
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), PADDING));
    }

    public void showSingleLocation() {
        List<Location> locations = viewModel.getLocations().getValue();
        Integer position = viewModel.getPosition();
        if (map == null || locations == null || position == null) {
            return;
        }
        map.clear();
        // position must be a valid index into the list; a value out of range throws here.
        addMarker(locations.get(position), position);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(locations.get(position).getPosition(), ZOOM));
    }

    private void addMarker(Location location, int position) {
        Marker marker = map.addMarker(new MarkerOptions()
                .position(location.getPosition())
                .title(location.getMarker())
                .snippet(location.getAddress()));
        // The tag is the list index that onMarkerClick passes on.
        marker.setTag(position);
    }

    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {
        listener.onMarkerClicked((Integer) marker.getTag());
        // Returning false keeps the map's default behaviour of centring on the marker and opening
        // its info window.
        return false;
    }

    public interface OnMarkerClickedListener {
        void onMarkerClicked(int position);
    }
}
