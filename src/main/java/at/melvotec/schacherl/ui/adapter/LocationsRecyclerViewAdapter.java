/*
 * Fills the locations list; each row shows a location's name, address with zip, phone, mobile,
 * mail, opening hours and a type marker, and a view is hidden when its field is empty. Clicks on
 * phone, mobile, mail or marker pass the location, its bound position and the clicked view's tag
 * string to the fragment's interaction listener. The adapter keeps the caller's list object
 * itself, so item count and items follow whatever that list holds when RecyclerView asks.
 */
package at.melvotec.schacherl.ui.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import at.melvotec.schacherl.R;
import at.melvotec.schacherl.model.Location;
import at.melvotec.schacherl.ui.activities.LocationViewModel;
import at.melvotec.schacherl.ui.fragments.LocationsListFragment;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class LocationsRecyclerViewAdapter extends RecyclerView.Adapter<LocationsRecyclerViewAdapter.ViewHolder> {
    private final String LOG_TAG = getClass().getSimpleName();
    /**
     * May be null; every click handler checks it before calling.
     */
    private final LocationsListFragment.OnListFragmentInteractionListener listener;
    /**
     * The list passed to this instance's constructor.
     */
    private List<Location> data = new ArrayList<>();
    /**
     * Used as the Glide lifecycle scope for the marker images.
     */
    private Fragment fragment;
    private LocationViewModel mViewModel;

    /**
     * data must be non-null, because its size is read for the log line here.
     */
    public LocationsRecyclerViewAdapter(Fragment fragment, List<Location> data, LocationsListFragment.OnListFragmentInteractionListener listener) {
        this.fragment = fragment;
        this.listener = listener;
        this.data = data;
        Log.d(LOG_TAG, "data (" + data.size() + "): " + data.toString());
    }

    @NonNull
    @Override
    public LocationsRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row inflates fragment_locations; the ViewHolder looks up its ids once.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_locations, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final LocationsRecyclerViewAdapter.ViewHolder holder, final int position) {
        final Location loc = data.get(position);
        // A null entry is only logged, so none of the row's views are set or hidden for it.
        if (loc==null) {
            Log.d(LOG_TAG, "ITEM IS NULL");
            return;
        } else {
            Log.d(LOG_TAG, "ITEM: " + loc.toShortString());
        }
        holder.mNameView.setText(loc.getName());

        // getAddress and getZip must be non-null, since isEmpty is called on them. For example,
        // address "Main St 1" and zip "1010" give "Main St 1\n1010". A zip alone gives "\n1010",
        // starting with a line break.
        String address = "";
        if (!loc.getAddress().isEmpty())
            address = loc.getAddress();
        if (!loc.getZip().isEmpty())
            address += "\n" + loc.getZip();
        if (!address.isEmpty()) {
            holder.mAddressView.setText(address);
            holder.mAddressView.setVisibility(View.VISIBLE);
        } else {
            holder.mAddressView.setVisibility(View.GONE);
        }

        // Phone, mobile and mail may be null or empty. In that case their views are hidden, also
        // in a recycled row that showed another location.
        if (loc.getPhone()!=null && !loc.getPhone().isEmpty()) {
            holder.mPhoneView.setText(loc.getPhone());
            holder.mPhoneView.setVisibility(View.VISIBLE);
        } else {
            holder.mPhoneView.setVisibility(View.GONE);
        }
        if (loc.getMobile()!=null && !loc.getMobile().isEmpty()) {
            holder.mMobileView.setText(loc.getMobile());
            holder.mMobileView.setVisibility(View.VISIBLE);
        } else {
            holder.mMobileView.setVisibility(View.GONE);
        }
        if (loc.getMail()!=null && !loc.getMail().isEmpty()) {
            holder.mMailView.setText(loc.getMail());
            holder.mMailView.setVisibility(View.VISIBLE);
        } else {
            holder.mMailView.setVisibility(View.GONE);
        }

        // getOpen must be non-null. The hours and their label are shown or hidden together.
        if (!loc.getOpen().isEmpty()) {
            holder.mOpenView.setText(loc.getOpen());
            holder.mOpenView.setVisibility(View.VISIBLE);
            holder.mOpenLabelView.setVisibility(View.VISIBLE);
        } else {
            holder.mOpenView.setVisibility(View.GONE);
            holder.mOpenLabelView.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind and capture this location and its bind-time
        // position, replacing those of any location the row showed before. This adapter never sets
        // a tag, so the tag must already be on the view; if it is null, toString throws
        // NullPointerException.
        holder.mPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    String num = view.getTag().toString();
                    listener.onListFragmentInteraction(loc, position, num);
                }
            }
        });

        holder.mMobileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    String num = view.getTag().toString();
                    listener.onListFragmentInteraction(loc, position, num);
                }
            }
        });

        holder.mMailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    String mail = view.getTag().toString();
                    listener.onListFragmentInteraction(loc, position, mail);
                }
            }
        });

        // type must be non-null, because a switch on a null String throws NullPointerException.
        // Any other value shows no marker.
        String type = loc.getType();
        switch (type) {
            case "blumen":
                Glide.with(fragment).load(R.drawable.schacherl_marker_blumen).into(holder.mMarkerView);
                break;
            case "obst_gemuese":
                Glide.with(fragment).load(R.drawable.schacherl_marker_obst_gemuese).into(holder.mMarkerView);
                break;
            default:
                // Clearing cancels any pending load and removes a marker left from a recycled row,
                // so unknown types show nothing.
                Glide.with(fragment).clear(holder.mMarkerView);
                break;
        }
        holder.mMarkerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    String station = view.getTag().toString();
                    listener.onListFragmentInteraction(loc, position, station);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up each row's views once, so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final CardView mCardView;
        final TextView mNameView;
        final TextView mAddressView;
        final TextView mPhoneView;
        final TextView mMobileView;
        final TextView mMailView;
        final TextView mOpenView;
        final TextView mOpenLabelView;
        final ImageView mMarkerView;

        ViewHolder(View view) {
            super(view);
            mView = view;
            mCardView = view.findViewById(R.id.location_card);
            mNameView = view.findViewById(R.id.location_name);
            mAddressView = view.findViewById(R.id.location_address);
            mPhoneView = view.findViewById(R.id.location_phone);
            mMobileView = view.findViewById(R.id.location_mobile);
            mMailView = view.findViewById(R.id.location_mail);
            mOpenView = view.findViewById(R.id.location_open);
            mOpenLabelView = view.findViewById(R.id.location_open_label);
            mMarkerView = view.findViewById(R.id.location_marker);
        }

        @Override
        public String toString() {
            // Adds the current name text to the default description, for logs.
            return super.toString() + " '" + mNameView.getText() + "'";
        }
    }
}
