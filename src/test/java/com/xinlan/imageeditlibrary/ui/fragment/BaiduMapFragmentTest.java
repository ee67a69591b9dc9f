/*
 * Opens the map tab of MainActivity and checks that a location fix updates the shared current
 * location and the map centre. It also checks that the tab's buttons start the POI, mine and level
 * screens. Started intents are read from the MainActivity shadow. Where the next screen matters,
 * that activity is built from the same intent.
 */
package com.xinlan.imageeditlibrary.ui.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.gzhm.earthdt.R;
import com.xinlan.imageeditlibrary.BaseApplication;
import com.xinlan.imageeditlibrary.bean.PoiBean;
import com.xinlan.imageeditlibrary.ui.activity.FragmentContainerActivity;
import com.xinlan.imageeditlibrary.ui.activity.MainActivity;
import com.xinlan.imageeditlibrary.ui.activity.MineCenterActivity;
import com.xinlan.imageeditlibrary.ui.activity.PoiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaiduMapFragmentTest {
    /**
     * Set by openMapTab. Started intents are read from this activity's shadow.
     */
    private MainActivity main;

    // Opens the map tab the way a user does: MainActivity, then the fifth tab.
    private BaiduMapFragment openMapTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.llTabVR).performClick();
        shadowOf(getMainLooper()).idle();
        return (BaiduMapFragment) main.getSupportFragmentManager().findFragmentByTag("BaiduMapFragment");
    }

    @Test
    public void mapTabFollowsLocationAndOpensPoiScreenForIt() {
        // Granted before MainActivity is built, because the simulated fix below is expected to
        // reach the tab.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BaiduMapFragment fragment = openMapTab();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2570);
        fix.setLongitude(120.1620);
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // The fix at 30.2570, 120.1620 must end up both in BaseApplication.currentLocation and as
        // the map's centre. Idling delivers the update that was posted to the main looper.
        shadowOf(lm).simulateLocation(fix);
        shadowOf(getMainLooper()).idle();

        assertEquals(30.2570, BaseApplication.currentLocation.getLatitude(), 1e-9);
        assertEquals(120.1620, fragment.binding.mapView.getMap().getMapStatus().target.longitude, 1e-9);

        // The POI button passes the current location as a PoiBean under the "mPoi" extra, so its
        // longitude matches the fix.
        fragment.binding.tvPoi.performClick();
        Intent poi = shadowOf(main).getNextStartedActivity();
        assertEquals(PoiActivity.class.getName(), poi.getComponent().getClassName());
        assertEquals(120.1620, ((PoiBean) poi.getParcelableExtra("mPoi")).getLongitude(), 1e-9);
    }

    @Test
    public void opensMineAndSingleScreenWhoseBackClosesIt() {
        BaiduMapFragment fragment = openMapTab();
        fragment.binding.tvMine.performClick();
        assertEquals(MineCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        fragment.binding.tvLevel.performClick();
        // The level button opens the generic container with LevelFragment as its content. The
        // container's back button then finishes it.
        FragmentContainerActivity level = Robolectric.buildActivity(FragmentContainerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(level.getSupportFragmentManager().findFragmentById(R.id.content) instanceof LevelFragment);
        level.findViewById(R.id.ivBack).performClick();
        assertTrue(level.isFinishing());
    }
}
