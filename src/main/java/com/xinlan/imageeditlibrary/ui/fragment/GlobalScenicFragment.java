/*
 * Lists international scenic spots in a two-column grid with pull-to-refresh and manual load-more.
 * loadPage sends a search for the current pageIndex to ScenicRepository along with a
 * GlobalListMessageEvent. getStreetListEvent handles that event type on the main thread through
 * EventBus, which is why useEventBus returns true. The handler replaces the list for page 0 and
 * appends later pages, enables load-more only after a full page, and switches between the grid and
 * the retry view. The first load happens on the first resume, and tapping a spot opens it or shows
 * the VIP dialog.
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
import com.xinlan.imageeditlibrary.databinding.FragmentGlobalScenicBinding;
import com.xinlan.imageeditlibrary.event.ScenicEvent;
import com.xinlan.imageeditlibrary.ui.activity.ScenicActivity;
import com.xinlan.imageeditlibrary.ui.activity.SearchScenicActivity;
import com.xinlan.imageeditlibrary.ui.adapter.ScenicAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GlobalScenicFragment extends BaseFragment<FragmentGlobalScenicBinding> implements OnLoadMoreListener, OnRefreshListener {

    private ScenicAdapter adapter;

    /**
     * Zero-based page last requested: refresh resets it, load-more advances it, and a failed
     * load-more rolls it back.
     */
    private int pageIndex = 0;
    /**
     * Limits the initial load to the first onResume, so returning to the fragment does not reload.
     */
    private boolean needsLoad = true;

    private void onSearchClick(View view) {
        SearchScenicActivity.startMe(context, true);
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    public static GlobalScenicFragment newInstance() {
        return new GlobalScenicFragment();
    }

    private void loadPage() {
        // The loading indicator is shown only for the first page; later pages show none.
        if (pageIndex == 0) showLoading();
        SearchScenicDto searchScenicDto = new SearchScenicDto();
        searchScenicDto.setTag("google");
        searchScenicDto.setInternational(true);
        searchScenicDto.setPageIndex(pageIndex);
        ScenicRepository.searchScenic(searchScenicDto, new ScenicEvent.GlobalListMessageEvent());
    }

    private void onRetryClick(View view) {
        loadPage();
    }


    @Override
    protected void initData() {
        super.initData();
        // The empty view doubles as a retry button that reloads the current page.
        binding.emptyView.setOnClickListener(this::onRetryClick);
        binding.ivSearch.setOnClickListener(this::onSearchClick);
        binding.tvTitle.setText("全球景点");
        initRecyclerView();
    }

    private void initRecyclerView() {
        adapter = new ScenicAdapter(vo -> {
            onScenicClick(vo);
        });
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
        binding.refreshLayout.setOnRefreshListener(this);
        binding.refreshLayout.setOnLoadMoreListener(this);
        // Load-more fires only on an explicit pull, not automatically on reaching the end.
        binding.refreshLayout.setEnableAutoLoadMore(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getStreetListEvent(ScenicEvent.GlobalListMessageEvent event) {
        // hideLoading runs before the null check, so the indicator is dismissed for any event.
        hideLoading();
        if (null == event) return;
        PagedList<ScenicSpotVO> data = event.response.getData();
        if (null != data) {
            if (data.getContent() != null) {
                List<ScenicSpotVO> list = data.getContent();
                // Page 0 replaces the list and later pages append. Load-more stays on only when
                // this page held at least 20 items; e.g. 20 allows another pull, while 13 ends
                // paging.
                if (0 == pageIndex) {
                    adapter.setData(list);
                } else {
                    adapter.addData(list);
                }
                binding.refreshLayout.setEnableLoadMore((null != list ? list.size() : 0) >= 20);
            }
        } else if (pageIndex > 0) {
            // A failed load-more is rolled back, so the next one asks the same page again.
            pageIndex--;
        }
        // Visibility follows the adapter's total rather than this page, so a failed load-more
        // keeps showing the earlier items.
        binding.refreshLayout.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.INVISIBLE);
        binding.emptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        // Both finish calls run on every result, closing whichever gesture started the load.
        binding.refreshLayout.finishRefresh();
        binding.refreshLayout.finishLoadMore();
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_global_scenic;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageIndex = 0;
        loadPage();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // pageIndex is advanced before the request; a failed load rolls it back.
        pageIndex++;
        loadPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared after the first call, so later resumes keep the loaded data.
        if (needsLoad) {
            loadPage();
            needsLoad = false;
        }
    }

    private void onScenicClick(ScenicSpotVO vo) {
        // A VIP spot is blocked only when payment is required and the MAP_VR feature cannot be
        // used; every other case opens ScenicActivity.
        if (vo.isVip() && CacheUtils.isNeedPay() && !CacheUtils.canUse(FeatureEnum.MAP_VR)) {
            showVipDialog();
        } else {
            ScenicActivity.startMe(requireActivity(), vo);
        }
    }

}
