package at.melvotec.schacherl.provider;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

import java.io.File;
import java.io.IOException;

/**
 * A download is written to "<output>.part" and renamed to its output once it is complete, so a
 * file under the output name is always whole. A failed or interrupted download leaves only the
 * part file, which the next download of the same key continues. Events go on to the listener.
 */
class PartFileListener implements TransferListener {

    private final File output;
    private final TransferListener listener;

    PartFileListener(File output, TransferListener listener) {
        this.output = output;
        this.listener = listener;
    }

    static File partOf(File output) {
        return new File(output.getPath() + ".part");
    }

    @Override
    public void onStateChanged(int id, TransferState state) {
        if (state == TransferState.COMPLETED && !partOf(output).renameTo(output)) {
            listener.onError(id, new IOException("cannot rename " + partOf(output) + " to " + output));
            return;
        }
        listener.onStateChanged(id, state);
    }

    @Override
    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
        listener.onProgressChanged(id, bytesCurrent, bytesTotal);
    }

    @Override
    public void onError(int id, Exception ex) {
        listener.onError(id, ex);
    }
}
