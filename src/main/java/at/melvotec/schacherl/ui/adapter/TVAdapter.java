/*
 * Lists TV episodes from a list of TVDO records, numbered so that the first entry gets the highest
 * episode number. Each bind creates a TVProvider for that episode's S3 key, with a transfer
 * listener that drives the progress bar. A click on the card starts the provider if it has not
 * started and shows the progress bar; once it is running or finished, the click goes to
 * OnEpisodeClickListener instead. When a transfer completes, the listener hides the progress bar
 * on the UI thread and passes the provider's file and the position to onFileComplete.
 */
package at.melvotec.schacherl.ui.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import at.melvotec.schacherl.R;
import at.melvotec.schacherl.provider.TVProvider;
import at.melvotec.schacherl.utils.DateConverter;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.models.nosql.TVDO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The TVAdapter provides a list of TV episodes whose files are downloaded from AWS S3.
 */
public class TVAdapter extends RecyclerView.Adapter {

    private final String LOG_TAG = this.getClass().getSimpleName();
    private final LayoutInflater layoutInflater;
    /**
     * Holds the caller's list itself. episodeCount is its size taken once in the constructor, so
     * adding items later does not change getItemCount.
     */
    private List<TVDO> episodes = new ArrayList<>();
    /**
     * Must be non-null: both the completion and click paths call it without a check.
     */
    private OnEpisodeClickListener listener;
    private int episodeCount;
    private Context context;

    public TVAdapter(Context context, OnEpisodeClickListener listener, List<TVDO> data) {
        episodes = data;
        this.episodeCount = data.size();
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.list_row_tv, parent, false);
        return new TVArchiveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TVArchiveViewHolder tvHolder = (TVArchiveViewHolder) holder;
        tvHolder.setData(position);
        // setData must run before any click, because the click handler reads the tvProvider that
        // setData assigns.
        tvHolder.setListeners();
    }

    @Override
    public int getItemCount() {
        return episodeCount;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // Interface def for callbacks from RecyclerView
    public interface OnEpisodeClickListener {
        /**
         * Callback when an entry in the list was clicked
         * @param newPosition the adapter position of the clicked archive entry
         * @param oldPosition the old position of the clicked archive entry
         */
        void onEpisodeClicked(int newPosition, int oldPosition);

        /**
         * Callback to inform listeners about the downloaded file
         * @param tvFile the downloaded episode file
         * @param adapterPosition the position of the entry the file belongs to
         */
        void onFileComplete(File tvFile, int adapterPosition);
    }

    /**
     * The TVArchiveViewHolder coordinates the layout elements and their click listeners
     */
    private class TVArchiveViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private TextView dateView;
        private ImageView imageView;
        private ProgressBar progressBar;
        private ConstraintLayout cardView;

        /**
         * The position last clicked or downloaded through this holder, or -1 before either. It
         * belongs to the holder, not to an episode, and stays set when the holder is rebound.
         */
        private int current = -1;
        /**
         * Replaced on every setData, so a click after a rebind acts on a new provider for the new
         * episode.
         */
        private TVProvider tvProvider;

        public TVArchiveViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.archive_card_cl);
            textView = view.findViewById(R.id.archive_tv);
            dateView = view.findViewById(R.id.archive_date);
            imageView = view.findViewById(R.id.archive_iv);
            progressBar = view.findViewById(R.id.archive_pb);
            progressBar.setVisibility(View.INVISIBLE);
        }


        public void setData(final int index) {
            String date = DateConverter.getFormattedDate(episodes.get(index).getSDateTime());
            // getItemCount here is the adapter's, so numbering counts down: with 10 episodes,
            // index 0 reads "Episode 10" and index 9 reads "Episode 1".
            textView.setText(String.format(Locale.GERMAN, "Episode %d", getItemCount() - index));
            dateView.setText(date);
            // The image is hidden first and shown again only when this holder last handled the
            // same position.
            imageView.setVisibility(View.INVISIBLE);
            if (current == index)
                imageView.setVisibility(View.VISIBLE);

            // The download keeps its own provider and position, even when this holder is bound to
            // another episode before it ends.
            final TVProvider[] provider = new TVProvider[1];
            TransferListener transferListener = new TransferListener() {
                @Override
                public void onStateChanged(int i, TransferState transferState) {
                    Log.d(LOG_TAG, transferState.toString());
                    if (TransferState.COMPLETED == transferState) {
                        Log.e(LOG_TAG, "Download complete");
                        current = index;
                        // Views and the listener are touched only on the UI thread.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                // provider[0] is set at the end of setData, before execute can be
                                // called from a click, so it is non-null when a transfer
                                // completes.
                                listener.onFileComplete(provider[0].getFile(), index);
                            }
                        });
                    }
                }

                @Override
                public void onProgressChanged(int i, long bytesCurrent, long bytesTotal) {

                    // Float division avoids integer truncation: for example, 512 of 2048 bytes
                    // gives 25.
                    int percentage = (int) (bytesCurrent / (float) bytesTotal * 100.0f);
                    Log.d(LOG_TAG, "   ID:" + i + "   bytesCurrent: " + bytesCurrent + "   bytesTotal: " + bytesTotal + " " + percentage + "%");
                    // The animated setProgress(int, boolean) exists only from API 24 (N); older
                    // devices use the plain setter.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Log.d("DEVEL", "API24+ " + percentage);
                        progressBar.setProgress(percentage, true);
                    } else {
                        Log.d("DEVEL", "API23- " + percentage);
                        progressBar.setProgress(percentage);
                    }
                }

                @Override
                public void onError(int i, Exception e) {
                    Log.e(LOG_TAG, "Failed");
                    e.printStackTrace();
                }
            };

            tvProvider = provider[0] = new TVProvider(context, transferListener, episodes.get(index).getSS3Key());
        }

        public void setListeners() {

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.d(LOG_TAG, "POSITION: NEW: " + getAdapterPosition() + "\tOLD: " + getOldPosition());

                    // An AsyncTask can execute only once and throws IllegalStateException on a
                    // second execute. So only a PENDING provider is started, and any later click
                    // is reported to the listener.
                    if (tvProvider.getStatus().equals(AsyncTask.Status.RUNNING) || tvProvider.getStatus().equals(AsyncTask.Status.FINISHED))
                        listener.onEpisodeClicked(getAdapterPosition(), getOldPosition());
                    else {
                        // should be called once
                        tvProvider.execute();
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    imageView.setVisibility(View.VISIBLE);
                    // Recording the clicked position keeps the image visible if this holder is
                    // bound to the same position again.
                    current = getAdapterPosition();

                }
            });
        }
    }
}
