/*
 * Shows a paged two-column grid of VR scenic spots filtered by a tag taken from the arguments.
 * Loading is asynchronous: loadScenicList sends a request through ScenicRepository with a
 * VRListMessageEvent. The result arrives on the main thread through EventBus in
 * getStreetListEvent, which replaces or appends rows depending on pageIndex. Pull-to-refresh
 * resets pageIndex to 0, load-more increments it, and the first load happens on the first
 * onResume. Tapping a VIP spot without access opens the VIP dialog instead of the spot.
 */
package com.xinlan.imageeditlibrary.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.gzhm.earthdt.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.xinlan.ad.net.CacheUtils;
import com.xinlan.ad.net.PagedList;
import com.xinlan.ad.net.common.dto.SearchScenicDto;
import com.xinlan.ad.net.common.vo.ScenicSpotVO;
import com.xinlan.ad.net.constants.FeatureEnum;
import com.xinlan.imageeditlibrary.repository.ScenicRepository;
import com.xinlan.imageeditlibrary.databinding.FragmentVrScenicBinding;
import com.xinlan.imageeditlibrary.event.ScenicEvent;
import com.xinlan.imageeditlibrary.ui.activity.ScenicActivity;
import com.xinlan.imageeditlibrary.ui.activity.SearchScenicActivity;
import com.xinlan.imageeditlibrary.ui.adapter.ScenicAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VRScenicFragment extends BaseFragment<FragmentVrScenicBinding> implements OnLoadMoreListener, OnRefreshListener {
    private String searchTag;
    /**
     * Zero-based page to request; 0 means replace the list, above 0 means append.
     */
    private int pageIndex = 0;
    /**
     * Makes only the first resume trigger a load; later resumes keep the current list.
     */
    private boolean firstLoad = true;

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_vr_scenic;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    private void onBackClick(View view) {
        requireActivity().onBackPressed();
    }

    private void onSearchClick(View view) {
        SearchScenicActivity.startMe(context, false);
    }

    public static VRScenicFragment newInstance(String searchTag) {
        Bundle bundle = new Bundle();
        bundle.putString("searchTag", searchTag);
        VRScenicFragment fragment = new VRScenicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    private void loadScenicList() {
		// The loading overlay is shown only for the first page; load-more requests show none.
		if (pageIndex == 0) {
			showLoading();
		}
        SearchScenicDto dto = new SearchScenicDto();
        dto.setTag(searchTag);
        dto.setPageIndex(pageIndex);
        // 结果通过 VRListMessageEvent 回调到 getStreetListEvent
        ScenicRepository.searchScenic(dto, new ScenicEvent.VRListMessageEvent());
    }

    private ScenicAdapter adapter;

    private void initList() {
        adapter = new ScenicAdapter(vo -> onScenicClick(vo));
        binding.recyclerView.setAdapter(adapter);
        // Two columns per row.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
        binding.refreshLayout.setOnRefreshListener(this);
        binding.refreshLayout.setOnLoadMoreListener(this);
        // Load-more fires only on an explicit pull, not automatically at the end of the list.
        binding.refreshLayout.setEnableAutoLoadMore(false);
    }

    private void onScenicClick(ScenicSpotVO vo) {
        // All three must hold to block: the spot is VIP, the app requires payment, and MAP_VR is
        // not usable. Free spots, or a build where no payment is needed, open directly.
        if (vo.isVip() && CacheUtils.isNeedPay() && !CacheUtils.canUse(FeatureEnum.MAP_VR)) {//VIP景点且当前无权限
            showVipDialog();
        } else {
            ScenicActivity.startMe(requireActivity(), vo);
        }
    }

    private void onReloadClick(View view) {
        loadScenicList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getStreetListEvent(ScenicEvent.VRListMessageEvent event) {
        hideLoading();
        if (event != null) {
            PagedList<ScenicSpotVO> data = event.response.getData();
            if (data != null && data.getContent() != null) {
                List<ScenicSpotVO> content = data.getContent();
                // Page 0 covers both refresh and the first load, so the list is replaced; later
                // pages append.
                if (pageIndex == 0) {
                    adapter.setData(content);
                } else {
                    adapter.addData(content);
                }
                // Load-more stays enabled only when the page held at least 20 items. For example,
                // 20 items means more may follow, while 13 is treated as the last page.
                binding.refreshLayout.setEnableLoadMore((content != null ? content.size() : 0) >= 20);
            } else if (pageIndex > 0) {
                // A failed load-more is rolled back, so the next one asks the same page again.
                pageIndex--;
            }
            // After any result, an empty adapter hides the list and shows the empty view, whose
            // click reloads the current page.
            binding.refreshLayout.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.INVISIBLE);
            binding.emptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            // Both are finished because either gesture may have started this load, and the one
            // that did would otherwise keep its indicator running.
            binding.refreshLayout.finishRefresh();
            binding.refreshLayout.finishLoadMore();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        if (getArguments() != null) {
            // Without arguments searchTag stays null.
            searchTag = getArguments().getString("searchTag", "baidu");
        }
        binding.emptyView.setOnClickListener(this::onReloadClick);
        binding.ivBack.setOnClickListener(this::onBackClick);
        binding.ivSearch.setOnClickListener(this::onSearchClick);
        binding.tvTitle.setText("沉浸式VR体验");
        initList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Incremented before the request; getStreetListEvent rolls it back if that page returns no
        // content.
        pageIndex++;
        loadScenicList();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 0 makes the result replace the list instead of appending to it.
        pageIndex = 0;
        loadScenicList();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstLoad) {
            loadScenicList();
            firstLoad = false;
        }
    }


}
