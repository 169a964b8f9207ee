/*
 * Loads one check record by its check number and shows it either read-only (flag "1") or as an
 * editable report where the user types a result, picks photos and submits. initView sets up the
 * lists and starts the request, setUpView switches views by flag, and requestData fills the header
 * fields, rectification counts, photos and a three-level package, category and item list.
 * Submitting builds a JSON map of item grades from mCheckPkgList, uploads any picked images
 * through OssService, then posts everything; UiHandler shows a progress dialog around it. On
 * success a CheckListEvent is posted and the activity finishes; deleting a rectification from the
 * list reloads the record.
 */
package com.valmetor.im.kuake.fragment;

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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.ui.EaseBaseFragment;
import com.hyphenate.easeui.utils.LogUtils;
import com.valmetor.im.R;
import com.valmetor.im.adapter.NetPicListAdapter;
import com.valmetor.im.adapter.SelectPicAdapter;
import com.valmetor.im.base.BaseFragment;
import com.valmetor.im.event.CheckListEvent;
import com.valmetor.im.kuake.adapter.CheckSubmitReportAdapter;
import com.valmetor.im.kuake.entity.CheckDetailsContentEntity;
import com.valmetor.im.kuake.entity.CheckDetailsEntity;
import com.valmetor.im.kuake.entity.CheckDetailsHeaderEntity;
import com.valmetor.im.kuake.entity.CheckDetailsProEntity;
import com.valmetor.im.service.OssService;
import com.valmetor.im.util.ButtonUtils;
import com.valmetor.im.util.JSONUtils;
import com.valmetor.im.util.StringUtil;
import com.valmetor.im.util.ToastUtils;
import com.valmetor.im.widget.CustomDialog;
import com.valmetor.im.widget.ExpandLayout;
import com.valmetor.im.widget.GridItemDivider;
import com.yongchun.library.view.ImageSelectorActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.BindView;
import butterknife.OnClick;
import org.greenrobot.eventbus.EventBus;

@Deprecated
public class CheckSubmitReportFragment extends BaseFragment implements CheckSubmitReportAdapter.IOnClickListener {

    /**
     * Bundle keys for the four newInstance arguments, in order: the name/address text, the check
     * number, the mode flag and the rectify marker.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    @BindView(R.id.page_title_text)
    TextView pageTitleText;
    @BindView(R.id.tv_name_address)
    TextView tvNameAddress;
    @BindView(R.id.rl_checkProject)
    RelativeLayout rlCheckProject;
    @BindView(R.id.ivArrow)
    ImageView ivArrow;
    @BindView(R.id.rl_info)
    RelativeLayout rlInfo;
    @BindView(R.id.rlv_check_details)
    RecyclerView rlvCheckDetails;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.rcv_pic)
    RecyclerView rcvPic;
    @BindView(R.id.rl_camera)
    FrameLayout rlCamera;
    @BindView(R.id.et_result)
    EditText etResult;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    @BindView(R.id.tv_checkProject)
    TextView tvCheckProject;
    @BindView(R.id.tv_checkStatus)
    TextView tvCheckStatus;
    @BindView(R.id.tv_haveRectifyType)
    TextView tvHaveRectifyType;
    @BindView(R.id.tv_manager)
    TextView tvManager;
    @BindView(R.id.tv_designer)
    TextView tvDesigner;
    @BindView(R.id.tv_recommendDate)
    TextView tvRecommendDate;
    @BindView(R.id.tv_latestDate)
    TextView tvLatestDate;
    @BindView(R.id.tv_rectifyTitle)
    TextView tvRectifyTitle;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.ll_rectifyNumList)
    LinearLayout llRectifyNumList;
    @BindView(R.id.rl_rectifyNum)
    RelativeLayout rlRectifyNum;
    @BindView(R.id.view)
    View resultLine;
    @BindView(R.id.expand_info)
    ExpandLayout expandInfo;
    @BindView(R.id.bottom_line)
    View bottomLine;
    /**
     * Filled from the arguments in onCreate; mFlag "1" gives read-only report mode, other values
     * the editable layout, and only "2" gets the photo selection adapter.
     */
    private String mNameAddress;
    private String mCheckNo;
    private String mFlag;
    private boolean mIsRectify;

