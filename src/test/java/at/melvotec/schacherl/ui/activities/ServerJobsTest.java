/*
 * Runs the screens that fetch remote data against the local AWS server, which serves a temporary
 * copy of its data directory that the tests may rewrite. The screens are the push archive, the
 * news feed, TV, the TV archive and the S3 downloads. Before each test MainActivity is launched
 * and the test waits for push setup. Tests that rewrite or move data files put them back in
 * finally blocks, so later tests see the original data. The TV archive keeps its state in statics,
 * which newProcess resets. Network availability is switched through setOnline, and some tests go
 * offline before opening a screen.
 */
package at.melvotec.schacherl.ui.activities;

import static at.melvotec.schacherl.TestSupport.clickText;
import static at.melvotec.schacherl.TestSupport.launchWithAws;
import static at.melvotec.schacherl.TestSupport.row;
import static at.melvotec.schacherl.TestSupport.setOnline;
import static at.melvotec.schacherl.TestSupport.startStandIn;
import static at.melvotec.schacherl.TestSupport.text;
import static at.melvotec.schacherl.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import at.melvotec.schacherl.R;
import at.melvotec.schacherl.TestSupport;
import at.melvotec.schacherl.database.S3Provider;
import at.melvotec.schacherl.provider.VideoProvider;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The jobs that reach AWS, through the local stand-in: push archive, news feed, TV, TV archive and
 * S3 downloads.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ServerJobsTest {

    /**
     * The copied data directory, shared by all tests in the JVM because startStandIn copies it
     * only once.
     */
    private static File data;
    private MainActivity main;

    @BeforeClass
    public static void standIn() throws Exception {
        // Returns the same directory on every call after the first.
        data = startStandIn();
    }

    @Before
    public void start() throws Exception {
        // Waiting for pinpointManager means every screen opens after AWS has been set up.
        main = launchWithAws();
    }

    /** Replaces a data file of the stand-in for the rest of one test and returns its old text. */
    private static String replaceData(String name, String text) throws Exception {
        File file = new File(data, name);
        // Read and written as UTF-8, so JSON with umlauts comes back unchanged.
        String old = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return old;
    }

    @Test
    public void pushArchiveListsMessagesNewestFirst() throws Exception {
        PushArchiveActivity archive = TestSupport.<PushArchiveActivity>open(main, "push_archive").get();
        RecyclerView list = archive.findViewById(R.id.recyclerView);
        // Waits for both the count of three and a bound first row, since the adapter fills before
        // layout.
        waitFor("messages", () -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Frühlingsaktion", text(list, 0, R.id.title_tv));
        // The stored date-time is shown as date, newline, then hours and minutes.
        assertEquals("02.05.2024\n10:15", text(list, 0, R.id.date_tv));
        assertEquals("Diese Woche 20 % auf alle Gartenmöbel.", text(list, 0, R.id.content_tv));
        assertEquals("Neue Öffnungszeiten", text(list, 2, R.id.title_tv));
        // The progress bar is hidden once the list has loaded.
        assertEquals(View.GONE, archive.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void pushArchiveWithoutNetworkOffersRetry() throws Exception {
        // Going offline before the screen opens makes it show noConnection at once, without any
        // wait.
        setOnline(false);
        PushArchiveActivity archive = TestSupport.<PushArchiveActivity>open(main, "push_archive").get();
        assertEquals(View.VISIBLE, archive.noConnection.getVisibility());
        setOnline(true);
        // clickText clicks the first view whose text equals the retry string.
        clickText(archive, R.string.retry);
        assertEquals(View.GONE, archive.noConnection.getVisibility());
        RecyclerView list = archive.findViewById(R.id.recyclerView);
        // The adapter may not exist yet right after the retry, so it is checked for null first.
        waitFor("messages", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void pushArchiveFailedLoadOffersRetryThatLoadsAgain() throws Exception {
        // Moving the table file away makes the load fail, and the finally block moves it back even
        // if the wait times out.
        File table = new File(data, "dynamodb/schacherl-mobilehub-348738566-paush_archive.json");
        File away = new File(data, "paush_archive.json");
        assertTrue(table.renameTo(away));
        PushArchiveActivity archive = TestSupport.<PushArchiveActivity>open(main, "push_archive").get();
        View progress = archive.findViewById(R.id.progressBar);
        try {
            waitFor("retry offered", () -> archive.noConnection.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, progress.getVisibility());
        } finally {
            assertTrue(away.renameTo(table));
        }
        // The table is back in place, so the retry must load all three messages.
        clickText(archive, R.string.retry);
        RecyclerView list = archive.findViewById(R.id.recyclerView);
        waitFor("messages", () -> progress.getVisibility() == View.GONE && list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, archive.noConnection.getVisibility());
    }

    @Test
    public void newsFeedShowsPostsNewestFirstAndKeepsThemTwoHours() throws Exception {
        // items is a static cache of posts; clearing it forces the screen to fetch.
        NewsFBActivity.items = null;
        NewsFBActivity news = TestSupport.<NewsFBActivity>open(main, "news").get();
        RecyclerView feed = news.findViewById(R.id.fbnewsfeed_rv);
        waitFor("posts", () -> feed.getAdapter() != null && feed.findViewHolderForAdapterPosition(0) != null);
        assertEquals(3, feed.getAdapter().getItemCount());
        assertEquals("Die neue Folge von Schacherl TV ist online.", text(feed, 0, R.id.feed_row_message_tv));
        // The caption row shows the host of the post's link.
        assertEquals("example.com", text(feed, 0, R.id.feed_row_caption_tv));
        assertEquals("Folge 3: Tipps für den Garten.", text(feed, 0, R.id.feed_row_desc_tv));
        View picture = row(feed, 0, R.id.feed_row_image);
        waitFor("picture", () -> ((ImageView) picture).getDrawable() != null);
        assertEquals("Ab Mai haben wir samstags länger für Sie geöffnet.", text(feed, 2, R.id.feed_row_message_tv));
        // A post with neither caption nor description hides the whole caption block.
        assertEquals("no caption, no description", View.GONE, row(feed, 2, R.id.image_caption_ll).getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.fb_feed_progressBar).getVisibility());

        // The page is emptied while the cache still holds three posts.
        String page = replaceData("facebook/schacherl.page.json", "{\"posts\":[]}");
        try {
            NewsFBActivity again = TestSupport.<NewsFBActivity>open(main, "news").get();
            RecyclerView cached = again.findViewById(R.id.fbnewsfeed_rv);
            // Asserted without waiting, so the count can only come from the cached items.
            assertEquals("reused without asking again", 3, cached.getAdapter().getItemCount());
        } finally {
            replaceData("facebook/schacherl.page.json", page);
        }
    }

    @Test
    public void newsFeedErrorOpensTheFacebookPage() throws Exception {
        NewsFBActivity.items = null;
        // The page answers with an error object instead of posts.
        String page = replaceData("facebook/schacherl.page.json",
                "{\"error\":{\"message\":\"(#4) Application request limit reached\",\"type\":\"OAuthException\",\"code\":4}}");
        try {
            NewsFBActivity news = TestSupport.<NewsFBActivity>open(main, "news").get();
            // On this error the screen finishes itself after showing a toast and starting
            // WebViewActivity with the page's URL.
            waitFor("closed", news::isFinishing);
            assertEquals("Die Anfrage konnte nicht durchgeführt werden: Zuviele Anfragen", ShadowToast.getTextOfLatestToast());
            Intent web = shadowOf(news).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(main.getString(R.string.fb_url), web.getStringExtra("url"));
        } finally {
            replaceData("facebook/schacherl.page.json", page);
        }
        // After the data is restored, a new opening has to fetch again, because the error left
        // nothing cached.
        RecyclerView feed = TestSupport.<NewsFBActivity>open(main, "news").get().findViewById(R.id.fbnewsfeed_rv);
        waitFor("posts asked for again", () -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 3);
    }

    @Test
    public void newsFeedWithoutNetworkOffersRetry() throws Exception {
        // Cleared so that the screen would fetch rather than reuse cached posts.
        NewsFBActivity.items = null;
        setOnline(false);
        NewsFBActivity news = TestSupport.<NewsFBActivity>open(main, "news").get();
        assertEquals(View.VISIBLE, news.noConnect.getVisibility());
        // While offline the progress bar stays hidden behind the retry view.
        assertEquals(View.GONE, news.progressBar.getVisibility());
        setOnline(true);
        clickText(news, R.string.retry);
        assertEquals(View.GONE, news.noConnect.getVisibility());
        RecyclerView feed = news.findViewById(R.id.fbnewsfeed_rv);
        waitFor("posts", () -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 3);
    }

    @Test
    public void tvListsEpisodesAndPlaysTheClickedOne() throws Exception {
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<TVActivity> screen = TestSupport.open(main, "tv");
        TVActivity tv = screen.get();
        RecyclerView list = tv.findViewById(R.id.recycler_view);
        waitFor("episodes", () -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Episode 3", text(list, 0, R.id.archive_tv));
        // Episodes are listed newest first, each date shown as day.month.year and time.
        assertEquals("01.05.2024 18:00", text(list, 0, R.id.archive_date));
        assertEquals("03.04.2024 18:00", text(list, 2, R.id.archive_date));

        VideoView video = tv.findViewById(R.id.archive_vv);
        // Clicked episodes are downloaded into the ARCHIVE folder of the cache directory.
        File cache = new File(tv.getCacheDir(), "ARCHIVE");
        for (int position : new int[]{0, 1}) {
            row(list, position, R.id.archive_card_cl).performClick();
            String file = position == 0 ? "folge_3.mp4" : "folge_2.mp4";
            // String.valueOf turns the null URI before the first play into "null", so the wait
            // does not throw.
            waitFor("playing " + file, () -> String.valueOf(shadowOf(video).getVideoURIString()).endsWith("/ARCHIVE/" + file));
            // The cached file must match the server's file byte for byte.
            assertArrayEquals(Files.readAllBytes(new File(data, "s3/schacherl-userfiles-mobilehub-348738566/android/" + file).toPath()),
                    Files.readAllBytes(new File(cache, file).toPath()));
        }
        // Row 0 was downloaded earlier, so clicking it plays the cached file again.
        row(list, 0, R.id.archive_card_cl).performClick();
        waitFor("playing the first again", () -> shadowOf(video).getVideoURIString().endsWith("/ARCHIVE/folge_3.mp4"));
        // The MediaPlayer's start does nothing, so the prepared callback can run on the test host.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public void start() {
                // the test host plays nothing
            }
        });
        // After pause and resume the video keeps the episode that was replayed.
        screen.pause().resume();
        assertTrue("the replayed episode after resuming", shadowOf(video).getVideoURIString().endsWith("/ARCHIVE/folge_3.mp4"));

        row(list, 2, R.id.archive_card_cl).performClick();
        // The row is reused for another episode before its download ends.
        TestSupport.rebind(list, 2, 0);
        // The finished download must still play the episode that was clicked, not the one the row
        // was rebound to.
        waitFor("playing the third", () -> shadowOf(video).getVideoURIString().endsWith("/ARCHIVE/folge_1.mp4"));
    }

    @Test
    public void tvWithoutEpisodesSaysSo() throws Exception {
        // An empty JSON array leaves the TV table with no episodes.
        String table = replaceData("dynamodb/schacherl-mobilehub-348738566-tv.json", "[]");
        try {
            TVActivity tv = TestSupport.<TVActivity>open(main, "tv").get();
            waitFor("no episodes", () -> tv.findViewById(R.id.no_video_tv).getVisibility() == View.VISIBLE);
            // The list is made invisible rather than gone.
            assertEquals(View.INVISIBLE, tv.findViewById(R.id.recycler_view).getVisibility());
        } finally {
            replaceData("dynamodb/schacherl-mobilehub-348738566-tv.json", table);
        }
    }

    /** The archive's state lives in statics; a new process starts without it. */
    private static void newProcess() throws Exception {
        // Clearing the private singleton field through reflection makes the next getInstance build
        // a new VideoProvider.
        Field instance = VideoProvider.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Fresh arrays of LIMIT entries drop every listener and done flag left by earlier tests.
        TVArchive_Activity.transferListeners = new TVArchive_Activity.MyTransferListener[VideoProvider.LIMIT];
        TVArchive_Activity.dones = new boolean[VideoProvider.LIMIT];
    }

    private ActivityController<TVArchive_Activity> openArchive() throws Exception {
        ActivityController<TVArchive_Activity> archive = TestSupport.open(main, "tv_archive");
        // The first three done flags turn true as the downloads end.
        waitFor("three episodes downloaded", () -> TVArchive_Activity.dones[0] && TVArchive_Activity.dones[1] && TVArchive_Activity.dones[2]);
        return archive;
    }

    @Test
    public void tvArchiveDownloadsEveryEpisodeAndPlaysTheSelectedOne() throws Exception {
        newProcess();
        ActivityController<TVArchive_Activity> screen = openArchive();
        TVArchive_Activity archive = screen.get();
        // Only three episodes exist, so the fourth slot never finishes.
        assertFalse(TVArchive_Activity.dones[3]);
        for (int slot = 0; slot < 3; slot++) {
            assertEquals(View.GONE, archive.progressBars[slot].getVisibility());
            // Slots are labelled "Folge " plus their zero-based index.
            assertEquals("Folge " + slot, archive.textViews[slot].getText().toString());
        }
        for (String file : new String[]{"folge_1.mp4", "folge_2.mp4", "folge_3.mp4"}) {
            assertTrue(file, new File(archive.getCacheDir(), "ARCHIVE/" + file).isFile());
        }
        // archive_cv_3 is the third card, which selects slot 2: its marker shows, the first slot's
        // marker hides, and the video plays archived entry 2.
        archive.findViewById(R.id.archive_cv_3).performClick();
        assertEquals(View.VISIBLE, archive.imageViews[2].getVisibility());
        assertEquals(View.GONE, archive.imageViews[0].getVisibility());
        VideoView video = archive.findViewById(R.id.archive_vv);
        assertEquals(Uri.fromFile(VideoProvider.getInstance(archive).archived.get(2)).toString(),
                shadowOf(video).getVideoURIString());

        // After the screen is destroyed, the listeners still live in a static array. Every field
        // of each one is read through reflection and must hold neither the activity nor a view
        // created from it.
        screen.pause().stop().destroy();
        for (TVArchive_Activity.MyTransferListener listener : TVArchive_Activity.transferListeners) {
            for (Field field : listener.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                Object value = field.get(listener);
                assertFalse("the closed screen is kept in " + field, value == archive
                        || value instanceof View && ((View) value).getContext() == archive);
            }
        }
    }

    @Test
    public void tvArchiveCacheIsClearedWhenItExpires() throws Exception {
        newProcess();
        openArchive();
        // An extra file that the cache clearing must remove.
        File old = new File(main.getCacheDir(), "ARCHIVE/old.mp4");
        assertTrue(old.createNewFile());
        TestSupport.<TVArchive_Activity>open(main, "tv_archive").get();
        // The expiry stored on the first opening still lies ahead, so reopening keeps the file.
        assertTrue("kept for ten days", old.exists());
        // An expiry of 0 is already past, so the next opening clears the folder, downloads the
        // episodes again and stores a new expiry.
        main.getSharedPreferences("ARCHIVE", Context.MODE_PRIVATE).edit().putLong("CACHE", 0).commit();
        TestSupport.<TVArchive_Activity>open(main, "tv_archive").get();
        assertFalse("cleared", old.exists());
        for (String file : new String[]{"folge_1.mp4", "folge_2.mp4", "folge_3.mp4"}) {
            waitFor("loaded again: " + file, () -> new File(main.getCacheDir(), "ARCHIVE/" + file).isFile());
        }
        long expiry = main.getSharedPreferences("ARCHIVE", Context.MODE_PRIVATE).getLong("CACHE", 0);
        // 86400000 ms is one day, so the new expiry must lie more than nine days ahead.
        assertTrue(expiry > System.currentTimeMillis() + 9 * 86400000L);
    }

    @Test
    public void tvArchiveWithoutNetworkShowsNoConnection() throws Exception {
        setOnline(false);
        TVArchive_Activity archive = TestSupport.<TVArchive_Activity>open(main, "tv_archive").get();
        // Offline, the archive shows its no-connection layout and hides the video.
        assertEquals(View.VISIBLE, archive.findViewById(R.id.noConnectionLayout).getVisibility());
        assertEquals(View.GONE, archive.findViewById(R.id.archive_vv).getVisibility());
    }

    @Test
    public void s3ProviderDownloadsPublicKeysAndAbortDeletes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File output = new File(context.getCacheDir(), "sample.txt");
        List<TransferState> states = new ArrayList<>();
        // Records every state change and turns errors into FAILED, so the waits below cannot hang
        // on a failure without a state.
        TransferListener listener = new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                states.add(state);
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception ex) {
                states.add(TransferState.FAILED);
            }
        };
        S3Provider provider = S3Provider.getNewInstance(context);
        // The key is looked up under the bucket's public/ prefix, as the file compared below
        // shows.
        provider.downloadData(listener, "sample.txt", output);
        waitFor("download", () -> states.contains(TransferState.COMPLETED));
        assertArrayEquals(Files.readAllBytes(new File(data, "s3/schacherl-userfiles-mobilehub-348738566/public/sample.txt").toPath()),
                Files.readAllBytes(output.toPath()));

        states.clear();
        // A new provider finds the file already present and reports COMPLETED synchronously, which
        // is why the check follows without a wait.
        S3Provider.getNewInstance(context).downloadData(listener, "sample.txt", output);
        assertEquals("an existing file at once", List.of(TransferState.COMPLETED), states);
        // abort deletes the downloaded output file.
        provider.abort();
        assertFalse(output.exists());
    }
}
