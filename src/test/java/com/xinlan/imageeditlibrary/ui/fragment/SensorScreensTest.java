/*
 * Checks the sensor and location screens: the GPS and compass tabs of MainActivity, and the level
 * and magnetic screens shown in FragmentContainerActivity. send() pushes sensor readings through
 * the SensorManager shadow, heading() builds a compass heading from accelerometer and magnetic
 * readings, and fix() delivers locations through the LocationManager shadow. The assertions then
 * read the text the screens render. The three sensors are registered before each test so the
 * screens can find them, and the shared BaseApplication.currentLocation is restored afterwards.
 */
package com.xinlan.imageeditlibrary.ui.fragment;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.gzhm.earthdt.R;
import com.xinlan.ad.net.util.SharePreferenceUtils;
import com.xinlan.imageeditlibrary.BaseApplication;
import com.xinlan.imageeditlibrary.ShadowGpsStatusLocationManager;
import com.xinlan.imageeditlibrary.bean.PoiBean;
import com.xinlan.imageeditlibrary.ui.activity.FragmentContainerActivity;
import com.xinlan.imageeditlibrary.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class SensorScreensTest {
    /**
     * Captured when the test instance is made, before any test changes it, and put back in
     * tearDown.
     */
    private final PoiBean savedLocation = BaseApplication.currentLocation;
    private SensorManager sensors;
    private MainActivity main;

    @Before
    public void setUp() {
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Without these sensors, getDefaultSensor would find nothing, so neither the screens nor
        // send() would have a sensor to use.
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
    }

    @After
    public void tearDown() {
        BaseApplication.currentLocation = savedLocation;
    }

    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
    }

    private void openMain(boolean granted) {
        if (granted) grant();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private <F> F open(Class<F> fragment) {
        // The class name in the "fragment" extra decides which fragment the container shows in
        // R.id.content, and the helper casts it back to that class.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("fragment", fragment.getName());
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return fragment.cast(activity.getSupportFragmentManager().findFragmentById(R.id.content));
    }

    private void send(int type, float... values) {
        // The timestamp is fixed at 1. Only the sensor and its values vary from one event to the
        // next.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(type)).setValues(values).setTimestamp(1).build());
    }

    // Phone lying flat, its top pointing `degrees` east of magnetic north.
    private void heading(double degrees) {
        double a = Math.toRadians(degrees);
        // Gravity along +z means the phone lies face up. The magnetic vector keeps a 20 uT
        // horizontal part rotated by the heading and a -40 vertical part. For 43 degrees, x ≈
        // -20·0.682 = -13.64 and y ≈ 20·0.731 = 14.63.
        send(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
        send(Sensor.TYPE_MAGNETIC_FIELD, (float) (-20 * Math.sin(a)), (float) (20 * Math.cos(a)), -40);
    }

    private void fix(double lat, double lng, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(12.4f);
        // time is given in milliseconds and converted to the nanoseconds the field holds, so 1000
        // becomes 1,000,000,000.
        location.setElapsedRealtimeNanos(time * 1000000L);
        shadowOf(lm()).simulateLocation(location);
        shadowOf(getMainLooper()).idle();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private LocationManager lm() {
        return (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
    }

    private GPSFragment gps() {
        return (GPSFragment) main.getSupportFragmentManager().findFragmentByTag("GPSFragment");
    }

    private CompassFragment compassTab() {
        main.findViewById(R.id.llTabFaxiang).performClick();
        shadowOf(getMainLooper()).idle();
        return (CompassFragment) main.getSupportFragmentManager().findFragmentByTag("CompassFragment");
    }

    @Test
    public void gpsTabShowsFixHeadingAndSatelliteCount() {
        openMain(true);
        // Coordinates are shown with six decimals, so 39.9087243 reads 39.908724. Accuracy is
        // shown in whole metres, so 12.4 reads 12.
        fix(39.9087243, 116.3974812, 1000);
        heading(43);
        GPSFragment gps = gps();
        assertEquals("39.908724", text(gps.binding.tvLatitude));
        assertEquals("116.397481", text(gps.binding.tvLongitude));
        assertEquals("12米", text(gps.binding.tvAccuracy));
        assertEquals("43°NE", text(gps.binding.tvDirection));
        GnssStatus.Builder sky = new GnssStatus.Builder();
        for (int svid = 1; svid <= 5; svid++) {
            // Five GPS satellites are sent, and the usedInFix argument is true only for svid 1 to
            // 3. The count therefore reads used over total: 3/5.
            sky.addSatellite(GnssStatus.CONSTELLATION_GPS, svid, 30, 40 * svid, 45, false, false, svid <= 3, false, 0, false, 0);
        }
        ((ShadowGpsStatusLocationManager) Shadow.extract(lm())).sendSatellites(sky.build());
        assertEquals("3/5", text(gps.binding.tvSatelliteCount));
    }

    @Test
    public void compassTabTurnsLocksAndShowsDegreesMinutesSeconds() {
        openMain(true);
        CompassFragment compass = compassTab();
        // 33.856785° is 33° plus 0.856785 × 60 = 51.41 minutes, and 0.41 × 60 ≈ 24 seconds. The
        // longitude works out to 151°12'55" the same way. A south latitude and an east longitude
        // choose the prefixes.
        fix(-33.856785, 151.215296, 1000);
        heading(43);
        assertEquals("东北43°", text(compass.binding.directionText));
        assertEquals("南纬 33°51'24\"", text(compass.binding.latitudeText));
        assertEquals("东经 151°12'55\"", text(compass.binding.longitudeText));

        // While locked, which the red text shows, a new heading leaves the displayed direction at
        // 43. After unlocking, a heading of -100 is shown with its sign kept.
        compass.binding.lockButton.performClick();
        assertEquals(Color.RED, compass.binding.lockButton.getCurrentTextColor());
        heading(100);
        assertEquals("东北43°", text(compass.binding.directionText));
        compass.binding.lockButton.performClick();
        heading(-100);
        assertEquals("西南-100°", text(compass.binding.directionText));
    }

    @Test
    public void levelShowsRollAndPitch() {
        LevelFragment level = open(LevelFragment.class);
        // Orientation values come as azimuth, pitch, roll. Pitch 5.4 rounds to 5, and roll 12.6
        // rounds to 13 with its sign flipped.
        send(Sensor.TYPE_ORIENTATION, 10f, 5.4f, 12.6f);
        assertEquals("-13°", text(level.binding.tvRoll));
        assertEquals("5°", text(level.binding.tvPitch));
    }

    @Test
    public void magneticShowsAxesTotalExtremesAndAddress() {
        BaseApplication.currentLocation = new PoiBean();
        BaseApplication.currentLocation.setAddress("杭州市西湖区");
        MagneticFragment magnetic = open(MagneticFragment.class);
        // The reading (30, 40, 0) has a total field of 50 uT. The X axis is shown with one
        // decimal.
        send(Sensor.TYPE_MAGNETIC_FIELD, 30, 40, 0);
        assertEquals("30.0uT", text(magnetic.binding.tvX));
        assertEquals(-40f, magnetic.binding.ivPointer.getRotation(), 0);
        assertEquals("检测中", text(magnetic.binding.tvStatus));
        assertEquals("杭州市西湖区", text(magnetic.binding.tvAddress));

        // The totals of these three readings are 5, 100 and 10. After all four readings, the
        // extremes are therefore 100 and 5.
        send(Sensor.TYPE_MAGNETIC_FIELD, 3, 4, 0);
        send(Sensor.TYPE_MAGNETIC_FIELD, 60, 80, 0);
        send(Sensor.TYPE_MAGNETIC_FIELD, 6, 8, 0);
        assertEquals("最大磁场:100.0uT", text(magnetic.binding.tvMax));
        assertEquals("最小磁场:5.0uT", text(magnetic.binding.tvMin));
    }

    @Test
    public void directionSectorsOnBothScreens() {
        openMain(true);
        CompassFragment compass = compassTab();
        // Each row gives a heading, its sector name and its letter code. Both 178 and -178 fall in
        // the south sector, and the degrees keep their sign on both screens.
        String[][] cases = {{"0", "北", "N"}, {"45", "东北", "NE"}, {"90", "东", "E"}, {"135", "东南", "SE"},
                {"178", "南", "S"}, {"-178", "南", "S"}, {"-135", "西南", "SW"}, {"-90", "西", "W"}, {"-45", "西北", "NW"}};
        for (String[] c : cases) {
            heading(Integer.parseInt(c[0]));
            assertEquals(c[1] + c[0] + "°", text(compass.binding.directionText));
            assertEquals(c[0] + "°" + c[2], text(gps().binding.tvDirection));
        }
    }

    @Test
    public void degreesMinutesSecondsCarryOverAndDropTheSign() {
        openMain(true);
        CompassFragment compass = compassTab();
        // 0.9999999° is 59.999994 minutes, whose seconds round to 60 and carry up, giving 1°0'0".
        // In the same way, 10.0166666° carries to 10°1'0". The minus signs are dropped in favour
        // of the south and west prefixes.
        fix(-0.9999999, -10.0166666, 1000);
        assertEquals("南纬 1°0'0\"", text(compass.binding.latitudeText));
        assertEquals("西经 10°1'0\"", text(compass.binding.longitudeText));
    }

    @Test
    public void withoutPermissionAskOnceADayThenAndroidThenGpsSettings() {
        // The last ask was one hour ago, within a day, so opening MainActivity shows no dialog.
        SharePreferenceUtils.put("gps_permissionTime", System.currentTimeMillis() - 3600 * 1000L);
        openMain(false);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Twenty-five hours is past a day, so the explanation dialog appears and the stored time
        // is reset to now.
        SharePreferenceUtils.put("gps_permissionTime", System.currentTimeMillis() - 25 * 3600 * 1000L);
        openMain(false);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(System.currentTimeMillis() - (long) SharePreferenceUtils.get("gps_permissionTime", 0L) < 60000);
        // The positive button leads to the Android permission request, and its request code is
        // then read from the shadow.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        // GPS is switched off before the grant is reported, so the result must be followed by a
        // second dialog that leads to the location settings.
        shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        grant();
        // Robolectric only records permission requests, so the result is delivered by calling the
        // callback directly with the recorded code.
        main.onRequestPermissionsResult(code, new String[]{ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(getMainLooper()).idle();

        AlertDialog gpsOff = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(ask, gpsOff);
        gpsOff.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void returningFromGpsSettingsKeepsOneLocationClientEach() {
        openMain(true);
        CompassFragment compass = compassTab();
        // This is the GPS listener count before both fragments handle a return from settings with
        // request code 2002. The count must not grow, so each screen keeps a single listener.
        int clients = shadowOf(lm()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size();
        gps().onActivityResult(2002, 0, null);
        compass.onActivityResult(2002, 0, null);
        assertEquals(clients, shadowOf(lm()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void fixWithZeroCoordinateIsIgnored() {
        openMain(true);
        // A fix with latitude 0 is dropped: the longitude keeps its placeholder and the stored
        // location_permission flag is false. The defaults passed to get are the opposite of the
        // expected values, so each check proves that a value was actually stored.
        fix(0, 116.3974812, 1000);
        assertEquals("--", text(gps().binding.tvLongitude));
        assertEquals(false, SharePreferenceUtils.get("location_permission", true));
        fix(39.9087243, 116.3974812, 11000);
        assertEquals("116.397481", text(gps().binding.tvLongitude));
        assertEquals(true, SharePreferenceUtils.get("location_permission", false));
    }
}
