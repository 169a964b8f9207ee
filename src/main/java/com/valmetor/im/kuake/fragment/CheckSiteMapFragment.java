/*
 * Shows the inspection sites for one date on an AMap 2D map, and lets the user open a site's
 * details and start navigation in an outside app. The newInstance arguments feed requestData,
 * whose response becomes mMapEntities plus one marker per entry in mMarkers. The map layer starts
 * location through activate, and each good fix updates mLatitude and mLongitude. Both the data
 * callback and the first fix call setMapZoomScale, which sizes the camera from the bounding box
 * computed by getZoomScale. A marker click fills clInfo from the chosen entity, bt_navigation
 * swaps to clNavigation, and onViewClicked hands the stored position and entity to
 * NavigationUtils; the MapView needs onCreate, onResume and onDestroy forwarded from the fragment
 * lifecycle.
 */
package com.valmetor.im.kuake.fragment;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.location.LocationCustomUtils;
import com.hyphenate.easeui.location.LocationService;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseFragment;
import com.valmetor.im.kuake.entity.CheckSiteMapEntity;
import com.valmetor.im.util.JSONUtils;
import com.valmetor.im.util.NavigationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 验收-地图
 */
public class CheckSiteMapFragment extends BaseFragment implements LocationSource, AMap.OnMarkerClickListener, AMapLocationListener {

