/*
 * Keeps video playback and list state in static LiveData fields, so every TVViewModel instance and
 * every caller of the static accessors share one value per field for the whole process. The
 * getters hand out these fields typed as read-only LiveData, while the setters write through
 * setValue, which LiveData requires to be called on the main thread.
 */
package at.melvotec.schacherl.ui.activities;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;

public class TVViewModel extends ViewModel
{

    /**
     * Created without an initial value, so getValue returns null until the matching setter has
     * run.
     */
    private static MutableLiveData<Uri> _videoUri = new MutableLiveData<>();
    private static MutableLiveData<Integer> _videoPos = new MutableLiveData<>();
    private static MutableLiveData<Integer> _adapterPos = new MutableLiveData<>();
    private static MutableLiveData<HashMap<Integer, Uri>> _adapterUriMap = new MutableLiveData<>();
    private static MutableLiveData<Boolean> _videoStarted = new MutableLiveData<>();
    private static MutableLiveData<HashMap<Integer, Uri>> _historyMap = new MutableLiveData<>();

    public static LiveData<Uri> getVideoUri()
    {
        return _videoUri;
    }
    public static void setVideoUri(Uri uri)
    {
        _videoUri.setValue(uri);
    }

    public static LiveData<Integer> getVideoPos()
    {
        if (_videoPos == null)
            _videoPos.setValue(0);
        return _videoPos;
    }
    public static void setVideoPos(Integer position)
    {
        _videoPos.setValue(position);
    }

    public static LiveData<Boolean> getVideoStarted()
    {
        if (_videoStarted == null)
            _videoStarted.setValue(false);
        return _videoStarted;
    }
    public static void setVideoStarted(Boolean started)
    {
        _videoStarted.setValue(started);
    }

    public static LiveData<Integer> getAdapterPos()
    {
        if(_adapterPos == null)
            _adapterPos.setValue(0);
        return _adapterPos;
    }
    public static void setAdapterPos(Integer position)
    {
        _adapterPos.setValue(position);
    }

    /**
     * An instance method that writes the same static field the static getter reads, so a map set
     * through any instance is seen by all callers.
     */
    public void setHistoryMap(HashMap<Integer, Uri> map) {_historyMap.setValue(map);}
    public static LiveData<HashMap<Integer, Uri>> getHistoryMap() {return _historyMap;}
}
