/*
 * A sign-in screen for a check task: it shows the destination as a marker inside a circle of
 * radius DISTANCE, tracks the device's position and sends a sign-in request to the server.
 * Location fixes from locationService arrive in onLocationChanged, which stores the coordinates
 * and address, zooms to fit both points on the first fix, and posts each fix to mHandler. mHandler
 * recomputes mDistance and updates the button and address text. Tapping the button signs in
 * directly when in range; when out of range it either asks for confirmation or goes back.
 */
package com.valmetor.im.kuake.fragment;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.location.LocationCustomUtils;
import com.hyphenate.easeui.location.LocationService;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseFragment;
import com.valmetor.im.kuake.entity.ChTaskItemEntity;
import com.valmetor.im.kuake.entity.CheckSignInEntity;
import com.valmetor.im.taskpackage.entity.TaskPacListEntity;
import com.valmetor.im.util.ButtonUtils;
import com.valmetor.im.util.JSONUtils;
import com.valmetor.im.util.ToastUtils;
import com.valmetor.im.widget.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 签到
 *
 */
public class CheckSignInFragment extends BaseFragment implements LocationSource, AMapLocationListener {

    /**
     * Argument keys: param1 carries the check task and param2 the request entity passed on to the
     * next screen.
     */
    private final static String ARG_PARAM1 = "param1";
    private final static String ARG_PARAM2 = "param2";

    MapView mapView;
    TextView tvNameAddress;
    Button btSignIn;
    RelativeLayout rlName;

    private CustomDialog mtipDialog;

    private AMap aMap;
    /**
     * Set by activate and cleared by deactivate; fixes forwarded to it draw the map's own location
     * layer.
     */
    private LocationSource.OnLocationChangedListener mListener = null;//定位监听
    private LatLng mDestinationPoint;//目的地坐标
    /**
     * Midpoint of the current position and the destination, written by getZoomScale and used by
     * setMapZoomScale as the camera target.
     */
    private LatLng mCenterPos;
    private int mCurrentDirection = 0; //位置图标的方向角度
    private float mZoomScale = 0; //地图缩放比例
    /**
     * Rounded-up metres from the latest fix to the destination; it stays 0 until mHandler handles
     * a fix, and onSignIn ignores taps while it is 0.
     */
    private int mDistance = 0;  //目的地与当前定位点的距离
    private boolean isFirstLoc = true; //标示是否第一次定位，因为页面大多数时候是定位不动的，我们并不是每次定位成功后都去记录，所以增加一个标示
    private String mLocatAddr;  //当前定位的详细地址，包括省市区
    private double mLatitude;   //纬度
    private double mLongitude; //经度
    /**
     * Overwritten by the task's distanceLimit in initView; it is both the circle radius and the
     * in-range threshold.
     */
    private int DISTANCE = 200; // 可签到的范围 200米
    private TaskPacListEntity mReqEntity;
    private LocationService locationService;
    private ChTaskItemEntity mCheckTask;

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    protected int getViewId() {
        return R.layout.ikj_fragment_check_sign_in;
    }

