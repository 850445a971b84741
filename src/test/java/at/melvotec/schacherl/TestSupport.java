package at.melvotec.schacherl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.melvotec.schacherl.ui.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import standin.AwsStandIn;

/**
 * Shared steps of the tests: the app started as the launcher starts it, its menu, waiting for
 * background work, and the AWS stand-in.
 */
public final class TestSupport {

    private static AwsStandIn standIn;
    private static Path standInData;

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

    /** Scrolls the list to a row and returns the row's view of the given id. */
    public static View row(RecyclerView list, int position, int view) throws InterruptedException {
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(view);
    }

    /** Binds a row's holder again, to the same or another position, as the list does when it reuses rows. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static RecyclerView.ViewHolder rebind(RecyclerView list, int row, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(holder, position);
        return holder;
    }

    /** The text of a row's TextView. */
    public static String text(RecyclerView list, int position, int view) throws InterruptedException {
        return ((TextView) row(list, position, view)).getText().toString();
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

    /** Starts MainActivity and waits until it has set up AWS and push, as the app does on start. */
    public static MainActivity launchWithAws() throws InterruptedException {
        MainActivity main = launch().get();
        waitFor("AWS and push set up", () -> MainActivity.pinpointManager != null);
        return main;
    }

    /** Switches the device's networks on or off. */
    public static void setOnline(boolean online) {
        ShadowConnectivityManager connectivity = shadowOf(
                RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            NetworkInfo network = ShadowNetworkInfo.newInstance(
                    online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, online);
            connectivity.setNetworkInfo(type, network);
            connectivity.setActiveNetworkInfo(network);
        }
    }

    /**
     * Starts the AWS stand-in once for this JVM, with the settings that the build passes on, on a
     * copy of its data that the tests may change.
     */
    public static synchronized File startStandIn() throws Exception {
        if (standIn == null) {
            Path source = Paths.get(System.getProperty("standin.data"));
            standInData = Files.createTempDirectory("standin-data");
            try (Stream<Path> files = Files.walk(source)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    Files.copy(file, standInData.resolve(source.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            standIn = AwsStandIn.start(Integer.getInteger("standin.port"), standInData.toFile(),
                    new File(System.getProperty("standin.keystore")), System.getProperty("standin.password").toCharArray());
        }
        return standInData.toFile();
    }
}
