// Stand-in for the ad SDK's served config: with no ad server there is no label to show.
package com.xinlan.ad.config;

public class AdConfig {

    public static boolean isShowLabel() {
        return false;
    }

    public static String getLabel() {
        return "";
    }
}
