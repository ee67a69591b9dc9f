/*
 * Shows a compass heading plus the device's latitude and longitude. Accelerometer and magnetic
 * readings are registered on resume and released on pause. Each sensor event recomputes the
 * azimuth from the two latest readings and passes it to the compass view, and also to the
 * direction text unless the view is locked. Location goes through a chain on resume: a permission
 * check on API 23+ that prompts at most once a day, then a GPS-enabled check with a trip to the
 * settings screen. After that comes one location client that is created once, restarted later and
 * stopped after the first usable fix, which fills the latitude and longitude texts.
 */
package com.xinlan.imageeditlibrary.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.gzhm.earthdt.R;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xinlan.ad.net.util.PublicUtil;
import com.xinlan.ad.net.util.SharePreferenceUtils;
import com.xinlan.imageeditlibrary.widget.dialog.ConfirmDialog;
import com.xinlan.imageeditlibrary.databinding.FragmentCompassBinding;
import com.xinlan.imageeditlibrary.utils.LocationUtils;

import io.reactivex.disposables.Disposable;

public class CompassFragment extends BaseFragment<FragmentCompassBinding> {

    /**
     * Set once in initSensors from initView; registerSensors and unregisterSensors do nothing
     * while it is null.
     */
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    /**
     * Latest raw readings, replaced by each event of the matching sensor; both start as zeros
     * until that sensor reports.
     */
    private float[] accelerometerValues = new float[3];
    private float[] magneticValues = new float[3];
    /**
     * Heading of the last accepted event in degrees; 0 also means none yet, which turns the change
     * filter off.
     */
    private float lastDegree = 0;
    /**
     * Created lazily by initLocationClient and reused after that; stopped on pause and after a
     * usable fix.
     */
    private LocationClient locationClient;
    /**
     * Set after the first denied permission request, so a later denial can send the user to the
     * app settings screen.
     */
    private boolean permissionRequested = false;
    /**
     * Last accepted pressure value; 0 means none yet, which turns the pressure filter off.
     */
    private float lastPressure = 0;

    //  申请权限
    private static final String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission
            .ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * Reached once permission and GPS are in place; initLocationClient either creates the client
     * or restarts the existing one.
     */
    private void startLocation() {
        initLocationClient();
    }


    /**
     * Needs an attached activity; getDefaultSensor returns null for a sensor the device lacks.
     */
    private void initSensors() {
        sensorManager = (SensorManager) requireActivity().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_compass;
    }

    @Override
    public void initView() {

        // Sensors are only looked up here; they are registered in onResume.
        binding.lockButton.setOnClickListener(this::toggleLockMode);
        initSensors();
    }

    /**
     * Locking freezes the direction text while the compass view keeps receiving headings; the
     * button text turns red when locked and white otherwise.
     */
    private void toggleLockMode(View view) {
        binding.compassView.setLock(!binding.compassView.isLocked());
        binding.lockButton.setTextColor(binding.compassView.isLocked() ? Color.RED
                : getResources().getColor(R.color.white));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2002 is the request code checkGpsEnabled uses for the system location settings; on
        // return GPS is checked again, so the dialog keeps reappearing until GPS is on or the user
        // picks 暂不.
        if (requestCode == 2002) {
            if (LocationUtils.isGpsEnabled(context)) {
                startLocation();
            } else {
                checkGpsEnabled();
            }
        }
    }

