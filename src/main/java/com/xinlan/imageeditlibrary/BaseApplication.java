package com.xinlan.imageeditlibrary;

import android.app.Application;

import com.xinlan.ad.net.util.SharePreferenceUtils;
import com.xinlan.imageeditlibrary.bean.PoiBean;

/**
 * Shared preferences are set up here so that they are ready before any activity starts.
 */
public class BaseApplication extends Application {
    /**
     * The device's last known location, kept by the map tab; empty until its first fix.
     */
    public static PoiBean currentLocation = new PoiBean();

    @Override
    public void onCreate() {
        super.onCreate();
        SharePreferenceUtils.init(this);
    }
}
