/*
 * Lists domestic scenic spots in a two-column grid with pull-to-refresh and manual load-more.
 * Requests go out through ScenicRepository, and results come back as a DomesticListMessageEvent on
 * the main thread. There, pageIndex decides whether the page replaces or extends the adapter data.
 * The first load runs on the first onResume, refresh resets to page 0 and load-more advances the
 * page. A tap on a spot opens it, unless it is VIP and the user's access blocks it.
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
import com.xinlan.imageeditlibrary.databinding.FragmentDometicScenicBinding;
import com.xinlan.imageeditlibrary.event.ScenicEvent;
import com.xinlan.imageeditlibrary.ui.activity.ScenicActivity;
import com.xinlan.imageeditlibrary.ui.activity.SearchScenicActivity;
import com.xinlan.imageeditlibrary.ui.adapter.ScenicAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 国内景点
 */
public class DomesticScenicFragment extends BaseFragment<FragmentDometicScenicBinding> implements OnLoadMoreListener, OnRefreshListener {

    private ScenicAdapter scenicAdapter;

    /**
     * Zero-based page requested last: 0 replaces the list and shows the loading view, and higher
     * pages are appended.
     */
    private int pageIndex = 0;
    /**
     * Lets onResume trigger the initial load only once per fragment instance.
     */
    private boolean firstLoad=true;

    private void onSearchClick(View view) {
        SearchScenicActivity.startMe(context, false);
    }

    public static DomesticScenicFragment newInstance() {
        return new DomesticScenicFragment();
    }

    private void loadScenicList() {
        if (pageIndex == 0) {
            showLoading();
        }
        SearchScenicDto searchScenicDto = new SearchScenicDto();
        // The fixed tag and page index form the query; the result arrives through the event bus in
        // getStreetListEvent, not as a return value.
        searchScenicDto.setTag("baidu");
        searchScenicDto.setPageIndex(pageIndex);
        ScenicRepository.searchScenic(searchScenicDto, new ScenicEvent.DomesticListMessageEvent());
    }

    private void initRecyclerView() {
        scenicAdapter = new ScenicAdapter((scenic) -> {
            onScenicClick(scenic);
        });
        binding.recyclerView.setAdapter(scenicAdapter);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 2));

        binding.refreshLayout.setOnRefreshListener(this);
        binding.refreshLayout.setOnLoadMoreListener(this);
        // Load-more runs only when the user pulls, never automatically at the end of the list.
        binding.refreshLayout.setEnableAutoLoadMore(false);

    }

    private void onScenicClick(ScenicSpotVO scenic) {
        if (scenic.isVip()) {
            // VIP spots are blocked only when payment is required and MAP_VR access is not
            // granted; in that case the VIP dialog is shown instead of opening the spot.
            if (CacheUtils.isNeedPay() && !CacheUtils.canUse(FeatureEnum.MAP_VR)) {
                showVipDialog();
                return;
            }
        }
        ScenicActivity.startMe(requireActivity(), scenic);
    }

    private void onEmptyClick(View view) {
        // Retries with the current pageIndex, so the loading view appears only when that is 0.
        loadScenicList();
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_dometic_scenic;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getStreetListEvent(ScenicEvent.DomesticListMessageEvent messageEvent) {

        // Loading is hidden first, so a null event cannot leave it on screen.
        hideLoading();
        if (null == messageEvent) {
            return;
        }

        PagedList<ScenicSpotVO> pagedList = messageEvent.response.getData();
        if (null != pagedList) {
            List<ScenicSpotVO> dataList = pagedList.getContent();
            if (dataList != null) {
                if (pageIndex == 0) {
                    scenicAdapter.setData(dataList);
                } else {
                    scenicAdapter.addData(dataList);
                }
                // A page of 20 or more items keeps load-more enabled: 20 items allow another page,
                // while 13 mark the end.
                binding.refreshLayout.setEnableLoadMore(dataList != null && dataList.size() >= 20);
            }
        } else if (pageIndex > 0) {
            // A failed load-more is rolled back, so the next one asks the same page again.
            pageIndex--;
        }

        // The list and the empty view follow the adapter's total count, so a failed later page
        // keeps the earlier items visible.
        binding.refreshLayout.setVisibility(scenicAdapter.getItemCount() > 0 ? View.VISIBLE : View.INVISIBLE);
        binding.emptyLayout.setVisibility(scenicAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        // Both spinners are finished in every non-null case, whichever action started the request.
        binding.refreshLayout.finishRefresh();
        binding.refreshLayout.finishLoadMore();
    }

    @Override
    protected void initView() {
        super.initView();

        binding.emptyLayout.setOnClickListener(this::onEmptyClick);
        binding.searchIcon.setOnClickListener(this::onSearchClick);
        binding.titleText.setText("国内景点");
        initRecyclerView();

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page index is advanced before the request and rolled back if no data comes back.
        pageIndex++;
        loadScenicList();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageIndex = 0;
        loadScenicList();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Later resumes keep the current list instead of reloading.
        if(firstLoad){
            loadScenicList();
            firstLoad=false;
        }

    }

    @Override
    public boolean useEventBus() {
        return true;
    }

}
