/*
 * The purchase screen: its button starts payment through PayService. The VIP status is refreshed
 * in onResume, so the text is current again after the pay result screen finishes.
 */
package com.xinlan.imageeditlibrary.ui.activity;

import android.os.Bundle;

import com.gzhm.earthdt.R;
import com.xinlan.ad.net.CacheUtils;
import com.xinlan.ad.net.PayService;
import com.xinlan.ad.net.constants.FeatureEnum;
import com.xinlan.imageeditlibrary.databinding.ActivityBuyVipBinding;

//开通VIP
public class BuyVipActivity extends BaseActivity<ActivityBuyVipBinding> {

    @Override
    public void initView() {
        super.initView();
        // The pay result arrives in WXPayEntryActivity.
        viewBinding.btBuy.setOnClickListener(v -> PayService.pay(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // VIP status is read as whether the MAP_VR feature is usable.
        viewBinding.tvVipState.setText(CacheUtils.canUse(FeatureEnum.MAP_VR) ? "当前状态：VIP已开通" : "当前状态：未开通VIP");
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_buy_vip;
    }
}
