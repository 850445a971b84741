/*
 * Downloads up to VideoProvider.LIMIT archived TV episodes in the background and plays the one the
 * user picks. onCreate binds the slot views and attaches one static MyTransferListener per slot.
 * It then clears the on-disk cache once its ten-day deadline has passed, and asks VideoProvider
 * for the archive when a network is up. Each listener moves its slot's progress bar and, on
 * completion, calls done, which marks the slot in the static dones array, labels it, and plays it
 * if it is the selected slot. select changes the selected slot and plays it at once only if its
 * download has already finished.
 */
package at.melvotec.schacherl.ui.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import at.melvotec.schacherl.R;
import at.melvotec.schacherl.provider.VideoProvider;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.models.nosql.TVDO;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TVArchive_Activity extends AppCompatActivity
{

    private static final String LOG_TAG = TVArchive_Activity.class.getSimpleName();
    private VideoView videoView;
    private View noConnection;

    /**
     * Static so that listeners and completion flags outlive the activity. Downloads still running
     * when it is recreated report to the new instance via setActivity; onDestroy lets the old
     * instance go.
     */
    public static MyTransferListener[] transferListeners = new MyTransferListener[VideoProvider.LIMIT];
    /**
     * dones[i] is set once slot i's download completes and is not reset anywhere in this class, so
     * a slot stays playable across activity instances.
     */
    public static boolean[] dones = new boolean[VideoProvider.LIMIT];

    /**
     * Filled by findViews in slot order, so index i holds the views for the same slot as
     * transferListeners[i] and dones[i].
     */
    public ProgressBar[] progressBars = new ProgressBar[VideoProvider.LIMIT];
    public TextView[] textViews = new TextView[VideoProvider.LIMIT];
    public ImageView[] imageViews = new ImageView[VideoProvider.LIMIT];

    /**
     * Static, so the chosen slot survives recreation of the activity; slot 0 is selected until the
     * user taps a card.
     */
    private static int selected = 0;

    /**
     * Sets ups the prerequisites for the tv archive:<br>
     * Find Views<br>
     * Sets transfer listeners<br>
     * Set SharedPrefs<br>
     * Retry to load the episodes<br>
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_archive);
        // findViews must run before setListeners, because binding a listener reads
        // progressBars[id], and before retry, which toggles videoView.
        findViews();
        setListeners();
        prefs();
        retry(null);
    }

    private void prefs()
    {
        /*
        checks if the cache ( 10 days) is expired and clears if the cache if necessary
         */
        Log.d(LOG_TAG, "Trying cache");

        // Before the first sync in this process no file is known yet.
        List<File> archived = VideoProvider.getInstance(this).archived;
        File file = selected < archived.size() ? archived.get(selected) : null;
        long current = Calendar.getInstance().getTimeInMillis();
        SharedPreferences sharedPreferences = getSharedPreferences("ARCHIVE", Context.MODE_PRIVATE);
        // On the first run the stored deadline defaults to 0, so the cache is cleared. With
        // current = T, the new deadline becomes T + 864,000,000 ms, which is ten days.
        if(current > sharedPreferences.getLong("CACHE", 0))
        {
            Log.d(LOG_TAG, "Clearing cache");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("CACHE", current+ 10*DateUtils.DAY_IN_MILLIS);
            editor.apply();

            // Deletes every file in the directory that holds the selected episode, not just that
            // episode.
            if(file != null && file.exists())
            {
                File dir = file.getParentFile();
                for(File x : dir.listFiles())
                    x.delete();
            }
        }
    }

    /**
     * reloads the episodes
     *
     * @param v: not used
     */
    public void retry(View v) {
        // Without a connection only the video area is swapped for the no-connection layout; no
        // fetch is started.
        if(isOnline(this))
        {
            videoView.setVisibility(View.VISIBLE);
            noConnection.setVisibility(View.GONE);
            // Starts the archive sync whose transfers report to the listeners bound in
            // setListeners.
            VideoProvider.getInstance(this).getArchiv();
        }
        else
        {
            videoView.setVisibility(View.GONE);
            noConnection.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sets {@link MyTransferListener} which are used by the {@link VideoProvider}
     */
    private void setListeners()
    {
        // The first instance in the process creates the listeners; later instances rebind the
        // existing ones so running downloads update the new views.
        for(int i = 0; i < VideoProvider.LIMIT; i++)
        {
            if(transferListeners[i] == null)
                transferListeners[i] = new MyTransferListener(i, this);
            else
                transferListeners[i].setActivity(this);
        }
    }

    /**
     * Returns -1 only when the lookup throws; Resources.getIdentifier itself returns 0 for a name
     * it cannot find.
     */
    public int getResourceId(String name, String type, String packageName)
    {
        int id = -1;
        try {
            id = getApplicationContext().getResources().getIdentifier(name, type, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    private void findViews()
    {
        videoView = findViewById(R.id.archive_vv);
        noConnection = findViewById(R.id.noConnectionLayout);

        // Slot i maps to the layout views numbered i + 1.
        progressBars[0] = findViewById(R.id.archiv_progress_bar_1);
        progressBars[1] = findViewById(R.id.archiv_progress_bar_2);
        progressBars[2] = findViewById(R.id.archiv_progress_bar_3);
        progressBars[3] = findViewById(R.id.archiv_progress_bar_4);
        progressBars[4] = findViewById(R.id.archiv_progress_bar_5);
        progressBars[5] = findViewById(R.id.archiv_progress_bar_6);
        progressBars[6] = findViewById(R.id.archiv_progress_bar_7);
        progressBars[7] = findViewById(R.id.archiv_progress_bar_8);
        progressBars[8] = findViewById(R.id.archiv_progress_bar_9);
        progressBars[9] = findViewById(R.id.archiv_progress_bar_10);

        textViews[0] = findViewById(R.id.archiv_episode_tv_1);
        textViews[1] = findViewById(R.id.archiv_episode_tv_2);
        textViews[2] = findViewById(R.id.archiv_episode_tv_3);
        textViews[3] = findViewById(R.id.archiv_episode_tv_4);
        textViews[4] = findViewById(R.id.archiv_episode_tv_5);
        textViews[5] = findViewById(R.id.archiv_episode_tv_6);
        textViews[6] = findViewById(R.id.archiv_episode_tv_7);
        textViews[7] = findViewById(R.id.archiv_episode_tv_8);
        textViews[8] = findViewById(R.id.archiv_episode_tv_9);
        textViews[9] = findViewById(R.id.archiv_episode_tv_10);

        imageViews[0] = findViewById(R.id.archiv_selector_1);
        imageViews[1] = findViewById(R.id.archiv_selector_2);
        imageViews[2] = findViewById(R.id.archiv_selector_3);
        imageViews[3] = findViewById(R.id.archiv_selector_4);
        imageViews[4] = findViewById(R.id.archiv_selector_5);
        imageViews[5] = findViewById(R.id.archiv_selector_6);
        imageViews[6] = findViewById(R.id.archiv_selector_7);
        imageViews[7] = findViewById(R.id.archiv_selector_8);
        imageViews[8] = findViewById(R.id.archiv_selector_9);
        imageViews[9] = findViewById(R.id.archiv_selector_10);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Rebinds each listener so progress goes to this instance's views after it returns to the
        // foreground.
        for(MyTransferListener x : transferListeners)
            x.setActivity(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        for(MyTransferListener x : transferListeners)
            x.setActivity(this);
        // Pauses playback; transfers continue, since the listeners stay bound.
        videoView.pause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unbinding drops the static references to this activity and its progress bars, and makes
        // later COMPLETED events skip the UI update.
        for(MyTransferListener x : transferListeners)
            x.setActivity(null);
    }

    public void select(View view)
    {

        // A view id that is not one of the ten cards leaves the previous selection unchanged.
        switch (view.getId()) {
            case R.id.archive_cv_1:
                selected = 0;
                break;
            case R.id.archive_cv_2:
                selected = 1;
                break;
            case R.id.archive_cv_3:
                selected = 2;
                break;
            case R.id.archive_cv_4:
                selected = 3;
                break;
            case R.id.archive_cv_5:
                selected = 4;
                break;
            case R.id.archive_cv_6:
                selected = 5;
                break;
            case R.id.archive_cv_7:
                selected = 6;
                break;
            case R.id.archive_cv_8:
                selected = 7;
                break;
            case R.id.archive_cv_9:
                selected = 8;
                break;
            case R.id.archive_cv_10:
                selected = 9;
                break;
        }
        // Hides every selector; startVideo shows the one for the selected slot again, so a slot
        // that is not yet downloaded is left with no marker.
        for(ImageView x : imageViews)
            x.setVisibility(View.GONE);

        // A slot still downloading is played later by done when its transfer completes.
        if(dones[selected])
            startVideo();
    }

    private void done(int id)
    {
        // Set before the selection check, so tapping this slot later plays it through select.
        dones[id] = true;
        if(id == selected)
            startVideo();
        // indexOf returns the first position equal to the episode, so the label is "Folge 0" for
        // slot 0, "Folge 1" for slot 1, and so on when the episodes are distinct.
        TVDO tvdo = VideoProvider.getInstance(this).episodes.get(id);
        int i = VideoProvider.getInstance(this).episodes.indexOf(tvdo);
        String episodeNr = String.format(Locale.GERMAN, "Folge %d", i);
        // The text change is posted to the UI thread, since done is reached from a transfer
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textViews[id].setText(episodeNr);
            }
        });
    }

    private void startVideo()
    {
        // Marks the playing slot with its selector image.
        imageViews[selected].setVisibility(View.VISIBLE);
        // Plays the downloaded local file for the selected slot, which archived must already hold
        // at that index.
        videoView.setVideoURI(Uri.fromFile(VideoProvider.getInstance(this).archived.get(selected)));
        // Playback begins only once the player has prepared the file.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
    }

    public boolean isOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo yields null when no network is active, which counts as offline.
        return (networkInfo != null && networkInfo.isConnected());
    }


    /**
     * Static so it can outlive the activity and be rebound to a new instance; holds one slot's
     * progress bar and its owning activity.
     */
    public static class MyTransferListener implements TransferListener {
        private ProgressBar progressBar;
        private TVArchive_Activity activity;
        /**
         * Slot index used for views and dones, distinct from the transfer id the callbacks
         * receive.
         */
        public int id;

        public MyTransferListener(int id, TVArchive_Activity activity) {
            this.id = id;
            setActivity(activity);
        }

        /**
         * A null activity releases the activity and its progress bar. A slot without a view keeps
         * the previously bound progress bar instead of clearing it.
         */
        private void setActivity(TVArchive_Activity activity) {
            this.activity = activity;
            if (activity == null) {
                progressBar = null;
            } else if (activity.progressBars[id] != null) {
                progressBar = activity.progressBars[id];
            }
        }

        // Hides the progress bar and marks the episode as done once the download completes. With
        // no activity the next sync reports the cached file again.
        @Override
        public void onStateChanged(int id, TransferState state) {
            Log.d(LOG_TAG, state.toString());
            // Only completion is handled; other states are just logged, and completion with no
            // bound activity is ignored here.
            if(TransferState.COMPLETED == state && activity != null)
            {
                Log.e(LOG_TAG, "Downcomplete");
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        progressBar.setVisibility(View.GONE);
                    }
                });
                // Uses the slot index, not the transfer id passed to the callback.
                activity.done(this.id);
            }
        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            // Example: 512 of 2048 bytes gives 0.25 × 100 = 25. With bytesTotal 0 the float
            // division yields NaN or infinity, which the int cast turns into 0 or
            // Integer.MAX_VALUE.
            int percent = (int)((bytesCurrent / (float)bytesTotal) * 100);
            Log.d(LOG_TAG, "   ID:" + id + "   bytesCurrent: " + bytesCurrent + "   bytesTotal: " + bytesTotal + " " + percent + "%");
            // Progress is only logged while no bar is bound, for example after onDestroy.
            if (progressBar == null)
                return;
            // The animated setProgress overload exists only from API 24.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                Log.d("DEVEL", "API24+ " + percent);
                progressBar.setProgress(percent, true);
            }
            else
            {
                Log.d("DEVEL", "API23- " + percent);
                progressBar.setProgress(percent);
            }
        }

        @Override
        public void onError(int id, Exception ex) {
            // Errors are logged only; the slot keeps its progress bar and dones entry unchanged.
            Log.e(LOG_TAG, "Failed");
            ex.printStackTrace();
        }

    }
}
