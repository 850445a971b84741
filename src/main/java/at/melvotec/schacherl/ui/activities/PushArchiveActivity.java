/*
 * Shows archived push messages in a list, fetched through the DynamoDBDAO singleton, which answers
 * through callback. onCreate starts the scan, binds the views and calls retry(null), which checks
 * connectivity and shows either the progress bar with the current list or the no-connection
 * layout. When the scan answers, callback sorts a fresh copy of the result and swaps in a new
 * adapter on the UI thread, or shows the no-connection layout when the result is null.
 */
package at.melvotec.schacherl.ui.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.melvotec.schacherl.ConnectionHelper;
import at.melvotec.schacherl.R;
import at.melvotec.schacherl.SortableDO;
import at.melvotec.schacherl.database.DynamoDBDAO;

import com.amazonaws.models.nosql.PaushArchiveDO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushArchiveActivity extends AppCompatActivity implements DynamoDBDAO.PushArchiveCallBack {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Static, so it outlives this activity instance. Until the scan answers, retry shows whatever
     * list an earlier instance left here, or an empty one on first use.
     */
    private static List<PaushArchiveDO> pushArchiveList = new ArrayList<>();

    private RecyclerView recyclerView;
    public View noConnection;
    public View progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_archive);

        // The scan starts before connectivity is checked, so it runs even when retry then shows
        // the no-connection layout.
        loadPushMessages();

        noConnection = findViewById(R.id.noConnectionLayout);
        progressBar = findViewById(R.id.progressBar);
        noConnection.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.recyclerView);

        // check for internet connection -> separate layout;
        // if data is loaded show them in recycler;
        retry(null);

    }

    /**
     * Takes a View so it can serve as a click handler. onCreate passes null, since it has started
     * the load itself; the retry button loads again.
     */
    public void retry(View view) {
        // When offline, nothing is reloaded. The no-connection layout stays up until retry is
        // tapped again.
        if (ConnectionHelper.isConnectedToInternet(getApplicationContext())) {
            noConnection.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // Only a real click, which passes a non-null view, starts a new scan. This avoids a
            // second scan on top of the one onCreate already started.
            if (view != null) {
                loadPushMessages();
            }

            // set layoutManager
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            recyclerView.setHasFixedSize(true);

            // set adapter
            PushArchiveAdapter pushArchiveAdapter = new PushArchiveAdapter(this, pushArchiveList);
            recyclerView.setAdapter(pushArchiveAdapter);
        } else {
            noConnection.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void loadPushMessages() {
        DynamoDBDAO.getInstance().scanArchive(this);
    }

    @Override
    public void callback(List<PaushArchiveDO> archiveList) {
        // A failed scan offers the retry button instead of the list.
        if (archiveList == null) {
            // View changes must run on the main thread. runOnUiThread posts the runnable there, or
            // runs it at once when the caller is already on it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    noConnection.setVisibility(View.VISIBLE);
                }
            });
            return;
        }
        // A new list instead of clearing the old one: the adapter made in retry still holds the
        // old list, so it is the new adapter set below that makes the rows change.
        pushArchiveList = new ArrayList<>();
        pushArchiveList.addAll(archiveList);
        // Sorted with SortableDO's comparator before any adapter sees the list.
        Collections.sort(pushArchiveList, SortableDO.getNewComperator());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                recyclerView.setAdapter(new PushArchiveAdapter(PushArchiveActivity.this, pushArchiveList));
            }
        });
    }
}
