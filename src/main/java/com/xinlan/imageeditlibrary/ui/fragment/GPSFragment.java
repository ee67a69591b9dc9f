/*
 * Shows a compass heading, GPS satellite counts and the current position with its accuracy.
 * OrientationListener combines accelerometer and magnetometer readings into an azimuth, which
 * drives the direction text and the satellite view. GPS status events refresh the list of
 * satellites used in a fix, which that same view draws. Positions come from a Baidu LocationClient
 * that startLocationClient creates once the permission or GPS flow reaches it; onResume starts it
 * and onPause stops it, along with the sensor and GPS-status listeners. Permission prompts go
 * through a confirm dialog and are rate-limited by a stored timestamp.
 */
package com.xinlan.imageeditlibrary.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.reactivex.disposables.Disposable;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.gzhm.earthdt.R;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xinlan.ad.net.util.PublicUtil;
import com.xinlan.ad.net.util.SharePreferenceUtils;
import com.xinlan.imageeditlibrary.widget.dialog.ConfirmDialog;
import com.xinlan.imageeditlibrary.databinding.FragmentGpsBinding;
import com.xinlan.imageeditlibrary.utils.LocationUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("MissingPermission")
public class GPSFragment extends BaseFragment<FragmentGpsBinding> {
    private SensorManager sensorManager;
    private LocationManager locationManager;
    /**
     * Total satellites seen in the last satellite-status event, shown with usedSatelliteCount as
     * "used/total", e.g. 7 used of 12 gives "7/12".
     */
    private int satelliteCount;
    private int usedSatelliteCount;
    /**
     * Holds only the satellites used in the current fix; it is rebuilt on each satellite-status
     * event and handed to the satellite view with every azimuth update.
     */
    private final List<GpsSatellite> satellites = new ArrayList<>();
    /**
     * Azimuth in degrees that was last drawn; 0 doubles as the not-yet-drawn marker, so a first
     * nonzero reading is always drawn.
     */
    private float lastAzimuth;
    private OrientationListener orientationListener;
    private Sensor accelerometer;
    private Sensor magnetometer;
    /**
     * Latest accelerometer and magnetometer readings; each sensor event replaces only its own
     * array, so it is combined with the other sensor's last value. Both are zero-filled in the
     * constructor until the first events arrive.
     */
    private float[] gravityValues;
    private float[] magneticValues;
    private LocationClient locationClient;
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Set after the first denial, so only a repeated denial can send the user to the app settings
     * page.
     */
    private boolean permissionRequested = false;

    public GPSFragment() {
        orientationListener = new OrientationListener();
        gravityValues = new float[3];
        magneticValues = new float[3];
    }

    private final GpsStatus.Listener gpsStatusListener = event -> onGpsStatusChanged(event);

