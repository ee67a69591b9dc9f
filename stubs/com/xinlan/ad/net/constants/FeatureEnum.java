// Stand-in for the ad SDK's list of paid features.
package com.xinlan.ad.net.constants;

public enum FeatureEnum {
    MAP_VR
}
