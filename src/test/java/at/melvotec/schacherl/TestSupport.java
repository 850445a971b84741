package at.melvotec.schacherl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import at.melvotec.schacherl.ui.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.AwsStandIn;

/**
 * Shared steps of the tests: the app started as the launcher starts it, its menu, waiting for
 * background work, and the AWS stand-in.
 */
public final class TestSupport {

    private static AwsStandIn standIn;

    private TestSupport() {
    }

    /**
     * Starts MainActivity with the launcher's intent, after granting the normal permissions of the
     * manifest, as installing the app does.
     */
    public static ActivityController<MainActivity> launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("at.melvotec.schacherl", MainActivity.class.getName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Clicks the menu entry whose tag names the screen and returns the intent it started. */
    public static Intent menu(Activity main, String screen) {
        View entry = main.getWindow().getDecorView().findViewWithTag(screen);
        assertTrue("menu entry " + screen, entry.performClick());
        return shadowOf(main).getNextStartedActivity();
    }

    /** Opens the screen of a menu entry the way Android starts it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> open(Activity main, String screen) throws Exception {
        Intent intent = menu(main, screen);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Clicks the view that shows the text of the string resource. */
    public static void clickText(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(activity.getString(text), found.get(0).performClick());
    }

    /** Runs the main looper, with its frames, until the condition holds, while background threads work. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** Starts the AWS stand-in once for this JVM, with the settings that the build passes on. */
    public static synchronized void startStandIn() throws Exception {
        if (standIn == null) {
            standIn = AwsStandIn.start();
        }
    }
}
