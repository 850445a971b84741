/*
 * Logs lifecycle activity. The constructor logs the owner's class name. For every event of an
 * owner it observes, onAny logs the event name in lower case and then the owner's current state.
 */
package at.melvotec.schacherl.helper;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public class MainLifecycleObserver implements LifecycleObserver {
    private String LOG_TAG = "LIFECYLE - ";

    public MainLifecycleObserver(LifecycleOwner lifecycle){
        Log.i(LOG_TAG + "OWNER", lifecycle.getClass().getSimpleName());
    }

    /**
     * ON_ANY delivers every event, and the two-parameter signature lets the library pass both the
     * owner and the event.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    public void onAny(LifecycleOwner owner, Lifecycle.Event event){
        Log.i(LOG_TAG, owner.getClass().getSimpleName()+ " - "+event.name().toLowerCase());
        Log.i(LOG_TAG, owner.getClass().getSimpleName()+ " - "+ owner.getLifecycle().getCurrentState().name());
    }

}
