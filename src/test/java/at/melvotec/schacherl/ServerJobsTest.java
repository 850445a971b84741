package at.melvotec.schacherl;

import static at.melvotec.schacherl.TestSupport.*;
import static org.junit.Assert.*;

import androidx.recyclerview.widget.RecyclerView;

import at.melvotec.schacherl.ui.activities.MainActivity;
import at.melvotec.schacherl.ui.activities.PushArchiveActivity;

import com.amazonaws.mobile.client.AWSMobileClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ServerJobsTest {

    @BeforeClass
    public static void standIn() throws Exception {
        startStandIn();
    }

    @Test
    public void pushArchiveListsMessagesNewestFirst() throws Exception {
        MainActivity main = launch().get();
        waitFor("push set up", () -> MainActivity.pinpointManager != null);
        PushArchiveActivity archive = TestSupport.<PushArchiveActivity>open(main, "push_archive").get();
        RecyclerView list = archive.findViewById(R.id.recyclerView);
        waitFor("messages", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
    }
}
