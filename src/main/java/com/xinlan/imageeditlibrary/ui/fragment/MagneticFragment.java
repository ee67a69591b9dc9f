/*
 * Shows live magnetometer readings: the three axis components, the total field strength on a
 * dashboard with a rotating pointer, and the highest and lowest strength seen so far. The sensor
 * manager is fetched once in onCreate. The listener is registered in onResume and removed in
 * onPause, so readings arrive only while the fragment is resumed. Each sensor event updates the
 * axis labels, the dashboard and the pointer, and feeds the strength into the max/min trackers,
 * whose values outlive pause and resume.
 */
package com.xinlan.imageeditlibrary.ui.fragment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.gzhm.earthdt.R;
import com.xinlan.ad.net.util.PublicUtil;
import com.xinlan.imageeditlibrary.BaseApplication;
import com.xinlan.imageeditlibrary.databinding.FragmentMagneticBinding;
import com.xinlan.imageeditlibrary.utils.DisplayUtils;

public class MagneticFragment extends BaseFragment<FragmentMagneticBinding> {
    private SensorManager sensorManager;
    /**
     * Running extremes in microtesla; nothing resets them, so they span every resume of this
     * fragment instance. A minimum of 0 doubles as "no reading recorded yet".
     */
    private double maxMagnetism = 0;
    private double minMagnetism = 0;

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_magnetic;
    }

    /**
     * 注册传感器
     */
    private void registerSensor() {
        if (sensorManager != null) {
            Sensor magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD); // 获得磁场传感器
            // 给传感器注册监听器
            sensorManager.registerListener(sensorListener, magneticSensor, SensorManager.SENSOR_DELAY_UI);
        }
        //位置
        binding.tvAddress.setText(BaseApplication.currentLocation.getAddress());
    }

    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                double x = event.values[0];
                double y = event.values[1];
                double z = event.values[2];
                // Math.round returns a long, and the cast back to double makes the label read like
                // "25.0uT" rather than "25uT".
                binding.tvX.setText((double) Math.round(x) + "uT");
                binding.tvY.setText((double) Math.round(y) + "uT");
                binding.tvZ.setText((double) Math.round(z) + "uT");
                // Strength is the magnitude of the field vector, e.g. values (30, 40, 0) give
                // sqrt(900 + 1600) = 50 uT.
                double strength = Math.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1] + event.values[2] * event.values[2]);
                binding.dashboardView.setData(Math.round(strength));
                // The pointer angle is the rounded strength minus 90 degrees, so 0 uT points at
                // -90 and 50 uT at -40.
                binding.ivPointer.setRotation(Math.round(strength) - 90);
                updateMaxMagnetism(strength);
                updateMinMagnetism(strength);
                binding.tvStatus.setText("检测中");
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };


    private void updateMaxMagnetism(double magnetism) {
        if (magnetism > maxMagnetism) {
            maxMagnetism = magnetism;
            binding.tvMax.setText("最大磁场:" + PublicUtil.round(maxMagnetism, 2) + "uT");
        }
    }

    private void updateMinMagnetism(double magnetism) {
        // The 0 check lets the first reading always become the minimum; a genuine 0 reading would
        // be replaced by the next one.
        if (minMagnetism == 0 || minMagnetism > magnetism) {
            minMagnetism = magnetism;
            binding.tvMin.setText("最小磁场:" + PublicUtil.round(minMagnetism, 2) + "uT");
        }
    }

    private void unregisterSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    private void initSensorManager() {
        sensorManager = (SensorManager) requireActivity().getSystemService(Context.SENSOR_SERVICE);
    }

    private void onBackClick(View v) {
        requireActivity().onBackPressed();
    }

    @Override
    public void initView() {
        binding.titleBar.setPadding(0, DisplayUtils.getStatusBarHeight(context), 0, 0);
        // The dashboard scale tops out at 500 uT.
        binding.dashboardView.setMaxAndUnit(500, "uT");
        binding.ivBack.setOnClickListener(this::onBackClick);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here so the manager exists before the first onResume registers the listener.
        initSensorManager();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here stops sensor callbacks, and their binding updates, while the fragment
        // is not resumed.
        unregisterSensor();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerSensor();
    }

}
