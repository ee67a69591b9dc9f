/*
 * Shows one point of interest, passed in through the intent, on a satellite Baidu map, drawn as
 * the "my location" marker with a heading from the orientation sensor. onMapLoaded configures the
 * map and centres it on the point. On a background thread, requestPanorama asks whether a street
 * panorama exists there and posts the answer through EventBus, and panoramaEvent uses it to show
 * or hide the panorama button. Buttons zoom, switch map type, recentre, open navigation or open
 * the panorama. A paid-access check can block the panorama and zooming past a set level.
 */
package com.xinlan.imageeditlibrary.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import androidx.annotation.Nullable;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.model.BaiduPanoData;
import com.baidu.lbsapi.panoramaview.PanoramaRequest;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.gzhm.earthdt.R;
import com.xinlan.ad.config.AdConfig;
import com.xinlan.ad.net.AppExecutors;
import com.xinlan.ad.net.CacheUtils;
import com.xinlan.ad.net.constants.FeatureEnum;
import com.xinlan.imageeditlibrary.sensor.OrientationListener;
import com.xinlan.imageeditlibrary.bean.PoiBean;
import com.xinlan.imageeditlibrary.widget.dialog.ConfirmDialog;
import com.xinlan.imageeditlibrary.widget.dialog.NavigationDialog;
import com.xinlan.imageeditlibrary.databinding.ActivityPoiBinding;
import com.xinlan.imageeditlibrary.event.PanoramaEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PoiActivity extends BaseActivity<ActivityPoiBinding> implements View.OnClickListener, BaiduMap.OnMapLoadedCallback,
        OrientationListener.OrientationCallback, BaiduMap.OnMarkerClickListener {
    /**
     * Request code that startIntent uses with startActivityForResult, so the caller can tell this
     * screen's result apart from others.
     */
    public static final int REQUEST_SETTING_HOME = 0xA6;
    private BaiduMap baiduMap;
    private BMapManager mapManager;
    /**
     * Copied from mPoi by setParamData; requestPanorama and the panorama button read them.
     */
    private double mLat, mLng;
    private PoiBean mPoi;
    /**
     * isFirstRequest makes showPoiLocation set the zoom only on its first call.
     */
    private boolean isFirstRequest = true, isRequestLocation = false;
    private OrientationListener myOrientationListener;
    /**
     * Heading in whole degrees from the orientation sensor, or -1 until the first reading arrives;
     * showPoiLocation passes it as the marker direction.
     */
    private int mXDirection = -1;

    /**
     * Runs on the network executor and reads mLat and mLng when it runs, so setParamData must have
     * filled them first; note that longitude is passed before latitude. On success it posts a
     * PanoramaEvent carrying whether a street panorama exists and its id. Any exception is only
     * printed and no event is posted, so the button keeps the visibility it had.
     */
    private void requestPanorama() {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                try {
                    BaiduPanoData info = PanoramaRequest.getInstance(PoiActivity.this)
                            .getPanoramaInfoByLatLon(mLng
                                    , mLat);
                    PanoramaEvent panoramaEvent = new PanoramaEvent();
                    panoramaEvent.success = info.hasStreetPano();
                    panoramaEvent.result = info.getPid();
                    EventBus
                            .getDefault().post(panoramaEvent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Nothing happens when mPoi is null. A latitude or longitude of exactly 0, for example 0 and
     * 113.2, opens a dialog whose confirm closes the screen and whose cancel does nothing. The
     * name and address are filled in either way.
     */
    private void setParamData() {
        if (mPoi != null) {
            mLat = mPoi.getLatitude();
            mLng = mPoi.getLongitude();
            if (mLat == 0 || mLng == 0)
                showCommonDialog("", "抱歉，没有查到该位置的地理信息", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            viewBinding.tvName.setText(mPoi.getName());
            viewBinding.tvAddress.setText(mPoi.getAddress());
        }
    }

    /**
     * The "mPoi" key must match the one initParam reads with getParcelableExtra.
     */
    public static void startIntent(Activity activity, PoiBean poi) {
        Intent intent = new Intent(activity, PoiActivity.class);
        intent.putExtra("mPoi", poi);
        activity.startActivityForResult(intent, REQUEST_SETTING_HOME);
    }


    /**
     * Called from onMapLoaded. It sets satellite mode and the zoom-limit listener, then sets the
     * location layer to normal mode with direction shown and no custom marker. The last step
     * centres on the point.
     */
    public void initLocationSdk() {
        viewBinding.mapView.showZoomControls(false);//隐藏缩放比例尺控件
        baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        baiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null,
                Integer.MIN_VALUE, Integer.MIN_VALUE);
        baiduMap
                .setMyLocationConfiguration(config);
        showPoiLocation(mPoi);
    }

    @Override
    public void initParam() {
        super.initParam();
        if (getIntent() != null) {
            // mPoi stays null if the extra is missing, and setParamData then leaves the
            // coordinates at 0.
            mPoi = getIntent().getParcelableExtra("mPoi");
        }
        setParamData();
    }

    @Override
    public void initView() {
        super.initView();
        myOrientationListener = new OrientationListener(this);
        myOrientationListener.setOnOrientationListener(this);
        baiduMap = viewBinding.mapView.getMap();
        viewBinding.ivBack.setOnClickListener(this);
        viewBinding.btnLocation.setOnClickListener(this);
        viewBinding.cardGoThere.setOnClickListener(this);
        viewBinding.ivMapType.setOnClickListener(this);
        viewBinding.ivZoomIn.setOnClickListener(this);
        viewBinding.ivZoomOut.setOnClickListener(this);
        viewBinding.ivCurrentPanorama.setOnClickListener(this);
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setOnMarkerClickListener(this);
        viewBinding.llLabel.setVisibility(AdConfig.isShowLabel() ? View.VISIBLE : View.INVISIBLE);
        if (!TextUtils.isEmpty(AdConfig.getLabel())) {
            viewBinding.tvLabel.setText(AdConfig.getLabel());
        }
        // The lookup starts here, before the map has loaded; its answer reaches panoramaEvent on
        // the main thread.
        requestPanorama();
    }

    @Override
    protected int initLayout(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_poi;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCurrentPanorama:
                // Opens the panorama when the feature is usable, or when payment is not required;
                // the VIP dialog appears only when the feature is not usable and payment is
                // required.
                if (CacheUtils.canUse(FeatureEnum.MAP_VR)) {
                    BaiduPanoramaActivity.startMe(this, mLat, mLng);
                } else {
                    if (CacheUtils.isNeedPay())
                        showVipDialog();
                    else
                        BaiduPanoramaActivity.startMe(this, mLat, mLng);
                }

                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivMapType:
                // Moves the map type constant down by one, and any result of zero or less goes
                // back to satellite, so repeated taps cycle down the lower types and back to
                // satellite.
                int bMapType = baiduMap.getMapType();
                bMapType = bMapType - 1;
                if (bMapType <= 0) {
                    bMapType = BaiduMap.MAP_TYPE_SATELLITE;
                }
                baiduMap.setMapType(bMapType);
                break;
            case R.id.ivZoomIn:
            case R.id.ivZoomOut:
                if (v.getId() == R.id.ivZoomIn)
                    zoomIn();
                else zoomOut();
                break;
            case R.id.btnLocation:
                showPoiLocation(mPoi);
                break;
            case R.id.cardGoThere:
                NavigationDialog dialog = new NavigationDialog(this);
                dialog.setPoi(mPoi);
                dialog.show();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The Baidu manager is made and initialised before the base onCreate, and the init
        // callback ignores its result; the map view then gets onCreate with the saved state.
        mapManager = new BMapManager(
                getApplicationContext());
        mapManager.init(i -> {
        });
        super.onCreate(savedInstanceState);
        viewBinding.mapView.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate made: the map view and the map manager.
        viewBinding.mapView.onDestroy();
        // The map view is destroyed before the manager that was created ahead of it.
        mapManager.destroy();
        super.onDestroy();
    }

    @Override
    public void onMapLoaded() {
        // Hides the map view's second child when it is an ImageView or ZoomControls; any other
        // view there is left alone.
        View child = viewBinding.mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        initLocationSdk();
    }

    @Override
    public void onOrientationChanged(float x) {
        // The heading is stored even when there is no location data yet, so a later
        // showPoiLocation can use it.
        mXDirection = (int) x;
        if (baiduMap == null || baiduMap.getLocationData() == null) {
            return;
        }
        // Rebuilds the location data with only the direction changed, keeping the latitude,
        // longitude and accuracy already set, so the marker turns without moving.
        MyLocationData locData = new MyLocationData.Builder().direction(x).latitude(baiduMap.getLocationData().latitude)
                .longitude(baiduMap.getLocationData().longitude)
                .accuracy(baiduMap.getLocationData().accuracy).build();
        baiduMap
                .setMyLocationData(locData);
    }

    @Override
    public void onPause() {
        viewBinding.mapView.onPause();
        // While paused, the location layer is turned off and the sensor stopped; onResume undoes
        // both in the reverse order.
        baiduMap.setMyLocationEnabled(false);
        myOrientationListener.stop();
        super.onPause();
    }

    @Override
    public void onResume() {
        viewBinding.mapView.onResume();
        baiduMap.setMyLocationEnabled(true);
        myOrientationListener.start();
        super.onResume();
        mAD.showPageAd(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        viewBinding.mapView.onSaveInstanceState(outState);
    }

    public void zoomIn() {
        float maxZoom = baiduMap.getMaxZoomLevel();
        float zoom = baiduMap.getMapStatus().zoom;
        // The current zoom must be below the map's maximum, so a tap at the limit does nothing;
        // otherwise it animates in one level. zoomOut mirrors this against the minimum.
        if (maxZoom > zoom) {
            MapStatusUpdate u = MapStatusUpdateFactory.zoomIn();
            baiduMap.animateMapStatus(u);
        }
    }

    public void zoomOut() {
        float minZoom = baiduMap.getMinZoomLevel();
        float zoom = baiduMap.getMapStatus().zoom;
        if (minZoom < zoom) {
            MapStatusUpdate u = MapStatusUpdateFactory.zoomOut();
            baiduMap.animateMapStatus(u);
        }
    }

    public void showPoiLocation(final PoiBean poi) {
        if (poi != null) {
            MapStatus.Builder builder = new MapStatus.Builder();
            LatLng ll = new LatLng(poi.getLatitude(), poi.getLongitude());
            builder.target(ll);
            // World points get zoom 7 and others 15 on the first call only. Later calls, such as
            // from the location button, just recentre and keep the user's zoom.
            if (isFirstRequest) {
                builder.zoom(poi.isWorld() ? 7f : 15f);
                isFirstRequest = false;
            }
            // Direction is mXDirection, which is -1 if no sensor reading has come yet. Accuracy
            // comes from the point, not from a live fix.
            MyLocationData data = new MyLocationData.Builder().direction(mXDirection).latitude(poi.getLatitude())
                    .longitude(poi.getLongitude())
                    .accuracy((float) poi.getAccuracy()).build();
            MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(builder.build());
            baiduMap.animateMapStatus(u);
            baiduMap.setMyLocationData(data);
        }
    }

    @Override
    public boolean initADControl() {
        return true;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // A world point allows zoom up to 8, others up to 18. If payment is required and the
            // feature is not usable, zooming past the limit springs back: for example, zoom 19 on
            // a normal point animates back to 15 and the VIP dialog opens.
            int maxZoom = mPoi != null && mPoi.isWorld() ? 8 : 18;
            if (mapStatus.zoom > maxZoom) {
                if (CacheUtils.isNeedPay() && !CacheUtils.canUse(FeatureEnum.MAP_VR)) {
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(mPoi.isWorld() ? 7f : 15f));
                    showVipDialog();
                }
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void panoramaEvent(PanoramaEvent event) {
        // The button is visible only when payment is required and a street panorama was found; in
        // every other case it is GONE.
        viewBinding.ivCurrentPanorama.setVisibility(CacheUtils.isNeedPay() && event.success ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean initEventBus() {
        return true;
    }
}
