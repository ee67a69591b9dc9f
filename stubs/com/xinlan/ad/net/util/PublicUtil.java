// Stand-in for the maker's util library class PublicUtil (com.xinlan.ad.net.util): rounding,
// degrees to a degrees-minutes-seconds text, and the permission check.
package com.xinlan.ad.net.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PublicUtil {

    /** Rounds half up to the given number of decimals, e.g. round(2.345, 2) = 2.35. */
    public static double round(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Degrees to whole degrees, minutes and seconds, e.g. 39.908722 -> 39°54'31". The sign is
     * dropped: callers name the hemisphere themselves.
     */
    public static String latLongitudeTransition(double degrees) {
        long seconds = Math.round(Math.abs(degrees) * 3600);
        return seconds / 3600 + "°" + seconds % 3600 / 60 + "'" + seconds % 60 + "\"";
    }

    /** True when the permission is granted to the app. */
    public static boolean isAccredit(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
