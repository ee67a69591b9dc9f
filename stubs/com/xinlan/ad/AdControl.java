// Stand-in for the ad SDK's ad control: a plain stand-in, no ad is loaded or shown.
package com.xinlan.ad;

import android.app.Activity;
import android.view.ViewGroup;

public class AdControl {

    public AdControl(Activity activity) {
    }

    // No ad network here: the banner slot stays empty.
    public void showBannerAd(ViewGroup container, Activity activity) {
    }

    // No ad network here: no full-page ad is shown.
    public void showPageAd(Activity activity) {
    }
}
