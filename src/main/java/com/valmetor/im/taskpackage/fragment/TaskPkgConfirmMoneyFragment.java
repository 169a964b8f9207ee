/*
 * Shows and submits the money confirmation for one task package. requestData loads the record,
 * prices each procedure and material line, and derives four amounts. Net money is procedure minus
 * material, and the subsidy tops net up to the lowest account amount. Settlement is net plus that
 * subsidy, and it is split across workers by percentage. Adapter callbacks re-total the lines and
 * post a message so UiHandler repeats the same derivation on the main thread. Submitting validates
 * through getReqJson, uploads any picked photos, then posts the request with the first location
 * fix the listener recorded.
 */
package com.valmetor.im.taskpackage.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.valmetor.im.taskpackage.adapter.TaskPkgEmolumentAllotAdapter;
import com.valmetor.im.taskpackage.adapter.TaskPkgMaterialInventoryAdapter;
import com.valmetor.im.taskpackage.adapter.TaskPkgPicAdapter;
import com.valmetor.im.taskpackage.adapter.TaskPkgProInventoryAdapter;
import com.valmetor.im.taskpackage.entity.InspectProcedureEntity;
import com.valmetor.im.taskpackage.entity.TaskMaterSettlementEntity;
import com.valmetor.im.taskpackage.entity.TaskPacPaymentConfirmEntity;
import com.valmetor.im.taskpackage.entity.TaskPackageSignInEntity;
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

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

/**
 * 确认金额 tab
 * TaskPkgConfirmMoneyFragment
 *
 */
