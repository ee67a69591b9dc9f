/*
 * Search screen for domestic or international spots. initParam reads the international flag, and
 * initView sets the hint and a two-column grid. A search tap checks the keyword, shows progress
 * and hands a request with a fresh SearchMessageEvent to ScenicRepository. EventBus then delivers
 * that event on the main thread to onSearchEvent, which closes the progress dialog, replaces the
 * list and toggles the empty view. Returning true from initEventBus is what registers this screen
 * for that delivery.
 */
package com.xinlan.imageeditlibrary.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.gzhm.earthdt.R;
import com.xinlan.ad.net.CacheUtils;
import com.xinlan.ad.net.common.dto.SearchScenicDto;
import com.xinlan.ad.net.common.vo.ScenicSpotVO;
import com.xinlan.ad.net.constants.FeatureEnum;
import com.xinlan.imageeditlibrary.databinding.ActivitySearchScenicBinding;
import com.xinlan.imageeditlibrary.event.ScenicEvent;
import com.xinlan.imageeditlibrary.repository.ScenicRepository;
import com.xinlan.imageeditlibrary.ui.adapter.ScenicAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keyword search over domestic or international scenic spots.
 */
public class SearchScenicActivity extends BaseActivity<ActivitySearchScenicBinding> {
    private static final String EXTRA_INTERNATIONAL = "international";
    private boolean international;
    private ScenicAdapter adapter;

    /**
     * The search screen's own answer, so the lists behind it do not take it.
     */
    public static class SearchMessageEvent extends ScenicEvent {
    }

    public static void startMe(Context context, boolean international) {
        Intent intent = new Intent(context, SearchScenicActivity.class);
        intent.putExtra(EXTRA_INTERNATIONAL, international);
        context.startActivity(intent);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_search_scenic;
    }

    @Override
    public boolean initEventBus() {
        // Makes BaseActivity register in onCreate and unregister in onDestroy; without it
        // onSearchEvent would never be called.
        return true;
    }

    @Override
    public void initParam() {
        super.initParam();
        // A missing extra means domestic.
        international = getIntent().getBooleanExtra(EXTRA_INTERNATIONAL, false);
    }

    @Override
    public void initView() {
        super.initView();
        viewBinding.ivBack.setOnClickListener(v -> finish());
        viewBinding.tvSearch.setOnClickListener(this::onSearchClick);
        viewBinding.etKeyword.setHint(international ? "搜索全球景点" : "搜索国内景点");
        adapter = new ScenicAdapter(this::onScenicClick);
        viewBinding.recyclerView.setAdapter(adapter);
        viewBinding.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    private void onSearchClick(View view) {
        // Trimming makes input of only spaces count as empty.
        String keyword = viewBinding.etKeyword.getText().toString().trim();
        if (keyword.isEmpty()) {
            Toast.makeText(this, "请输入景点关键词", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is closed only in onSearchEvent.
        showProgress();
        SearchScenicDto dto = new SearchScenicDto();
        dto.setKeyword(keyword);
        dto.setInternational(international);
        // A new event object is used for each search, because the repository writes its response
        // field on the network thread.
        ScenicRepository.searchScenic(dto, new SearchMessageEvent());
    }

    /**
     * MAIN mode delivers on the UI thread even though the event is posted from the network thread,
     * so views and the adapter are touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(SearchMessageEvent event) {
        closeProgress();
        // Each answer replaces the earlier results rather than adding to them.
        adapter.setData(event.response.getData().getContent());
        // The empty view shows when the answer has no items.
        viewBinding.tvEmpty.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    private void onScenicClick(ScenicSpotVO scenic) {
        // The VIP dialog needs all three: a VIP spot, payment required, and MAP_VR not usable. For
        // example, a VIP spot with isNeedPay false opens directly.
        if (scenic.isVip() && CacheUtils.isNeedPay() && !CacheUtils.canUse(FeatureEnum.MAP_VR)) {
            showVipDialog();
        } else {
            ScenicActivity.startMe(this, scenic);
        }
    }
}
