/*
 * Hosts three scenic-spot lists in a ViewPager linked to a TabLayout, with back and search buttons
 * and a banner ad requested on each resume. Page selection updates currentTab, and the search
 * button reads it to tell SearchScenicActivity whether the global list is showing.
 */
package com.xinlan.imageeditlibrary.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gzhm.earthdt.R;
import com.xinlan.imageeditlibrary.databinding.FragmentTabBinding;
import com.xinlan.imageeditlibrary.ui.activity.SearchScenicActivity;
import com.xinlan.imageeditlibrary.ui.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabFragment extends BaseFragment<FragmentTabBinding> {

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_tab;
    }

    private void onDomesticTabClick(View v) {
        binding.viewPager.setCurrentItem(0);
    }

    private void onVrTabClick(View view) {
        binding.viewPager.setCurrentItem(1);
    }

    private void onSearchClick(View view) {
        // Page 2 is the global list, so true is passed only while that page is selected.
        SearchScenicActivity.startMe(context, currentTab == 2);
    }

    /**
     * Index of the selected page, written by the page-change listener; its default 0 matches the
     * starting page.
     */
    private int currentTab;

    /**
     * 设置ViewPager适配器
     */
    private void setupViewPager() {
        // The order here fixes the page indexes used elsewhere: 0 domestic, 1 VR, 2 global. The
        // titles list must keep the same order.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(DomesticScenicFragment.newInstance());
        // The VR page is created with the "720yun" tag, which it sends with its list requests.
        fragments.add(VRScenicFragment.newInstance("720yun"));
        fragments.add(GlobalScenicFragment.newInstance());

        List<String> titles = new ArrayList<>();
        titles.add("国内景点");
        titles.add("VR全景");
        titles.add("全球景点");
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager());
        adapter.setFragments(fragments);
        adapter.setTitles(titles);
        binding.viewPager.setAdapter(adapter);
        // A limit of 3 covers all three pages, so swiping away from a page keeps its fragment and
        // loaded list.
        binding.viewPager.setOffscreenPageLimit(3);
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Starts on the domestic page, for which currentTab keeps its default 0.
        binding.viewPager.setCurrentItem(0);
        binding.tabLayout.setupWithViewPager(binding.viewPager); // 将TabLayout和ViewPager关联起来
    }

    private void onBackClick(View v) {
        requireActivity().onBackPressed();
    }

    @Override
    protected void initView() {
        super.initView();
        binding.ivBack.setOnClickListener(this::onBackClick);
        binding.tvDomestic.setOnClickListener(this::onDomesticTabClick);
        binding.tvVr.setOnClickListener(this::onVrTabClick);
        binding.ivSearch.setOnClickListener(this::onSearchClick);
        // Runs after the click listeners are set, and builds the pager and tabs once per view.
        setupViewPager();
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A banner is requested on every resume, into adContainer.
        adHelper.showBannerAd(binding.adContainer, requireActivity());
    }
}
