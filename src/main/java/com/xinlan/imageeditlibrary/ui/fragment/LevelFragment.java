/*
 * Shows a spirit level driven by the orientation sensor. The listener is registered in onResume
 * and unregistered in onPause, so readings arrive only while the fragment is resumed. Each reading
 * passes roll, with its sign flipped, and pitch to levelView, and shows both rounded to whole
 * degrees. The back icon triggers the activity's back handling.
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
import com.xinlan.imageeditlibrary.databinding.FragmentLevelBinding;

public class LevelFragment extends BaseFragment<FragmentLevelBinding> {

    private SensorManager sensorManager;

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_level;
    }

    @Override
    public void initData() {
        binding.ivBack.setOnClickListener(this::onBackClick);
        initSensorManager();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterSensor();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerSensor();
    }


    private void initSensorManager() {
        sensorManager = (SensorManager) requireActivity().getSystemService(Context.SENSOR_SERVICE);
    }

    private void registerSensor() {
        if (sensorManager != null) {
            // The orientation sensor type reports azimuth, pitch and roll in degrees at indices 0,
            // 1 and 2.
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }


    private void unregisterSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    private void onBackClick(View view) {
        requireActivity().onBackPressed();
    }

    private final SensorEventListener sensorListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            Sensor sensor = event.sensor;
            // Events from other sensor types are ignored.
            if (sensor.getType() == Sensor.TYPE_ORIENTATION) {
                float pitch = values[1];
                float roll = values[2];
                // Roll is negated before drawing and display, e.g. a reading of 12.6 shows "-13°".
                roll = -roll;
                binding.levelView.setAngles(roll, pitch);
                binding.tvRoll.setText(Math.round(roll) + "°");
                binding.tvPitch.setText(Math.round(pitch) + "°");
            }
        }
    };

}