    /**
     * The views below are filled by CheckSiteMapFragment_ViewBinding from the layout returned by
     * getViewId, and are set back to null by its unbind.
     */
    @BindView(R.id.page_title_text)
    TextView pageTitleText;
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.iv_siteLabel)
    ImageView ivSiteLabel;
    @BindView(R.id.tv_nameAddress)
    TextView tvNameAddress;
    @BindView(R.id.bt_navigation)
    Button btNavigation;
    @BindView(R.id.tv_manager)
    TextView tvManager;
    @BindView(R.id.tv_unCheckList)
    TextView tvUnCheckList;
    @BindView(R.id.tv_checkProject)
    TextView tvCheckProject;
    @BindView(R.id.tv_exceedTimeType)
    TextView tvExceedTimeType;
    @BindView(R.id.tv_haveRectifyType)
    TextView tvHaveRectifyType;
    @BindView(R.id.ll_check1)
    LinearLayout llCheck1;
    @BindView(R.id.tv_checkProject2)
    TextView tvCheckProject2;
    @BindView(R.id.tv_exceedTimeType2)
    TextView tvExceedTimeType2;
    @BindView(R.id.tv_haveRectifyType2)
    TextView tvHaveRectifyType2;
    @BindView(R.id.ll_check2)
    LinearLayout llCheck2;
    @BindView(R.id.tv_ellipsis)
    TextView tvEllipsis;
    @BindView(R.id.rl_unCheckList)
    RelativeLayout rlUnCheckList;
    @BindView(R.id.cl_info)
    ConstraintLayout clInfo;
    @BindView(R.id.tv_gaoDeMap)
    TextView tvGaoDeMap;
    @BindView(R.id.tv_baiduMap)
    TextView tvBaiduMap;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.cl_navigation)
    ConstraintLayout clNavigation;

    /**
     * Bundle keys shared by newInstance and onCreate: param1 becomes mDate, param2 mCheckNos and
     * param3 mCheckState, and all three are passed unchanged to the site request.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private String mDate;
    private String mCheckNos;
    private String mCheckState;
    /**
     * Map controller, taken from mapView once in initMapView and then reused for markers and
     * camera moves.
     */
    private AMap aMap;
    /**
     * Callback the map passes to activate; deactivate sets it back to null, and onLocationChanged
     * forwards each good fix to it.
     */
    private OnLocationChangedListener mLocationChangeListener;
    private float mZoomScale = 0.0F;
    private Double lastX = 0.0D;
    /**
     * Created on the first activate and kept, so later activations reuse it; onDestroyView
     * unregisters and destroys it.
     */
    private LocationService locationService;
    /**
     * Last successful fix; both values stay 0.0 until the first fix arrives, and onLocation and
     * the navigation calls read them as they are.
     */
    private double mLongitude;
    private double mLatitude;
    private String mLocatAddr;
    /**
     * Midpoint of the last bounding box from getZoomScale; it stays null until a response has at
     * least one located site, and while it is null setMapZoomScale changes only the zoom.
     */
    private LatLng mCenterPos;
    private int mDistance = 0;
    /**
     * Sites that have both lat and lon; rebuilt on each response and read by the marker redraw and
     * the zoom sizing.
     */
    private ArrayList<CheckSiteMapEntity> mMapEntities;
    /**
     * True until the first successful fix; requestData uses it to decide whether the current
     * position joins the camera fit.
     */
    private boolean isFirstLoc = true;
    /**
     * Entity of the last clicked marker; null until a click, and read by the navigation handlers.
     */
    private CheckSiteMapEntity mEntity;
    private String mProjectAddress;
    /**
     * Markers now on the map, kept so that onChangeMarkerBg can remove them before adding new
     * ones.
     */
    private List<Marker> mMarkers = new ArrayList<>();

    public CheckSiteMapFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @param param3 Parameter 3.
     * @return A new instance of fragment CheckSiteMapFragment.
     */
    public static CheckSiteMapFragment newInstance(String param1, String param2, String param3) {
        CheckSiteMapFragment fragment = new CheckSiteMapFragment();
        // The three strings go under the ARG_ keys so that onCreate can read them back when the
        // fragment is recreated.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the bare constructor there are no arguments, so all three fields stay null and
        // requestData passes null for them.
        if (getArguments() != null) {
            mDate = getArguments().getString(ARG_PARAM1);
            mCheckNos = getArguments().getString(ARG_PARAM2);
            mCheckState = getArguments().getString(ARG_PARAM3);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hands the saved state to the MapView, which needs onCreate before its map is used; this
        // step is skipped when the view is not bound.
        if (mapView != null) {// 此方法必须重写
            mapView.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void initView() {
        // The title is the date argument, two spaces, then the fixed label; a null date shows as
        // the text "null".
        pageTitleText.setText(mDate + "  检核地图");
        // Both panels start hidden: clInfo appears only after a marker click, and clNavigation
        // only after bt_navigation.
        clInfo.setVisibility(View.GONE);
        clNavigation.setVisibility(View.GONE);
        requestData();
    }

    @Override
    protected void setUpView() {
        initMapView();
    }

    private void initMapView() {
        if (aMap == null) {
            aMap = mapView.getMap();// 初始化地图控制器对象
        }
        // Registering this fragment as the location source makes the map call activate once the
        // location layer is enabled below, and deactivate when it stops.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 是否显示默认的定位按钮
        // Marker taps go to onMarkerClick.
        aMap.setOnMarkerClickListener(this::onMarkerClick);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // With a transparent border and fill and a stroke width of 0, only this icon marks the
        // user's position.
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_location_bg));
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(0);
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
//设置为true表示显示定位层并可触发定位
        aMap.setMyLocationEnabled(true);
        aMap.setMapType(9);// 设置地图模式
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        mapView.onResume();// 在activity执行onResume时执行mapView.onResume()，实现地图生命周期管理
        super.onResume();
    }

    private void requestData() {
        // Runs asynchronously: the success lambda parses the "redata" field of the JSON response
        // into entities, and the empty error lambda leaves the screen unchanged when the request
        // fails.
        RequestService.getCheckSiteMap(mActivity, mDate, mCheckNos, mCheckState, response -> {
            List<CheckSiteMapEntity> list = JSONUtils.parseArray(JSON.parseObject(response).getString("redata"), CheckSiteMapEntity.class);
            if (mMapEntities != null && !mMapEntities.isEmpty()) {
                mMapEntities.clear();
            }
            mMapEntities = new ArrayList<>();
            // A non-numeric lat or lon makes Double.valueOf throw NumberFormatException; the catch
            // prints it, and the remaining markers and the zoom are skipped.
            try {
                // Entries without lat or lon are dropped, and flag keeps the 1-based position in
                // the full response; for [A with no lat, B, C], only B and C are kept, with flags
                // 2 and 3.
                for (int i = 0; i < list.size(); i++) {
                    CheckSiteMapEntity mapEntity = list.get(i);
                    if (mapEntity.lon != null && mapEntity.lat != null) {
                        mapEntity.flag = i + 1;
                        mMapEntities.add(mapEntity);
                    }
                }
                for (CheckSiteMapEntity entity : mMapEntities) {
                    LatLng latLng = new LatLng(Double.valueOf(entity.lat == null ? "39.9152108931" : entity.lat), Double.valueOf(entity.lon == null ? "116.4039006839" : entity.lon));
                    MarkerOptions markerOption = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_check_marker_select)));

                    Marker marker = aMap.addMarker(markerOption);
                    // The entity is attached to its marker so that onMarkerClick can read it back.
                    marker.setObject(entity);
                    mMarkers.add(marker);
                }
                // Fits the camera to all markers plus the current position, once a fix exists.
                setMapZoomScale(isFirstLoc ? null : new LatLng(mLatitude, mLongitude));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
        });
    }

    /**
     * Bound to iv_location: centers the camera on the last fix at zoom 17 and hides the info
     * panel; before any fix both coordinates are 0.0.
     */
    public void onLocation() {
        LatLng latLng = new LatLng(mLatitude, mLongitude);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
        clInfo.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // locationService exists only if activate has run; the listener is removed before the
        // service is destroyed, so no more fixes reach this fragment.
        if (locationService != null) {
            locationService.unregisterListener(this);
            locationService.onDestroy();
        }
        // 在视图销毁时（解绑之前）执行mapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
        // Cleared after destroy so that no later call reaches the destroyed MapView.
        mapView = null;
        super.onDestroyView();
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    protected int getViewId() {
        return R.layout.ikj_fragment_check_site_map;
    }

    /**
     * Removes every marker, then adds one per entity in mMapEntities with the same icon and the
     * entity attached; the fixed fallback strings take the place of a missing lat or lon.
     */
    private void onChangeMarkerBg() {
        for (Marker oldMarker : mMarkers) {
            oldMarker.remove();
        }
        mMarkers.clear();
        for (CheckSiteMapEntity entity : mMapEntities) {
            LatLng latLng = new LatLng(Double.valueOf(entity.lat == null ? "39.9152108931" : entity.lat), Double.valueOf(entity.lon == null ? "116.4039006839" : entity.lon));
            MarkerOptions markerOption = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_check_marker_select)));

            Marker marker = aMap.addMarker(markerOption);
            marker.setObject(entity);
            mMarkers.add(marker);
        }
    }

    /**
     * Bound to bt_navigation: replaces the info panel with the navigation choices, which tv_cancel
     * swaps back.
     */
    public void onNavigation() {
        clInfo.setVisibility(View.GONE);
        clNavigation.setVisibility(View.VISIBLE);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                clInfo.setVisibility(View.VISIBLE);
                clNavigation.setVisibility(View.GONE);
                break;
            case R.id.tv_gaoDeMap:
                // Navigation opens only when isInstallByread returns true for the same selector (1
                // here, 2 below) that makeUpMap gets; the last fix is the start, the clicked
                // site's lat and lon are the end, and mProjectAddress is passed as the site text.
                if (NavigationUtils.isInstallByread(1)) {
                    NavigationUtils.makeUpMap(mActivity, String.valueOf(mLatitude), String.valueOf(mLongitude), mEntity.lat, mEntity.lon, mProjectAddress, 1);
                }
                break;
            case R.id.tv_baiduMap:
                // Returns before any call when no marker has been clicked yet.
                if (mEntity == null) return;
                if (NavigationUtils.isInstallByread(2)) {
                    NavigationUtils.makeUpMap(mActivity, String.valueOf(mLatitude), String.valueOf(mLongitude), mEntity.lat, mEntity.lon, mProjectAddress, 2);
                }
                break;
        }
    }

