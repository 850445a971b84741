/*
 * Plays episode videos in a VideoView beside a list of episodes that is loaded on a background
 * thread through VideoProvider and shown through TVAdapter. The adapter reports clicks and
 * finished files to onEpisodeClickListener. Both paths lead to startVideo, which plays a URI
 * cached in historyList by adapter position. Playback state (started flag, URI, position, history
 * map) is mirrored into the static TVViewModel: onPause writes it and onResume reads it back
 * through resumeVideo. onConfigurationChanged saves the current position and resizes the video and
 * banner views for the new orientation.
 */
package at.melvotec.schacherl.ui.activities;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.melvotec.schacherl.R;
import at.melvotec.schacherl.provider.VideoProvider;
import at.melvotec.schacherl.ui.adapter.TVAdapter;

import com.amazonaws.AmazonClientException;
import com.amazonaws.models.nosql.TVDO;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class TVActivity extends AppCompatActivity{
    private static final String LOG_TAG = TVActivity.class.getSimpleName();
    private ImageView tv;
    private RecyclerView recyclerView;
    private TVAdapter archiveAdapter;
    private List<TVDO> episodesList;
    private VideoView videoView;
    /**
     * Becomes true once a prepared listener has started playback, and is restored from viewModel
     * in resumeVideo. It decides whether resumeVideo and onConfigurationChanged touch the video at
     * all.
     */
    private boolean tvStarted;
    /**
     * Static, so it is shared with any other instance of this activity, and each onCreate replaces
     * it.
     */
    private static TVViewModel viewModel;
    /**
     * Maps adapter position to the file URI reported for that position. The same map object is
     * handed to viewModel, not a copy made here.
     */
    private HashMap<Integer, Uri> historyList = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv);

        // create builds a new TVViewModel on each call, so every onCreate starts with empty
        // LiveData values and does not fetch an existing model.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(this.getApplication()).create(TVViewModel.class);
        videoView = findViewById(R.id.archive_vv);
        tv = findViewById(R.id.archive_tv_iv);
        // Assigned before the loading thread starts, so the listener exists by the time
        // setRecyclerView passes it to TVAdapter.
        onEpisodeClickListener = new TVAdapter.OnEpisodeClickListener(){
            @Override
            public void onFileComplete(File video, int position) {
                // Caches the file URI under its position before startVideo runs, so startVideo
                // finds the entry and plays it.
                videoView.setVideoURI(Uri.fromFile(video));
                historyList.put(position, Uri.fromFile(video));
                viewModel.setVideoUri(Uri.fromFile(video));
                startVideo(position);
            }

            @Override
            public void onEpisodeClicked(int position, int positionInList) {
                Log.d(LOG_TAG, "ADAPTER: "+position + " OLD: " + positionInList);

                startVideo(position);
            }
        };

        // Loading runs off the main thread, and setRecyclerView posts its view changes back with
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    episodesList = VideoProvider.getInstance(TVActivity.this).getEpisodesList();
                } catch (AmazonClientException e) {
                    // The list stays empty; the app keeps running.
                    Log.e(LOG_TAG, "loading the episodes failed", e);
                    // Returning here skips setRecyclerView, so neither the list nor the no-video
                    // text is changed by this load.
                    return;
                }
                setRecyclerView(episodesList);
            }
        }).start();
    }

    TVAdapter.OnEpisodeClickListener onEpisodeClickListener;

    private void startVideo(int position) {
        viewModel.setAdapterPos(position);
        // Example: a file was cached for position 3 and another video is playing. Clicking row 3
        // pauses playback, loads the cached URI and stores it in viewModel so a later resumeVideo
        // plays the same file.
        if (historyList.get(position) != null){
            videoView.pause();
            videoView.setVideoURI(historyList.get(position));
            // resumeVideo plays the URI kept here.
            viewModel.setVideoUri(historyList.get(position));
        }
        viewModel.setHistoryMap(historyList);

        // Playback starts only once the new URI is prepared. This listener also marks the video as
        // started in both the field and viewModel.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                tvStarted = true;
                viewModel.setVideoStarted(true);

            }
        });
    }

    @Override
    protected void onPause() {

        // Pauses first so the position read below is where playback actually stopped.
        videoView.pause();
        viewModel.setVideoStarted(tvStarted);
        viewModel.setHistoryMap(historyList);
        // Saved in milliseconds, as VideoView reports it. resumeVideo seeks back to this value.
        viewModel.setVideoPos(videoView.getCurrentPosition());

        Log.d(LOG_TAG, "onPause: " + tvStarted + " - " + videoView.getCurrentPosition());

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        final ActionBar actionBar = getSupportActionBar();
        // Objects.requireNonNull throws NullPointerException when the activity has no action bar.
        Log.d(LOG_TAG,"actionbar: isShowing =" + Objects.requireNonNull(actionBar).isShowing());
        final int orientation = getResources().getConfiguration().orientation;
        // Landscape hides the action bar and shows one banner image; portrait shows the bar and
        // another image. Any other orientation value changes neither.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    actionBar.hide();
                    Log.d(LOG_TAG, "ORIENTATION_LANDSCAPE actionBar");
                    Glide.with(TVActivity.this).load(getDrawable(R.drawable.schacherl_tv_oben)).into(tv);
                }
            });
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    actionBar.show();
                    Log.d(LOG_TAG, "ORIENTATION_PORTRAIT actionBar");
                    Glide.with(TVActivity.this).load(getDrawable(R.drawable.schacherl_tv_zusammen)).into(tv);
                }
            });
        }



        Log.d(LOG_TAG, "resume");
        resumeVideo();
    }

    private void resumeVideo() {
        // LiveData getValue returns null until a value has been set, so the field keeps its own
        // value in that case.
        if (viewModel.getVideoStarted().getValue() != null){
            Log.d(LOG_TAG, "tvStarted = " + viewModel.getVideoStarted().getValue());
            tvStarted = viewModel.getVideoStarted().getValue();
        }
        if (tvStarted){
            Log.d(LOG_TAG, "tvUri = " + viewModel.getVideoUri().getValue());
            // Reloads the URI last stored by onFileComplete or startVideo.
            videoView.setVideoURI(viewModel.getVideoUri().getValue());
            // Defaults to 0 when no position was saved. Example: paused at 42000 ms, the video
            // seeks to 42000 and starts there once prepared.
            int pos = 0;
            if (viewModel.getVideoPos().getValue() != null){
                pos = viewModel.getVideoPos().getValue();
            }
            videoView.seekTo(pos);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.setMinimumWidth(mp.getVideoWidth());
                    Log.d(LOG_TAG, "prepared");
                    mp.start();
                    tvStarted = true;
                    viewModel.setVideoStarted(true);
                }
            });
        }
    }

    private void setRecyclerView(List<TVDO> episodesList) {
        // A null or empty list shows the no-video text and hides the list instead of building an
        // adapter.
        if (episodesList != null && !episodesList.isEmpty()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.no_video_tv).setVisibility(View.GONE);

                    recyclerView = findViewById(R.id.recycler_view);
                    // The list passed in goes to TVAdapter together with the click listener, which
                    // is how clicks reach startVideo.
                    archiveAdapter = new TVAdapter(TVActivity.this, onEpisodeClickListener, episodesList);
                    recyclerView.setAdapter(archiveAdapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(TVActivity.this));
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.no_video_tv).setVisibility(View.VISIBLE);
                    findViewById(R.id.recycler_view).setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(LOG_TAG, "tvStarted: " + tvStarted);
        if (tvStarted) {
            Log.d(LOG_TAG, "currentPos1: " + videoView.getCurrentPosition());
            viewModel.setVideoPos(videoView.getCurrentPosition());
        }

        final int orientation = getResources().getConfiguration().orientation;
        Log.d(LOG_TAG, "orientation: " + orientation);

        if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            Log.d(LOG_TAG,"ORIENTATION_LANDSCAPE onConfigurationChanged");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // In landscape the banner image fills the parent in both directions; the video
                    // view gets the same size rules in both orientations.
                    videoView.setLayoutParams(new ConstraintLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    ));
                    tv.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            });
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT){
            Log.d(LOG_TAG, "ORIENTATION_PORTRAIT onConfigurationChanged");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoView.setLayoutParams(new ConstraintLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    ));
                    // In portrait the banner image takes only the height its content needs.
                    tv.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            });
        }
    }


}
