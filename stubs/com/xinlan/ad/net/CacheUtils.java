// Stand-in for the ad SDK's account cache: the login is kept in SharedPreferences; payment is
// always needed and no feature is paid for (only a test's own call to setCanUseForTest changes that).
package com.xinlan.ad.net;

import android.text.TextUtils;

import com.xinlan.ad.net.constants.FeatureEnum;
import com.xinlan.ad.net.util.SharePreferenceUtils;

public class CacheUtils {
    private static final String KEY_USER_NAME = "login_user_name";
    private static boolean canUse;

    private static String userName() {
        return (String) SharePreferenceUtils.get(KEY_USER_NAME, "");
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(userName());
    }

    public static LoginData getLoginData() {
        return isLogin() ? new LoginData(userName()) : null;
    }

    public static void setLoginData(LoginData data) {
        SharePreferenceUtils.put(KEY_USER_NAME, data.getUserName());
    }

    public static void exitLogin() {
        SharePreferenceUtils.put(KEY_USER_NAME, "");
    }

    public static boolean isNeedPay() {
        return true;
    }

    public static boolean canUse(FeatureEnum feature) {
        return canUse;
    }

    /** For tests only: no app code calls this; a paid feature stays locked otherwise. */
    public static void setCanUseForTest(boolean value) {
        canUse = value;
    }
}
