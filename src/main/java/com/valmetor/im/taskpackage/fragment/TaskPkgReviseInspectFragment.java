/*
 * Shows a task package's inspection data, lets the user adjust project and material quantities,
 * and submits the resulting settlement. onCreate reads the package number, and initView wires the
 * lists and then calls requestData, which fills mEntity from the server and computes the project
 * total, material total, subsidy and settlement. When an inventory adapter reports a changed row,
 * onProTotalPrice or onMaterTotalPrice re-sums into mEntity and posts H_MSG, and UiHandler
 * recomputes the settlement and splits it across the workers. On confirm, getReqJson validates and
 * serialises the state, optionally after the picked images are uploaded through OssService, with
 * coordinates taken from the first LocationService fix.
 */
package com.valmetor.im.taskpackage.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.location.LocationCustomUtils;
import com.hyphenate.easeui.location.LocationService;
import com.hyphenate.easeui.ui.EaseBaseFragment;
import com.hyphenate.easeui.utils.LogUtils;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseFragment;
import com.valmetor.im.event.BackEvent;
import com.valmetor.im.service.OssService;
import com.valmetor.im.taskpackage.adapter.GalleryCompletePicAdapter;
import com.valmetor.im.taskpackage.adapter.TaskPkgEmolumentAllotAdapter;
import com.valmetor.im.taskpackage.adapter.TaskPkgMaterialInventoryAdapter;
import com.valmetor.im.taskpackage.adapter.TaskPkgPicAdapter;
import com.valmetor.im.taskpackage.adapter.TaskPkgProInventoryAdapter;
import com.valmetor.im.taskpackage.adapter.TaskPkgReviseEvaAdapter;
import com.valmetor.im.taskpackage.entity.InspectProcedureEntity;
import com.valmetor.im.taskpackage.entity.TaskMaterSettlementEntity;
import com.valmetor.im.taskpackage.entity.TaskPacJudgeRuleEntity;
import com.valmetor.im.taskpackage.entity.TaskPkgReviseInspectEntity;
import com.valmetor.im.taskpackage.entity.WorkerDetail;
import com.valmetor.im.util.ButtonUtils;
import com.valmetor.im.util.CalcUtils;
import com.valmetor.im.util.JSONUtils;
import com.valmetor.im.util.StringUtil;
import com.valmetor.im.util.ToastUtils;
import com.valmetor.im.widget.ExpandLayout;
import com.valmetor.im.widget.GridItemDivider;
import com.yongchun.library.view.ImageSelectorActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the total-price listener for both inventory adapters and as the location listener, so
 * adapter edits and location fixes both land in this fragment's state.
 */
