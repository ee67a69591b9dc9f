// Stand-in for the Baidu panorama SDK's PanoramaView (renderer): a plain text view naming the panorama shown.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.baidu.lbsapi.model.BaiduPanoData;

import java.util.Locale;

public class PanoramaView extends TextView {
    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Shows the nearest street panorama to the position, or says there is none.
    public void setPanorama(double lng, double lat) {
        String where = String.format(Locale.US, "(%.5f, %.5f)", lat, lng);
        BaiduPanoData data = PanoramaRequest.getInstance(getContext()).getPanoramaInfoByLatLon(lng, lat);
        setText(data.hasStreetPano() ? "街景全景 " + data.getPid() + "\n" + where : "该位置附近没有街景 " + where);
    }
}