///////////////////////////////////////////定位////////////////////////////////////////////////////////

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only fixes with error code 0 update state; any other fix is logged with its code and
        // message.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            mLocationChangeListener.onLocationChanged(aMapLocation);
// 显示系统小蓝点
            mLatitude = aMapLocation.getLatitude();
            mLongitude = aMapLocation.getLongitude();
            // On the first fix the camera is fitted again, so the position joins any site markers
            // already loaded; later fixes only update the coordinates and the address.
            if (isFirstLoc) {
                //首次成功定位
                LocationCustomUtils.logLocationInfo(aMapLocation);
                isFirstLoc = false;
                setMapZoomScale(new LatLng(mLatitude, mLongitude));
            }
            mLocatAddr = aMapLocation.getAddress();
        } else {
            String errText = "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo();
            Log.e("AmapError", errText);
        }
    }

    /**
     * Called by the map once the location layer is enabled: stores the callback, creates the
     * LocationService or reuses it, registers this fragment as its listener and starts it with the
     * default options.
     */
    @Override//定位监听
    public void activate(OnLocationChangedListener mLocationChangeListener) {
        this.mLocationChangeListener = mLocationChangeListener;
        if (locationService == null) {
            locationService = new LocationService(getContext());
        }
        locationService.registerListener(this);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    /**
     * Drops the callback and stops the service but keeps it, so the next activate can restart it.
     */
    @Override //停止定位
    public void deactivate() {
        mLocationChangeListener = null;
        if (locationService != null) {
            locationService.stop();
        }
    }
///////////////////////////////////////////定位////////////////////////////////////////////////////////

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Reads back the entity that was attached with setObject when the marker was added.
        mEntity = (CheckSiteMapEntity) marker.getObject();
        onChangeMarkerBg();
        clInfo.setVisibility(View.VISIBLE);
        String address = this.mEntity.userAddress;
        // Site text for navigation: the trimmed address after the first "-", so "Area-Block 3"
        // gives "Block 3"; with no "-", indexOf returns -1, the substring starts at 0 and the
        // whole trimmed address is kept.
        mProjectAddress = address.trim().substring(address.trim().indexOf("-") + 1);
        tvNameAddress.setText(this.mEntity.userAddress);
        tvManager.setText("管家" + this.mEntity.projectManagerName);

        List<CheckSiteMapEntity.UnCheckList> unCheckList = this.mEntity.unCheckList;
        // At most two pending checks are shown; the ellipsis appears whenever there are two or
        // more, and an expiry label shows only when isExpire equals 1.
        if (unCheckList == null || unCheckList.isEmpty()) {
            rlUnCheckList.setVisibility(View.GONE);
        } else if (unCheckList.size() >= 2) {
            rlUnCheckList.setVisibility(View.VISIBLE);
            llCheck2.setVisibility(View.VISIBLE);
            tvCheckProject.setText(unCheckList.get(0).checkTaskName);
            tvCheckProject2.setText(unCheckList.get(1).checkTaskName);
            tvExceedTimeType.setVisibility(unCheckList.get(0).isExpire == 1 ? View.VISIBLE : View.GONE);
            tvExceedTimeType2.setVisibility(unCheckList.get(1).isExpire == 1 ? View.VISIBLE : View.GONE);

            tvEllipsis.setVisibility(View.VISIBLE);
        } else if (unCheckList.size() == 1) {
            rlUnCheckList.setVisibility(View.VISIBLE);
            tvCheckProject.setText(unCheckList.get(0).checkTaskName);
            tvExceedTimeType.setVisibility(unCheckList.get(0).isExpire == 1 ? View.VISIBLE : View.GONE);
            llCheck2.setVisibility(View.GONE);
            tvEllipsis.setVisibility(View.GONE);
        }
        // Returning false leaves the map's default marker handling in place.
        return false;
    }

