/*
 * Receives push messages and registers this device for them. For each incoming message,
 * onMessageReceived stores the title and body in MainActivity.message and passes the bundle to the
 * Pinpoint notification client held in the static MainActivity.pinpointManager. If that client
 * reports the app in the foreground, the method sends a local broadcast carrying the title and
 * body. setupFirebase fetches a Firebase instance token on a background thread, saves it to shared
 * preferences, keeps the first non-empty one in devToken and registers it with the same client.
 * Both paths call MainActivity.setupPush when the static manager is still null.
 */
package at.melvotec.schacherl.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import at.melvotec.schacherl.R;
import at.melvotec.schacherl.database.PushMessage;
import at.melvotec.schacherl.ui.activities.MainActivity;

import com.amazonaws.mobileconnectors.pinpoint.targeting.notification.NotificationClient;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.firebase.iid.FirebaseInstanceId;

public class PushListener extends GcmListenerService {

    private static final String LOGTAG = PushListener.class.getSimpleName();

    // Intent params
    public static final String ACTION_PUSH_NOTIFICATION = "push-notification";
    /**
     * Extra keys under which sendBroadcast stores the sender, title and body, and from which
     * receivers of ACTION_PUSH_NOTIFICATION read them back.
     */
    public static final String INTENT_SNS_NOTIFICATION_FROM = "from";
    public static final String INTENT_SNS_NOTIFICATION_TITLE = "title";
    public static final String INTENT_SNS_NOTIFICATION_DATA = "data";


    /**
     * Written only by setupFirebase's background thread, and only while still null or empty, so
     * the first non-empty token stays and later tokens don't replace it.
     */
    public static String devToken;

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs. For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        super.onMessageReceived(from, data);

        Log.i(LOGTAG, "From: " + from);
        Log.i(LOGTAG, data.toString());

        if (data != null) {
            try {
                // A missing title becomes an empty string and a missing body becomes a fixed
                // fallback text. Each message replaces the static MainActivity.message, so only
                // the latest one is kept; if construction throws, the previous message stays.
                MainActivity.message = new PushMessage(data.getString("pinpoint.notification.title", ""), data.getString("pinpoint.notification.body",
                        "Oje, da haben wir den Text vergessen"));

            } catch (Exception e) {
                Log.e("PushError", "Could not localize");
                e.printStackTrace();
            }
        }

        if (MainActivity.pinpointManager != null) {
            // The client decides whether the push belongs to a Pinpoint campaign. NOT_HANDLED
            // leads to nothing, APP_IN_FOREGROUND leads to a broadcast, and any other result ends
            // the method here.
            NotificationClient.CampaignPushResult pushResult = MainActivity.pinpointManager.getNotificationClient()
                    .handleGCMCampaignPush(from, data, getClass());

            // Copy data to intent and send to UI for further processing within the app
            if (NotificationClient.CampaignPushResult.NOT_HANDLED.equals(pushResult)) {
                // Push message is not intended for Pinpoint, do nothing
            } else if (NotificationClient.CampaignPushResult.APP_IN_FOREGROUND.equals(pushResult)) {

                // The title falls back to the app name here, whereas the stored PushMessage above
                // falls back to an empty title.
                sendBroadcast(from, data.getString("pinpoint.notification.title", getString(R.string.app_name)),
                        data.getString("pinpoint.notification.body", "Oje, da haben wir den Text vergessen"));

            }
        } else {
            Log.e(LOGTAG, "Not able to get manager");
            // With no manager yet, setupPush is given this service as context and the push is
            // handed over once. Any exception, including one from building the manager, is only
            // logged.
            try {
                MainActivity.setupPush(this);
                MainActivity.pinpointManager.getNotificationClient()
                        .handleGCMCampaignPush(from, data, getClass());
            } catch (Exception e) {
                Log.e(LOGTAG, "App in back ground with no manager");
                e.printStackTrace();
            }

        }

    }

    /**
     * Delivered through LocalBroadcastManager, so only receivers registered inside this app
     * process get it, not other apps.
     */
    private void sendBroadcast(String from, String title, String msg) {
        Intent intent = new Intent(ACTION_PUSH_NOTIFICATION);
        // extra parameters
        intent.putExtra(INTENT_SNS_NOTIFICATION_FROM, from);
        intent.putExtra(INTENT_SNS_NOTIFICATION_TITLE, title);
        intent.putExtra(INTENT_SNS_NOTIFICATION_DATA, msg);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        // send the broadcast
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Returns at once. The token lookup, save and registration run on a new thread, so callers
     * can't assume devToken, the preference or the registration is done on return.
     */
    public static void setupFirebase(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(LOGTAG, "Firebase setup");
                    String token = FirebaseInstanceId.getInstance().getToken();
                    Log.e("NotError", token);
                    // Saved before the null check below because prefSave itself skips null or
                    // blank tokens.
                    prefSave(token, context);

                    if ((token != null && !token.isEmpty()) && (devToken == null || devToken.isEmpty())) {
                        devToken = token;
                    }

                    // Registers the token even when it is null, and uses the same setupPush
                    // fallback as onMessageReceived.
                    if (MainActivity.pinpointManager != null) {
                        MainActivity.pinpointManager.getNotificationClient()
                                .registerDeviceToken(token);
                    } else {
                        Log.e(LOGTAG, "Not able to get manager");
                        try {
                            MainActivity.setupPush(context);
                            MainActivity.pinpointManager.getNotificationClient()
                                    .registerDeviceToken(token);
                        } catch (Exception e) {
                            Log.e(LOGTAG, "App in back ground with no manager");
                            e.printStackTrace();
                        }

                    }

                } catch (Exception e) {
                    // Any exception from the lookup or the save ends the thread here after
                    // printing its trace, and registration is skipped.
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * The preferences file name and the key are both the R.string.preference_token string. apply()
     * writes asynchronously. A null or whitespace-only token leaves any earlier saved token in
     * place.
     */
    private static void prefSave(String token, Context context) {
        Log.i(LOGTAG, "Saving Token to Prefs");

        if (token != null && !token.trim().isEmpty()) {
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.preference_token),
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(context.getString(R.string.preference_token), token);
            editor.apply();
        }
    }


}