    private void checkGpsEnabled() {
        // With GPS off the user is asked to open location settings: confirming starts that screen
        // for result 2002, and cancelling leaves location unstarted.
        if (!LocationUtils.isGpsEnabled(context)) {
            // 定位没打开，弹框提示去打开定位
            showConfirmDialog("提示", "您的GPS未打开，不能进行定位，请打开GPS", "打开", "暂不", new ConfirmDialog.ConfirmListener() {

                @Override
                public void onConfirm() {
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 2002);
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            startLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the listener is removed here; the client itself is stopped in onPause.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sensor listeners are released whenever the fragment leaves the foreground and
        // re-registered in onResume.
        unregisterSensors();
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerSensors();
        // An existing client is only restarted; otherwise the permission check (API 23+) or GPS
        // check leads to creating it once.
        if (locationClient != null && !locationClient.isStarted()) {
            locationClient.start();
        } else {
            // Below API 23 permissions are granted at install, so only the GPS check remains.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkLocationPermission();
            } else {
                checkGpsEnabled();
            }
        }
        TitleBarUtils.setup(binding.titleBar, requireActivity());
    }

    private void registerSensors() {
        if (sensorManager != null) {
            // Accelerometer at game rate and magnetometer at the slower UI rate; both feed one
            // listener, which recomputes the heading on every event from either sensor.
            sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    private void unregisterSensors() {
        if (sensorManager != null) {
            // Removes this listener from every sensor it was registered for.
            sensorManager.unregisterListener(sensorListener);
        }
    }

    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {

            // Each event refreshes only its own sensor's cached values; the heading is then
            // recomputed from both caches.
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magneticValues = event.values;
            } else if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {  //气压传感器
                float pressure = event.values[0];
                // Pressure changes that round to 0.00 end the event before any heading work.
                if (lastPressure != 0) {
                    if (Math.abs(PublicUtil.round(lastPressure - pressure, 2)) == 0.00) {
                        return;
                    }
                }
                lastPressure = pressure;

            } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues = event.values;
            }

            float[] R = new float[9];
            float[] values = new float[3];
            // getRotationMatrix combines the gravity and geomagnetic vectors, and getOrientation
            // writes the azimuth in radians (-π to π) into values[0]. So degree runs from -180 to
            // 180, with 0 at magnetic north and positive values toward east.
            SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticValues);
            SensorManager.getOrientation(R, values);
            float degree = (float) Math.toDegrees(values[0]);

            // 减小噪声阈值
            if (lastDegree != 0) {
                // Changes under about half a degree are ignored: with last 10.2 and new 10.6, -0.4
                // rounds to 0 and the event returns; with new 10.8, -0.6 rounds to -1 and the
                // heading is accepted.
                long change = Math.round(lastDegree - degree);
                if (Math.abs(change) == 0) {

                    return;
                }
            }
            lastDegree = degree;


            // 更新罗盘控件
            binding.compassView.setmDegree(degree);


            // Eight sectors keyed on the signed heading: for example 120 falls in 东南 and -90 in 西.
            String direction = "";

            if (degree >= -5 && degree < 5) {
                direction = "北"; // -5 到 5度为北
            } else if (degree >= 5 && degree < 85) {
                direction = "东北"; // 5 到 85度为东北
            } else if (85 <= degree && degree <= 95) {
                direction = "东"; // 85 到 95度为东
            } else if (95 <= degree && degree < 175) {
                direction = "东南"; // 95 到 175度为东南
            } else if ((95 <= degree && degree <= 180) || (degree >= -180 && degree < -175)) {
                direction = "南"; // 175 到 180度和 -180 到 -175度为南
            } else if (-175 <= degree && degree < -95) {
                direction = "西南"; // -175 到 -95度为西南
            } else if (-95 <= degree && degree < -85) {
                direction = "西"; // -95 到 -85度为西
            } else if (-85 <= degree && degree < -5) {
                direction = "西北"; // -85 到 -5度为西北
            }

            // 非锁定模式下更新方向文字
            if (!binding.compassView.isLocked()) {
                // Sector name and rounded heading are joined, so 41.6 shows as 东北42°.
                binding.directionText.setText(direction + Math.round(degree) + "°");
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };


    /**
     * 核心代码，获取定位数据
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        // Every result from the location client goes to handleLocation.
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            handleLocation(bdLocation);
        }
    };

    /**
     * 检查定位权限
     */
    private void checkLocationPermission() {
        //  先判断有没有权限
        if ((ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            // 如果没有授权，弹出对话框引导其授权
            long lastPoint = (long) SharePreferenceUtils.get("com_permissionTime", 0L);
            // With no stored time the default 0 makes the interval huge, so the first check
            // prompts. After that a new prompt waits 86,400,000 ms, and in between nothing starts
            // location.
            long pointInterval = System.currentTimeMillis() - lastPoint;

            if (pointInterval > 1000 * 60 * 60 * 24) {          // 间隔一天提示一次
                requestLocationPermission();
                // The time is stored when the dialog is shown, whatever the user then chooses.
                SharePreferenceUtils.put("com_permissionTime", System.currentTimeMillis());
            }
        } else {
            // When both permissions are already granted, the GPS-enabled check is skipped and the
            // client starts directly.
            initLocationClient();
        }

    }

    /**
     * 参数初始化
     */
    public void initLocationClient() {
        // One client only: a later call restarts it if stopped.
        if (locationClient != null) {
            // Restart path: the options and listener from the first setup stay in place.
            locationClient.start();
            return;
        }
        //  声明LocationClient类实例并配置定位参数
        locationClient = new LocationClient(context);
        LocationClientOption locationOption = new LocationClientOption();

        // 可选，设置定位模式，默认高精度 LocationMode.High_Accuracy：高精度；
        // LocationMode. Battery_Saving：低功耗； LocationMode. Device_Sensors：仅使用设备；

        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 可选，设置返回经纬度坐标类型，默认gcj02 gcj02：国测局坐标；
        // bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标

        locationOption.setCoorType("bd09ll");

        locationOption.setOpenGps(true);
        // 可选，设置是否使用gps，默认false 使用高精度和仅用设备两种定位模式的，参数必须设置为true

        // 可选，设置发起定位请求的间隔，int类型，单位ms
        // 如果设置为0，则代表单次定位，即仅定位一次，默认为0
        // 如果设置非0，需设置1000ms以上才有效
        locationOption.setScanSpan(1000 * 10);

        // 可选，设置定位同时是否需要返回海拔高度信息，默认不需要，设置为true后只会在卫星定位生效，依赖Gps
        locationOption.setIsNeedAltitude(true);

        // 可选，设定是否需要地址信息，默认不需要，设置为true则发起的是driver定位，如果仅需要经纬度建议设置为false
        locationOption.setIsNeedAddress(true);

        // 可选，设置是否需要地址描述
        locationOption.setIsNeedLocationDescribe(true);

        // 可选，设置是否需要设备方向，默认不需要
        locationOption.setNeedDeviceDirect(true);

        // 可选，是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        locationOption.setLocationNotify(true);

        // The listener and options are set before start, so the first request already reports to
        // handleLocation with these settings.
        locationClient.registerLocationListener(locationListener);

        //  设置配置参数
        locationClient.setLocOption(locationOption);

        locationClient.start();


    }


    /**
     * 请求权限授权
     */
    public void requestLocationPermission() {

        showConfirmDialog("权限申请", "请授予应用获取位置权限，否则您无法正常使用该功能，谢谢您的支持。",
                "去授权", "暂不", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // request emits once, with true only if every permission in
                        // LOCATION_PERMISSIONS is granted.
                        RxPermissions rxPermissions = new RxPermissions(CompassFragment.this);
                        Disposable disposable = rxPermissions.request(LOCATION_PERMISSIONS)
                                .subscribe(hasPermission -> {
                                    if (hasPermission) {
                                        checkGpsEnabled();
                                    } else {
                                        // A second denial while the system no longer shows a
                                        // rationale (the "don't ask again" case) opens the app
                                        // details screen; the first denial only sets the flag.
                                        if (permissionRequested && !ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
                                                Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                            openAppSettings(context);
                                        }
                                        permissionRequested = true;
                                    }
                                });

                        addDisposable(disposable);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    public void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        // NEW_TASK allows the start from any Context passed in, not only an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // If no settings screen can be opened, the user gets a toast instead of an exception.
            Toast.makeText(context, "请前往系统设置页开启存储权限！", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 定位请求经纬度回调
     */
    private void handleLocation(BDLocation locationInfo) {

        if (locationInfo == null) {
            return;
        }

        double latitude = locationInfo.getLatitude();
        double longitude = locationInfo.getLongitude();

        // Zero or Double.MIN_VALUE in either coordinate counts as no usable fix: the stored
        // location_permission flag becomes false, and the texts stay as they were.
        if (latitude == 0f || longitude == 0d || latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE) {
            SharePreferenceUtils.put("location_permission", false);
            return;
        } else {
            SharePreferenceUtils.put("location_permission", true);
        }

        // The converted text from PublicUtil follows the hemisphere prefix built by the helpers
        // below.
        String latitudeDms = PublicUtil.latLongitudeTransition(latitude);
        String longitudeDms = PublicUtil.latLongitudeTransition(longitude);

        binding.latitudeText.setText(formatLatitude(latitude) + latitudeDms);
        binding.longitudeText.setText(formatLongitude(longitude) + longitudeDms);
        // One usable fix ends the 10-second periodic requests until a later onResume restarts the
        // client.
        locationClient.stop();
    }

    /**
     * Positive gives 北纬 and negative gives 南纬; exactly 0 gives empty text, though handleLocation
     * has already dropped zero.
     */
    private String formatLatitude(double latitude) {

        String direction = "";
        if (latitude > 0) {
            direction = "北纬 ";
        } else if (latitude < 0) {
            direction = "南纬 ";

        }
        return direction;
    }

    /**
     * Positive gives 东经 and negative gives 西经; 0 gives empty text.
     */
    private String formatLongitude(double longitude) {

        String direction = "";
        if (longitude > 0) {
            direction = "东经 ";
        } else if (longitude < 0) {
            direction = "西经 ";
        }
        return direction;
    }


    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }
}
