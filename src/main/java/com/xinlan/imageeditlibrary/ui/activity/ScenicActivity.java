/*
 * Shows one scenic spot. initParam takes the ScenicSpotVO from the extras as a Serializable.
 * initView shows its name and area, then loads its URL in a WebView with JavaScript enabled. The
 * back button finishes the screen.
 */
package com.xinlan.imageeditlibrary.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;

import com.gzhm.earthdt.R;
import com.xinlan.ad.net.common.vo.ScenicSpotVO;
import com.xinlan.imageeditlibrary.databinding.ActivityScenicBinding;

/**
 * One scenic spot: its name and area over its page in a WebView.
 */
public class ScenicActivity extends BaseActivity<ActivityScenicBinding> {
    private static final String EXTRA_SCENIC = "scenic";
    private ScenicSpotVO scenic;

    public static void startMe(Activity activity, ScenicSpotVO scenic) {
        Intent intent = new Intent(activity, ScenicActivity.class);
        // Stored through the Serializable overload, which is the form getSerializableExtra reads
        // back.
        intent.putExtra(EXTRA_SCENIC, scenic);
        activity.startActivity(intent);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_scenic;
    }

    @Override
    public void initParam() {
        super.initParam();
        // BaseActivity calls this before initView, so scenic is set by the time the views use it.
        // A missing extra leaves it null.
        scenic = (ScenicSpotVO) getIntent().getSerializableExtra(EXTRA_SCENIC);
    }

    @Override
    public void initView() {
        super.initView();
        viewBinding.ivBack.setOnClickListener(this::onBackClick);
        viewBinding.tvName.setText(scenic.getName());
        viewBinding.tvArea.setText(scenic.getArea());
        viewBinding.webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        viewBinding.webView.setWebViewClient(new WebViewClient());
        viewBinding.webView.loadUrl(scenic.getUrl());
    }

    private void onBackClick(View view) {
        finish();
    }
}
