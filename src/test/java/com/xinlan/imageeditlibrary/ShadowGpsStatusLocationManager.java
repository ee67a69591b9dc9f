package com.xinlan.imageeditlibrary;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric refuses the GpsStatus calls on SDK 35 whatever the app targets; Android keeps them for
 * apps that target 30, as this one does. This shadow keeps them, and reports the satellites that a
 * test sends as the GpsStatus. Registered for every test in robolectric.properties.
 */
@Implements(LocationManager.class)
public class ShadowGpsStatusLocationManager extends ShadowLocationManager {
    private final List<GpsStatus.Listener> listeners = new ArrayList<>();
    /**
     * Starts with no satellites until sendSatellites is called.
     */
    private GnssStatus status = new GnssStatus.Builder().build();

    @Implementation
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        return listeners.add(listener);
    }

    @Implementation
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        listeners.remove(listener);
    }

    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus gpsStatus) {
        // Builds a new GpsStatus from the latest GnssStatus on each call. The argument is ignored,
        // and time to first fix is 0.
        return GpsStatus.create(status, 0);
    }

    public void sendSatellites(GnssStatus satellites) {
        status = satellites;
        // Iterates over a copy, so a listener may remove itself during the callback.
        for (GpsStatus.Listener listener : new ArrayList<>(listeners)) {
            listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        }
    }
}