public class TaskPkgConfirmMoneyFragment extends BaseFragment implements TaskPkgProInventoryAdapter.OnProTotalPriceListener,
        TaskPkgMaterialInventoryAdapter.OnMaterTotalPriceListener, TaskPkgEmolumentAllotAdapter.OnMoneyAllotListener, AMapLocationListener {

    /**
     * Keys of the arguments bundle; newInstance writes the first two and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_materialInventory)
    RelativeLayout rlMaterialInventory;
    @BindView(R.id.rl_materialMoney)
    RelativeLayout rlMaterialMoney;
    @BindView(R.id.tv_trueMaterialMoney)
    TextView tvMaterMoney;
    @BindView(R.id.rl_projectInventory)
    RelativeLayout rlProjectInventory;
    @BindView(R.id.tv_subsidyMoney)
    TextView tvSubsidyMoney;
    @BindView(R.id.tv_settleMoney)
    TextView tvSettleMoney;
    @BindView(R.id.tv_trueProjectMoney)
    TextView tvProjectMoney;
    @BindView(R.id.rcv_materInventory)
    RecyclerView rcvMaterInventory;
    @BindView(R.id.rlv_proInventory)
    RecyclerView rlvProInventory;
    @BindView(R.id.rlv_pic)
    RecyclerView rlvPic;
    @BindView(R.id.rlv_emolumentAllot)
    RecyclerView rlvEmolumentAllot;
    @BindView(R.id.tv_true)
    TextView tvTrue;
    @BindView(R.id.rl_camera)
    RelativeLayout rlCamera;
    @BindView(R.id.expand_proInventory)
    ExpandLayout expandPro;
    @BindView(R.id.iv_proArrow)
    ImageView ivProArrow;
    @BindView(R.id.tv_colProLabel)
    TextView tvColProLabel;
    @BindView(R.id.iv_materArrow)
    ImageView ivMaterArrow;
    @BindView(R.id.tv_colMaterLabel)
    TextView tvColMaterLabel;
    @BindView(R.id.expand_materInventory)
    ExpandLayout expandMaterial;


    /**
     * Package number sent with both the load request and the confirm request.
     */
    private String mPkgNo;
    private String mPkgTypeNo;
    /**
     * Picked image paths, handed to the selector so it reopens with the current selection and
     * replaced in onActivityResult; submission needs at least one unless consType is 6.
     */
    private ArrayList<String> mPictureList = new ArrayList<>();
    private UiHandler mUiHandler;
    /**
     * Record from the load request, null until the response is parsed; callbacks and UiHandler
     * keep its money fields current and getReqJson returns "" while it is null.
     */
    private TaskPacPaymentConfirmEntity mEntity;
    /**
     * Message codes for UiHandler, read through the fragment reference inside handleMessage.
     */
    private int H_MSG = 1;
    private int H_MSG_SHOW = 2;
    private int H_MSG_DISMISS = 3;
    /**
     * Running totals kept as strings; each callback restarts them from "0" and sums every row
     * again.
     */
    private String mProTotalMoney;
    private String mMaterTotalMoney;
    private TaskPkgProInventoryAdapter mProInventoryAdapter;
    private TaskPkgMaterialInventoryAdapter mMaterialInventoryAdapter;
    private TaskPkgEmolumentAllotAdapter mEmolumentAllotAdapter;
    private TaskPackageSignInEntity mSignInEntity;
    /**
     * Coordinates and address text from the first successful fix; they stay 0.0 and null if no fix
     * arrives before submission.
     */
    private double mLongitude;
    private double mLatitude;
    private LocationService locationService;
    private TaskPkgPicAdapter mPicAdapter;
    /**
     * Cleared after the first successful fix and never set back, so later fixes, including those
     * after a restart in onStart, are ignored.
     */
    private boolean isFirstLoc = true;
    private String mLocationCity;

    /**
     * 更改工序分配 受影响的工资分配
     *
     * @param position
     * @param price
     */
    @Override
    public void onProTotalPrice(int position, String price) {
        // Rows reach the adapter only through requestData after mEntity is set, so a non-null
        // adapter with rows implies mEntity can be written below.
        if (mProInventoryAdapter == null) {
            return;
        }
        List<InspectProcedureEntity> data = mProInventoryAdapter.getData();
        mProTotalMoney = "0";
        // Only rows with a positive actual count add to the total; for example, rows with
        // totalPrice 30 (count 3) and 12 (count 0) give "30.0" or similar from CalcUtils.
        for (InspectProcedureEntity datum : data) {
            if (datum.actualNum > 0) {
                mProTotalMoney = CalcUtils.add(Double.valueOf(mProTotalMoney), datum.totalPrice);
            }
        }
        mEntity.procedureMoney = mProTotalMoney;
        // UiHandler recomputes the subsidy, the settlement and the worker split from the new
        // procedure money.
        mUiHandler.sendEmptyMessage(H_MSG);
    }

    /**
     * 更新基材分配 受影响的工资分配
     *
     * @param position
     * @param price
     */
    @Override
    public void onMaterTotalPrice(int position, String price) {
        if (mMaterialInventoryAdapter == null) {
            return;
        }
        // Same summing as onProTotalPrice over material rows, so rows with zero or negative counts
        // drop out of the material money.
        List<TaskMaterSettlementEntity> data = mMaterialInventoryAdapter.getData();
        mMaterTotalMoney = "0";
        for (TaskMaterSettlementEntity datum : data) {
            if (datum.actualNum > 0) {
                mMaterTotalMoney = CalcUtils.add(Double.valueOf(mMaterTotalMoney), datum.totalPrice);
            }
        }
        mEntity.excipientMoney = mMaterTotalMoney;
        // Material money lowers net money, so the subsidy and the split are recomputed as well.
        mUiHandler.sendEmptyMessage(H_MSG);
    }

    /**
     * arg1 is the package number and arg2 the package type number; both are stored in the
     * arguments so they survive recreation.
     */
    public static TaskPkgConfirmMoneyFragment newInstance(String arg1, String arg2) {
        TaskPkgConfirmMoneyFragment fragment = new TaskPkgConfirmMoneyFragment();
        Bundle         args     = new Bundle();
        args.putString(ARG_PARAM1, arg1);
        args.putString(ARG_PARAM2, arg2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPkgNo = getArguments().getString(ARG_PARAM1);
            mPkgTypeNo = getArguments().getString(ARG_PARAM2);
        }
        // Prepares the upload service with the host activity before any photo upload in
        // onViewClicked.
        OssService.getInstance().initList(mActivity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The service is created once and reused; the listener is registered on each start and
        // unregistered in onStop, so the two calls stay paired.
        if (locationService == null) {
            locationService = new LocationService(getContext());
        }
        //注册监听
        locationService.registerListener(this);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    @Override
    protected int getViewId() {
        return R.layout.ikj_fragment_cofirm_money;
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    protected void initView() {
        // Both adapter callbacks and the submit path post to this handler, so it must exist before
        // they run.
        mUiHandler = new UiHandler(this);
    }

    /**
     * Holds the fragment only through a WeakReference so queued messages do not keep the fragment
     * reachable.
     */
    private static class UiHandler extends Handler {
        WeakReference<TaskPkgConfirmMoneyFragment> mWr;
        /**
         * Owned by the handler; a SHOW message replaces it and a DISMISS message closes it.
         */
        private ProgressDialog progressDialog;

        public UiHandler(TaskPkgConfirmMoneyFragment tab) {
            mWr = new WeakReference<>(tab);
        }

        @Override
        public void handleMessage(Message msg) {
            TaskPkgConfirmMoneyFragment fragment = mWr.get();
            // Worked case: procedure 500, material 120 and lowest 600 give net 380, subsidy 220
            // and settlement 600; with lowest 300 the subsidy is -80, shown as 0.00, and the
            // settlement stays at 380.
            if (msg.what == fragment.H_MSG) {
                double projectMoney = Double.valueOf(fragment.mEntity.procedureMoney == null ? "0" : fragment.mEntity.procedureMoney);
                double materMoney = Double.valueOf(fragment.mEntity.excipientMoney == null ? "0" : fragment.mEntity.excipientMoney);

                fragment.tvProjectMoney.setText(fragment.mEntity.procedureMoney);
                fragment.tvMaterMoney.setText(fragment.mEntity.excipientMoney);
                double sub = Double.valueOf(CalcUtils.sub(Double.valueOf(projectMoney), Double.valueOf(materMoney)));
                String subsidy = CalcUtils.sub(fragment.mEntity.lowestAccountMoney, sub);
                String sumTotal = "0";
                double suplys = 0;
                // A non-positive subsidy is stored as "0", so the settlement is never below net
                // money.
                if (Double.valueOf(subsidy) > 0) {
                    fragment.tvSubsidyMoney.setText(subsidy);
                    sumTotal = subsidy;
                    fragment.mEntity.supplyNeedsMoney = sumTotal;
                } else {
                    fragment.tvSubsidyMoney.setText("0.00");
                    fragment.mEntity.supplyNeedsMoney = "0";
                }
                String result = CalcUtils.add(sub, Double.valueOf(sumTotal));
                fragment.tvSettleMoney.setText(result);
                fragment.mEntity.settleMoney = result;

                // Each worker except the last gets settlement times workPercentage, and the last
                // gets what remains, so the amounts add up to the settlement exactly.
                List<WorkerDetail> workerDetailList = fragment.mEmolumentAllotAdapter.getData();
                if (workerDetailList.isEmpty()) {
                    return;
                }
                // Example: settlement 600 with percentages 0.3 and 0.5 on the first two of three
                // workers gives 180 and 300, and the last gets 600 - 480 = 120.
                if (workerDetailList.size() > 1) {
                    for (int index = 0; index < workerDetailList.size() - 1; index++) {
                        WorkerDetail item = workerDetailList.get(index);
                        item.money = CalcUtils.multiply(Double.valueOf(result), item.workPercentage);
                        suplys = Double.valueOf(CalcUtils.add(Double.valueOf(suplys), Double.valueOf(item.money)));
                    }
                    workerDetailList.get(workerDetailList.size() - 1).money = CalcUtils.sub(Double.valueOf(result), suplys);
                } else if (workerDetailList.size() != 0) {
                    workerDetailList.get(0).money = result;
                }
                fragment.mEmolumentAllotAdapter.notifyDataSetChanged();
            } else if (msg.what == fragment.H_MSG_SHOW) {
                // Closes any dialog still showing before creating a new one, so at most one is
                // shown.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = new ProgressDialog(fragment.mActivity);
                progressDialog.setMessage("请稍等...");
                progressDialog.setIndeterminate(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            } else if (msg.what == fragment.H_MSG_DISMISS) {
                // Dismissing when nothing is showing does nothing, so the error and success paths
                // can both send this message.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    @Override
    protected void setUpView() {
        // The project list's pool keeps up to 20 spare holders of view type 0. Each of the other
        // lists has its own pool.
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();//设置复用池
        recycledViewPool.setMaxRecycledViews(0, 20);
        rlvProInventory.setLayoutManager(new LinearLayoutManager(mActivity));
        mProInventoryAdapter = new TaskPkgProInventoryAdapter(1);
        rlvProInventory.setRecycledViewPool(recycledViewPool);
        mProInventoryAdapter.setOnTotalListener(this);
        rlvProInventory.setAdapter(mProInventoryAdapter);

        rcvMaterInventory.setLayoutManager(new LinearLayoutManager(mActivity));
        rcvMaterInventory.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        mMaterialInventoryAdapter = new TaskPkgMaterialInventoryAdapter(1);
        mMaterialInventoryAdapter.setOnTotalListener(this);
        rcvMaterInventory.setAdapter(mMaterialInventoryAdapter);

        rlvEmolumentAllot.setLayoutManager(new LinearLayoutManager(mActivity));
        rlvEmolumentAllot.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        mEmolumentAllotAdapter = new TaskPkgEmolumentAllotAdapter();
        mEmolumentAllotAdapter.setOnMoneyAllotListener(this);
        rlvEmolumentAllot.setAdapter(mEmolumentAllotAdapter);

        // Photos appear in three columns with 10-unit white dividers.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
        rlvPic.setLayoutManager(layoutManager);
        rlvPic.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        mPicAdapter = new TaskPkgPicAdapter();
        rlvPic.setAdapter(mPicAdapter);
        rlvPic.addItemDecoration(new GridItemDivider(10, mActivity.getResources().getColor(R.color.white)));

        // Both arrows start at 180 degrees; setInventoryFold turns an arrow to 0 when its list is
        // hidden.
        ivProArrow.animate().setDuration(500).rotation(180).start();
        ivMaterArrow.animate().setDuration(500).rotation(180).start();

        // Comes last because the response fills the adapters created above.
        requestData();
    }

    private void requestData() {
        // The success lambda runs when the response arrives; the error lambda is empty, so a
        // failed load leaves the sections empty.
        RequestService.taskPacPaymentConfirm(mActivity, mPkgNo, resp -> {
            try {
                Object obj     = resp.redata;
                // redata is turned back into JSON text and parsed again into the typed entity.
                String result = JSON.toJSON(obj).toString();
                mEntity = JSONUtils.parseObject(result, TaskPacPaymentConfirmEntity.class);
                if (mEntity == null) {
                    return;
                }
                // If the views are no longer bound, the method stops here, with mEntity already
                // assigned but nothing shown.
                if (tvTitle == null) {
                    return;
                }
                // consType 6 uses a different title; the same value also makes photos optional in
                // onViewClicked.
                if (mEntity.consType != 6) {
                    tvTitle.setText(mActivity.getResources().getString(R.string.task_package_confirm_money));
                } else {
                    tvTitle.setText("确认补款");
                }
                // Accumulators for the derivation below; result1 stays "0" if the settlement view
                // is not bound.
                String totalProject = "0", totalMat = "0", suplys = "0", sub = "0", result1 = "0";
                if (mEntity.pkgInspectProcedureList != null && !mEntity.pkgInspectProcedureList.isEmpty()) {
                    for (InspectProcedureEntity item : mEntity.pkgInspectProcedureList) {
                        // Line total is price times actual count, stored on the item so later
                        // adapter callbacks can sum it; here every row counts, whatever the sign
                        // of its count.
                        String multiply = CalcUtils.multiply(item.price, item.actualNum);
                        item.totalPrice = Double.valueOf(multiply);                                      // 总额累加
                        totalProject = CalcUtils.add(Double.valueOf(totalProject), Double.valueOf(multiply));
                    }
                    mEntity.procedureMoney = totalProject;
                    if (tvProjectMoney != null) {
                        tvProjectMoney.setText(mEntity.procedureMoney);
                    }
                    if (rlProjectInventory != null) {
                        rlProjectInventory.setVisibility(View.VISIBLE);
                    }
                    mProInventoryAdapter.setNewData(mEntity.pkgInspectProcedureList);
                } else {
                    if (rlProjectInventory != null) {
                        rlProjectInventory.setVisibility(View.GONE);
                    }
                }
                if (mEntity.taskPackSettlementList != null && !mEntity.taskPackSettlementList.isEmpty()) {
                    for (TaskMaterSettlementEntity item : mEntity.taskPackSettlementList) {
                        // Material price and count go through Double.valueOf before multiplying;
                        // the result becomes totalPrice and is added to the material total.
                        String total = CalcUtils.multiply(Double.valueOf(item.price), Double.valueOf(item.actualNum));
                        item.totalPrice = Double.valueOf(total);                                      // 累加
                        totalMat = CalcUtils.add(Double.valueOf(totalMat), item.totalPrice);
                    }
                    mEntity.excipientMoney = totalMat;
                    if (tvMaterMoney != null) {
                        tvMaterMoney.setText(mEntity.excipientMoney);
                    }
                    if (rlMaterialInventory != null) {
                        rlMaterialInventory.setVisibility(View.VISIBLE);
                    }
                    mMaterialInventoryAdapter.setNewData(mEntity.taskPackSettlementList);
                } else {
                    if (rlMaterialInventory != null) {
                        rlMaterialInventory.setVisibility(View.GONE);
                    }
                }
                // 总工序 -  基材
                sub = CalcUtils.sub(Double.valueOf(mEntity.procedureMoney == null ? "0" : mEntity.procedureMoney),
                        Double.valueOf(mEntity.excipientMoney == null ? "0" : mEntity.excipientMoney));
                // Subsidy is lowest account money minus net; for example, 600 - 380 = 220.
                String sumTotal = CalcUtils.sub(mEntity.lowestAccountMoney, Double.parseDouble(sub));
                suplys = sumTotal;

                if (tvSubsidyMoney != null) {
                    // Only a positive subsidy is kept; otherwise suplys is reset so the settlement
                    // equals net money.
                    if (Double.valueOf(sumTotal) > 0) {
                        tvSubsidyMoney.setText(sumTotal);
                        mEntity.supplyNeedsMoney = sumTotal;
                    } else {
                        tvSubsidyMoney.setText("0.00");
                        mEntity.supplyNeedsMoney = "0";
                        suplys = "0";
                    }
                }
                if (tvSettleMoney != null) {
                    // Settlement is net plus the kept subsidy, written both to the view and to
                    // mEntity for the equality check in getReqJson.
                    result1 = CalcUtils.add(Double.parseDouble(sub), Double.valueOf(suplys));
                    tvSettleMoney.setText(result1);
                    mEntity.settleMoney = result1;
                }
                // Without workers the allot list is never set, so getReqJson totals nothing
                // against the settlement.
                if (mEntity.workerDetailList == null || mEntity.workerDetailList.isEmpty()) {
                    return;
                }
                double all = 0.0;
                // Same split as in UiHandler: the last worker takes the remainder so the rounded
                // shares still add up to result1.
                if (mEntity.workerDetailList.size() > 1) {
                    for (int index = 0; index < mEntity.workerDetailList.size() - 1; index++) {
                        WorkerDetail item = mEntity.workerDetailList.get(index);
                        item.money = CalcUtils.multiply(Double.valueOf(result1), item.workPercentage);
                        all = Double.valueOf(CalcUtils.add(Double.valueOf(all), Double.valueOf(item.money)));
                    }
                    mEntity.workerDetailList.get(mEntity.workerDetailList.size() - 1).money = CalcUtils.sub(Double.valueOf(result1), all);
                } else {
                    mEntity.workerDetailList.get(0).money = result1;
                }

                if (mEntity.workerDetailList == null || mEntity.workerDetailList.isEmpty()) {
                    return;
                }
                mEmolumentAllotAdapter.setNewData(mEntity.workerDetailList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
        });
    }

    /**
     * 更新工资分配PM UV 受影响的分配
     *
     * @param money
     * @param position
     */
    @Override
    public void onMoneyAllot(String money, int position) {
        // With one worker the typed amount is stored on its row; with several, the rows keep what
        // the adapter holds, and getReqJson later checks their total against the settlement.
        List<WorkerDetail> workerDetailList = mEmolumentAllotAdapter.getData();
        if (workerDetailList.size() > 1) {
            double all = 0;
            for (int index = 0; index < workerDetailList.size(); index++) {
                all = Double.valueOf(CalcUtils.add(Double.valueOf(all), Double.valueOf(workerDetailList.get(index).money)));
            }
        } else {
            workerDetailList.get(position).money = money;
        }
    }

    @OnClick({R.id.tv_true, R.id.rl_camera})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_camera:
                // Needs storage-read and camera permission; when granted, the selector opens with
                // at most 9 picks and the current list, and it answers under request code 66.
                requestRuntimePermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new EaseBaseFragment.OnRuntimePermissionListener() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
                        intent.putExtra("MaxSelectNum", 9);
                        intent.putExtra("SelectMode", 1);
                        intent.putExtra("ShowCamera", true);
                        intent.putExtra("EnablePreview", false);
                        intent.putExtra("EnableCrop", false);
                        intent.putStringArrayListExtra("outputList", mPictureList);
                        startActivityForResult(intent, 66);
                    }

                    // On denial nothing happens, and the photo list stays as it was.
                    @Override
                    public void onDenied(List<String> permissions) {
                    }
                });
                break;
            case R.id.tv_true:
                // Ignores a repeated tap that comes too soon after the last one.
                if (ButtonUtils.isFastDoubleClick(R.id.tv_true)) {
                    return;
                }
                // 请求参数
                if (getReqJson().isEmpty()) {
                    return;
                }
                // Packages whose consType is not 6 cannot be confirmed without at least one photo.
                if (mEntity.consType != 6 && mPictureList.size() <= 0) {
                    ToastUtils.show(R.string.toast_pic_add);
                    return;
                }
                mUiHandler.sendEmptyMessage(H_MSG_SHOW);
                // Without photos the request goes out directly with null image URLs.
                if (mPictureList == null || mPictureList.isEmpty()) {
                    RequestService.savePaymentConfirm(mActivity, mPkgNo, getReqJson(), "confirm", null, response -> {
                        JSONObject responseJson = JSON.parseObject(response);
                        mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
                        if (responseJson == null) {
                            return;
                        }
                        // A recode of "1" posts BackEvent and closes the activity; any other code
                        // shows remsg; a missing recode only dismisses the dialog.
                        if (responseJson.containsKey("recode")
                                && responseJson.getString("recode") != null) {
                            if (responseJson.getString("recode").equals("1")) {
                                EventBus.getDefault().post(new BackEvent(true));
                                mActivity.finish();
                            } else {
                                ToastUtils.show(responseJson.getString("remsg"));
                            }
                        }
                    }, error -> {
                        mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
                    });
                    return;
                }
                // Uploads every picked path under the given prefix and sends the confirmation only
                // after all URLs come back.
                OssService.getInstance().asyncPutImageList("iappm/inspect/", mPictureList, new OssService.IOssListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onPutSuccess(List<String> urlNames) {
                        // The uploaded names are joined by StringUtil.appendImgUrls into the image
                        // field of the request.
                        RequestService.savePaymentConfirm(mActivity, mPkgNo, getReqJson(), "confirm", StringUtil.appendImgUrls(urlNames), response -> {
                            JSONObject responseJson = JSON.parseObject(response);
                            mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
                            if (responseJson == null) {
                                return;
                            }
                            if (responseJson.containsKey("recode")
                                    && responseJson.getString("recode") != null) {
                                if (responseJson.getString("recode").equals("1")) {
                                    EventBus.getDefault().post(new BackEvent(true));
                                    mActivity.finish();
                                } else {
                                    ToastUtils.show(responseJson.getString("remsg"));
                                }
                            }
                        }, error -> {
                            mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
                        });
                    }

                    @Override
                    public void onFailure() {
                        // On upload failure the dialog is dismissed, a toast tells so and nothing
                        // is sent, so the user can tap again.
                        mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
                        ToastUtils.show("图片上传失败");
                    }
                });
                break;
        }
    }

    /**
     * 展开/收起清单
     *
     * @param view
     */
    @OnClick({R.id.rl_materialInventory, R.id.rl_projectInventory})
    public void onClickInventory(View view) {
        // Each header toggles only its own list, arrow and label.
        switch (view.getId()) {
            case R.id.rl_materialInventory:
                setInventoryFold(rcvMaterInventory, ivMaterArrow, tvColMaterLabel);
                break;
            case R.id.rl_projectInventory:
                setInventoryFold(rlvProInventory, ivProArrow, tvColProLabel);
                break;
        }
    }

    private void setInventoryFold(RecyclerView rlvProInventory, ImageView ivProArrow, TextView tvColProLabel) {
        // The expand layout is chosen by comparing the passed list with the material list by
        // reference; any other list maps to the procedure layout.
        ExpandLayout expand = rlvProInventory == rcvMaterInventory ? expandMaterial : expandPro;
        expand.toggleExpand();
        ivProArrow.animate().setDuration(500).rotation(180).start();
        // If the layout reports expanded after the toggle, the list is hidden and the arrow turns
        // to 0; otherwise the list is shown and the arrow returns to 180.
        if (expand.isExpand()) {
            tvColProLabel.setText("展开");
            rlvProInventory.setVisibility(View.GONE);
            ivProArrow.animate().setDuration(500).rotation(0).start();
        } else {
            tvColProLabel.setText("收起");
            rlvProInventory.setVisibility(View.VISIBLE);
            ivProArrow.animate().setDuration(500).rotation(180).start();
        }
    }

    /**
     * 请求参数
     *
     * @return
     */
    private String getReqJson() {
        // Returns "" to mean that the request must not be sent; each failed check below also shows
        // a toast.
        if (mEntity == null) {
            return "";
        }
        // 工序
        List<InspectProcedureEntity> proData = mProInventoryAdapter.getData();
        // A negative actual count on any procedure or material row blocks submission.
        for (InspectProcedureEntity item : proData) {
            if (item.actualNum < 0) {
                ToastUtils.show(R.string.task_pkg_toast_num);
                return "";
            }
        }
        // 基材
        List<TaskMaterSettlementEntity> mData = mMaterialInventoryAdapter.getData();
        for (TaskMaterSettlementEntity item : mData) {
            if (item.actualNum < 0) {
                ToastUtils.show(R.string.task_pkg_toast_num);
                return "";
            }
        }
        // Builds a new entity holding only the fields sent, with null money fields replaced by
        // "0".
        TaskPacPaymentConfirmEntity mTaskPacPaymentConfirmEntity = new TaskPacPaymentConfirmEntity();
        mTaskPacPaymentConfirmEntity.lowestAccountMoney = mEntity.lowestAccountMoney;                       // 最低账户
        mTaskPacPaymentConfirmEntity.procedureMoney = mEntity.procedureMoney == null ? "0" : mEntity.procedureMoney;
        mTaskPacPaymentConfirmEntity.excipientMoney = mEntity.excipientMoney == null ? "0" : mEntity.excipientMoney;
        mTaskPacPaymentConfirmEntity.supplyNeedsMoney = mEntity.supplyNeedsMoney == null ? "0" : mEntity.supplyNeedsMoney;
        mTaskPacPaymentConfirmEntity.taskPackSettlementList = mMaterialInventoryAdapter.getData();
        mTaskPacPaymentConfirmEntity.pkgInspectProcedureList = mProInventoryAdapter.getData();
        // Without a location fix yet, longitude and latitude go out as "0.0" and the address as
        // null.
        mTaskPacPaymentConfirmEntity.lon = String.valueOf(mLongitude);
        mTaskPacPaymentConfirmEntity.lat = String.valueOf(mLatitude);
        mTaskPacPaymentConfirmEntity.address = mLocationCity;
        mTaskPacPaymentConfirmEntity.workerDetailList = mEmolumentAllotAdapter.getData();
        // Worker amounts must add up exactly to the settlement: 180 + 300 + 120 = 600 passes,
        // while editing the first amount to 190 gives 610 and is refused.
        double all = 0d;
        if (mTaskPacPaymentConfirmEntity.workerDetailList != null) {
            for (WorkerDetail item : mTaskPacPaymentConfirmEntity.workerDetailList) {
                all = Double.valueOf(CalcUtils.add(Double.valueOf(all), Double.valueOf(item.money)));
            }
        }
        if (mEntity.settleMoney == null || CalcUtils.compareTo(Double.valueOf(mEntity.settleMoney).doubleValue(), all) != 0) {
            ToastUtils.show(R.string.task_pkg_toast_allot_money);
            return "";
        }
        mTaskPacPaymentConfirmEntity.settleMoney = mEntity.settleMoney;
        LogUtils.json(mTaskPacPaymentConfirmEntity);
        return JSONUtils.toJsonString(mTaskPacPaymentConfirmEntity);
    }

    /**
     * 返回照片路径
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed answer from the selector started with request code 66 is handled.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 66) {
            // The returned list replaces the selection and the grid. An empty result clears the
            // grid.
            mPictureList = (ArrayList<String>) data.getSerializableExtra("outputList");
            mPicAdapter.setNewData(mPictureList);
        }
    }

    @Override
    public void onStop() {
        // Pairs with the registration in onStart, so no fixes are delivered while the fragment is
        // stopped.
        if (locationService != null) {
            locationService.unregisterListener(this); //注销掉监听
            locationService.stop(); //停止定位服务
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Removes the total listeners so the adapters stop calling back into this fragment once it
        // is destroyed.
        if (mProInventoryAdapter != null) {
            mProInventoryAdapter.setOnTotalListener(null);
        }
        if (mMaterialInventoryAdapter != null) {
            mMaterialInventoryAdapter.setOnTotalListener(null);
        }
        if (locationService != null) {
            locationService.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * 定位
     *
     * @param amapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Error code 0 means a usable fix; the address text joins province, city and street.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                if (isFirstLoc) {
                    LocationCustomUtils.logLocationInfo(amapLocation);
                    mLocationCity = amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getStreet();
                    mLongitude = amapLocation.getLongitude();
                    mLatitude = amapLocation.getLatitude();
                    isFirstLoc = false;
                }
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }
}