public class TaskPkgReviseInspectFragment
        extends BaseFragment
        implements TaskPkgProInventoryAdapter.OnProTotalPriceListener,
        TaskPkgMaterialInventoryAdapter.OnMaterTotalPriceListener,
        AMapLocationListener {
    /**
     * ARG_PARAM1 carries the package number and ARG_PARAM2 the title, as read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * 页面标题
     */
    TextView pageTitleText;


    RecyclerView rlvCompletePic;
    TextView tvComplete;
    RecyclerView rcvQualityEvaluate;
    TextView tvQuality;
    RecyclerView rcvServiceEvaluate;
    TextView tvService;
    ConstraintLayout clEvaluate;
    ExpandLayout expandPro;
    ImageView ivProArrow;
    TextView tvColProLabel;
    RecyclerView rlvProInventory;
    RelativeLayout rlProjectInventory;
    ExpandLayout expandMaterial;
    ImageView ivMaterArrow;
    TextView tvColMaterLabel;
    TextView tvProjectMoney;
    RecyclerView rcvMaterInventory;
    RelativeLayout rlMaterialInventory;
    TextView tvMaterMoney;
    RecyclerView rlvEmolumentAllot;
    TextView tvSubsidyMoney;
    TextView tvSettleMoney;
    TextView tvName;
    TextView tvRejectDate;
    TextView tvCause;
    TextView tvRejectStatus;
    RelativeLayout rlRejectCause;
    RecyclerView rlvPic;
    RelativeLayout rlCamera;

    /**
     * requestData swaps these two views: the content is shown on success, and the empty view shows
     * the error message on failure.
     */
    NestedScrollView nestedScrollView;
    RelativeLayout emptyView;
    TextView tvEmptyMsg;


    /**
     * Local paths of the images picked in the selector. They are passed back to the selector as
     * the current selection, shown in rlvPic and uploaded on confirm. An empty list means the form
     * is submitted without images.
     */
    private ArrayList<String> mPictureList = new ArrayList<>();

    private String mTitle;
    /**
     * Package number from ARG_PARAM1, used by both the load request and the save request.
     */
    private String mPkgNo;


    private TaskPkgEmolumentAllotAdapter mEmolumentAllotAdapter;
    private TaskPkgProInventoryAdapter mProInventoryAdapter;
    private TaskPkgMaterialInventoryAdapter mMaterialInventoryAdapter;
    private TaskPkgReviseEvaAdapter mQuaEvaAdapter;
    private TaskPkgReviseEvaAdapter mSerEvaAdapter;
    private TaskPkgPicAdapter mPicAdapter;


    /**
     * Created in initView on the thread that runs it. Adapter callbacks and submit callbacks post
     * messages to it, so totals and the progress dialog are updated there.
     */
    private UiHandler mUiHandler;
    /**
     * Message codes read by UiHandler: H_MSG recomputes the totals, H_MSG_SHOW opens the progress
     * dialog and H_MSG_DISMISS closes it.
     */
    private int H_MSG = 1;
    private int H_MSG_SHOW = 2, H_MSG_DISMISS = 3;

    /**
     * Server data plus the totals derived from it. It is null until the requestData response is
     * parsed, and it is read by UiHandler and getReqJson.
     */
    private TaskPkgReviseInspectEntity mEntity;


    /**
     * 高德部分
     */
    private LocationService locationService;
    /**
     * Last successful fix. Lat and lon stay 0.0 and the address stays null until onLocationChanged
     * sets them.
     */
    private String mLocatAddr;
    private double mLon;
    private double mLat;
    /**
     * Cleared by the first successful fix, which also stops location updates.
     */
    private boolean isFirstLoc = true;

    /**
     * Re-sums the project total from the adapter's rows, counting only rows whose actualNum is
     * above 0. For example, rows (actualNum 2, totalPrice 60) and (0, 40) give 60. The sum is
     * built as a string through CalcUtils.add and stored in mEntity, then H_MSG lets UiHandler
     * redraw the totals and the settlement.
     */
    @Override
    public void onProTotalPrice(int position, String process) {
        if (mProInventoryAdapter == null) return;
        String proPrice = "0";
        for (int i = 0, size = mProInventoryAdapter.getData().size(); i < size; i++) {
            InspectProcedureEntity item = mProInventoryAdapter.getData().get(i);
            if (item.actualNum > 0) {
                proPrice = CalcUtils.add(Double.valueOf(proPrice), item.totalPrice);
            }
        }
        mEntity.procedureMoney = Double.valueOf(proPrice);
        mUiHandler.sendEmptyMessage(H_MSG);
    }

    /**
     * Works like onProTotalPrice but over the material rows, storing the result in excipientMoney.
     */
    @Override
    public void onMaterTotalPrice(int position, String dosage) {
        if (mMaterialInventoryAdapter == null) return;
        String excipientPrice = "0";
        for (int i = 0, size = mMaterialInventoryAdapter.getData().size(); i < size; i++) {
            TaskMaterSettlementEntity item = mMaterialInventoryAdapter.getData().get(i);
            if (item.actualNum > 0) {
                excipientPrice = CalcUtils.add(Double.valueOf(excipientPrice), item.totalPrice);
            }
        }
        mEntity.excipientMoney = Double.valueOf(excipientPrice);
        mUiHandler.sendEmptyMessage(H_MSG);
    }


    /**
     * param1 is the package number and param2 the title; both go into the fragment arguments, so
     * they are kept when the fragment is recreated.
     */
    public static TaskPkgReviseInspectFragment newInstance(String param1, String param2) {
        TaskPkgReviseInspectFragment fragment = new TaskPkgReviseInspectFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPkgNo = getArguments().getString(ARG_PARAM1);
            mTitle = getArguments().getString(ARG_PARAM2);
        }
        // Called here, before any confirm can reach asyncPutImageList in onViewClicked.
        OssService.getInstance().initList(mActivity);
    }

    @Override
    protected void initView() {
        pageTitleText.setText(mActivity.getString(R.string.task_package_update_inspect));

        // One pool is shared by the two rating lists, which use the same adapter. At most 20
        // views of type 0 are kept for reuse. Each of the other lists has its own pool.
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        recycledViewPool.setMaxRecycledViews(0, 20);

        // Completed photos scroll horizontally; their adapter is set only once the response
        // arrives.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlvCompletePic.setLayoutManager(layoutManager);

        rcvQualityEvaluate.setLayoutManager(new LinearLayoutManager(mActivity));
        rcvQualityEvaluate.setRecycledViewPool(recycledViewPool);
        mQuaEvaAdapter = new TaskPkgReviseEvaAdapter();
        rcvQualityEvaluate.setAdapter(mQuaEvaAdapter);

        rcvServiceEvaluate.setLayoutManager(new LinearLayoutManager(mActivity));
        rcvServiceEvaluate.setRecycledViewPool(recycledViewPool);
        mSerEvaAdapter = new TaskPkgReviseEvaAdapter();
        rcvServiceEvaluate.setAdapter(mSerEvaAdapter);

        rlvProInventory.setLayoutManager(new LinearLayoutManager(mActivity));
        mProInventoryAdapter = new TaskPkgProInventoryAdapter(2);
        rlvProInventory.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        // Registers this fragment so edits in the project list call onProTotalPrice; onDestroy
        // removes the listener again.
        mProInventoryAdapter.setOnTotalListener(this);
        rlvProInventory.setAdapter(mProInventoryAdapter);

        rcvMaterInventory.setLayoutManager(new LinearLayoutManager(mActivity));
        rcvMaterInventory.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        mMaterialInventoryAdapter = new TaskPkgMaterialInventoryAdapter(2);
        mMaterialInventoryAdapter.setOnTotalListener(this);
        rcvMaterInventory.setAdapter(mMaterialInventoryAdapter);

        rlvEmolumentAllot.setLayoutManager(new LinearLayoutManager(mActivity));
        rlvEmolumentAllot.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        mEmolumentAllotAdapter = new TaskPkgEmolumentAllotAdapter();
        rlvEmolumentAllot.setAdapter(mEmolumentAllotAdapter);

        // Three-column grid for the picked images, filled by onActivityResult.
        GridLayoutManager pictureLayoutManager = new GridLayoutManager(mActivity, 3);
        rlvPic.setLayoutManager(pictureLayoutManager);
        rlvPic.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        mPicAdapter = new TaskPkgPicAdapter();
        rlvPic.setAdapter(mPicAdapter);
        rlvPic.addItemDecoration(new GridItemDivider(10, mActivity.getResources().getColor(R.color.white)));//设置间隙

        // Created before requestData, so it is ready for any message posted after the data loads.
        mUiHandler = new UiHandler(this);

        requestData();
    }


    @Override
    protected void setUpView() {
        // The service object is reused across calls, but the listener is registered and updates
        // are started on each call; onStop undoes both.
        if (locationService == null) {
            locationService = new LocationService(getContext());
        }
        //注册监听函数
        locationService.registerListener(this);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();

        // Both arrows start at 180 degrees, the angle setInventoryFold uses while a list is
        // visible.
        ivProArrow.animate().setDuration(500).rotation(180).start();
        ivMaterArrow.animate().setDuration(500).rotation(180).start();
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // On success the content view replaces the empty view, the response payload is parsed into
        // mEntity and each section is filled. A null parse leaves the content view shown but
        // unfilled.
        RequestService.requestReviseInspect(mActivity, mPkgNo, resp -> {
            nestedScrollView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            mEntity = JSONUtils.parseObject(JSON.toJSON(resp.redata).toString(), TaskPkgReviseInspectEntity.class);
            if (mEntity == null) return;

            // consType 6 switches to a different title and hides the evaluation block.
            if (mEntity.consType != 6) {
                pageTitleText.setText(mActivity.getString(R.string.task_package_update_inspect));
            } else {
                pageTitleText.setText("修改补款金额");
                clEvaluate.setVisibility(View.GONE);
            }

            // 完工图片
            if (mEntity.pkgImgList != null && !mEntity.pkgImgList.isEmpty()) {
                if (tvComplete != null) tvComplete.setVisibility(View.VISIBLE);
                GalleryCompletePicAdapter adapter = new GalleryCompletePicAdapter(mActivity, mEntity.pkgImgList);
                if (rlvCompletePic != null) rlvCompletePic.setAdapter(adapter);
            } else {
                if (tvComplete != null) tvComplete.setVisibility(View.GONE);
            }

            // 评价
            if (mEntity.pkgInspectGradeList != null && !mEntity.pkgInspectGradeList.isEmpty()) {
                clEvaluate.setVisibility(View.VISIBLE);

                List<TaskPacJudgeRuleEntity> qualityList = new ArrayList<>();
                List<TaskPacJudgeRuleEntity> serviceList = new ArrayList<>();
                // Only scoreType 1 goes to the quality list and only 3 to the service list. Items
                // of other types stay in mEntity and are sent back by getReqJson but are not
                // shown.
                for (TaskPacJudgeRuleEntity item : mEntity.pkgInspectGradeList) {
                    if (item.scoreType == 1) {
                        qualityList.add(item);
                    } else if (item.scoreType == 3) {
                        serviceList.add(item);
                    }
                }
                if (!qualityList.isEmpty()) {
                    if (tvQuality != null) tvQuality.setVisibility(View.VISIBLE);
                    mQuaEvaAdapter.setNewData(qualityList);
                } else {
                    if (tvQuality != null) tvQuality.setVisibility(View.GONE);
                }

                if (!serviceList.isEmpty()) {
                    if (tvService != null) tvService.setVisibility(View.VISIBLE);
                    mSerEvaAdapter.setNewData(serviceList);
                } else {
                    if (tvService != null) tvService.setVisibility(View.GONE);
                }
            }

            // 项目清单
            if (mEntity.pkgInspectProcedureList != null && !mEntity.pkgInspectProcedureList.isEmpty()) {
                // The initial project total follows the same rule as onProTotalPrice: only rows
                // whose actualNum is above 0 add their totalPrice.
                String proPrice = "0";
                for (int i = 0, size = mEntity.pkgInspectProcedureList.size(); i < size; i++) {
                    InspectProcedureEntity item = mEntity.pkgInspectProcedureList.get(i);
                    if (item.actualNum > 0) {
                        proPrice = CalcUtils.add(Double.valueOf(proPrice), item.totalPrice);
                    }
                }
                mEntity.procedureMoney = Double.valueOf(proPrice);
                if (tvProjectMoney != null) tvProjectMoney.setText(String.valueOf(mEntity.procedureMoney));
                if (rlProjectInventory != null) rlProjectInventory.setVisibility(View.VISIBLE);
                mProInventoryAdapter.setNewData(mEntity.pkgInspectProcedureList);
            } else {
                if (rlProjectInventory != null) rlProjectInventory.setVisibility(View.GONE);
            }


            // 材料清单
            if (mEntity.taskPackSettlementList != null && !mEntity.taskPackSettlementList.isEmpty()) {
                String excipientPrice = "0";
                for (int i = 0, size = mEntity.taskPackSettlementList.size(); i < size; i++) {
                    TaskMaterSettlementEntity item = mEntity.taskPackSettlementList.get(i);
                    if (item.actualNum > 0) {
                        excipientPrice = CalcUtils.add(Double.valueOf(excipientPrice), item.totalPrice);
                    }
                }
                mEntity.excipientMoney = Double.valueOf(excipientPrice);
                if (tvMaterMoney != null) tvMaterMoney.setText(String.valueOf(mEntity.excipientMoney));
                if (rlMaterialInventory != null) rlMaterialInventory.setVisibility(View.VISIBLE);
                mMaterialInventoryAdapter.setNewData(mEntity.taskPackSettlementList);
            } else {
                if (rlMaterialInventory != null) rlMaterialInventory.setVisibility(View.GONE);
            }

            //结算信息
            String diff = CalcUtils.sub(Double.valueOf(mEntity.procedureMoney), Double.valueOf(mEntity.excipientMoney));
            String result = CalcUtils.sub(mEntity.lowestAccountMoney, Double.valueOf(diff));
            if (Double.valueOf(result) > 0) {
                tvSubsidyMoney.setText(result);
                mEntity.supplyNeedsMoney = Double.valueOf(result);
            } else {
                tvSubsidyMoney.setText("0.00");
                result = "0";
                mEntity.supplyNeedsMoney = 0.0;
            }

            //合计结算金额
            String add = CalcUtils.add(Double.valueOf(diff), Double.valueOf(result));
            tvSettleMoney.setText(add);
            mEntity.settleMoney = Double.valueOf(add);


            //人员薪酬分配
            if (mEntity.workerDetailList != null && !mEntity.workerDetailList.isEmpty()) {
                mEmolumentAllotAdapter.setNewData(mEntity.workerDetailList);
            }

            //驳回信息
            tvName.setText(mEntity.checkRejectUser);
            tvRejectDate.setText(mEntity.checkRejectDate);
            tvCause.setText(mEntity.checkRejectReason);
            tvRejectStatus.setText(mEntity.checkRejectSource);

        }, error -> {
            // On failure the content is hidden and the error message is shown in the empty view.
            nestedScrollView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            tvEmptyMsg.setText(error.getMessage());
        });
    }

    @Override
    protected int getViewId() {
        return R.layout.ikj_fragment_task_pkg_revise_check;
    }

    @Override
    protected String getFragmentTitle() {
        return mActivity.getString(R.string.task_package_update_inspect);
    }

    /**
     * 构造接口参数
     */
    private String getReqJson() {
        // Builds a fresh entity instead of sending mEntity, copying only the fields the save
        // request needs.
        TaskPkgReviseInspectEntity entity = new TaskPkgReviseInspectEntity();
        entity.lowestAccountMoney = mEntity.lowestAccountMoney;
        entity.supplyNeedsMoney = mEntity.supplyNeedsMoney;

        //材料清单
        entity.taskPackSettlementList = mMaterialInventoryAdapter.getData();

        //项目清单
        entity.pkgInspectProcedureList = mProInventoryAdapter.getData();

        //评价
        entity.pkgInspectGradeList = mEntity.pkgInspectGradeList == null
                ? new ArrayList<>() : mEntity.pkgInspectGradeList;
        // Null lists are replaced with empty lists, so the request never carries a null grade or
        // image list.
        entity.pkgImgList = mEntity.pkgImgList == null ? new ArrayList<>() : mEntity.pkgImgList;

        // Any negative actualNum in either list rejects the submit with a toast and returns an
        // empty string, which onViewClicked takes as a stop. Zero is allowed.
        for (InspectProcedureEntity item : mProInventoryAdapter.getData()) {
            if (item.actualNum < 0) {
                ToastUtils.show(R.string.task_pkg_toast_num);
                return "";
            }
        }
        for (TaskMaterSettlementEntity item : mMaterialInventoryAdapter.getData()) {
            if (item.actualNum < 0) {
                ToastUtils.show(R.string.task_pkg_toast_num);
                return "";
            }
        }

        entity.procedureMoney = mEntity.procedureMoney;
        entity.excipientMoney = mEntity.excipientMoney;

        //位置信息
        if (mLocatAddr == null || mLocatAddr.isEmpty()) {
            mLocatAddr = "";
        }
        entity.lon = String.valueOf(mLon);
        entity.lat = String.valueOf(mLat);
        entity.address = mLocatAddr;

        //人员薪酬分配
        entity.workerDetailList = mEmolumentAllotAdapter.getData();
        // Adds up every worker's amount through CalcUtils so the total can be compared with
        // settleMoney.
        double add = 0;
        if (entity.workerDetailList != null) {
            for (WorkerDetail item : entity.workerDetailList) {
                add = Double.valueOf(CalcUtils.add(Double.valueOf(add), Double.valueOf(item.money)));
            }
        }

        // The split must match settleMoney exactly under CalcUtils.compareTo. UiHandler's rule of
        // giving the last worker the remainder is what makes a recomputed split pass this check.
        if (CalcUtils.compareTo(mEntity.settleMoney, add) != 0) {
            ToastUtils.show(R.string.task_pkg_toast_allot_money);
            return "";
        }
        entity.settleMoney = mEntity.settleMoney;
        LogUtils.json(entity);
        return JSONUtils.toJsonString(entity);
    }

    /**
     * 按钮点击事件
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_camera: // 图片选择
                // Opens the image selector only after both storage and camera permissions are
                // granted; a denial does nothing.
                requestRuntimePermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"},
                        new EaseBaseFragment.OnRuntimePermissionListener() {
                            @Override
                            public void onGranted() {
                                // 图片选择
                                Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
                                intent.putExtra("MaxSelectNum", 9);
                                intent.putExtra("SelectMode", 1);
                                intent.putExtra("ShowCamera", true);
                                intent.putExtra("EnablePreview", false);
                                intent.putExtra("EnableCrop", false);
                                intent.putStringArrayListExtra("outputList", mPictureList);
                                // Request code 66 is the code onActivityResult checks. The current
                                // picks are passed under outputList, the same key that is read
                                // back there.
                                startActivityForResult(intent, 66);
                            }

                            @Override
                            public void onDenied(List<String> permissions) {

                            }
                        });

                break;

            case R.id.tv_true: //确定
                // Repeat taps inside the ButtonUtils window are ignored, and a failed validation
                // stops here before the progress dialog opens.
                if (ButtonUtils.isFastDoubleClick()) return;
                if (getReqJson().isEmpty()) return;
                // From here, each outcome (server reply, request error or upload failure) posts
                // H_MSG_DISMISS, so each of these paths ends by closing the dialog.
                mUiHandler.sendEmptyMessage(H_MSG_SHOW);
                //无需上传图片
                if (mPictureList == null || mPictureList.isEmpty()) {
                    // getReqJson runs again here, so the body reflects the state at send time. The
                    // image argument is null when nothing was picked.
                    RequestService.savePaymentConfirm(mActivity, mPkgNo, getReqJson(), "revise", null, response -> {
                        JSONObject jsonObject = JSON.parseObject(response);
                        mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
                        // A recode of "1" posts BackEvent(true) on EventBus and closes the host
                        // activity. Any other code shows remsg, and a reply without recode only
                        // closes the dialog.
                        if (jsonObject.containsKey("recode")) {
                            if (jsonObject.getString("recode").equals("1")) { //成功
                                EventBus.getDefault().post(new BackEvent(true));
                                mActivity.finish();
                            } else {
                                ToastUtils.show(jsonObject.getString("remsg"));
                            }
                        }
                    }, error -> mUiHandler.sendEmptyMessage(H_MSG_DISMISS));
                } else {
                    // 阿里云图片上传
                    OssService.getInstance().asyncPutImageList("iappm/inspect/", mPictureList, new OssService.IOssListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onPutSuccess(List<String> resultUrlList) {
                            // Same save request and reply handling as the no-image branch, plus
                            // the uploaded URLs.
                            RequestService.savePaymentConfirm(mActivity, mPkgNo, getReqJson(), "revise", StringUtil.appendImgUrls(resultUrlList), response -> {
                                JSONObject jsonObject = JSON.parseObject(response);
                                mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
                                if (jsonObject.containsKey("recode")) {
                                    if (jsonObject.getString("recode").equals("1")) { //成功
                                        EventBus.getDefault().post(new BackEvent(true));
                                        mActivity.finish();
                                    } else {
                                        ToastUtils.show(jsonObject.getString("remsg"));
                                    }
                                }
                            }, error -> mUiHandler.sendEmptyMessage(H_MSG_DISMISS));
                        }

                        @Override
                        public void onFailure() {
                            // An upload failure closes the dialog and leaves the form unchanged,
                            // so the user can confirm again.
                            mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
                            ToastUtils.show("图片上传失败");
                        }
                    });
                }
                break;
        }
    }

    /**
     * 项目清单和材料清单展开折叠
     */
    public void onClickInventory(View view) {
        // Routes a tap on either section header to setInventoryFold with that section's list,
        // arrow and label.
        switch (view.getId()) {
            case R.id.rl_materialInventory: //材料清单
                setInventoryFold(rcvMaterInventory, ivMaterArrow, tvColMaterLabel);
                break;

            case R.id.rl_projectInventory: //项目清单
                setInventoryFold(rlvProInventory, ivProArrow, tvColProLabel);
                break;
        }
    }

    /**
     * Shared by both inventory sections; each keeps its open/closed state in its own ExpandLayout.
     */
    private void setInventoryFold(RecyclerView view, ImageView ivArrow, TextView tvExpand) {
        // Picks the ExpandLayout by identity: the material list maps to expandMaterial, and any
        // other view maps to expandPro.
        ExpandLayout expand = view == rcvMaterInventory ? expandMaterial : expandPro;
        expand.toggleExpand();
        ivArrow.animate().setDuration(500).rotation(180).start();
        // The state is read after the toggle. When isExpand reports true, the list is hidden and
        // its arrow returns to 0. Otherwise the list is shown and the arrow rests at 180.
        if (expand.isExpand()) {
            tvExpand.setText("展开");
            view.setVisibility(View.GONE);
            ivArrow.animate().setDuration(500).rotation(0).start();
        } else {
            tvExpand.setText("收起");
            view.setVisibility(View.VISIBLE);
            ivArrow.animate().setDuration(500).rotation(180).start();
        }
    }

    /**
     * 图片选择结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result with data empties the current selection first, even if the request code is
        // not 66.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (mPictureList != null && mPictureList.size() > 0) {
                mPictureList.clear();
            }
            if (requestCode == 66) {
                // The returned list replaces the field and the grid. An empty result clears the
                // grid.
                mPictureList = (ArrayList<String>) data.getSerializableExtra("outputList");
                mPicAdapter.setNewData(mPictureList);
            }
        }
    }

    /**
     * 生命周期
     */

    @Override
    public void onStop() {
        // Pairs with the registration and start in setUpView, so no fixes are delivered while the
        // fragment is stopped.
        super.onStop();
        //注销监听
        locationService.unregisterListener(this);
        //停止定位
        locationService.stop();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Only error code 0 counts as a fix, and each fix overwrites the stored position and
        // address.
        if (null != location && location.getErrorCode() == 0) {

            mLat = location.getLatitude();
            mLon = location.getLongitude();
            mLocatAddr = location.getAddress();
            // Updates stop after the first fix, so later submits use that position unless
            // setUpView starts the service again.
            if (isFirstLoc) {
                LocationCustomUtils.logLocationInfo(location);
                isFirstLoc = false;
                locationService.stop();
            }

        } else if (location != null) {
            // Failed fixes are only logged; the previously stored position is kept.
            Log.e("AmapError", "location Error, ErrCode:"
                    + location.getErrorCode() + ", errInfo:"
                    + location.getErrorInfo());
        }
    }

    @Override
    public void onDestroy() {
        // Detaches this fragment from both adapters before the base teardown, so no total callback
        // reaches a destroyed fragment.
        if (mProInventoryAdapter != null) mProInventoryAdapter.setOnTotalListener(null);
        if (mMaterialInventoryAdapter != null) mMaterialInventoryAdapter.setOnTotalListener(null);
        super.onDestroy();
    }


    /**
     * Holds the fragment through a WeakReference so pending messages do not keep it reachable. It
     * owns the progress dialog shown during submit.
     */
    private static class UiHandler extends Handler {

        WeakReference<TaskPkgReviseInspectFragment> mWr;
        private ProgressDialog progressDialog;

        public UiHandler(TaskPkgReviseInspectFragment fragment) {
            mWr = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            TaskPkgReviseInspectFragment instance = mWr.get();
            // H_MSG redraws both totals from mEntity and then repeats the subsidy and settlement
            // formula used in requestData.
            if (msg.what == instance.H_MSG) {
                //材料总合和项目安装费总和
                double procedureMoney = instance.mEntity.procedureMoney;
                double excipientMoney = instance.mEntity.excipientMoney;
                instance.tvProjectMoney.setText(String.valueOf(procedureMoney));
                instance.tvMaterMoney.setText(String.valueOf(excipientMoney));

                //低于基本费用补贴:最低收费金额 - （项目清单总和 - 材料清单总和）= 0则无补贴
                String diff = CalcUtils.sub(Double.valueOf(procedureMoney), Double.valueOf(excipientMoney));
                String result = CalcUtils.sub(instance.mEntity.lowestAccountMoney, Double.valueOf(diff));

                if (Double.valueOf(result) > 0) {
                    instance.tvSubsidyMoney.setText(result);
                    instance.mEntity.supplyNeedsMoney = Double.valueOf(result);
                } else {
                    instance.tvSubsidyMoney.setText("0.00");
                    result = "0";
                    instance.mEntity.supplyNeedsMoney = 0.0;
                }

                //合计结算金额
                String add = CalcUtils.add(Double.valueOf(diff), Double.valueOf(result));
                instance.tvSettleMoney.setText(add);
                instance.mEntity.settleMoney = Double.valueOf(add);

                //人员金额分配
                List<WorkerDetail> data = instance.mEmolumentAllotAdapter.getData();
                if (data.isEmpty()) return;
                double workerTotal = 0;
                if (data.size() > 1) {
                    for (int i = 0; i < data.size() - 1; i++) {
                        WorkerDetail item = data.get(i);
                        item.money = CalcUtils.multiply(Double.valueOf(add), item.workPercentage);
                        workerTotal = Double.valueOf(CalcUtils.add(Double.valueOf(workerTotal), Double.valueOf(item.money)));
                    }
                    WorkerDetail item = data.get(data.size() - 1);
                    item.money = CalcUtils.sub(Double.valueOf(add), workerTotal);
                } else {
                    WorkerDetail item = data.get(0);
                    item.money = add;
                }
                instance.mEmolumentAllotAdapter.notifyDataSetChanged();
            } else if (msg.what == instance.H_MSG_SHOW) {
                // A dialog that is still showing is closed before a new one replaces it, so only
                // one dialog is tracked.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The dialog is built on the fragment's activity and cannot be closed by an
                // outside touch; here only H_MSG_DISMISS closes it.
                progressDialog = new ProgressDialog(instance.mActivity);
                progressDialog.setMessage("请稍等...");
                progressDialog.setIndeterminate(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            } else if (msg.what == instance.H_MSG_DISMISS) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
