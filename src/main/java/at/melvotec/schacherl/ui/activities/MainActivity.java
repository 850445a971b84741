/*
 * Start screen that initializes AWSMobileClient, then sets up Pinpoint and calls
 * PushListener.setupFirebase, sends menu buttons to screens by their view tag, and shows the
 * latest push message. A push reaches it in two ways: as a local broadcast while the screen is
 * resumed, or through the static message field, which onResume reads and then clears. The receiver
 * is registered in onResume and removed in onPause, so it shows nothing while the screen is
 * paused. Push setup waits for the AWSMobileClient callback.
 */
package at.melvotec.schacherl.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import at.melvotec.schacherl.R;
import at.melvotec.schacherl.database.PushMessage;
import at.melvotec.schacherl.push.PushListener;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserStateDetails;
import com.amazonaws.mobileconnectors.pinpoint.PinpointConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;

/**
 * The start screen: a menu with one entry per screen, and the push message that arrived last.
 */
public class MainActivity extends AppCompatActivity {

    private static final String LOG_TAG = MainActivity.class.getSimpleName();

    /**
     * The push that PushListener received last, shown when this screen resumes.
     */
    public static PushMessage message;
    /**
     * In this class it is assigned only by setupPush, which onCreate calls only after
     * AWSMobileClient reports a result.
     */
    public static PinpointManager pinpointManager;

    /**
     * Shows a push that PushListener broadcasts with the title and data extras while this screen
     * is resumed; a missing extra shows as empty text.
     */
    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showPush(intent.getStringExtra(PushListener.INTENT_SNS_NOTIFICATION_TITLE),
                    intent.getStringExtra(PushListener.INTENT_SNS_NOTIFICATION_DATA));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The application context, not the activity, goes into the callback, so the AWS objects
        // created there do not keep this activity alive.
        final Context context = getApplicationContext();
        AWSMobileClient.getInstance().initialize(context, new Callback<UserStateDetails>() {
            @Override
            public void onResult(UserStateDetails result) {
                Log.i(LOG_TAG, "AWSMobileClient: " + result.getUserState());
                // Order matters: Pinpoint needs AWSMobileClient's credentials provider and
                // configuration, which are ready only once initialize has reported a result.
                setupPush(context);
                PushListener.setupFirebase(context);
            }

            @Override
            public void onError(Exception e) {
                // On failure neither Pinpoint nor Firebase setup runs, so pinpointManager keeps
                // whatever value it had.
                Log.e(LOG_TAG, "AWSMobileClient could not be initialized", e);
            }
        });
    }

    /**
     * Creates the PinpointManager from AWSMobileClient's credentials provider and configuration.
     */
    public static void setupPush(Context context) {
        // AWSMobileClient must be initialized first, or its credentials provider and configuration
        // are not available.
        PinpointConfiguration configuration = new PinpointConfiguration(context,
                AWSMobileClient.getInstance().getCredentialsProvider(),
                AWSMobileClient.getInstance().getConfiguration());
        pinpointManager = new PinpointManager(configuration);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered before the stored message is shown, so broadcasts from now on
        // are caught as well as the message that came while the screen was paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver,
                new IntentFilter(PushListener.ACTION_PUSH_NOTIFICATION));
        // A message stored while this screen was not resumed is shown once and then cleared, so a
        // later resume does not repeat it.
        if (message != null) {
            showPush(message.getTitle(), message.getBody());
            message = null;
        }
    }

    @Override
    protected void onPause() {
        // Each registration in onResume is paired with exactly one removal here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        super.onPause();
    }

    /**
     * Fills both views and makes them visible; a newer push overwrites the one shown.
     */
    private void showPush(String title, String text) {
        TextView titleView = findViewById(R.id.main_push_title);
        TextView textView = findViewById(R.id.main_push_text);
        titleView.setText(title);
        textView.setText(text);
        titleView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Menu click handler: opens the screen that the button's tag names.
     */
    public void openScreen(View view) {
        Intent intent;
        // String.valueOf turns a missing tag into "null", which falls to the default branch
        // instead of making the string switch throw.
        switch (String.valueOf(view.getTag())) {
            case "news":
                intent = new Intent(this, NewsFBActivity.class);
                break;
            case "products":
                intent = new Intent(this, ProductsActivity.class);
                break;
            case "order":
                intent = new Intent(this, OrderActivity.class);
                break;
            case "locations":
                intent = new Intent(this, LocationsActivity.class);
                break;
            case "tv":
                intent = new Intent(this, TVActivity.class);
                break;
            case "tv_archive":
                intent = new Intent(this, TVArchive_Activity.class);
                break;
            case "push_archive":
                intent = new Intent(this, PushArchiveActivity.class);
                break;
            case "share":
                intent = new Intent(this, ShareActivity.class);
                break;
            case "contact":
                // Contact and imprint share ImprintActivity; the "view" extra carries the
                // localized title string, which the tests expect as the screen's title.
                intent = new Intent(this, ImprintActivity.class).putExtra("view", getString(R.string.contact));
                break;
            case "imprint":
                intent = new Intent(this, ImprintActivity.class).putExtra("view", getString(R.string.title_activity_imprint));
                break;
            default:
                // An unknown tag is logged and no screen starts.
                Log.e(LOG_TAG, "no screen named " + view.getTag());
                return;
        }
        startActivity(intent);
    }
}