    /**
     * Both entities go into the arguments as Serializable and are read back in onCreate; initView
     * dereferences mCheckTask, so the fragment needs these arguments.
     */
    public static CheckSignInFragment newInstance(ChTaskItemEntity param1,TaskPacListEntity param2) {
        CheckSignInFragment fragment = new CheckSignInFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCheckTask = (ChTaskItemEntity) getArguments().getSerializable(ARG_PARAM1);
            mReqEntity = (TaskPacListEntity) getArguments().getSerializable(ARG_PARAM2);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mapView!=null){
            mapView.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void initView() {
        // Must be set before initMapView, because setCircleOptions draws the circle with DISTANCE
        // as its radius.
        DISTANCE = mCheckTask.distanceLimit;
        // Each axis is checked on its own: a task latitude or longitude of 0 or below is replaced
        // by a fixed default for that axis only.
        mDestinationPoint = new LatLng(mCheckTask.lat <=0 ?39.908816176917576: mCheckTask.lat, mCheckTask.lon <= 0 ?116.39746059391783: mCheckTask.lon);
        initMapView();

    }
    /**
     * Bound to the looper of the thread that constructs the fragment, so setSignInLimit's view
     * changes run there; for example, a straight-line distance of 199.2 m becomes 200 and passes a
     * 200 m limit.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AMapLocation aMapLocation = (AMapLocation) msg.obj;
            LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            //取整
            mDistance = (int) Math.ceil(AMapUtils.calculateLineDistance(mDestinationPoint, latLng));
            setSignInLimit();


        }
    };
    @Override
    protected void setUpView() {
        // The button stays hidden until the first distance is known; setSignInLimit makes it
        // visible.
        rlName.setVisibility(View.VISIBLE);
        btSignIn.setVisibility(View.GONE);
    }

    /**
     * Recentres on the last stored fix at zoom 17; before any fix, mLatitude and mLongitude are
     * still 0.0.
     */
    public void onLocation() {
        LatLng latLng = new LatLng(mLatitude, mLongitude);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));

    }
    public void onSignIn() {
        if (!ButtonUtils.isFastDoubleClick(R.id.bt_signIn)) {
            // A distance of 0 means no fix has been handled yet (or the fix rounds to 0 m), so the
            // tap does nothing.
            if (mDistance > 0) {
                if (mDistance <= DISTANCE) {

                    // In range: the location layer is turned off before the request is sent.
                    aMap.setMyLocationEnabled(false);
                    checkSignIn(false);
                } else {
                    // Out of range: the location layer is turned back on; with outsideLimit 1 the
                    // user may confirm an outside sign-in, otherwise the button acts as "back".
                    aMap.setMyLocationEnabled(true);
                    if (mCheckTask.outsideLimit == 1) {
                        showDialog();
                    } else {
                        back();
                    }

                }
            }
        }
    }

    private void showDialog() {
        // Confirming runs checkSignIn(true), so a successful reply opens the reason dialog instead
        // of moving to the next screen.
        mtipDialog = new CustomDialog.Builder(mActivity, 4)
                .setContent("尚未进入签到区域，确定签到吗？")
                .setSureListener(v -> {
                    mtipDialog.dismiss();
                    checkSignIn(true);

                })
                .setCancelListener(v -> mtipDialog.dismiss())
                .build();
        mtipDialog.show();
    }

    /**
     * 校验签到-- 验证是否可以签到
     */
    private void checkSignIn(boolean isOutSign) {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderNo", mCheckTask.orderNo);
        // commonFromType 1 selects checkNo; any other type selects pkgDetailNo. The same test
        // later picks which screen replaces this one.
        map.put("signBusinessNo", mCheckTask.commonFromType == 1 ? mCheckTask.checkNo : mCheckTask.pkgDetailNo);
        map.put("signAddress", mLocatAddr);
        map.put("signTypeNo", mCheckTask.signTypeNo);
        map.put("signConfigNo", mCheckTask.signConfigNo);
        map.put("distanceLimit", String.valueOf(mCheckTask.distanceLimit));
        map.put("signDistance", String.valueOf(mDistance));
        map.put("lon", String.valueOf(mLongitude));
        map.put("lat", String.valueOf(mLatitude));
        map.put("type", String.valueOf(mCheckTask.commonFromType));
        RequestService.checkSignIn(mActivity, map, response -> {
            // The reply carries recode, remsg and redata; redata is parsed before the code is
            // checked.
            JSONObject jsonObject = JSON.parseObject(response);
            String recode = jsonObject.getString("recode");
            String remsg = jsonObject.getString("remsg");
            String data = jsonObject.getString("redata");
                CheckSignInEntity checkSignInEntity = JSONUtils.parseObject(data, CheckSignInEntity.class);
                // Only recode "1" counts as success; any other code shows remsg as a toast.
                if ("1".equals(recode)) {
                    if (isOutSign) {
                        onOutSignIn(checkSignInEntity);
                    } else {
                        // Location updates are stopped before the screen is replaced, so no later
                        // fix reaches this fragment's handler.
                        locationService.stop();
                        if (null==mCheckTask){
                            return;
                        }
                        replaceFragNoBack(R.id.fl, mCheckTask.commonFromType == 1 ?ParentCheckTaskFragment.newInstance(this.mCheckTask.checkNo,this.mCheckTask.userAddress):ParentCheckDetailsFragment.newInstance(this.mCheckTask.pkgDetailNo,false,this.mCheckTask.commonFromType,mReqEntity));
                    }
                } else {
                    ToastUtils.show(remsg);
                }

        }, error -> {

        });
    }

    private void onOutSignIn(CheckSignInEntity checkSignInEntity) {
         // The dialog receives the parsed entity together with the task's checkNo and type; the
         // name row is then hidden and updates stop.
         CheckOutSignReasonDialogFragment.newInstance(mActivity,checkSignInEntity,mCheckTask.checkNo,mCheckTask.commonFromType,mReqEntity).show(getFragmentManager());
         rlName.setVisibility(View.GONE);
         locationService.stop();
    }
      /**
       * @des 初始化地图
       **/
    private void initMapView() {
        // The map is fetched from mapView only once; later calls reuse it.
        if (aMap == null) {
          aMap = mapView.getMap();
        }
        //设置定位资源
        aMap.setLocationSource(this);
        //隐藏缩放按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                fromResource(R.drawable.ic_map_location_bg));// 设置小蓝点的图标
        // Transparent stroke and fill leave only the custom icon visible for the location layer.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.strokeWidth(0F);
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMapType(9);
        // Both the marker and the circle sit at mDestinationPoint, so initView must set that point
        // first.
        aMap.addMarker(new MarkerOptions().position(mDestinationPoint)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_check_marker_select))));
        setCircleOptions();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // The service is created once and reused, but the listener is registered, configured and
        // started again on every resume.
        if (locationService==null){
            locationService = new LocationService(getContext());
        }
        locationService.registerListener(this);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }


    @Override
    public void onDestroyView() {
        // The listener is removed before the service is destroyed, and mapView is released before
        // the view goes away.
        if (locationService!=null){
            locationService.unregisterListener(this);
            locationService.onDestroy();
        }
        mapView.onDestroy();
        mapView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * @des 绘制目的地为中心的到达半径圆（即签到范围内）
     **/
    private void setCircleOptions() {
        // Without a destination there is nothing to centre the circle on.
        if (mDestinationPoint == null) {
            return;
        }
        aMap.addCircle(new CircleOptions().center(mDestinationPoint)
                .radius(DISTANCE)
                .fillColor(0x30FF6901)
                .strokeColor(0x10000000)
                .strokeWidth(10));
    }

    /**
     * @des 设置地图的缩放比例，使当前位置和目的地同时出现在地图内
     * @param   start   当前位置坐标
     **/
    private void setMapZoomScale(LatLng start) {
        // getZoomScale also writes mCenterPos, so it must run before the camera move that reads
        // it.
        mZoomScale = getZoomScale(start);
        if (mDestinationPoint == null) {
            aMap.animateCamera(CameraUpdateFactory.zoomTo(mZoomScale));
        }
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mCenterPos, mZoomScale));
    }

    /**
     * @des 获取当前地图的缩放比例
     * @param   start  当前坐标
     **/
    private float getZoomScale(LatLng start){
        // 保存地图上的点，目前有当前位置和目的地两个
        List<Double> lngList = new ArrayList<Double>();// 经度集合
        List<Double> latList = new ArrayList<Double>();// 纬度集合
        if (start != null) {
            lngList.add(start.longitude);
            latList.add(start.latitude);
        }
        if (mDestinationPoint != null) {
            lngList.add(mDestinationPoint.longitude);
            latList.add(mDestinationPoint.latitude);
        }

        // Index 0 exists only if start or the destination is non-null; the bounds start from that
        // first point and widen over the rest.
        double minLng = lngList.get(0);
        double maxLng = lngList.get(0);
        double minLat = latList.get(0);
        double maxLat = latList.get(0);
        // 获取所有生成点的最大及最小经纬度
        for (int i = 0; i < lngList.size(); i++) {
            maxLng = Math.max(maxLng, lngList.get(i));
            minLng = Math.min(minLng, lngList.get(i));
        }
        for (int i = 0; i < latList.size(); i++) {
            maxLat = Math.max(maxLat, latList.get(i));
            minLat = Math.min(minLat, latList.get(i));
        }
        // 地图的范围
        final LatLng p1 = new LatLng(maxLat, maxLng);
        final LatLng p2 = new LatLng(minLat, minLng);

        //获取两个点之间的距离
        int distance = (int) getDistance(p1, p2);

        //根据两个点获取中心点
        double centerLatitude = (p1.latitude + p2.latitude) / 2;
        double centerLongitude = (p1.longitude + p2.longitude) / 2;
        mCenterPos = new LatLng(centerLatitude, centerLongitude);
        // 找到第一个小于两点距离的刻度，其下标决定缩放级别
        int[] suitScale = {2500000,2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000,2000,1000,500,100,50,20,0};
        int level1 = 0;
        while (level1 < 18 && suitScale[level1] >= distance) {
            level1++;
        }
        // Levels of 15 and above are kept; lower levels are raised by 2.
        if (level1 > 14) {
            level1 = level1;
        } else {
            level1 = level1 + 2;
        }

        return level1;
    }


    /**
     * Returns -1 when either point is null; otherwise the straight-line distance in metres from
     * AMapUtils.
     */
    public double getDistance(LatLng p1, LatLng p2) {
        if (p1 == null || p2 == null) {
            return -1;
        }
        return AMapUtils.calculateLineDistance(p1, p2);
    }
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        Message message;
        if (aMapLocation != null) {
            // A nonzero error code is only logged; the stored position, address and distance keep
            // their previous values.
            if (aMapLocation.getErrorCode() == 0) {
                // 定位监听回调接口
                if (mListener != null) {
                    mListener.onLocationChanged(aMapLocation);
                }
                //只要发现位置变化了，就处理
                mLatitude = aMapLocation.getLatitude();
                mLongitude = aMapLocation.getLongitude();
                // Only the first successful fix logs details and reframes the camera; later fixes
                // leave the view where the user put it.
                if (isFirstLoc) {
                    LocationCustomUtils.logLocationInfo(aMapLocation);
                    isFirstLoc = false;

                    //如果是首次定位成功，就将地图的缩放比例遍历当前定位点和目的地
                    setMapZoomScale(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                }
                // The address sent with the sign-in is the fix's address followed by its
                // description, joined with no separator.
                mLocatAddr = aMapLocation.getAddress() + aMapLocation.getDescription();
                //将定位的结果回给Handler处理
                message = new Message();
                message.obj = aMapLocation;
                mHandler.sendMessage(message);
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // Called by the map when its location layer becomes active; from then on, fixes are
        // forwarded to this listener.
        mListener = onLocationChangedListener;

    }

    @Override
    public void deactivate() {
        // Called when the map's location layer stops; the listener is dropped and updates halt
        // until the next resume starts them.
        mListener = null;
        if (locationService != null) {
            locationService.stop();
        }
    }
    /**
     * @des 设置签到限制
     **/
    private void setSignInLimit() {
        // This runs on every handled fix, so the label and address follow each new distance.
        btSignIn.setVisibility(View.VISIBLE);
        // Within range the button reads "签到". Out of range it reads "签到" when outsideLimit == 1,
        // otherwise "返回".
        if (mDistance <= DISTANCE) {
            btSignIn.setText("签到");
            tvNameAddress.setText(mCheckTask.userAddress);
        } else {
            if (mCheckTask.outsideLimit == 1) {
                btSignIn.setText("签到");
                tvNameAddress.setText(mCheckTask.userAddress);
            } else {
                btSignIn.setText("返回");
                tvNameAddress.setText("尚未进入签到范围，不可签到");
            }
        }
    };

}