///////////////////////////////////////////////获取地图显示区域(中心及scale大小)////////////////////////////////////////

    private void setMapZoomScale(LatLng latLng) {
        // getZoomScale also updates mCenterPos, so the check below sees the center of the box just
        // computed.
        mZoomScale = getZoomScale(latLng);
        if (mCenterPos == null) {
            aMap.animateCamera(CameraUpdateFactory.zoomTo(mZoomScale));
        } else {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mCenterPos, mZoomScale));
        }
    }

    /**
     * Collects the optional position and every site's coordinates, takes the minimum and maximum
     * on each axis, and measures the straight-line distance in metres between the two corners of
     * the box.
     */
    private float getZoomScale(LatLng myLatlng) {
        List<Double> lngList = new ArrayList<>();
        List<Double> latList = new ArrayList<>();
        if (myLatlng != null) {
            lngList.add(myLatlng.longitude);
            latList.add(myLatlng.latitude);
        }
        float zoomScale;
        if (mMapEntities != null && !mMapEntities.isEmpty()) {
            for (CheckSiteMapEntity path : mMapEntities) {
                lngList.add(Double.valueOf(path.lon));
                latList.add(Double.valueOf(path.lat));
            }
            double minLat = latList.get(0);
            double maxLat = latList.get(0);
            double minLng = lngList.get(0);
            double maxLng = lngList.get(0);

            for (int i = 0; i < lngList.size(); i++) {
                maxLng = Math.max(maxLng, lngList.get(i));
                minLng = Math.min(minLng, lngList.get(i));
            }
            for (int i = 0; i < latList.size(); i++) {
                maxLat = Math.max(maxLat, latList.get(i));
                minLat = Math.min(minLat, latList.get(i));
            }
            // pointLeft and pointRight hold latitudes, and pointTop and pointBottom hold
            // longitudes; the corners are (max lat, max lng) and (min lat, min lng).
            double pointLeft = maxLat;
            double pointTop = maxLng;
            double pointRight = minLat;
            double pointBottom = minLng;
            // The cast drops the fraction, so 15.9 m counts as 15.
            int distance = (int) getDistance(new LatLng(pointLeft, pointTop), new LatLng(pointRight, pointBottom));
            mCenterPos = new LatLng((pointLeft + pointRight) / 2, (pointTop + pointBottom) / 2);
            int[] sclae = {2500000, 2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 100, 50, 20, 0};

            // The loop steps past every scale that is at or above the distance, so i becomes the
            // index of the first smaller entry, or 18 if there is none; i up to 16 gives zoom i+4.
            // Examples: 3000 m stops at 2000 (index 11) for zoom 15, 15 m stops at 0 (index 17)
            // for zoom 17, 0 m passes all 18 for zoom 18, and over 2500000 m stays at index 0 for
            // zoom 4.
            int i = 0;
            while (i < 18 && (sclae[i] >= distance)) {
                i++;
            }
            if (i <= 16) zoomScale = (i + 4);
            else zoomScale = i;
        } else {
            // With no located sites the zoom is 13, even when a position is known.
            zoomScale = 13;

        }
        return zoomScale;
    }

    /**
     * Returns -1 when either point is null; otherwise returns the straight-line distance from
     * AMapUtils.
     */
    public double getDistance(LatLng latLng1, LatLng latLng2) {
        double distance = -1;
        if (latLng1 != null && latLng2 != null)
            distance = AMapUtils.calculateLineDistance(latLng1, latLng2);
        return distance;
    }

///////////////////////////////////////////////获取地图显示区域(中心及scale大小)////////////////////////////////////////
}
