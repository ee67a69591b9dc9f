/*
 * Builds a recommendation text from the app's label and shows it. The button sends that text as
 * plain text through the system chooser.
 */
package com.xinlan.imageeditlibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.gzhm.earthdt.R;
import com.xinlan.imageeditlibrary.databinding.ActivityShareAppBinding;

//分享应用
public class ShareAppActivity extends BaseActivity<ActivityShareAppBinding> {

    @Override
    public void initView() {
        super.initView();
        viewBinding.tvShareText.setText("推荐一款好用的工具：" + getApplicationInfo().loadLabel(getPackageManager())
                + "，GPS定位、指南针、地图和景点全景都能查看！");
        viewBinding.btShare.setOnClickListener(v -> {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            // Reads the text back from the view, so the shared text is exactly the one shown.
            send.putExtra(Intent.EXTRA_TEXT, viewBinding.tvShareText.getText().toString());
            startActivity(Intent.createChooser(send, "分享到"));
        });
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_share_app;
    }
}
