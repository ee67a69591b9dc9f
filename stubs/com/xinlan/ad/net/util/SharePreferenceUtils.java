// Stand-in for the maker's util library class SharePreferenceUtils (com.xinlan.ad.net.util):
// typed get/put over the app's SharedPreferences.
package com.xinlan.ad.net.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtils {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("earthdt", Context.MODE_PRIVATE);
    }

    /** The stored value, of the default value's type; the default when the key is not set. */
    public static Object get(String key, Object defaultValue) {
        if (!preferences.contains(key)) {
            return defaultValue;
        }
        if (defaultValue instanceof Long) {
            return preferences.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        }
        return preferences.getString(key, (String) defaultValue);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
