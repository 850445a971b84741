/*
 * Downloads one S3 object into the app's cache on a background thread. The constructor stores the
 * context, listener and key and reads the AWS configuration from AWSMobileClient. doInBackground
 * then calls downloadData, which either reports an already cached file at once or starts a
 * TransferUtility download. That download's events reach the caller's listener through a
 * PartFileListener. getFile exposes the target file.
 */
package at.melvotec.schacherl.provider;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;

public class TVProvider extends AsyncTask<Void, Void, Void> {

    private final String LOG_TAG = getClass().getSimpleName();
    private static final String S3PATH = "android/";
    private static final String ARCHIVE = "/ARCHIVE/";

    private TransferUtility transferUtility;
    private AWSConfiguration awsConfiguration;
    private final TransferListener listener;
    private final String key;
    private Context context;

    private File output;

    /**
     * Returns null until downloadData has run on the worker thread; after that it returns the
     * cache path, whether the download has finished or not.
     */
    public File getFile() {
        return output;
    }

    public TVProvider(Context context, TransferListener listener, String key) {
        this.listener = listener;
        this.key = key;
        this.context = context;
        awsConfiguration = AWSMobileClient.getInstance().getConfiguration();
    }

    private void downloadData(final TransferListener listener, String S3Key) {
        Log.e(LOG_TAG, "downloadData");
        Log.e(LOG_TAG, "S3Key=" + S3Key);
        Log.e(LOG_TAG, "listener=" + listener.toString());
        // Example: key clip.mp4 is fetched from S3 key android/clip.mp4 and stored as clip.mp4 in
        // the ARCHIVE folder under the cache directory.
        String S3Path = S3PATH+S3Key;

        File dir = context.getCacheDir();
        output = new File(dir.getAbsolutePath() + ARCHIVE, S3Key);

        Log.d(LOG_TAG, "URI: " + dir.getAbsolutePath() + ARCHIVE + S3Key);
        Log.d(LOG_TAG, "File: " + output.exists());
        // An existing file is whole, since downloads go to a part file first: the listener gets
        // COMPLETED with id 1 and nothing is fetched.
        if (output.exists()) {
            listener.onStateChanged(1, TransferState.COMPLETED);
            Log.d(LOG_TAG, "File already loaded");
            return;
        }

        // just create a new S3Client each time
        AmazonS3Client s3Client = new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
        Log.e(LOG_TAG, "new S3Client=" + s3Client.getEndpoint());
        // The utility is built at most once per instance, and an AsyncTask can be executed only
        // once, so each new download needs a new TVProvider.
        if (transferUtility == null) {
            Log.e(LOG_TAG, "new Transferutility");
            transferUtility = TransferUtility.builder().context(context)
                    .awsConfiguration(awsConfiguration)
                    .s3Client(s3Client)
                    .build();

            Log.i(LOG_TAG, "Loading: " + S3Path);
            // The transfer writes to the file that PartFileListener.partOf gives for output, not
            // to output itself. A PartFileListener built for output wraps the caller's listener
            // and receives the transfer's state changes.
            final TransferObserver downloadObserver = transferUtility.download(S3Path, PartFileListener.partOf(output));
            downloadObserver.setTransferListener(new PartFileListener(output, listener));

            Log.d(LOG_TAG, "Bytes Transferrred: " + downloadObserver.getBytesTransferred());
            Log.d(LOG_TAG, "Bytes Total: " + downloadObserver.getBytesTotal());
        }
    }


    @Override
    protected Void doInBackground(Void... voids) {
        // This runs on the AsyncTask worker thread, so the listener's callback for an already
        // cached file arrives on that thread, not on the main thread.
        downloadData(listener ,key);
        return null;
    }
}
