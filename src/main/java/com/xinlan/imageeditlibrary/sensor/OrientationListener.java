/*
 * Wraps SensorManager for one listener. start registers for the orientation sensor at UI rate,
 * each reading passes values[0] to the callback, and stop unregisters. The callback must be set
 * before start, because onSensorChanged calls it without a null check.
 */
package com.xinlan.imageeditlibrary.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports the device heading (degrees from north, 0-360) from the orientation sensor between start
 * and stop.
 */
public class OrientationListener implements SensorEventListener {
    public interface OrientationCallback {
        void onOrientationChanged(float x);
    }

    private final SensorManager sensorManager;
    private OrientationCallback callback;

    public OrientationListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnOrientationListener(OrientationCallback callback) {
        this.callback = callback;
    }

    public void start() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        // Removes this listener from every sensor it was registered on.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] of the orientation sensor is the azimuth.
        callback.onOrientationChanged(event.values[0]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
