/*
 * Shows a street panorama at the position passed in the lat and lng extras, which startMe puts in.
 * The back button finishes the screen.
 */
package com.xinlan.imageeditlibrary.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gzhm.earthdt.R;
import com.xinlan.imageeditlibrary.databinding.ActivityBaiduPanoramaBinding;

//街景全景
public class BaiduPanoramaActivity extends BaseActivity<ActivityBaiduPanoramaBinding> {

    public static void startMe(Context context, double lat, double lng) {
        Intent intent = new Intent(context, BaiduPanoramaActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        context.startActivity(intent);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_baidu_panorama;
    }

    @Override
    public void initView() {
        super.initView();
        viewBinding.ivBack.setOnClickListener(v -> finish());
        // Longitude is passed first, then latitude. A missing extra defaults to 0.
        viewBinding.panoramaView.setPanorama(getIntent().getDoubleExtra("lng", 0), getIntent().getDoubleExtra("lat", 0));
    }
}
