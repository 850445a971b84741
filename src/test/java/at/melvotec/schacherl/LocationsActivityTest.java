/*
 * Robolectric tests for the branches screen. Each test opens it through MainActivity's "locations"
 * menu entry and waits until the list holds its four branches. The tests then check row contents,
 * the call and mail intents, and how marker taps and tabs move between the list page and the map
 * page of the ViewPager through the shared LocationViewModel.
 */
package at.melvotec.schacherl;

import static at.melvotec.schacherl.TestSupport.launch;
import static at.melvotec.schacherl.TestSupport.row;
import static at.melvotec.schacherl.TestSupport.text;
import static at.melvotec.schacherl.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import at.melvotec.schacherl.ui.activities.LocationViewModel;
import at.melvotec.schacherl.ui.activities.LocationsActivity;
import at.melvotec.schacherl.ui.adapter.LocationsRecyclerViewAdapter;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LocationsActivityTest {

    /**
     * Kept so that the rotation test can recreate the activity and then read the new instance.
     */
    private ActivityController<LocationsActivity> controller;
    private LocationsActivity locations;
    private RecyclerView list;
    private ViewPager pager;
    private LocationViewModel viewModel;

    @Before
    public void openLocations() throws Exception {
        controller = TestSupport.open(launch().get(), "locations");
        showBranches();
    }

    /**
     * Reads every view and the view model again from the controller's current activity, so it also
     * works after recreate; waitFor polls until the adapter has four items and row 0 is bound.
     */
    private void showBranches() throws Exception {
        locations = controller.get();
        list = locations.findViewById(R.id.list);
        pager = locations.findViewById(R.id.container);
        // Taken from the activity's ViewModelProvider, so it is the same instance that both
        // fragments use.
        viewModel = new ViewModelProvider(locations).get(LocationViewModel.class);
        waitFor("branches", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4
                && list.findViewHolderForAdapterPosition(0) != null);
    }

    @Test
    public void listShowsTheBranches() throws Exception {
        assertEquals("Blumen Nord", text(list, 0, R.id.location_name));
        assertEquals("Mustergasse 1\n1210 Wien", text(list, 0, R.id.location_address));
        assertEquals("+43 1 2345601", text(list, 0, R.id.location_phone));
        assertEquals("+43 660 1234501", text(list, 0, R.id.location_mobile));
        assertEquals("nord@example.com", text(list, 0, R.id.location_mail));
        assertEquals("Mo-Fr 8:00-18:00\nSa 8:00-13:00", text(list, 0, R.id.location_open));
        assertEquals(View.VISIBLE, row(list, 0, R.id.location_open_label).getVisibility());
        // Row 1 has no mobile number, so its mobile view must be GONE rather than merely empty.
        assertEquals("a branch without a mobile number", View.GONE, row(list, 1, R.id.location_mobile).getVisibility());
        // Steps by two, checking rows 0 and 2; their drawables may arrive later, hence waitFor.
        for (int position = 0; position < 4; position += 2) {
            ImageView marker = (ImageView) row(list, position, R.id.location_marker);
            waitFor("marker of the branch's type", () -> marker.getDrawable() != null);
        }
    }

    @Test
    public void reusedRowsShowOnlyTheirOwnBranch() throws Exception {
        // Binds position 1 into row 0's holder to check that a reused row drops the fields of the
        // branch it showed before, such as the mobile number.
        View reused = TestSupport.rebind(list, 0, 1).itemView;
        assertEquals("Blumen Süd", ((TextView) reused.findViewById(R.id.location_name)).getText().toString());
        assertEquals("no mobile number", View.GONE, reused.findViewById(R.id.location_mobile).getVisibility());

        // Building another adapter must leave this list's item count at four, so adapter instances
        // must not share their data.
        new LocationsRecyclerViewAdapter(new Fragment(), new ArrayList<>(), null);
        assertEquals("another list's adapter", 4, list.getAdapter().getItemCount());
    }

    @Test
    public void phoneCallsOnceAllowedAndMailOpensChooser() throws Exception {
        // The first tap, without permission, must request CALL_PHONE and start no ACTION_CALL;
        // after the permission is granted, tapping the mobile number dials row 0's mobile.
        row(list, 0, R.id.location_phone).performClick();
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(locations).getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(locations).getNextStartedActivity().getAction());
        shadowOf(locations.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row(list, 0, R.id.location_mobile).performClick();
        Intent call = shadowOf(locations).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+43 660 1234501", call.getData().toString());

        // Mail opens a chooser whose EXTRA_INTENT holds row 1's mailto address.
        row(list, 1, R.id.location_mail).performClick();
        Intent chooser = shadowOf(locations).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("mailto:sued@example.com", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().toString());
    }

    @Test
    public void markerAndMapLeadBetweenTheTabs() throws Exception {
        // Tapping a row's marker switches to the map page at index 1, stores the row's index as
        // the position and turns off showing all branches.
        row(list, 2, R.id.location_marker).performClick();
        assertEquals("map tab", 1, pager.getCurrentItem());
        assertEquals(Integer.valueOf(2), viewModel.getPosition());
        assertFalse("that branch alone on the map", viewModel.showAll());

        // A marker tap for index 3 must return to the list and scroll there; in a four-row list
        // the last row can only be scrolled into view, so the checks are that it is visible and
        // that the list is no longer at the top.
        locations.onMarkerClicked(3);
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        waitFor("list at the branch", () -> pager.getCurrentItem() == 0 && rows.findLastVisibleItemPosition() == 3);
        assertTrue(rows.findFirstVisibleItemPosition() > 0);

        TabLayout tabs = locations.findViewById(R.id.tabs);
        // Choosing the list tab resets the position to 0 and scrolls to the top; choosing the map
        // tab afterwards shows every branch.
        tabs.getTabAt(0).select();
        waitFor("list at the top", () -> rows.findFirstVisibleItemPosition() == 0);
        assertEquals(Integer.valueOf(0), viewModel.getPosition());
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        assertTrue("every branch on the map", viewModel.showAll());
    }

    @Test
    public void markersLeadToTheListAfterRotation() throws Exception {
        // After recreate the old views are gone, so showBranches looks them up again before the
        // marker tap is checked.
        controller.recreate();
        showBranches();
        locations.onMarkerClicked(3);
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        waitFor("list at the branch", () -> pager.getCurrentItem() == 0 && rows.findLastVisibleItemPosition() == 3);
    }
}