    private void onGpsStatusChanged(int event) {
        // Both location permissions are checked again on each event; without them a toast is shown
        // instead of reading the status.
        if (PublicUtil.isAccredit(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                && PublicUtil.isAccredit(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationManager locationManager = (LocationManager) requireActivity().getSystemService(Context.LOCATION_SERVICE);
            // Passing null makes the manager return a new GpsStatus snapshot for this event.
            GpsStatus gpsStatus = locationManager.getGpsStatus(null);
            updateSatelliteInfo(event, gpsStatus);
            // updateSatelliteInfo has just refreshed the counters; on events other than satellite
            // status they keep their previous values.
            binding.tvSatelliteCount.setText(usedSatelliteCount + "/" + satelliteCount);
        } else {
            Toast.makeText(requireActivity(),
                    "请打开定位使用权限，否则无法使用功能", Toast.LENGTH_SHORT).show();
        }

    }

    private void startLocating() {
        startLocationClient();
    }

    /**
     * Entry point of the GPS step. Locating starts at once if GPS is on; otherwise a dialog offers
     * the location settings screen, whose result returns to onActivityResult with request code
     * 2002. Choosing not now leaves locating unstarted.
     */
    private void checkGpsEnabled() {
        if (!LocationUtils.isGpsEnabled(context)) {
            showConfirmDialog("提示", "您的GPS未打开，不能进行定位，请打开GPS", "打开", "暂不", new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 2002);
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            startLocating();
        }
    }


    /**
     * Guarded on locationManager, which is set only in initData, and on both location permissions.
     */
    private void addGpsStatusListener() {
        if (locationManager == null) {
            return;
        }
        if (PublicUtil.isAccredit(context, Manifest.permission.ACCESS_COARSE_LOCATION) && PublicUtil.isAccredit(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            locationManager.addGpsStatusListener(gpsStatusListener);
        } else {
            Toast.makeText(getActivity(), "请打开定位使用权限，否则无法使用功能", Toast.LENGTH_SHORT).show();
        }
    }


    private void removeGpsStatusListener() {
        if (locationManager == null) {
            return;
        }
        locationManager.removeGpsStatusListener(gpsStatusListener);
    }


    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_gps;
    }

    @Override
    protected void initData() {
        super.initData();
        // The system services and both sensors are looked up once here; onResume and onPause only
        // register and unregister listeners on them.
        sensorManager = (SensorManager) requireActivity().getSystemService(Context.SENSOR_SERVICE);
        locationManager = (LocationManager) requireActivity().getSystemService(Context.LOCATION_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2002 is the code checkGpsEnabled uses when it opens location settings. If GPS is still
        // off on return, the dialog is shown again, so the loop ends only when GPS is on or the
        // user picks not now.
        if (requestCode == 2002) {
            boolean gpsEnabled = LocationUtils.isGpsEnabled(getActivity());
            if (gpsEnabled) {
                startLocating();
            } else {
                checkGpsEnabled();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the client is left to onPause; here only the GPS-status and location listeners
        // are detached.
        removeGpsStatusListener();
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sensorManager != null) {
            // Unregistering by listener removes it from both the accelerometer and the
            // magnetometer.
            sensorManager.unregisterListener(orientationListener);
        }
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
        removeGpsStatusListener();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (sensorManager != null) {
            // The accelerometer runs at game rate and the magnetometer at UI rate; an event from
            // either one recomputes the heading.
            sensorManager.registerListener(orientationListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(orientationListener, magnetometer, SensorManager.SENSOR_DELAY_UI);
        }
        // If the client exists but is stopped, it is simply restarted. Otherwise, which includes
        // the first resume when it is still null, it runs the permission and GPS flow, which
        // creates the client once.
        if (locationClient != null && !locationClient.isStarted()) {
            locationClient.start();
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                checkPermissionOnResume();
            } else {
                checkGpsEnabled();
            }
        }
        // Added on every resume and removed on every pause, so status events arrive only between
        // the two.
        addGpsStatusListener();
    }


    /**
     * Rebuilds the satellite counts and the used-satellite list, but only for satellite-status
     * events; other events leave them as they were. The returned text gives the total count, or
     * zero when there is no status.
     */
    private String updateSatelliteInfo(int event, GpsStatus gpsStatus) {
        StringBuilder satelliteInfo = new StringBuilder();
        if (gpsStatus == null) {
            satelliteInfo.append("搜索到卫星个数：0");
        } else if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            int maxSatellites = gpsStatus.getMaxSatellites();
            Iterator<GpsSatellite> iterator = gpsStatus.getSatellites().iterator();
            satellites.clear();
            int count = 0;
            satelliteCount = 0;
            usedSatelliteCount = 0;
            // The walk is bounded by the maximum the status reports as well as by the iterator.
            while (iterator.hasNext() && count <= maxSatellites) {
                GpsSatellite satellite = iterator.next();
                // Every satellite raises the total; only those used in the fix raise the used
                // count and join the list that satelliteView draws.
                if (satellite.usedInFix()) {
                    usedSatelliteCount++;
                    satellites.add(satellite);
                }
                satelliteCount++;
                count++;
            }
            satelliteInfo.append("搜索到卫星个数：" + satelliteCount);
        }
        return satelliteInfo.toString();
    }


    /**
     * Combines the latest accelerometer and magnetometer readings into an azimuth, then updates
     * the satellite view and heading text such as "42°NE".
     */
    public class OrientationListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                gravityValues = event.values;
            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magneticValues = event.values;
            }

            float[] orientationValues = new float[3];
            float[] rotationM = new float[9];
            // The inclination matrix is not needed, hence null. orientationValues[0] is the
            // azimuth in radians, from -π to π, so the degrees below fall between -180 and 180.
            SensorManager.getRotationMatrix(rotationM, null, gravityValues, magneticValues);
            SensorManager.getOrientation(rotationM, orientationValues);

            float azimuth = (float) Math.toDegrees(orientationValues[0]);
            // Skips redraws when the heading moves by less than about half a degree. Last 10.2 and
            // new 10.6 differ by -0.4, which rounds to 0 and returns; 10.2 and 10.9 differ by
            // -0.7, which rounds to -1 and redraws.
            if (lastAzimuth != 0 && Math.abs(Math.round(lastAzimuth - azimuth)) == 0) {
                return;
            }
            lastAzimuth = azimuth;
            binding.satelliteView.setData(azimuth, satellites);

            // Maps the azimuth to one of eight labels, with 10-degree windows for N, E, S and W.
            // For example, 178 fails the SE test (below 175) and lands in S, while -100 gives SW.
            String direction = "";
            if (azimuth >= -5 && azimuth < 5) {
                direction = "N";
            } else if (azimuth >= 5 && azimuth < 85) {
                direction = "NE";
            } else if (azimuth >= 85 && azimuth <= 95) {
                direction = "E";
            } else if (azimuth >= 95 && azimuth < 175) {
                direction = "SE";
            } else if ((azimuth >= 95 && azimuth <= 180)
                    || (azimuth >= -180 && azimuth < -175)) {
                direction = "S";
            } else if (azimuth >= -175 && azimuth < -95) {
                direction = "SW";
            } else if (azimuth >= -95 && azimuth < -85) {
                direction = "W";
            } else if (azimuth >= -85 && azimuth < -5) {
                direction = "NW";
            }
            // Rounded degrees followed by the label, e.g. 42.4 shows "42°NE".
            binding.tvDirection.setText(Math.round(azimuth) + "°" + direction);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }


    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            onLocationReceived(location);
        }
    };

    /**
     * A latitude or longitude of exactly 0 or Double.MIN_VALUE counts as no fix: the stored
     * location_permission flag is set to false and the shown values stay unchanged. Otherwise the
     * flag is set to true and the coordinates are shown to six decimals, e.g. 39.9042 becomes
     * "39.904200", with the radius rounded to whole metres.
     */
    private void onLocationReceived(BDLocation location) {
        if (location == null) {
            return;
        }
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        if (latitude == 0 || longitude == 0 || latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE) {
            SharePreferenceUtils.put("location_permission", false);
        } else {
            SharePreferenceUtils.put("location_permission", true);
            DecimalFormat df = new DecimalFormat("0.000000");
            binding.tvLatitude.setText(df.format(latitude));
            binding.tvLongitude.setText(df.format(longitude));
            float radius = location.getRadius();
            binding.tvAccuracy.setText(Math.round(radius) + "米");
        }
    }


    /**
     * The first call creates and starts the client, registering the listener on it; later calls
     * only start it again if stopped. It requests bd09ll coordinates with GPS enabled and a fix
     * every 10000 ms.
     */
    public void startLocationClient() {
        // An existing client keeps the listener and options set when it was created, so only start
        // is needed.
        if (locationClient != null) {
            locationClient.start();
            return;
        }
        locationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        option.setScanSpan(10000);
        option.setIsNeedAltitude(true);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setLocationNotify(true);
        option.setNeedDeviceDirect(true);
        // Listener and options are set before start, so the first fix already uses these options
        // and reaches onLocationReceived.
        locationClient.registerLocationListener(locationListener);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Called only on API 23 and up. With both permissions granted, the client starts directly
     * without the GPS check. Otherwise the dialog appears only if more than 86,400,000 ms have
     * passed since the stored time; e.g. a resume one hour after the last request shows nothing.
     */
    private void checkPermissionOnResume() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationClient();
        } else {
            // Defaults to 0 when nothing is stored, so the first resume without permissions always
            // prompts.
            long gpsPermissionTime = (long) SharePreferenceUtils.get("gps_permissionTime", 0L);
            // 一天内最多申请一次权限
            if (System.currentTimeMillis() - gpsPermissionTime > 86400 * 1000) {
                requestLocationPermission();
                // The time is stored when the dialog is shown, not when the user answers, so
                // cancelling still starts the waiting period.
                SharePreferenceUtils.put("gps_permissionTime", System.currentTimeMillis());
            }
        }
    }


    /**
     * Shows an explanation dialog first; the system permission request happens only when the user
     * confirms.
     */
    public void requestLocationPermission() {
        showConfirmDialog("权限申请", "请授予应用获取位置权限，用于地图定位获取位置信息、搜索周边地址功能，否则功能无法正常使用", "去授权", "暂不", new ConfirmDialog.ConfirmListener() {
            // A grant moves on to the GPS check. The first denial only sets permissionRequested. A
            // later denial for which the system reports no rationale for coarse location opens the
            // app's settings page instead.
            private void handlePermissionResult(Boolean granted) {
                if (granted) {
                    checkGpsEnabled();
                } else {
                    if (permissionRequested && !ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        openAppSettings(context);
                    }
                    permissionRequested = true;
                }
            }

            @Override
            public void onConfirm() {
                // RxPermissions asks for both permissions and emits a single result, true only
                // when all are granted; the subscription is handed to addDisposable.
                Disposable disposable = new RxPermissions(GPSFragment.this).request(PERMISSIONS)
                        .subscribe(granted -> {
                            handlePermissionResult(granted);
                        });
                addDisposable(disposable);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Opens this app's system details page through a package URI. FLAG_ACTIVITY_NEW_TASK lets a
     * non-activity context start it, and any failure to start falls back to a toast.
     */
    public void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
            Toast.makeText(context, "请前往系统设置页开启存储权限！", Toast.LENGTH_SHORT).show();
        }
    }

}
