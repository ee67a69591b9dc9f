package com.xinlan.imageeditlibrary.ui.fragment;

import android.app.Activity;
import android.view.View;

import com.xinlan.imageeditlibrary.utils.DisplayUtils;

public class TitleBarUtils {
    /**
     * Pads the title bar by the status bar height, for screens drawn under a transparent status bar.
     */
    public static void setup(View titleBar, Activity activity) {
        // All four paddings are replaced. The top gets the status bar height; left, right and
        // bottom become 0.
        titleBar.setPadding(0, DisplayUtils.getStatusBarHeight(activity), 0, 0);
    }
}