    private CheckSubmitReportAdapter mDetailsAdapter;
    /**
     * Set from the latest parsed response; getJsonReq later reads the grades from these same
     * objects when building the submit request.
     */
    private List<CheckDetailsHeaderEntity> mCheckPkgList;
    private CustomDialog mDeleteDialog;

    private SelectPicAdapter mSelectPicAdapter;
    /**
     * Paths of the picked images; handed to the picker as "outputList" so it starts from the
     * current selection, and replaced by the picker's result.
     */
    private ArrayList<String> mPictureList = new ArrayList<>();

    /**
     * Message codes for UiHandler, read through the fragment reference inside handleMessage.
     */
    private int H_MSG_SHOW = 1;
    private int H_MSG_DISMISS = 2;
    private UiHandler mUiHandler;

    /**
     * Arguments go into a Bundle rather than fields so they are available again after the system
     * recreates the fragment.
     */
    public static CheckSubmitReportFragment newInstance(String nameAddress, String checkNo, String flag, boolean isRectify) {
        CheckSubmitReportFragment fragment = new CheckSubmitReportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, nameAddress);
        args.putString(ARG_PARAM2, checkNo);
        args.putString(ARG_PARAM3, flag);
        args.putBoolean(ARG_PARAM4, isRectify);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isRegisterEventBus = true;
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mNameAddress = getArguments().getString(ARG_PARAM1);
            mCheckNo = getArguments().getString(ARG_PARAM2);
            mFlag = getArguments().getString(ARG_PARAM3);
            mIsRectify = getArguments().getBoolean(ARG_PARAM4);
        }
    }

    @Override
    protected void initView() {
        // Flag "1" shows the details title; any other value shows the submit-report title.
        pageTitleText.setText(mFlag.equals("1") ? R.string.check_details_title_bar : R.string.check_submit_report_title_bar);
        rlvCheckDetails.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        // The info panel starts collapsed, matching rlInfo hidden on the next line; setInfoExpand
        // keeps the two in step afterwards.
        expandInfo.initExpand(false);
        rlInfo.setVisibility(View.GONE);
        // Created here so it exists before any submit click can send it messages.
        mUiHandler = new UiHandler(this);

        // A four-column grid with a 10-unit white divider, used both for selected photos and for
        // photos returned by the server.
        GridLayoutManager layoutManager8 = new GridLayoutManager(mActivity, 4);
        rcvPic.setLayoutManager(layoutManager8);
        rcvPic.addItemDecoration(new GridItemDivider(10, mActivity.getResources().getColor(R.color.white)));

        // requestData may later replace this adapter with a NetPicListAdapter when the response
        // carries images.
        if (mFlag.equals("2")) {
            mSelectPicAdapter = new SelectPicAdapter();
            rcvPic.setAdapter(mSelectPicAdapter);
        }
        // The request is asynchronous; the text watcher is attached right away so the submit
        // button reacts to typing before data arrives.
        requestData();
        onChangeSubmitColor();
    }

    @Override
    protected void setUpView() {
        tvNameAddress.setText(mNameAddress);
        if (mFlag.equals("1")) {//检查报告
            rlCamera.setVisibility(View.GONE);
            btSubmit.setVisibility(View.GONE);
            etResult.setVisibility(View.GONE);
            tvResult.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            // OssService prepares its list only in editable mode, where uploads can happen.
            OssService.getInstance().initList(mActivity);
            rlCamera.setVisibility(View.VISIBLE);
            btSubmit.setVisibility(View.VISIBLE);
            // The submit button starts unclickable at 0.3 alpha; the watcher from
            // onChangeSubmitColor enables it once text is entered.
            btSubmit.setClickable(false);
            btSubmit.setAlpha((float) 0.3);
            tvResult.setVisibility(View.GONE);
            etResult.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.GONE);
        }
    }

    private void requestData() {

        // Collects the headers after their sub-items are attached; the adapter receives a copy of
        // this list.
        List<CheckDetailsHeaderEntity> one = new ArrayList<>();
        // The error callback is empty, so a failed request leaves the screen in its initial state
        // with no message.
        RequestService.getCheckDetailInfo(mActivity, mCheckNo, response -> {
            try {
                // Any parse or field failure lands in the catch below, which leaves the views
                // unfilled and shows the error as a toast.
                final CheckDetailsEntity result = JSONUtils.parseObject(JSON.parseObject(response).getString("redata"), CheckDetailsEntity.class);

                tvCheckProject.setText(result.checkTaskName);
                // Only isExpire == 1 shows the status label; any other value hides it.
                tvCheckStatus.setVisibility(result.isExpire == 1 ? View.VISIBLE : View.GONE);
                tvHaveRectifyType.setVisibility(mIsRectify ? View.VISIBLE : View.GONE);
                tvManager.setText(result.projectManagerName);
                tvDesigner.setText(result.designer);
                tvRecommendDate.setText(result.expectCheckTime);
                tvLatestDate.setText(result.lastCheckTime);

                // Builds the expandable tree: each category gets its check items as sub-items and
                // a 1-based position, then is added under its package. For example, categories A
                // and B get positions 1 and 2.
                mCheckPkgList = result.checkPkgList;//检查包明细
                if (mCheckPkgList != null && !mCheckPkgList.isEmpty()) {
                    for (CheckDetailsHeaderEntity checkDetailsHeaderEntity : mCheckPkgList) {

                        List<CheckDetailsProEntity> categoryList = checkDetailsHeaderEntity.categoryList;
                        for (int z = 0; z < categoryList.size(); z++) {
                            List<CheckDetailsContentEntity> checkItemDTOList = categoryList.get(z).checkItemDTOList;
                            categoryList.get(z).position = z + 1;
                            for (CheckDetailsContentEntity checkItemDTO : checkItemDTOList) {
                                categoryList.get(z).addSubItem(checkItemDTO);
                            }
                            checkDetailsHeaderEntity.addSubItem(categoryList.get(z));
                        }

                        one.add(checkDetailsHeaderEntity);
                    }
                }

                tvResult.setText(result.checkResult);//检查结果
                // One TextView per entry, its text the state name and count joined by two spaces,
                // e.g. a state "Open" with count 2 shows "Open  2".
                if (result.changeCountList != null && !result.changeCountList.isEmpty()) {
                    tvRectifyTitle.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.VISIBLE);
                    rlRectifyNum.setVisibility(View.VISIBLE);
                    // Clearing first stops rows from doubling when requestData runs again after a
                    // rectification is deleted.
                    llRectifyNumList.removeAllViews();//先移除所有的view
                    for (CheckDetailsEntity.ChangeCountList changeCountList : result.changeCountList) {
                        TextView newTextView = new TextView(mActivity);
                        newTextView.setTextSize(15);
                        newTextView.setTextColor(mActivity.getResources().getColor(R.color.black));
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.leftMargin = 20;
                        newTextView.setPadding(0, 10, 0, 10);
                        newTextView.setGravity(Gravity.CENTER);
                        newTextView.setText(changeCountList.stateName + "  " + changeCountList.count);
                        llRectifyNumList.addView(newTextView, layoutParams);
                    }
                } else {
                    tvRectifyTitle.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                    rlRectifyNum.setVisibility(View.GONE);
                }

                // With no images the grid keeps its current adapter, which in mode "2" is the
                // selection adapter.
                if (result.checkImgList != null && !result.checkImgList.isEmpty()) {//检查结果展示照片
                    NetPicListAdapter adapter = new NetPicListAdapter(mActivity, R.layout.item_pic_108, result.checkImgList);
                    rcvPic.setAdapter(adapter);
                }


                // Passes true for read-only mode "1"; the adapter is rebuilt and fully expanded on
                // every load, and the click listener is set again each time.
                mDetailsAdapter = new CheckSubmitReportAdapter(new ArrayList<>(one), mFlag.equals("1") ? true : false, mNameAddress);
                rlvCheckDetails.setAdapter(mDetailsAdapter);
                mDetailsAdapter.expandAll();
                mDetailsAdapter.setDetailsClickListener(this);
            } catch (Exception e) {
                ToastUtils.show(e.getMessage());
                e.printStackTrace();
            }
        }, error -> {
        });
    }

    @OnClick({R.id.rl_camera, R.id.bt_submit, R.id.rl_checkProject})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_camera:
                // Both storage and camera permissions are asked for; if either is denied nothing
                // happens.
                requestRuntimePermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new EaseBaseFragment.OnRuntimePermissionListener() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
                        // Allows up to nine images; the request code 0x42 is the one
                        // onActivityResult checks for.
                        intent.putExtra("MaxSelectNum", 9);
                        intent.putExtra("SelectMode", 1);
                        intent.putExtra("ShowCamera", true);
                        intent.putExtra("EnablePreview", false);
                        intent.putExtra("EnableCrop", false);
                        intent.putStringArrayListExtra("outputList", mPictureList);
                        startActivityForResult(intent, 0x42);
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                    }
                });
                break;
            case R.id.bt_submit:
                // Repeated taps and an empty result both stop here before the progress dialog
                // appears.
                if (ButtonUtils.isFastDoubleClick(R.id.bt_submit))
                    return;
                if (!checkInput())
                    return;

                // The dialog is shown before the params are built; the catch block, the upload
                // failure callback and both submitCheck callbacks each send H_MSG_DISMISS to close
                // it.
                mUiHandler.sendEmptyMessage(H_MSG_SHOW);
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("checkNo", mCheckNo);
                    // Building the grade JSON can throw inside this try; the catch then closes the
                    // dialog and shows the message.
                    params.put("jsonStr", getJsonReq());
                    params.put("checkResult", etResult.getText().toString());
                    // With no pictures, imgUrls is an empty string and the request goes out at
                    // once; otherwise the images are uploaded under "pm/check/" first and the
                    // returned URLs are joined by StringUtil.appendImgUrls.
                    if (mPictureList == null || mPictureList.isEmpty()) {
                        params.put("imgUrls", "");
                        submitCheck(params);
                    } else {
                        OssService.getInstance().asyncPutImageList("pm/check/", mPictureList, new OssService.IOssListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onPutSuccess(List<String> urls) {
                                params.put("imgUrls", StringUtil.appendImgUrls(urls));
                                LogUtils.i(JSON.toJSONString(params));
                                submitCheck(params);
                            }

                            @Override
                            public void onFailure() {
                                mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
                            }
                        });
                    }
                } catch (Exception e) {
                    mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
                    ToastUtils.show(e.getMessage());
                    e.printStackTrace();
                }
                break;
            case R.id.rl_checkProject:
                setInfoExpand();
                break;
        }
    }

    /**
     * Closes the dialog before looking at the response, so it goes away on every outcome. A null
     * body or a missing or null "recode" returns silently; "1" posts CheckListEvent(true) and
     * finishes the activity; any other code shows "remsg".
     */
    private void submitCheck(HashMap<String, String> params) {
        RequestService.submitCheck(mActivity, params, response -> {
            mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
            JSONObject jsonObject = JSON.parseObject(response);
            if (jsonObject == null)
                return;
            if (!jsonObject.containsKey("recode") || jsonObject.getString("recode") == null)
                return;
            if (jsonObject.getString("recode").equals("1")) {
                EventBus.getDefault().post(new CheckListEvent(true));
                mActivity.finish();
            } else {
                ToastUtils.show(jsonObject.getString("remsg"));
            }
        }, error -> {
            mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
        });
    }

    /**
     * Only an empty result is rejected, with a toast; text made of spaces passes.
     */
    private boolean checkInput() {
        String checkResult = etResult.getText().toString();
        if (TextUtils.isEmpty(checkResult) || "".equals(checkResult)) {
            ToastUtils.show("请输入检核结果");
            return false;
        }
        return true;
    }

    /**
     * 获取json字符串请求
     * 项编号
     */
    private String getJsonReq() {
        // Maps each item's pkgDetailNo to its grade, turned into a string and passed through
        // StringUtil.subsPointBefore. A repeated pkgDetailNo keeps the grade of the last item
        // visited, and key order in the JSON follows HashMap iteration, not list order.
        Map<String, String> map = new HashMap<>();
        for (CheckDetailsHeaderEntity entity : mCheckPkgList) {
            for (CheckDetailsProEntity proEntity : entity.categoryList) {
                for (CheckDetailsContentEntity itemDTO : proEntity.checkItemDTOList) {
                    map.put(itemDTO.pkgDetailNo, StringUtil.subsPointBefore(String.valueOf(itemDTO.grade)));
                }
            }
        }
        return JSON.toJSONString(map);
    }

    /**
     * 检查结果有输入才开启提交按钮
     */
    private void onChangeSubmitColor() {
        etResult.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text enables and restyles the button; the watcher never disables
                // it again when the text is cleared, so checkInput is what blocks an empty submit.
                if (editable.toString().length() > 0) {
                    btSubmit.setClickable(true);
                    btSubmit.setAlpha((float) 1.0);
                    btSubmit.setBackgroundResource(R.drawable.ic_check_dark_bt);
                }
            }
        });
    }

    private void setInfoExpand() {
        // Toggles first and then branches on the new state. A collapsed layout hides rlInfo and
        // turns the arrow back to 0.
        expandInfo.toggleExpand();
        ivArrow.animate().setDuration(500).rotation(180).start();
        if (!expandInfo.isExpand()) {
            rlInfo.setVisibility(View.GONE);
            ivArrow.animate().setDuration(500).rotation(0).start();
        } else {
            rlInfo.setVisibility(View.VISIBLE);
            ivArrow.animate().setDuration(500).rotation(180).start();
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.ikj_fragment_kuake_check_submit_report;
    }

    @Override
    protected String getFragmentTitle() {
        // Returns no title; the page title is set in initView instead.
        return null;
    }

    /**
     * Opens a dialog showing the tapped check item.
     */
    @Override
    public void onShowDetailsDialog(CheckDetailsContentEntity entity) {
        // 检查明细
        CheckSubmitReportDetailsDialogFragment.newInstance(entity).show(getFragmentManager());
    }

    /**
     * Header taps are ignored.
     */
    @Override
    public void onShowHeaderDialog(CheckDetailsHeaderEntity entity) {
    }

    /**
     * Only items marked isChange react. If allowDel is set, a confirm dialog deletes the
     * rectification by pkgDetailNo; otherwise a toast refuses. The dialog is kept in a field so
     * its own listeners can dismiss it.
     */
    @Override
    public void onRectify(CheckDetailsContentEntity entity) {
        if (!entity.isChange) {
            return;
        }
        if (entity.allowDel) {
            mDeleteDialog = new CustomDialog.Builder(mActivity, 4)
                    .setContent("确认要删除已提报的整改吗？")
                    .setSureListener(view -> {
                        mDeleteDialog.dismiss();
                        RequestService.deleteRectifyBill(mActivity, entity.pkgDetailNo, s -> {
                            JSONObject jsonObject = JSON.parseObject(s);
                            // "remsg" is shown whatever the code; only recode 1 reloads through
                            // requestData, which rebuilds the tree and rectification counts.
                            int reCode = jsonObject.getIntValue("recode");
                            ToastUtils.show(jsonObject.getString("remsg"));
                            if (reCode == 1)
                                requestData();
                        }, e -> {
                        });
                    }).setCancelListener(view -> mDeleteDialog.dismiss())
                    .build();
            mDeleteDialog.show();
        } else {
            ToastUtils.show("不允许删除");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result that carries data for request code 0x42 updates the selection;
        // cancelling the picker keeps the previous list.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && requestCode == 0x42) {
                // Replaces the selection with the picker's list, which already includes earlier
                // picks. The adapter shows that list whenever one is returned, even if it is empty.
                mPictureList = (ArrayList<String>) data.getSerializableExtra("outputList");
                if (mPictureList != null) {
                    mSelectPicAdapter.setNewData(mPictureList);
                }
            }
        }
    }

    /**
     * Static and holding the fragment only through a WeakReference, so queued messages do not keep
     * the fragment alive. It owns at most one ProgressDialog at a time: SHOW closes any showing
     * dialog before creating a new one, and DISMISS does nothing when none is showing.
     */
    private static class UiHandler extends Handler {
        WeakReference<CheckSubmitReportFragment> mWr;
        private ProgressDialog progressDialog;

        public UiHandler(CheckSubmitReportFragment w) {
            mWr = new WeakReference<>(w);
        }

        @Override
        public void handleMessage(Message msg) {
            CheckSubmitReportFragment f = mWr.get();
            // The codes are compared against the fragment's fields, so the fragment reference is
            // read before either branch.
            if (msg.what == f.H_MSG_SHOW) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = new ProgressDialog(f.mActivity);
                progressDialog.setMessage("请稍等...");
                progressDialog.setIndeterminate(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            } else if (msg.what == f.H_MSG_DISMISS) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Detaching the listener stops the adapter from calling into this fragment after its views are
     * destroyed.
     */
    @Override
    public void onDestroyView() {
        if (mDetailsAdapter != null)
            mDetailsAdapter.setDetailsClickListener(null);
        super.onDestroyView();
    }

    /**
     * Only hands off to the base class.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
