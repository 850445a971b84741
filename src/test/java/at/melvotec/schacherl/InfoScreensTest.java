/*
 * Robolectric tests that start MainActivity before each test, open the contact, imprint and share
 * screens through their menu tags, and check the intents those screens start.
 * getNextStartedActivity removes each started intent from the shadow as it returns it, so the
 * checks must follow the order of the clicks.
 */
package at.melvotec.schacherl;

import static at.melvotec.schacherl.TestSupport.clickText;
import static at.melvotec.schacherl.TestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import at.melvotec.schacherl.ui.activities.ImprintActivity;
import at.melvotec.schacherl.ui.activities.MainActivity;
import at.melvotec.schacherl.ui.activities.ShareActivity;
import at.melvotec.schacherl.ui.activities.WebViewActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Contact, imprint, the web page they open, and sharing the app.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    private MainActivity main;

    @Before
    public void start() {
        main = launch().get();
    }

    @Test
    public void contactShowsPictureCallsMailsAndOpensWebsite() throws Exception {
        // The type argument fixes which activity the returned controller holds.
        ImprintActivity contact = TestSupport.<ImprintActivity>open(main, "contact").get();
        assertEquals(main.getString(R.string.contact), contact.getSupportActionBar().getTitle());
        ImageView picture = contact.findViewById(R.id.contact_iv);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertNotNull(picture.getDrawable());

        // Without the CALL_PHONE permission the call button must not start an ACTION_CALL intent;
        // once the permission is granted, the same click dials the contact number.
        clickText(contact, R.string.button_call);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(contact).getNextStartedActivity().getAction());
        shadowOf(contact.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        clickText(contact, R.string.button_call);
        assertEquals("tel:+43 1 2345678", shadowOf(contact).getNextStartedActivity().getData().toString());

        clickText(contact, R.string.button_mail);
        // Mail goes through a chooser, so the mailto intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("mailto:office@example.com", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().toString());

        clickText(contact, R.string.button_website);
        Intent web = shadowOf(contact).getNextStartedActivity();
        // Robolectric does not start the web intent, so the test builds WebViewActivity from it to
        // check the title and the address the WebView loaded.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals(main.getString(R.string.app_name), page.getTitle());
        // WebViewActivity sets its WebView as the content view, so it is child 0 of
        // android.R.id.content.
        WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/impressum", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void imprintShowsTheImprint() throws Exception {
        ImprintActivity imprint = TestSupport.<ImprintActivity>open(main, "imprint").get();
        assertEquals(main.getString(R.string.title_activity_imprint), imprint.getSupportActionBar().getTitle());
        ArrayList<View> found = new ArrayList<>();
        // Exactly one view must carry the disclaimer text, so a duplicated or missing imprint text
        // fails.
        imprint.getWindow().getDecorView().findViewsWithText(found, "Alle Angaben ohne Gewähr.", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void shareOffersTheAppText() throws Exception {
        ShareActivity share = TestSupport.<ShareActivity>open(main, "share").get();
        clickText(share, R.string.share_button);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared content must be plain text that carries the app's share string.
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        assertEquals(main.getString(R.string.share_app_text), text.getStringExtra(Intent.EXTRA_TEXT));
    }
}
