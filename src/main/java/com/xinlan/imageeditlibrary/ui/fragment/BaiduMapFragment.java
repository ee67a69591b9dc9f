/*
 * Shows a satellite map and, only when fine-location permission is already granted, runs a Baidu
 * LocationClient whose results arrive at locationListener every 3000 ms. Each result becomes a
 * PoiBean that is written into the static BaseApplication.currentLocation, shown in tvLocation and
 * used to recentre the map. The POI button therefore passes whichever result arrived last.
 * BaseFragment calls initView before initData, so baiduMap is set before the client starts.
 * onDestroyView stops the client.
 */
package com.xinlan.imageeditlibrary.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.gzhm.earthdt.R;
import com.xinlan.imageeditlibrary.BaseApplication;
import com.xinlan.imageeditlibrary.bean.PoiBean;
import com.xinlan.imageeditlibrary.databinding.FragmentBaiduMapBinding;
import com.xinlan.imageeditlibrary.ui.activity.FragmentContainerActivity;
import com.xinlan.imageeditlibrary.ui.activity.MineCenterActivity;
import com.xinlan.imageeditlibrary.ui.activity.PoiActivity;

import java.util.Locale;

/**
 * The map tab: a satellite map centred on each location fix, which also becomes
 * BaseApplication.currentLocation. Its buttons open the POI screen for that location and the
 * screens no other tab opens.
 */
public class BaiduMapFragment extends BaseFragment<FragmentBaiduMapBinding> {
    /**
     * Taken from mapView in initView; the listener uses it to recentre on each location result.
     */
    private BaiduMap baiduMap;
    /**
     * Stays null when the permission check in initData fails, which is why onDestroyView tests it.
     */
    private LocationClient locationClient;

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_baidu_map;
    }

    @Override
    protected void initView() {
        baiduMap = binding.mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        // currentLocation is read at click time, not when the listener is set, so the POI screen
        // gets the latest result; before the first result it gets whatever the field already
        // holds.
        binding.tvPoi.setOnClickListener(v -> PoiActivity.startIntent(requireActivity(), BaseApplication.currentLocation));
        binding.tvMine.setOnClickListener(v -> startActivity(new Intent(context, MineCenterActivity.class)));
        binding.tvHometown.setOnClickListener(v -> FragmentContainerActivity.startMe(context, HometownScenicFragment.class));
        binding.tvLevel.setOnClickListener(v -> FragmentContainerActivity.startMe(context, LevelFragment.class));
        binding.tvMagnetic.setOnClickListener(v -> FragmentContainerActivity.startMe(context, MagneticFragment.class));
    }

    @Override
    protected void initData() {
        // Locates only with the permission, which the GPS tab asks for.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Returning here means no client is created and the map is never recentred by this
            // fragment.
            binding.tvLocation.setText("请打开定位使用权限，否则无法定位");
            return;
        }
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Asks for a repeating location request every 3000 ms rather than a single one.
        option.setScanSpan(3000);
        locationClient = new LocationClient(context);
        locationClient.setLocOption(option);
        // The listener is registered before start so the first result is not missed.
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
    }

    @Override
    public void onDestroyView() {
        if (locationClient != null) {
            // Stopping before the view goes away keeps later results from touching the binding and
            // the map of a destroyed view.
            locationClient.stop();
        }
        super.onDestroyView();
    }

    private final BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            PoiBean poi = new PoiBean();
            poi.setName("我的位置");
            // Six decimals with Locale.US, so the decimal mark is a dot in any device locale; a
            // latitude of 39.9 prints as 39.900000.
            poi.setAddress(String.format(Locale.US, "纬度 %.6f，经度 %.6f", location.getLatitude(), location.getLongitude()));
            poi.setLatitude(location.getLatitude());
            poi.setLongitude(location.getLongitude());
            // The location radius is kept as the POI's accuracy.
            poi.setAccuracy(location.getRadius());
            // This static field is shared app-wide and is overwritten on every result.
            BaseApplication.currentLocation = poi;
            binding.tvLocation.setText(poi.getAddress());
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            // The builder sets only the target, so the map keeps its current zoom and rotation
            // while it animates to the new point.
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).build()));
        }
    };
}
