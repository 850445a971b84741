/*
 * Shows the locations of the activity-scoped LocationViewModel in a RecyclerView and passes row
 * taps to the host activity, which must implement OnListFragmentInteractionListener. The list is
 * inflated in onCreateView, a fresh adapter is attached in onViewCreated whenever the location
 * data changes, and the activity can later ask for a scroll to the view model's position.
 */
package at.melvotec.schacherl.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.melvotec.schacherl.R;
import at.melvotec.schacherl.model.Location;
import at.melvotec.schacherl.ui.activities.LocationViewModel;
import at.melvotec.schacherl.ui.adapter.LocationsRecyclerViewAdapter;

/**
 * The list tab of LocationsActivity: the activity's LocationViewModel locations, one row each.
 */
public class LocationsListFragment extends Fragment {

    private OnListFragmentInteractionListener listener;
    private LocationViewModel viewModel;
    private RecyclerView recyclerView;

    public static LocationsListFragment newInstance() {
        return new LocationsListFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement the listener.
        listener = (OnListFragmentInteractionListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_locations_list, container, false);
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(LocationViewModel.class);
        // Each change of the locations replaces the whole adapter; observing with the view
        // lifecycle owner stops the updates once the view is destroyed.
        viewModel.getLocations().observe(getViewLifecycleOwner(), locations ->
                recyclerView.setAdapter(new LocationsRecyclerViewAdapter(this, locations, listener)));
    }

    /**
     * Scrolls the list so that the view model's position is the first row.
     */
    public void onScrollPositionSelection() {
        // Does nothing before the view exists or while no position is chosen; offset 0 moves the
        // row to the top as far as the list can scroll, so in a four-row list position 3 may only
        // become the last visible row.
        if (recyclerView != null && viewModel.getPosition() != null) {
            ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .scrollToPositionWithOffset(viewModel.getPosition(), 0);
        }
    }

    public interface OnListFragmentInteractionListener {
        /**
         * @param source the tag of the tapped view: "phone", "mobile", "mail" or "map"
         */
        void onListFragmentInteraction(Location location, int position, String source);
    }
}
