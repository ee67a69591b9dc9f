/*
 * Lists user-uploaded hometown street views in a vertical list with pull-to-refresh and manual
 * load-more. loadPage passes a search for the current pageIndex to ScenicRepository together with
 * a HometownListMessageEvent. getStreetListEvent receives that event type on the main thread
 * through EventBus, which useEventBus enables. That handler replaces or appends items, gates
 * further paging on page size, and shows either the list or the empty view. Loading starts on the
 * first resume, and a tap opens the spot unless the VIP check blocks it.
 */
package com.xinlan.imageeditlibrary.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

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
import com.xinlan.imageeditlibrary.databinding.FragmentHometownScenicBinding;
import com.xinlan.imageeditlibrary.event.ScenicEvent;
import com.xinlan.imageeditlibrary.ui.activity.ScenicActivity;
import com.xinlan.imageeditlibrary.ui.adapter.HometownAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HometownScenicFragment extends BaseFragment<FragmentHometownScenicBinding> implements OnLoadMoreListener, OnRefreshListener {

    public HometownScenicFragment() {
    }

    private HometownAdapter adapter;

    /**
     * Zero-based page last requested; refresh sets it to 0, load-more raises it, and a failed
     * load-more lowers it again.
     */
    private int pageIndex = 0;
    /**
     * Ensures only the first onResume triggers a load, so coming back to this fragment keeps the
     * current list.
     */
    private boolean needsLoad = true;

    @Override
    public boolean useEventBus() {
        return true;
    }

    public static HometownScenicFragment newInstance() {
        Bundle args = new Bundle();
        HometownScenicFragment fragment = new HometownScenicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadPage() {
        // Only the first page shows the loading indicator. The title is set on every load,
        // including refresh and load-more.
        if (pageIndex == 0) showLoading();
        binding.tvTitle.setText("家乡街景");
        SearchScenicDto searchScenicDto = new SearchScenicDto();
        searchScenicDto.setTag("baidu");
        // Asks only for user-uploaded entries under the baidu tag.
        searchScenicDto.setUserUpload(true);
        searchScenicDto.setPageIndex(pageIndex);
        ScenicRepository.searchScenic(searchScenicDto, new ScenicEvent.HometownListMessageEvent());
    }


    @Override
    protected void initData() {
        super.initData();
        initRecyclerView();
    }

    private void initRecyclerView() {
        adapter = new HometownAdapter(vo -> {
            onScenicClick(vo);
        });
        binding.recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        binding.refreshLayout.setOnRefreshListener(this);
        binding.refreshLayout.setOnLoadMoreListener(this);
        // Load-more waits for an explicit pull instead of firing when the end of the list is
        // reached.
        binding.refreshLayout.setEnableAutoLoadMore(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getStreetListEvent(ScenicEvent.HometownListMessageEvent event) {
        // Loading is hidden before the null check, so any event dismisses it.
        hideLoading();
        if (null == event) return;
        PagedList<ScenicSpotVO> data = event.response.getData();
        if (null != data) {
            if (data.getContent() != null) {
                List<ScenicSpotVO> list = data.getContent();
                // The first page replaces the adapter contents and later pages are appended.
                // Paging stays enabled only after a page of at least 20 items; 20 allows another
                // pull, 8 stops it.
                if (0 == pageIndex) {
                    adapter.setData(list, false);
                } else {
                    adapter.addData(list);
                }
                binding.refreshLayout.setEnableLoadMore(list.size() >= 20);
            }
        } else if (pageIndex > 0) {
            // A failed load-more is rolled back, so the next one asks the same page again.
            pageIndex--;
        }
        // Shown state depends on the adapter's total item count, so earlier pages remain visible
        // after a failed load-more.
        binding.refreshLayout.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.INVISIBLE);
        binding.emptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        // Both finish calls run on every result, ending whichever gesture started the load.
        binding.refreshLayout.finishRefresh();
        binding.refreshLayout.finishLoadMore();
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_hometown_scenic;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageIndex = 0;
        loadPage();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is advanced before the request; a result with no data rolls it back.
        pageIndex++;
        loadPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsLoad) {
            loadPage();
            needsLoad = false;
        }
    }

    private void onScenicClick(ScenicSpotVO vo) {
        // Blocks a VIP spot only when payment is required and the MAP_VR feature is unavailable;
        // otherwise ScenicActivity opens with the spot.
        if (vo.isVip() && CacheUtils.isNeedPay() && !CacheUtils.canUse(FeatureEnum.MAP_VR)) {
            showVipDialog();
        } else {
            ScenicActivity.startMe(requireActivity(), vo);
        }
    }
}
