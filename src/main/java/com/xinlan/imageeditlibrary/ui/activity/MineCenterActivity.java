/*
 * Shows SettingFragment inside a plain content layout and puts a banner ad into the ad container
 * each time the screen resumes.
 */
package com.xinlan.imageeditlibrary.ui.activity;

import android.os.Bundle;

import com.gzhm.earthdt.R;
import com.xinlan.imageeditlibrary.databinding.ActivityContentBinding;
import com.xinlan.imageeditlibrary.ui.fragment.SettingFragment;

//我的中心
public class MineCenterActivity extends BaseActivity<ActivityContentBinding> {

    @Override
    public void initView() {
        // Uses replace rather than add, so any fragment already in R.id.content is swapped out
        // instead of stacked under the new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, new SettingFragment()).commitAllowingStateLoss();
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_content;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAD.showBannerAd(viewBinding.adContainer, this);
    }

    @Override
    public boolean initADControl() {
        return true;
    }
}
