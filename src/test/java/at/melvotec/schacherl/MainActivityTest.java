/*
 * Checks that every entry of MainActivity's menu starts the expected activity and that the started
 * screen does not finish itself at once. The menu entries are found by their view tags, and each
 * intent the menu fires is passed on unchanged to the activity it names, so every screen sees the
 * extras the menu put in. Contact and imprint both open ImprintActivity and are told apart only by
 * the "view" extra, which is checked separately at the end.
 */
package at.melvotec.schacherl;

import static at.melvotec.schacherl.TestSupport.launchWithAws;
import static at.melvotec.schacherl.TestSupport.menu;
import static at.melvotec.schacherl.TestSupport.startStandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import at.melvotec.schacherl.ui.activities.ImprintActivity;
import at.melvotec.schacherl.ui.activities.LocationsActivity;
import at.melvotec.schacherl.ui.activities.MainActivity;
import at.melvotec.schacherl.ui.activities.NewsFBActivity;
import at.melvotec.schacherl.ui.activities.OrderActivity;
import at.melvotec.schacherl.ui.activities.ProductsActivity;
import at.melvotec.schacherl.ui.activities.PushArchiveActivity;
import at.melvotec.schacherl.ui.activities.ShareActivity;
import at.melvotec.schacherl.ui.activities.TVActivity;
import at.melvotec.schacherl.ui.activities.TVArchive_Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * Robolectric's Conscrypt provider is switched off, so network calls to the local AWS server use
 * the JVM's default TLS stack.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainActivityTest {

    @BeforeClass
    public static void standIn() throws Exception {
        // startStandIn is synchronized and starts the server only while none exists, so every test
        // class can call it and they all share one server per JVM.
        startStandIn();
    }

    @Test
    public void menuOpensEveryScreen() throws Exception {
        // launchWithAws returns only once MainActivity.pinpointManager is set, and it fails after
        // 30 seconds of waiting.
        MainActivity main = launchWithAws();
        // Each pair is a menu tag and the activity class that tag must start.
        Object[][] screens = {
                {"news", NewsFBActivity.class}, {"products", ProductsActivity.class},
                {"order", OrderActivity.class}, {"locations", LocationsActivity.class},
                {"tv", TVActivity.class}, {"tv_archive", TVArchive_Activity.class},
                {"push_archive", PushArchiveActivity.class}, {"share", ShareActivity.class},
                {"contact", ImprintActivity.class}, {"imprint", ImprintActivity.class}};
        for (Object[] screen : screens) {
            // menu asserts that the click was handled, then takes the next intent that main
            // started.
            Intent intent = menu(main, (String) screen[0]);
            assertEquals(((Class<?>) screen[1]).getName(), intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity opened = Robolectric.buildActivity((Class<Activity>) screen[1], intent).setup().get();
            assertFalse(screen[0] + " closed itself", opened.isFinishing());
        }
        // The "view" extra carries the title string of the page that ImprintActivity should show.
        assertEquals(main.getString(R.string.contact), menu(main, "contact").getStringExtra("view"));
        assertEquals(main.getString(R.string.title_activity_imprint), menu(main, "imprint").getStringExtra("view"));
    }
}
