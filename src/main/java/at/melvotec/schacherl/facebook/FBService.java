/*
 * Handles Firebase token refreshes: when Firebase calls onTokenRefresh, the new registration token
 * is fetched, logged, and passed to PushListener.setupFirebase with this service as context.
 */
package at.melvotec.schacherl.facebook;

import android.util.Log;

import at.melvotec.schacherl.push.PushListener;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FBService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e("FireBaseID", "Refreshed token: " + refreshedToken);
        PushListener.setupFirebase(this);
    }
}
