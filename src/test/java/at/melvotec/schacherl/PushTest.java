/*
 * Feeds Pinpoint campaign pushes and Firebase token refreshes through Robolectric service
 * controllers, then checks what MainActivity shows and stores. The tests share state through
 * statics: MainActivity.message, MainActivity.pinpointManager and PushListener.devToken, and some
 * tests reset these on purpose. Before each test the local AWS server is started, MainActivity is
 * launched, and the test waits until pinpointManager exists.
 */
package at.melvotec.schacherl;

import static at.melvotec.schacherl.TestSupport.launch;
import static at.melvotec.schacherl.TestSupport.startStandIn;
import static at.melvotec.schacherl.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import at.melvotec.schacherl.facebook.FBService;
import at.melvotec.schacherl.push.PushListener;
import at.melvotec.schacherl.ui.activities.MainActivity;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

/**
 * Push messages and token refreshes, delivered to the services as Android starts them.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PushTest {

    /**
     * Kept as a controller so that the tests can pause and resume the activity.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void start() throws Exception {
        startStandIn();
        main = launch();
        // The push setup finishes in the background, and pushes sent earlier would reach no
        // manager.
        waitFor("AWS and push set up", () -> MainActivity.pinpointManager != null);
    }

    /** Delivers a Pinpoint campaign push to PushListener. */
    private static void receive(String title, String body) {
        // The extras follow a GCM receive intent carrying the keys of a Pinpoint campaign message.
        // The body key is left out when body is null, so the listener's fallback text is reached.
        Intent push = new Intent(GcmListenerService.ACTION_RECEIVE)
                .putExtra("from", "123456789")
                .putExtra("pinpoint.notification.title", title)
                .putExtra("pinpoint.campaign.campaign_id", "campaign")
                .putExtra("pinpoint.campaign.campaign_activity_id", "activity")
                .putExtra("pinpoint.campaign.treatment_id", "0");
        if (body != null) {
            push.putExtra("pinpoint.notification.body", body);
        }
        // create followed by startCommand(0, 1) delivers the intent as the system would when
        // starting the service.
        Robolectric.buildService(PushListener.class, push).create().startCommand(0, 1);
    }

    private String shown() {
        // Reads the push text currently shown on MainActivity.
        return ((TextView) main.get().findViewById(R.id.main_push_text)).getText().toString();
    }

    @Test
    public void receivedPushIsShownByMainActivityInFront() throws Exception {
        receive("Aktion", "20 % auf Rosen");
        // MainActivity.message holds the last received push, set by the listener itself.
        assertEquals("Aktion", MainActivity.message.getTitle());
        assertEquals("20 % auf Rosen", MainActivity.message.getBody());
        // While MainActivity is resumed, the text reaches it on the looper, so the test waits for
        // it.
        waitFor("broadcast push shown", () -> "20 % auf Rosen".equals(shown()));
        assertEquals("Aktion", ((TextView) main.get().findViewById(R.id.main_push_title)).getText().toString());
    }

    @Test
    public void pushWithoutBodyWaitsWithTheFallbackText() throws Exception {
        // Paused, the activity is not in front when the push arrives.
        main.pause();
        receive("Aktion", null);
        assertEquals("Oje, da haben wir den Text vergessen", MainActivity.message.getBody());
        main.resume();
        // Read right after resume without waiting, so resuming alone must fill in the stored
        // message.
        assertEquals("Oje, da haben wir den Text vergessen", shown());
    }

    @Test
    public void listenerSetsUpPushWhenNoManagerExists() {
        // Clearing the static makes the listener build the manager itself.
        MainActivity.pinpointManager = null;
        receive("Aktion", "Text");
        assertNotNull(MainActivity.pinpointManager);
    }

    @Test
    public void refreshedTokenIsSavedAndRegistered() throws Exception {
        Context context = main.get();
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.preference_token), Context.MODE_PRIVATE);
        String key = context.getString(R.string.preference_token);
        String token = FirebaseInstanceId.getInstance().getToken();
        // Waits for the registration made at start, so that it cannot overwrite the "stale" token
        // set below.
        waitFor("the start's own registration",
                () -> token.equals(MainActivity.pinpointManager.getNotificationClient().getDeviceToken()));
        // Preferences, the static token and the registered token are all reset, so each of the
        // three checks can only pass through the refresh service.
        prefs.edit().clear().commit();
        PushListener.devToken = null;
        MainActivity.pinpointManager.getNotificationClient().registerDeviceToken("stale");

        // Started with the instance-id event action, as Firebase delivers a token refresh.
        Robolectric.buildService(FBService.class, new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT))
                .create().startCommand(0, 1);
        waitFor("token registered", () -> token.equals(MainActivity.pinpointManager.getNotificationClient().getDeviceToken()));
        // The same resource string names both the preferences file and the key (see the lines
        // above).
        assertEquals(token, prefs.getString(key, null));
        assertEquals(token, PushListener.devToken);
    }
}
