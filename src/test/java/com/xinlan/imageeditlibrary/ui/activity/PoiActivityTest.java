/*
 * Drives PoiActivity under Robolectric to check the POI screen's map, zoom limits, panorama
 * button, no-location dialog and navigation chooser. Each test builds the screen through open(),
 * which sends a PoiBean through PoiActivity.startIntent and keeps the resulting activity in the
 * shared field; the test then reads the returned map and the view binding. The VIP flag in
 * CacheUtils and the default EventBus are static, so both are reset around every test. Tests that
 * depend on the panorama lookup must call awaitPanorama before reading its result.
 */
package com.xinlan.imageeditlibrary.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.gzhm.earthdt.R;
import com.xinlan.ad.net.AppExecutors;
import com.xinlan.ad.net.CacheUtils;
import com.xinlan.imageeditlibrary.bean.PoiBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PoiActivityTest {
    /**
     * Holds the last screen built by open(). A second call in one test replaces it, and click acts
     * on whichever screen is current.
     */
    private PoiActivity activity;

    // An event left queued by an earlier test stalls the default bus's main poster: start on a new bus.
    @Before
    public void newEventBus() throws Exception {
        // Clearing the static field through reflection makes the next EventBus.getDefault() build
        // a fresh bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @After
    public void tearDown() {
        // The VIP flag is static. Resetting it stops a test that enables it from unlocking the
        // tests that run after it.
        CacheUtils.setCanUseForTest(false);
    }

    // Opens the POI screen with startIntent's intent and lets the map load.
    private BaiduMap open(double lat, double lng, boolean world) {
        PoiBean poi = new PoiBean();
        poi.setName("外滩");
        poi.setAddress("中山东一路");
        poi.setLatitude(lat);
        poi.setLongitude(lng);
        poi.setWorld(world);
        // A plain host activity launches the screen, so the intent under test is the one
        // startIntent builds rather than one made by hand.
        Activity host = Robolectric.setupActivity(Activity.class);
        PoiActivity.startIntent(host, poi);
        activity = Robolectric.buildActivity(PoiActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Runs the work the activity posted during setup, such as loading the map, before any map
        // state is read.
        shadowOf(getMainLooper()).idle();
        return activity.viewBinding.mapView.getMap();
    }

    private void click(int id, int times) {
        for (int i = 0; i < times; i++) activity.findViewById(id).performClick();
    }

    // The panorama lookup runs on the network thread; its answer comes back on the main looper.
    private void awaitPanorama() throws InterruptedException {
        // The latch's countDown is queued on the network executor behind the lookup, so once it
        // runs the lookup has finished. Idling then delivers the reply that was posted to the main
        // looper.
        CountDownLatch done = new CountDownLatch(1);
        AppExecutors.runNetworkIO(done::countDown);
        done.await(5, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
    }

    private String dialogText() {
        // Expects an alert dialog to have been shown already and returns its message text.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void showsPoiOnSatelliteMap() {
        BaiduMap map = open(31.24, 121.49, false);
        assertEquals("外滩", activity.viewBinding.tvName.getText().toString());
        assertEquals("中山东一路", activity.viewBinding.tvAddress.getText().toString());
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals(15f, map.getMapStatus().zoom, 0);
        assertEquals(121.49, map.getMapStatus().target.longitude, 1e-9);
        // An orientation event with azimuth 90 must reach the activity's listener and become the
        // direction of the map's location data.
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION), new float[]{90, 0, 0}).build());
        assertEquals(90f, map.getLocationData().direction, 0);
        // Moved away, the location button centres on the POI again and keeps the zoom.
        click(R.id.ivZoomOut, 2);
        // Starting from zoom 15, the two zoom-outs leave zoom 13. The map is then moved to 30,
        // 120, so the location button has something to undo.
        map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(30, 120)).build()));
        click(R.id.btnLocation, 1);
        assertEquals(31.24, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(13f, map.getMapStatus().zoom, 0);
    }

    @Test
    public void zoomBoundsWhenPaidAndMapTypeSteps() {
        // Enabled before the screen opens, so the paid zoom range applies from the start.
        CacheUtils.setCanUseForTest(true);
        BaiduMap map = open(31.24, 121.49, false);
        // Ten zoom-ins from 15 overshoot any cap, so the zoom must stop at the map's own maximum.
        // Thirty zoom-outs likewise stop at its minimum.
        click(R.id.ivZoomIn, 10);
        assertEquals(map.getMaxZoomLevel(), map.getMapStatus().zoom, 0);
        click(R.id.ivZoomOut, 30);
        assertEquals(map.getMinZoomLevel(), map.getMapStatus().zoom, 0);
        // The map-type button toggles between satellite and normal, so two clicks return to the
        // starting satellite type.
        click(R.id.ivMapType, 1);
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, map.getMapType());
        click(R.id.ivMapType, 1);
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
    }

    @Test
    public void zoomPastCapUnpaidSnapsBackWithVipDialog() {
        BaiduMap map = open(31.24, 121.49, false);
        // Unpaid, a domestic POI may zoom from 15 up to 18 with no dialog. The fourth click would
        // reach 19, so the zoom resets to the opening level of 15 and the VIP dialog appears.
        click(R.id.ivZoomIn, 3);
        assertEquals(18f, map.getMapStatus().zoom, 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        click(R.id.ivZoomIn, 1);
        assertEquals(15f, map.getMapStatus().zoom, 0);
        assertTrue(dialogText().contains("VIP"));

        // For a world POI the cap is one step above its opening zoom. Going from 7 to 8 is
        // allowed, but going from 8 to 9 snaps back to 7.
        map = open(48.8584, 2.2945, true); // a world POI opens at 7
        click(R.id.ivZoomIn, 1);
        assertEquals(8f, map.getMapStatus().zoom, 0);
        click(R.id.ivZoomIn, 1);
        assertEquals(7f, map.getMapStatus().zoom, 0);
    }

    @Test
    public void panoramaButtonShowsOnlyNearStreetPanorama() throws Exception {
        // This point lies close enough to a street panorama for the button to appear. The point
        // opened later, at 31.60, 121.90, does not, so the button is hidden there.
        open(31.2400, 121.4905, false);
        awaitPanorama();
        View button = activity.viewBinding.ivCurrentPanorama;
        assertEquals(View.VISIBLE, button.getVisibility());
        // Without VIP, the click only shows the VIP dialog and starts no activity.
        button.performClick();
        assertTrue(dialogText().contains("VIP"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With VIP enabled, the same click starts BaiduPanoramaActivity, and its panorama view
        // names the panorama found for the point.
        CacheUtils.setCanUseForTest(true);
        button.performClick();
        BaiduPanoramaActivity panorama = Robolectric.buildActivity(BaiduPanoramaActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(panorama.viewBinding.panoramaView.getText().toString().contains("sh_bund"));

        open(31.60, 121.90, false);
        awaitPanorama();
        assertEquals(View.GONE, activity.viewBinding.ivCurrentPanorama.getVisibility());
    }

    @Test
    public void zeroCoordinateShowsNoGeoInfoDialog() {
        // A latitude of 0 counts as no location. The screen shows the no-geo-info dialog, and the
        // dialog's positive button finishes the activity.
        open(0, 121.49, false);
        assertEquals("抱歉，没有查到该位置的地理信息", dialogText());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void goThereOffersInstalledNavigationApps() {
        // When no app handles a geo view intent, the go-there card only shows the not-installed
        // toast.
        open(31.24, 121.49, false);
        click(R.id.cardGoThere, 1);
        assertEquals("未安装地图导航应用", ShadowToast.getTextOfLatestToast());

        // Registering an activity with a geo-scheme ACTION_VIEW filter makes it appear as an item
        // in the chooser dialog.
        ComponentName nav = new ComponentName("com.example.nav", "com.example.nav.NavActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("geo");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(nav);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(nav, filter);
        click(R.id.cardGoThere, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent go = shadowOf(activity).getNextStartedActivity();
        assertEquals(nav, go.getComponent());
        // The coordinates are written with six decimals, so 31.24 becomes 31.240000.
        assertTrue(go.getData().toString().startsWith("geo:31.240000,121.490000"));
    }
}
