package at.melvotec.schacherl.database;

import android.content.Context;
import android.util.Log;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;

public class S3Provider {

    private static final String TAG = S3Provider.class.getSimpleName();

    private Context context = null;
    private TransferUtility transferUtility = null;
    private final AWSConfiguration awsConfiguration;
    private File output = null;

    /**
     * Creates a provider for downloading files from S3.
     *
     * @param context Context for Transfer utility to work.
     */
    private S3Provider(Context context) {
        this.context = context;
        awsConfiguration = AWSMobileClient.getInstance().getConfiguration();
    }

    /**
     * Starts downloading a image file when available.
     *
     * @param transferListener transfer listener to get status changes
     * @param key              Key for the bucket
     * @param output           output path to permanently save the file
     */
    public void downloadData(TransferListener transferListener, String key, File output) {

        // Keys are resolved under the "public/" prefix in the bucket.
        final String key_public = "public/" + key;
        // While a download runs, abort() deletes its file, not the output of a call ignored here.
        if (transferUtility == null) {
            this.output = output;
        }

        Log.d(TAG, "File: " + output.exists());

        // An existing output file is reported as completed with transfer id 1, and nothing is
        // downloaded.
        if (output.exists()) {
            transferListener.onStateChanged(1, TransferState.COMPLETED);
            Log.d(TAG, "File already loaded");
        } else {
            AmazonS3Client amazonS3Client = new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
            // The transfer utility is created and a download started only while none exists on
            // this instance. abort() clears it.
            if (transferUtility == null) {
                this.transferUtility = TransferUtility.builder()
                        .context(context)
                        .awsConfiguration(awsConfiguration)
                        .s3Client(amazonS3Client)
                        .build();

                Log.i(TAG, "Loading: " + key_public);
                // The observer reports progress to the listener asynchronously. The byte counts
                // logged next reflect only the moment of logging.
                TransferObserver observer = transferUtility.download(key_public, output);
                observer.setTransferListener(transferListener);

                Log.d(TAG, "Bytes Transferrred: " + observer.getBytesTransferred());
                Log.d(TAG, "Bytes Total: " + observer.getBytesTotal());
            }
        }
    }

    /**
     * Cancels all transfers and deletes the output file.
     */
    public void abort() {
        Log.i(TAG, "Aborting");
        // Every transfer type started by this utility is cancelled, not only this provider's
        // download.
        if (transferUtility != null) {
            transferUtility.cancelAllWithType(TransferType.ANY);
        }
        transferUtility = null;
        // Deletes the output file even if it was already complete, so the next downloadData
        // fetches it again.
        if (output != null && output.exists()) {
            output.delete();
        }
    }

    /**
     * Each call returns a separate provider with its own transfer utility and output file.
     */
    public static S3Provider getNewInstance(Context context) {
        return new S3Provider(context);
    }
}
