/*
 * Two-tab screen that shows the same locations as a list and as a map. onCreate obtains the shared
 * LocationViewModel and parses a raw JSON resource on a background thread into it. It also builds
 * a ViewPager over a fixed list fragment at index 0 and map fragment at index 1, and links the
 * pager with the TabLayout. List taps arrive in onListFragmentInteraction, which calls, mails or
 * switches to the map for one location. Marker taps arrive in onMarkerClicked, which switches back
 * to the list. The selected position and the showAll flag travel through the view model, which
 * must be updated before the fragment methods that act on them are called.
 */
package at.melvotec.schacherl.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import at.melvotec.schacherl.R;
import at.melvotec.schacherl.helper.MainLifecycleObserver;
import at.melvotec.schacherl.model.Location;
import at.melvotec.schacherl.ui.fragments.LocationsListFragment;
import at.melvotec.schacherl.ui.fragments.LocationsMapFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationsActivity extends AppCompatActivity implements LocationsListFragment.OnListFragmentInteractionListener, LocationsMapFragment.OnMarkerClickedListener {

    /**
     * getClass() makes the tag the runtime class name.
     */
    private final String LOG_TAG = getClass().getSimpleName();

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Replaced wholesale by the parsed list on the reader thread.
     */
    private List<Location> locations = new ArrayList<>();
    private LocationViewModel locationViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locations);
        getLifecycle().addObserver(new MainLifecycleObserver(this));
        Log.d(LOG_TAG, "MainLifecycleObserver added");

        // The field is null when onCreate starts, so the provider branch runs. The provider hands
        // back the same view model after recreation.
        if (locationViewModel == null) {
            locationViewModel = new ViewModelProvider(this).get(LocationViewModel.class);
            Log.d(LOG_TAG, "new LocationViewModel created");
        } else {
            Log.d(LOG_TAG, "existing LocationViewModel: " + locationViewModel.toString());
        }

        // read locations from file and add them to viewmodel
        new Thread(new Runnable() {
            @Override
            public void run() {
                readJsonFile();
            }
        }).start();

        // Create the adapter that will return a fragment for each of the two
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.d(LOG_TAG, String.format(Locale.GERMAN, "onTabSelected: %s", tab.getText()));
                Intent intent = getIntent();
                intent.putExtra("view", tab.getText());
                // Any tab selection switches the map back to showing all locations. Tab text is
                // compared case-insensitively with the tab title strings.
                locationViewModel.setShowAll(true);
                if (tab.getText().toString().equalsIgnoreCase(getString(R.string.tab_text_1))) {
                    mViewPager.setCurrentItem(0);
                    // getItem returns the adapter's cached instance, so this scrolls the fragment
                    // the pager actually shows.
                    LocationsListFragment frag = (LocationsListFragment) mSectionsPagerAdapter.getItem(0);
                    frag.onScrollPositionSelection();
                } else if (tab.getText().toString().equalsIgnoreCase(getString(R.string.tab_text_2))) {
                    mViewPager.setCurrentItem(1);
                    LocationsMapFragment frag = (LocationsMapFragment) mSectionsPagerAdapter.getItem(1);
                    frag.showAllLocations();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.d(LOG_TAG, String.format(Locale.GERMAN, "onTabUnselected: %s", tab.getText()));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.d(LOG_TAG, String.format(Locale.GERMAN, "onTabReselected: %s", tab.getText()));
                Intent intent = getIntent();
                intent.putExtra("view", tab.getText());
                locationViewModel.setShowAll(true);

                // Reselecting the list tab resets the position to 0 and scrolls there, that is,
                // back to the top. Reselecting the map tab shows all locations again.
                if (tab.getText().toString().equalsIgnoreCase(getString(R.string.tab_text_1))) {
                    locationViewModel.setPosition(0);
                    LocationsListFragment frag = (LocationsListFragment) mSectionsPagerAdapter.getItem(0);
                    frag.onScrollPositionSelection();
                } else if (tab.getText().toString().equalsIgnoreCase(getString(R.string.tab_text_2))) {
                    LocationsMapFragment frag = (LocationsMapFragment) mSectionsPagerAdapter.getItem(1);
                    frag.showAllLocations();
                }
            }
        });


        // Swiping pages selects the matching tab, which runs onTabSelected above just like a tab
        // tap.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

    }

    // read json file with locations
    public void readJsonFile() {
        Log.d(LOG_TAG, "readJsonFile");
        // Clears the previous list object before the reference is replaced below.
        locations.clear();

        Gson gson = new Gson();

        // TypeToken keeps the generic element type, which List.class can't express, so Gson builds
        // Location objects rather than maps.
        Type locationListType = new TypeToken<List<Location>>() {
        }.getType();
        try (InputStreamReader reader = new InputStreamReader(getResources().openRawResource(R.raw.schacherl_locations), StandardCharsets.UTF_8)) {
            locations = gson.fromJson(reader, locationListType);
        } catch (IOException e) {
            // An IOException leaves locations as the cleared, empty list, which is still posted
            // below.
            Log.e(LOG_TAG, "closing the locations file failed", e);
        }

        // Runs on the reader thread, which is why setLocations uses postValue.
        locationViewModel.setLocations(locations);
    }

    // triggered by list fragment
    @Override
    public void onListFragmentInteraction(Location location, int position, String source) {
        Log.d(LOG_TAG, "onListFragmentInteraction");
        // Stored first, so the map can read it when the "map" case shows a single location.
        locationViewModel.setPosition(position);

        Log.d(LOG_TAG, location.toString());
        Log.d(LOG_TAG, source);

        int index;
        // Maps the source string, compared case-sensitively, to an index. For example, "mobile"
        // gives 1 and calls startCall(location.getMobile()). Any unknown source gives -1 and only
        // logs.
        switch (source) {
            case "phone":
                index = 0;
                break;
            case "mobile":
                index = 1;
                break;
            case "mail":
                index = 2;
                break;
            case "map":
                index = 3;
                break;
            default:
                index = -1;
                break;
        }

        switch (index) {

            case 0:
                Log.e(LOG_TAG, location.getPhone());
                startCall(location.getPhone());
                break;
            case 1:
                Log.e(LOG_TAG, location.getMobile());
                startCall(location.getMobile());
                break;
            case 2:
                Log.e(LOG_TAG, location.getMail());
                sendMail(location.getMail());
                break;
            case 3:
                Log.e(LOG_TAG, location.getMarker());
                Log.e(LOG_TAG, "POS: " +locationViewModel.getPosition());
                // Turning the page selects the map tab, whose handler sets showAll. It is set to
                // false after that, so the map displays only the position stored above.
                mViewPager.setCurrentItem(1);
                locationViewModel.setShowAll(false);
                // Fetched after setShowAll(false) so the map acts on the stored position alone.
                final LocationsMapFragment frag = (LocationsMapFragment) mSectionsPagerAdapter.getItem(1);
                frag.showSingleLocation();
                break;
            default:
                Log.e(LOG_TAG, "no params");
        }
    }

    /**
     * Inner, not static, so it can use the activity's LOG_TAG.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Both fragments are created once here, and getItem always hands back these same
         * instances, unless the pager restored its own after recreation (see instantiateItem).
         * Index 0 is the list and 1 the map, which the casts elsewhere rely on; any other position
         * throws ArrayIndexOutOfBoundsException.
         */
        private Fragment[] childFragments = new Fragment[2];

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            childFragments[0] = LocationsListFragment.newInstance();
            childFragments[1] = LocationsMapFragment.newInstance();
        }

        @Override
        public Fragment getItem(int position) {
            Log.d(LOG_TAG, "getItem");
            return childFragments[position];
        }

        @Override
        public int getCount() {
            Log.d(LOG_TAG, "getCount");
            // Always 2, matching the two tabs.
            return childFragments.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the pager shows the fragments it restored, so those are kept.
            childFragments[position] = (Fragment) super.instantiateItem(container, position);
            return childFragments[position];
        }
    }

    /**
     * Same permission handling as a tap in ImprintActivity. This class has no permission-result
     * callback, so the number is dialed only on a later tap after the permission is granted.
     */
    public void startCall(String phone) {
        Intent callIntent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + phone));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
            return;
        }
        startActivity(callIntent);
    }

    public void sendMail(String mail) {
        // The mailto URI limits the chooser to mail apps. Subject and body start empty.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(
                "mailto:" + mail));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(emailIntent, "Sende deine Anfrage..."));
    }

    // react on map frame marker click -> scroll list to selected location
    @Override
    public void onMarkerClicked(int position) {
        Log.d(LOG_TAG, "onMarkerClicked");
        // Set before the page change, so the list scrolls to the tapped marker's location.
        locationViewModel.setPosition(position);
        // Turning to page 0 selects the list tab through the page listener, whose handler sets
        // showAll to true and already scrolls once. The call below scrolls again to the same
        // stored position.
        mViewPager.setCurrentItem(0);
        LocationsListFragment frag = (LocationsListFragment) mSectionsPagerAdapter.getItem(0);
        frag.onScrollPositionSelection();
    }



}
