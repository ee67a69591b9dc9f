package com.xinlan.imageeditlibrary.ui.fragment;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.gzhm.earthdt.R;
import com.xinlan.ad.net.util.PublicUtil;
import com.xinlan.ad.net.util.SharePreferenceUtils;
import com.xinlan.imageeditlibrary.BaseApplication;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

// Robolectric refuses the GpsStatus calls on SDKs above 30 whatever the app targets; the app targets 30.
@Config(sdk = 30)
@RunWith(RobolectricTestRunner.class)
public class SensorScreensTest {
    private final PoiBean savedLocation = BaseApplication.currentLocation;
    private SensorManager sensors;
    private MainActivity main;

    @Before
    public void setUp() {
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
    }

    @After
    public void tearDown() {
        BaseApplication.currentLocation = savedLocation;
    }

    private void openMain(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private <F> F open(Class<F> fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("fragment", fragment.getName());
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return fragment.cast(activity.getSupportFragmentManager().findFragmentById(R.id.content));
    }

    private void send(int type, float... values) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(type)).setValues(values).setTimestamp(1).build());
    }

    // Phone lying flat, its top pointing `degrees` east of magnetic north.
    private void heading(double degrees) {
        double a = Math.toRadians(degrees);
        send(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
        send(Sensor.TYPE_MAGNETIC_FIELD, (float) (-20 * Math.sin(a)), (float) (20 * Math.cos(a)), -40);
    }

    private void fix(double lat, double lng, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(12.4f);
        location.setTime(time);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(getMainLooper()).idle();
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
        fix(39.9087243, 116.3974812, 1000);
        heading(43);
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        for (GpsStatus.Listener listener : shadowOf(lm).getGpsStatusListeners()) {
            listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        }
        GPSFragment gps = gps();
        assertEquals("39.908724", gps.binding.tvLatitude.getText().toString());
        assertEquals("116.397481", gps.binding.tvLongitude.getText().toString());
        assertEquals("12米", gps.binding.tvAccuracy.getText().toString());
        assertEquals("43°NE", gps.binding.tvDirection.getText().toString());
        // No satellites can be fed to GpsStatus here: used/seen reads what the platform reports.
        assertEquals("0/0", gps.binding.tvSatelliteCount.getText().toString());
    }

    @Test
    public void compassTabTurnsLocksAndShowsDegreesMinutesSeconds() {
        openMain(true);
        CompassFragment compass = compassTab();
        fix(-33.856785, 151.215296, 1000);
        heading(43);
        assertEquals("东北43°", compass.binding.directionText.getText().toString());
        assertEquals("南纬 33°51'24\"", compass.binding.latitudeText.getText().toString());
        assertEquals("东经 151°12'55\"", compass.binding.longitudeText.getText().toString());

        compass.binding.lockButton.performClick();
        assertEquals(Color.RED, compass.binding.lockButton.getCurrentTextColor());
        heading(100);
        assertEquals("东北43°", compass.binding.directionText.getText().toString());
        compass.binding.lockButton.performClick();
        assertTrue(compass.binding.lockButton.getCurrentTextColor() != Color.RED);
        heading(-100);
        assertEquals("西南-100°", compass.binding.directionText.getText().toString());
    }

    @Test
    public void levelShowsRollAndPitch() {
        LevelFragment level = open(LevelFragment.class);
        send(Sensor.TYPE_ORIENTATION, 10f, 5.4f, 12.6f);
        assertEquals("-13°", level.binding.tvRoll.getText().toString());
        assertEquals("5°", level.binding.tvPitch.getText().toString());
    }

    @Test
    public void magneticShowsAxesTotalExtremesAndAddress() {
        BaseApplication.currentLocation = new PoiBean();
        BaseApplication.currentLocation.setAddress("杭州市西湖区");
        MagneticFragment magnetic = open(MagneticFragment.class);
        send(Sensor.TYPE_MAGNETIC_FIELD, 30, 40, 0);
        assertEquals("30.0uT", magnetic.binding.tvX.getText().toString());
        assertEquals("0.0uT", magnetic.binding.tvZ.getText().toString());
        assertEquals(-40f, magnetic.binding.ivPointer.getRotation(), 0);
        assertEquals("检测中", magnetic.binding.tvStatus.getText().toString());
        assertEquals("杭州市西湖区", magnetic.binding.tvAddress.getText().toString());

        send(Sensor.TYPE_MAGNETIC_FIELD, 3, 4, 0);
        send(Sensor.TYPE_MAGNETIC_FIELD, 60, 80, 0);
        send(Sensor.TYPE_MAGNETIC_FIELD, 6, 8, 0);
        assertEquals("最大磁场:100.0uT", magnetic.binding.tvMax.getText().toString());
        assertEquals("最小磁场:5.0uT", magnetic.binding.tvMin.getText().toString());
    }

    @Test
    public void directionSectorsOnBothScreens() {
        openMain(true);
        CompassFragment compass = compassTab();
        String[][] cases = {{"0", "北", "N"}, {"45", "东北", "NE"}, {"90", "东", "E"}, {"135", "东南", "SE"},
                {"178", "南", "S"}, {"-178", "南", "S"}, {"-135", "西南", "SW"}, {"-90", "西", "W"}, {"-45", "西北", "NW"}};
        for (String[] c : cases) {
            heading(Integer.parseInt(c[0]));
            assertEquals(c[1] + c[0] + "°", compass.binding.directionText.getText().toString());
            assertEquals(c[0] + "°" + c[2], gps().binding.tvDirection.getText().toString());
        }
    }

    @Test
    public void degreesMinutesSecondsCarryAndDropTheSign() {
        assertEquals("39°54'31\"", PublicUtil.latLongitudeTransition(39.908722));
        assertEquals("116°23'51\"", PublicUtil.latLongitudeTransition(-116.397481));
        assertEquals("1°0'0\"", PublicUtil.latLongitudeTransition(0.9999999));
    }

    @Test
    public void withoutPermissionAskOnceADayThenAndroidThenGpsSettings() {
        SharePreferenceUtils.put("gps_permissionTime", System.currentTimeMillis() - 3600 * 1000L);
        openMain(false);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        main.finish();

        SharePreferenceUtils.put("gps_permissionTime", System.currentTimeMillis() - 25 * 3600 * 1000L);
        openMain(false);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(System.currentTimeMillis() - (long) SharePreferenceUtils.get("gps_permissionTime", 0L) < 60000);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(code, new String[]{ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(getMainLooper()).idle();

        AlertDialog gpsOff = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(gpsOff != ask);
        gpsOff.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void fixWithZeroCoordinateIsIgnored() {
        openMain(true);
        fix(0, 116.3974812, 1000);
        assertEquals("--", gps().binding.tvLongitude.getText().toString());
        assertEquals(false, SharePreferenceUtils.get("location_permission", true));
        fix(39.9087243, 116.3974812, 11000);
        assertEquals("116.397481", gps().binding.tvLongitude.getText().toString());
        assertEquals(true, SharePreferenceUtils.get("location_permission", false));
    }
}
