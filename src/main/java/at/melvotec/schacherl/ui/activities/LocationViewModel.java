/*
 * Holds the state LocationsActivity shares with its list and map fragments: the parsed locations,
 * the selected list position and whether the map shows all locations. As a ViewModel it outlives
 * activity recreation. Locations are exposed as LiveData for observers, while position and showAll
 * are read as snapshot values.
 */
package at.melvotec.schacherl.ui.activities;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import at.melvotec.schacherl.model.Location;

import java.util.List;

public class LocationViewModel extends ViewModel {
    private static final String TAG = LocationViewModel.class.getSimpleName();


    /**
     * Index of the selected location in the list. It is null until setPosition is first called.
     */
    private MutableLiveData<Integer> _position = new MutableLiveData<>();
    private MutableLiveData<Boolean> _showAll = new MutableLiveData<>();
    private MutableLiveData<List<Location>> _locations = new MutableLiveData<>();

    public LiveData<List<Location>> getLocations() {
        return _locations;
    }

    public void setLocations(List<Location> locations) {
        // locations must not be null, since size() is called on it.
        Log.d(TAG, "setLocations: " + locations.size());
        Log.d(TAG, "locations: " + locations.toString());
        // postValue lets the background JSON reader call this. Observers get the list later on the
        // main thread, and several quick posts may deliver only the last one.
        _locations.postValue(locations);
    }

    public boolean showAll() {
        Log.d(TAG, "get showAll");
        // An unset flag counts as false.
        if (_showAll.getValue() == null) {
            return false;
        } else {
            return _showAll.getValue();
        }
    }

    public void setShowAll(boolean showAll) {
        Log.d(TAG, "setShowAll: " + showAll);
        // setValue must run on the main thread and takes effect immediately, unlike setLocations.
        _showAll.setValue(showAll);
    }

    public Integer getPosition() {
        Log.d(TAG, "getPosition");
        // Returns null before any position has been set.
        return _position.getValue();
    }

    public void setPosition(Integer position) {
        Log.d(TAG, "new position: " + position);
        this._position.setValue(position);
    }


}
