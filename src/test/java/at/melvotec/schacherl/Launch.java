/*
 * Runs as a Robolectric test with native graphics and a 360 by 640 dp screen, so drawing produces
 * a real bitmap. start calls TestSupport's startStandIn and launchWithAws, opens the screen named
 * by the system property screen if one is given, and lets the main looper run. It then prints
 * every visible text and saves a PNG.
 */
package at.melvotec.schacherl;

import static at.melvotec.schacherl.TestSupport.launchWithAws;
import static at.melvotec.schacherl.TestSupport.startStandIn;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The README's start command, not a test: starts the AWS stand-in, launches MainActivity as
 * Android's launcher does (or, with -Dscreen=TAG, opens that screen from its menu), prints the
 * texts that the screen shows and writes a PNG screenshot to target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launch {

    @Test
    public void start() throws Exception {
        startStandIn();
        Activity shown = launchWithAws();
        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty()) {
            shown = TestSupport.open(shown, screen).get();
        }
        // Gives five seconds of simulated time in 50 ms steps, with short real sleeps between them
        // so that work on background threads can post back before the next idle.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
        View screenView = shown.getWindow().getDecorView();
        System.out.println("== " + shown.getClass().getSimpleName() + " (" + shown.getTitle() + ")");
        printTexts(screenView);

        // The decor view must already be laid out, because a width or height of 0 would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screenView.getWidth(), screenView.getHeight(), Bitmap.Config.ARGB_8888);
        screenView.draw(new Canvas(bitmap));
        // Without -Dscreen the file is main.png; otherwise it is named after the tag, such as
        // locations.png.
        File png = new File("target/screenshots", (screen.isEmpty() ? "main" : screen) + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first in child order and skips a hidden view together with its whole
     * subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
