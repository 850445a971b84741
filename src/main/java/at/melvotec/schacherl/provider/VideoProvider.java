/*
 * Singleton that reads TV episodes from a DynamoDB table and downloads their videos from S3 into
 * the app cache. getInstance hands out the shared instance and refreshes its context, and every
 * scan goes through one lazily built DynamoDBMapper. Two flows run as AsyncTasks guarded by
 * isRunning. getNewWMTV runs TVSync, which scans and then may download one message video into the
 * Botschaften folder. getArchiv runs ArchiveSync, which scans all episodes and starts one download
 * per episode into the ARCHIVE folder, each episode in its own slot of archived and
 * transferUtilities. abort stops the message-video download and deletes its file.
 */
package at.melvotec.schacherl.provider;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import at.melvotec.schacherl.ui.activities.TVArchive_Activity;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.PaginatedList;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.models.nosql.TVDO;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class VideoProvider {

    private static final String LOG_TAG = TVProvider.class.getSimpleName();
    private static final String S3PATH = "android/";
    private static final String VIDEO_MSGS = "/Botschaften/";
    private static final String ARCHIVE = "/ARCHIVE/";

    private AmazonDynamoDBClient dbClient = null;
    private DynamoDBMapper dbMapper = null;

    /**
     * Utility for the single message-video download. downloadData(listener, key) on a cache miss
     * and abort both reset it to null.
     */
    private TransferUtility transferUtility = null;
    /**
     * Indexed by archive slot id, parallel to archived. A null entry means no download is running
     * for that slot.
     */
    private List<TransferUtility> transferUtilities = new ArrayList<>();
    private final AWSConfiguration awsConfiguration;

    /**
     * Set by TVSync from getEdlseerTV. TVSync's onPostExecute starts a download only when this is
     * non-null.
     */
    public TVDO tvdo = null;
    /**
     * Episodes from the last archive scan, in scan order. Each episode's position in this list is
     * its slot id in archived and transferUtilities.
     */
    public List<TVDO> episodes = new ArrayList<>();

    /**
     * Target of the latest message-video download, inside the Botschaften folder under the cache
     * directory. abort deletes it.
     */
    public File output = null;
    /**
     * Cache files by slot id. downloadData(listener, key, id) fills entry id for the episode at
     * that index of episodes.
     */
    public List<File> archived = new ArrayList<>();

    private static VideoProvider instance = null;

    /**
     * The number of archive slots in activity_tv_archive.
     */
    public static int LIMIT = 10;


    private Context context;
    private TransferListener listener;

    /**
     * Set and cleared inside doInBackground of both tasks. getNewWMTV and getArchiv start no task
     * while either scan's background step is running.
     */
    public boolean isRunning = false;

    /**
     * Instances come only from getInstance. The AWS configuration is read once here and kept,
     * while context is replaced on each getInstance call.
     */
    private VideoProvider(Context context) {
        this.context = context;
        awsConfiguration = AWSMobileClient.getInstance().getConfiguration();
    }


    /**
     * Scans every TVDO item in the table and logs each one.
     */
    public TVDO getEdlseerTV(){
        Log.e(LOG_TAG, "getEdlseerTV");

        DynamoDBScanExpression scanExpression = new DynamoDBScanExpression();
        List<TVDO> result = getDynamoDBMapper().scan(TVDO.class, scanExpression);

        for (TVDO tvdo : result) {
            Log.d(LOG_TAG, tvdo.toString());
        }
        return null;
    }


    /**
     * Copying the PaginatedList iterates it, which loads every page of the scan, so the count
     * includes every scanned item.
     */
    public int getEpisodeCount() {
        Log.e(LOG_TAG, "getEpisodedCount");

        DynamoDBScanExpression scanExpression = new DynamoDBScanExpression();
        PaginatedList<TVDO> result = getDynamoDBMapper().scan(TVDO.class, scanExpression);
        List<TVDO> episodes = new ArrayList<>();

        for (TVDO tvdo : result) {
            episodes.add(tvdo);
        }
        return episodes.size();
    }

    /**
     * Returns the S3 key of each scanned episode in scan order. Repeated keys and null keys are
     * kept as they are.
     */
    public List<String> getKeyList() {
        Log.e(LOG_TAG, "getEpisodedCount");

        DynamoDBScanExpression scanExpression = new DynamoDBScanExpression();
        PaginatedList<TVDO> result = getDynamoDBMapper().scan(TVDO.class, scanExpression);
        List<String> keyList = new ArrayList<>();

        for (TVDO tvdo : result) {
            keyList.add(tvdo.getSS3Key());
        }
        return keyList;
    }

    /**
     * Loads every episode with a full scan and sorts the list by its sDateTime string, newest
     * first.
     */
    public List<TVDO> getEpisodesList() {
        Log.e(LOG_TAG, "getEpisodesList");

        DynamoDBScanExpression scanExpression = new DynamoDBScanExpression();
        PaginatedList<TVDO> result = getDynamoDBMapper().scan(TVDO.class, scanExpression);
        List<TVDO> episodes = new ArrayList<>();

        for (TVDO tvdo : result) {
            episodes.add(tvdo);
        }

        // newest episode first
        Collections.sort(episodes, new Comparator<TVDO>() {
            @Override
            public int compare(TVDO t1, TVDO t2) {
                // Both strings are parsed with the pattern yyyy-MM-dd'T'HH:mm, and a new formatter
                // is built on every comparison.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.GERMAN);
                try {
                    Calendar cal1 = Calendar.getInstance();
                    Calendar cal2 = Calendar.getInstance();
                    cal1.setTime(simpleDateFormat.parse(t1.getSDateTime()));
                    cal2.setTime(simpleDateFormat.parse(t2.getSDateTime()));
                    // Example: t1 at 09:30 and t2 at 10:00 on the same day gives
                    // cal1.before(cal2), so compare returns 1 and t1 sorts after t2.
                    if (cal1.before(cal2)) {
                        return 1;
                    } else {
                        if (cal1.after(cal2)) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                } catch (ParseException e) {
                    // If either string does not parse, the stack trace is printed and the pair
                    // compares as equal (0).
                    e.printStackTrace();
                }
                return 0;
            }
        });
        Log.e(LOG_TAG, "TV-LIST\t" + episodes.toString());
        return episodes;
    }



    /**
     * Same full scan as getEpisodesList, but unsorted. Episodes come back in scan order, and
     * ArchiveSync uses that order for slot ids.
     */
    public List<TVDO> getArchived() {
        Log.e(LOG_TAG, "getArchived");

        DynamoDBScanExpression scanExpression = new DynamoDBScanExpression();
        PaginatedList<TVDO> result = getDynamoDBMapper().scan(TVDO.class, scanExpression);
        List<TVDO> archived = new ArrayList<>();

        for (TVDO tvdo : result) {
            archived.add(tvdo);
        }
        Log.e(LOG_TAG, String.format("sort %d archived episodes", archived.size()));
        return archived;
    }

    /**
     * Built on first use and reused by every scan. The client takes AWSMobileClient's credentials
     * and the configuration read in the constructor.
     */
    private DynamoDBMapper getDynamoDBMapper() {
        Log.e(LOG_TAG, "getDynamoDBMapper");
        if (dbMapper == null) {
            AWSCredentialsProvider credentialsProvider = AWSMobileClient.getInstance().getCredentialsProvider();
            dbClient = new AmazonDynamoDBClient(credentialsProvider);
            dbMapper = DynamoDBMapper.builder()
                    .awsConfiguration(awsConfiguration)
                    .dynamoDBClient(dbClient)
                    .build();
        }
        return dbMapper;
    }

    /**
     * The listener field is replaced even when a sync is already running, so a running TVSync
     * reports to the newest listener in onPostExecute.
     */
    public void getNewWMTV(TransferListener listener) {
        Log.e(LOG_TAG, "getNewWMTV");
        this.listener = listener;
        Log.e(LOG_TAG, "listener: " + listener.toString());

        if (!isRunning) {
            new TVSync().execute();
        }
    }

    /**
     * Starts the archive scan unless isRunning is set. Progress comes back through
     * TVArchive_Activity.transferListeners, not through a parameter.
     */
    public void getArchiv() {
        Log.e(LOG_TAG, "getArchiv");
        if (!isRunning) {
            new ArchiveSync().execute();
        }
    }


    /**
     * Runs getEdlseerTV off the main thread. Back on the main thread, it starts the message-video
     * download for tvdo's S3 key.
     */
    private class TVSync extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            Log.e(LOG_TAG, "TVSync - doInBackground");
            isRunning = true;

            tvdo = getEdlseerTV();
            isRunning = false;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e(LOG_TAG, "TVSync - onPostExecute");
            if (tvdo != null) {
                downloadData(listener, tvdo.getSS3Key());
            }
        }
    }

    /**
     * Scans the archive off the main thread. Back on the main thread, it starts one download per
     * episode.
     */
    private class ArchiveSync extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            Log.e(LOG_TAG, "ArchiveSync - doInBackground");
            isRunning = true;
            try {
                // Assigns a new list to episodes rather than filling the old one, so holders of
                // the previous list keep its contents.
                episodes = getArchived();
            } catch (AmazonClientException e) {
                // The last list is kept, and later calls may sync again.
                Log.e(LOG_TAG, "Archive scan failed", e);
            }
            isRunning = false;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e(LOG_TAG, "ArchiveSync - onPostExecute");

            Log.e(LOG_TAG, "LIMIT=" + LIMIT);
            Log.e(LOG_TAG, "episodes=" + episodes.size());

            for (TVDO tv : episodes){
                // The slot id is the episode's position found by indexOf. The listener at that
                // index of TVArchive_Activity.transferListeners receives that slot's events, so
                // the array needs an entry for each index. Example: three episodes give ids 0, 1
                // and 2 in order, so id never exceeds archived's size when it is used.
                downloadData(TVArchive_Activity.transferListeners[episodes.indexOf(tv)], tv.getSS3Key(), episodes.indexOf(tv));
            }
        }
    }

    /**
     * After this, the next downloadData(listener, key) builds a new utility. Once the message
     * video has finished, its file is deleted, so the next request for that key downloads it
     * again.
     */
    public void abort(){
        Log.e(LOG_TAG, "Aborting");

        if (transferUtility != null) {
            // Cancels only this utility's transfers. Archive utilities in transferUtilities are not
            // cancelled.
            transferUtility.cancelAllWithType(TransferType.ANY);
        }
        transferUtility = null;
        if(output != null && output.exists()){
            output.delete();
        }
    }

    /**
     * Downloads one archive episode into slot id. Precondition: id is at most archived.size(),
     * since List.add at an index past the end throws IndexOutOfBoundsException.
     */
    public void downloadData(final TransferListener listener, String S3Key, int id) {
        Log.e(LOG_TAG, "downloadData");
        Log.e(LOG_TAG, "S3Key=" + S3Key);
        Log.e(LOG_TAG, "id=" + id);
        Log.e(LOG_TAG, "listener=" + listener.toString());
        String S3Path = S3PATH + S3Key;

        File dir = context.getCacheDir();
        // A slot that is already known is replaced, so repeated syncs keep one entry per slot.
        File file = new File(dir.getAbsolutePath() + ARCHIVE, S3Key);
        if (id < archived.size()) {
            archived.set(id, file);
        } else {
            archived.add(id, file);
        }

        Log.d(LOG_TAG, "URI: " + dir.getAbsolutePath() + ARCHIVE + S3Key);
        Log.d(LOG_TAG, "File: " + archived.get(id).exists());
        Log.e(LOG_TAG, "archived="+archived.size());
        // An existing file is whole, since downloads go to a part file first. It is reported
        // COMPLETED with id 1 and nothing is fetched. This is the same folder TVProvider uses.
        if (archived.get(id).exists()) {
            listener.onStateChanged(1, TransferState.COMPLETED);
            Log.d(LOG_TAG, "File already loaded");
            return;
        }

        // just create a new S3Client each time
        AmazonS3Client s3Client = new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
        Log.e(LOG_TAG, "new S3Client=" + s3Client.getEndpoint());
        // reserve a slot per episode so the lookup below cannot run past the list
        while (transferUtilities.size() <= id) {
            transferUtilities.add(null);
        }
        // While a slot's download runs, later calls with that id start no other. The slot is
        // freed when the download ends, and abort leaves these slots as they are.
        if (transferUtilities.get(id) == null) {
            Log.e(LOG_TAG, "new Transferutility");
            // Each slot gets its own TransferUtility and S3 client, so downloads for several
            // episodes can run at the same time.
            final TransferUtility util = TransferUtility.builder().context(context)
                    .awsConfiguration(awsConfiguration)
                    .s3Client(s3Client)
                    .build();
            transferUtilities.set(id, util);

            Log.i(LOG_TAG, "Loading: " + S3Path);
            // The download target is the part file that PartFileListener.partOf gives for the
            // slot's cache file.
            final TransferObserver downloadObserver = transferUtilities.get(id).download(S3Path, PartFileListener.partOf(archived.get(id)));
            downloadObserver.setTransferListener(new PartFileListener(archived.get(id), listener) {
                @Override
                public void onStateChanged(int transferId, TransferState state) {
                    // On COMPLETED, FAILED or CANCELED the slot is freed before the wrapped
                    // listener runs, so a listener that calls downloadData again for this id finds
                    // the slot free. Other states, such as IN_PROGRESS, keep the slot taken.
                    if (state == TransferState.COMPLETED || state == TransferState.FAILED || state == TransferState.CANCELED) {
                        transferUtilities.set(id, null);
                    }
                    super.onStateChanged(transferId, state);
                }
            });

            Log.d(LOG_TAG, "Bytes Transferrred: " + downloadObserver.getBytesTransferred());
            Log.d(LOG_TAG, "Bytes Total: " + downloadObserver.getBytesTotal());
        }
    }

    /**
     * Downloads the single message video. Example: key msg.mp4 maps to S3 key android/msg.mp4 and
     * to the cache file msg.mp4 in the Botschaften folder.
     */
    public void downloadData(final TransferListener listener, String S3Key) {
        Log.e(LOG_TAG, "downloadData");
        Log.e(LOG_TAG, "S3Key=" + S3Key);
        Log.e(LOG_TAG, "listener=" + listener.toString());
        String S3Path = S3PATH + S3Key;

        File dir = context.getCacheDir();
        output = new File(dir.getAbsolutePath() + VIDEO_MSGS, S3Key);

        Log.d(LOG_TAG, "URI: " + dir.getAbsolutePath() + VIDEO_MSGS + S3Key);
        Log.d(LOG_TAG, "File: " + output.exists());
        // A cached file is kept and reported COMPLETED with id 1 at once, on the caller's thread.
        if (output.exists()) {
            listener.onStateChanged(1, TransferState.COMPLETED);
            Log.d(LOG_TAG, "File already loaded");
            return;
        } else {
            // On a miss, every file in the Botschaften folder is deleted first, so the folder only
            // holds files for the newest key. Example: with old.mp4 cached, a request for new.mp4
            // deletes old.mp4. listFiles returns null when the folder does not exist yet, which
            // skips the loop.
            if (output.getParent() != null) {
                if (output.getParentFile().listFiles() != null &&
                        output.getParentFile().listFiles().length != 0) {
                    Log.i(LOG_TAG, "Removing cache");
                    for (File cached : output.getParentFile().listFiles()) {
                        Log.i(LOG_TAG, "Removing: " + cached);
                        cached.delete();
                    }
                }
            }
            // A utility left from an earlier key is dropped, so a download for this key starts.
            transferUtility = null;
        }

        // just create a new S3Client each time
        AmazonS3Client s3Client = new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
        Log.e(LOG_TAG, "new S3Client=" + s3Client.getEndpoint());
        // Only one download is started per utility. abort, or a key that is not cached yet,
        // resets it to allow another.
        if (transferUtility == null) {
            Log.e(LOG_TAG, "new Transferutility");
            transferUtility = TransferUtility.builder().context(context)
                    .awsConfiguration(awsConfiguration)
                    .s3Client(s3Client)
                    .build();

            Log.i(LOG_TAG, "Loading: " + S3Path);
            final TransferObserver downloadObserver = transferUtility.download(S3Path, PartFileListener.partOf(output));
            // The caller's listener is wrapped for output, as in the archive path, but there is no
            // slot to free on a terminal state.
            downloadObserver.setTransferListener(new PartFileListener(output, listener));

            Log.d(LOG_TAG, "Bytes Transferrred: " + downloadObserver.getBytesTransferred());
            Log.d(LOG_TAG, "Bytes Total: " + downloadObserver.getBytesTotal());
        }
    }


    /**
     * Creates the shared instance on the first call. The given context replaces the stored one on
     * every call, so cache paths and new TransferUtility instances use the latest caller's
     * context.
     */
    public static VideoProvider getInstance(Context context) {

        Log.e(LOG_TAG, "getInstance: " + context.getPackageName());
        Log.e(LOG_TAG, "getInstance: " + context.getPackageCodePath());

        if (instance == null) {
            instance = new VideoProvider(context);
        }
        instance.context = context;
        return instance;
    }
}
