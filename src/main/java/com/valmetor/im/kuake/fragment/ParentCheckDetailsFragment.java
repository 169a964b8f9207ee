/*
 * Shows one task-package check sheet, loaded from the server by package detail number, either
 * read-only (details mode) or as a form where the user grades items, writes a result, attaches
 * photos and submits. onCreate reads the arguments, initView sets up the lists and hides the input
 * widgets in details mode, and setUpView triggers requestData, which fills the header, photo
 * strips and expandable grade list. Submitting uploads the photos through OssService first and
 * then posts the form, with UiHandler showing and hiding a progress dialog from the upload and
 * save callbacks. CheckDetailEvent messages from EventBus either update one rectification row in
 * place or reload the whole sheet.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.hyphenate.easeui.http.HttpCallBack;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.Result;
import com.hyphenate.easeui.ui.EaseBaseFragment;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.valmetor.im.R;
import com.valmetor.im.adapter.NetPicListAdapter;
import com.valmetor.im.adapter.SelectPicAdapter;
import com.valmetor.im.base.BaseFragment;
import com.valmetor.im.event.CheckDetailEvent;
import com.valmetor.im.event.CheckListEvent;
import com.valmetor.im.kuake.adapter.ParentCheckDetailsAdapter;
import com.valmetor.im.kuake.entity.CheckDetailsContentEntity;
import com.valmetor.im.kuake.entity.CheckHeaderPicListEntity;
import com.valmetor.im.kuake.entity.CheckSubReportProEntity;
import com.valmetor.im.kuake.entity.ParentCheckDetailsEntity;
import com.valmetor.im.kuake.entity.ParentCheckPkgDetailsEntity;
import com.valmetor.im.service.OssService;
import com.valmetor.im.taskpackage.activity.TaskPkgOperationActivity;
import com.valmetor.im.taskpackage.entity.TaskPacListEntity;
import com.valmetor.im.util.StringUtil;
import com.valmetor.im.util.ToastUtils;
import com.valmetor.im.widget.CustomDialog;
import com.valmetor.im.widget.GridItemDivider;
import com.yongchun.library.view.ImageSelectorActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also receives detail-row clicks from ParentCheckDetailsAdapter, which onRectify and
 * onShowDetailsDialog handle.
 */
public class ParentCheckDetailsFragment extends BaseFragment implements ParentCheckDetailsAdapter.IOnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";

    TextView pageTitleText;
    TextView tvProjectName;
    LinearLayout llHeader;
    RecyclerView rclNetPic;
    TextView tvGradeLabel;
    RecyclerView rclDetails;

    private String mPkgDetailNo;
    private boolean mIsDetails;

    private TaskPacListEntity mReqParamsEntity;

    private ArrayList<String> mPictureList = new ArrayList<>();

    RecyclerView rcvPic;
    FrameLayout rlCamera;
    EditText etDescribe;
    TextView tvBt;
    TextView tvTip;
    private SelectPicAdapter mSelectPicAdapter;
    private ParentCheckDetailsAdapter mDetailsAdapter;
    private HashMap<String, String> mParams = new HashMap<>(4);
    private List<ParentCheckPkgDetailsEntity> mDetailList;

    /**
     * Message codes for UiHandler; they are instance fields, so the handler reads them through its
     * fragment reference.
     */
    private int H_MSG_SHOW = 1;
    private int H_MSG_DISMISS = 2;

    private UiHandler mUiHandler;
    TextView tvResult;
    ImageView ivBarSearch;
    TextView tvBarPractice;
    private int mFrom;
    private CustomDialog mDeleteDialog;

    /**
     * Builds the fragment without a TaskPacListEntity, so mReqParamsEntity stays null; the
     * onSubmit branch that opens TaskPkgOperationActivity reads that entity, so callers going down
     * that branch need the other overload.
     */
    public static ParentCheckDetailsFragment newInstance(String pkgDetailNo, boolean isDetails, int from) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM1, pkgDetailNo);
        bundle.putBoolean(ARG_PARAM2, isDetails);
        bundle.putInt(ARG_PARAM3, from);
        ParentCheckDetailsFragment fragment = new ParentCheckDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the three-argument version but also stores the serializable package entity that
     * onSubmit uses for the operation screen and its title.
     */
    public static ParentCheckDetailsFragment newInstance(String pkgDetailNo, boolean isDetails, int from, TaskPacListEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM1, pkgDetailNo);
        bundle.putBoolean(ARG_PARAM2, isDetails);
        bundle.putInt(ARG_PARAM3, from);
        bundle.putSerializable(ARG_PARAM4, entity);
        ParentCheckDetailsFragment fragment = new ParentCheckDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is set ahead of super.onCreate; onRefreshList only receives CheckDetailEvent if
        // this fragment is registered with EventBus.
        isRegisterEventBus = true;
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPkgDetailNo = getArguments().getString(ARG_PARAM1);
            mIsDetails = getArguments().getBoolean(ARG_PARAM2);
            mFrom = getArguments().getInt(ARG_PARAM3);
            mReqParamsEntity = (TaskPacListEntity) getArguments().getSerializable(ARG_PARAM4);
        }
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    protected int getViewId() {
        return R.layout.ikj_fragment_parent_check_details;
    }

    @Override
    protected void initView() {
        rclNetPic.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        rclDetails.setLayoutManager(new LinearLayoutManager(mActivity));
        GridLayoutManager manager = new GridLayoutManager(mActivity, 4);
        rcvPic.setLayoutManager(manager);
        rcvPic.addItemDecoration(new GridItemDivider(10, mActivity.getResources().getColor(R.color.white)));

        // The picture-picking adapter and upload list exist only in edit mode; onActivityResult
        // relies on this, and the camera button that leads there is hidden in details mode.
        if (!mIsDetails) {
            mSelectPicAdapter = new SelectPicAdapter();
            rcvPic.setAdapter(mSelectPicAdapter);
            OssService.getInstance().initList(mActivity);
        }
        rlCamera.setVisibility(mIsDetails ? View.GONE : View.VISIBLE);
        tvBt.setVisibility(mIsDetails ? View.GONE : View.VISIBLE);
        etDescribe.setVisibility(mIsDetails ? View.GONE : View.VISIBLE);

        // Constructed here without a Looper, so it is bound to the thread running initView; upload
        // and request callbacks post messages to it instead of touching the dialog directly.
        mUiHandler = new UiHandler(this);
        tvGradeLabel.setVisibility(View.GONE);
    }

    @Override
    protected void setUpView() {
        requestData();
    }

    /**
     * Each success rebuilds the title, header, photos and grade list from scratch; onRefreshList
     * calls this again to reload the sheet.
     */
    private void requestData() {
        RequestService.parentCheckPkgDetails(mActivity, mPkgDetailNo,
                new HttpCallBack<ParentCheckDetailsEntity>() {
                    @Override
                    public void onSuccess(ParentCheckDetailsEntity entity) {
                        // A null view means the fragment's views are no longer there when the
                        // response arrives, so nothing is drawn.
                        if (pageTitleText == null) {
                            return;
                        }
                        if (mIsDetails) {
                            pageTitleText.setText("任务包检核单");
                        } else {
                            pageTitleText.setText(entity.checkTypePr == 1 ? "任务包过程检核单" : "任务包结果验收单");
                        }
                        // The top photo strip is shown only when checkTypePr is 2 and is hidden
                        // for every other value.
                        rclNetPic.setVisibility(entity.checkTypePr == 2 ? View.VISIBLE : View.GONE);
                        //设置头布局
                        tvProjectName.setText(entity.pkgTypeName);
                        addHeader(entity.workers);
                        llHeader.setOnClickListener(v -> {
                            CheckWorkerHeaderDialogFragment.newInstance(entity).show(getFragmentManager());
                        });
                        //设置顶部照片列表
                        if (entity.picUrlList != null && !entity.picUrlList.isEmpty()) {
                            NetPicListAdapter adapter = new NetPicListAdapter(mActivity, R.layout.item_pic_80, entity.picUrlList);
                            rclNetPic.setAdapter(adapter);
                        }
                        //检核评级内容
                        if (entity.checkPkgDocumentAndDetailList != null && !entity.checkPkgDocumentAndDetailList.isEmpty()) {
                            tvGradeLabel.setVisibility(View.VISIBLE);
                            rclDetails.setVisibility(View.VISIBLE);
                            List<MultiItemEntity> list = new ArrayList<>();
                            mDetailList = entity.checkPkgDocumentAndDetailList;
                            // Numbers the groups from 1 (the first group gets position 1) and
                            // attaches each group's content rows as sub-items, so expandAll can
                            // show every row under its group.
                            for (int i = 0; i < mDetailList.size(); i++) {
                                ParentCheckPkgDetailsEntity entity1 = mDetailList.get(i);
                                entity1.position = i + 1;
                                for (CheckDetailsContentEntity en : entity1.checkPkgDocumentDetailList) {
                                    entity1.addSubItem(en);
                                }
                                list.add(entity1);
                            }
                            mDetailsAdapter = new ParentCheckDetailsAdapter(list, mIsDetails);
                            rclDetails.setAdapter(mDetailsAdapter);
                            mDetailsAdapter.setDetailsClickListener(ParentCheckDetailsFragment.this);
                            mDetailsAdapter.expandAll();
                        } else {
                            tvGradeLabel.setVisibility(View.GONE);
                            rclDetails.setVisibility(View.GONE);
                        }
                        //提交的内容
                        if (mIsDetails) {
                            // In details mode rcvPic shows the submitted check images from the
                            // server instead of the local selection grid.
                            if (entity.checkImgList != null && !entity.checkImgList.isEmpty()) {
                                NetPicListAdapter adapter = new NetPicListAdapter(mActivity, R.layout.item_pic_80, entity.checkImgList);
                                rcvPic.setAdapter(adapter);
                            }
                        }
                        if (!TextUtils.isEmpty(entity.checkedResultNote)) {
                            tvResult.setVisibility(View.VISIBLE);
                            tvResult.setText(entity.checkedResultNote);
                        }
                        // The tip text appears only in edit mode when change equals 1; in every
                        // other case it is cleared to an empty string.
                        tvTip.setText(!mIsDetails && entity.change == 1 ? "提示：任务包下的整改情况，可在整改列表中跟进" : "");
                    }

                    @Override
                    public void onFail(String errorMsg) {

                    }
                });
    }

    /**
     * A null or empty list returns before removeAllViews, so any header views already in llHeader
     * stay in place.
     */
    private void addHeader(List<CheckHeaderPicListEntity> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        llHeader.removeAllViews();
        for (CheckHeaderPicListEntity entity : list) {
            // Each worker gets its own inflated row with the name and a 50-size avatar, falling
            // back to the default head drawable.
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_check_details_header, null);
            TextView tv = v.findViewById(R.id.tv_name);
            ImageView iv = v.findViewById(R.id.iv_header);
            tv.setText(entity.workerName);
            EaseUserUtils.setUserAvatar(mActivity, entity.imgUrl, iv, 50, R.drawable.ikj_user_head, R.drawable.ikj_user_head);
            llHeader.addView(v);
        }
    }

    /**
     * Dispatches the camera container and submit button; any other view id does nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_camera:
                requestRuntimePermissions(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA},
                        new EaseBaseFragment.OnRuntimePermissionListener() {
                            @Override
                            public void onGranted() {
                                Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
                                // Allows up to 10 pictures, and the current selection goes out
                                // under the same "outputList" key that onActivityResult reads
                                // back, using request code 66.
                                intent.putExtra("MaxSelectNum", 10);
                                intent.putExtra("SelectMode", 1);
                                intent.putExtra("ShowCamera", true);
                                intent.putExtra("EnablePreview", false);
                                intent.putExtra("EnableCrop", false);
                                intent.putStringArrayListExtra("outputList", mPictureList);
                                startActivityForResult(intent, 66);
                            }

                            @Override
                            public void onDenied(List<String> deniedPermissions) {
                            }
                        });
                break;
            case R.id.tv_bt:
                onSubmit();
                break;
        }
    }

    /**
     * Validation order is description first, then photos, and either failure shows a toast and
     * stops before any parameters are set or any upload starts.
     */
    private void onSubmit() {
        if (TextUtils.isEmpty(etDescribe.getText().toString())) {
            ToastUtils.show("请输入检核结果");
            return;
        }
        if (mPictureList.isEmpty()) {
            ToastUtils.show("请添加检核结果照片");
            return;
        }
        // mParams is a field reused between submits, so each key put here overwrites the value
        // from an earlier attempt.
        mParams.put("pkgDetailNo", mPkgDetailNo);
        mParams.put("checkResult", etDescribe.getText().toString());
        mParams.put("type", String.valueOf(mFrom));
        if (mDetailList != null && !mDetailList.isEmpty()) {
            mParams.put("jsonStr", getJsonStr());
        }
        // Photos are uploaded first; only after onPutSuccess are the returned file names joined
        // into imgUrls and the form saved.
        OssService.getInstance().asyncPutImageList("pm/check/", mPictureList, new OssService.IOssListener() {
            @Override
            public void onPutSuccess(List<String> fileNames) {
                // The progress dialog is dismissed as soon as the upload finishes, before the save
                // request is sent.
                mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
                mParams.put("imgUrls", StringUtil.appendImgUrls(fileNames));
                RequestService.saveParentCheckPkg(mActivity, mParams, new HttpCallBack<CheckSubReportProEntity>() {
                    @Override
                    public void onSuccess(CheckSubReportProEntity entity) {
                        mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
                        // When mFrom is 1 the list screen is told to refresh and this screen
                        // closes; otherwise pkgChange decides between the same refresh-and-close
                        // and opening the task-package operation screen.
                        if (mFrom == 1) {
                            EventBus.getDefault().post(new CheckListEvent(true));
                            back();
                        } else {
                            //任务包过程检核单   任务包结果验收单   需要判断 pkgChange == 1整改   0直接进入任务包
                            if (entity.pkgChange == 1) {
                                EventBus.getDefault().post(new CheckListEvent(true));
                                back();
                            } else {
                                // The operation code depends on whether skipFlag is 1, and the
                                // title is built as "userName [pkgName]" from the entity passed to
                                // newInstance.
                                TaskPkgOperationActivity.startOperationActivity(mActivity, entity.skipFlag == 1 ? "0006" : "0013", mReqParamsEntity, mReqParamsEntity.userName + " [" + mReqParamsEntity.pkgName + "]");
                                back();
                            }

                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
                    }
                });
            }

            @Override
            public void onStart() {
                mUiHandler.sendEmptyMessage(H_MSG_SHOW);
            }

            @Override
            public void onFailure() {
                mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
            }
        });
    }

    /**
     * Builds a JSON object mapping every content row's pkgDocumentDetailNo to its grade;
     * String.valueOf turns a grade of 8.0 into "8.0" before StringUtil.subsPointBefore processes
     * it, and duplicate detail numbers keep the last grade.
     */
    private String getJsonStr() {
        HashMap<String, String> map = new HashMap<>();
        for (ParentCheckPkgDetailsEntity entity : mDetailList) {
            for (CheckDetailsContentEntity content : entity.checkPkgDocumentDetailList) {
                map.put(content.pkgDocumentDetailNo, StringUtil.subsPointBefore(String.valueOf(content.grade)));
            }
        }
        return JSON.toJSONString(map);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 66) {
                // The selector's result replaces the whole selection instead of adding to it. The
                // grid shows that list whenever one is returned, even if it is empty.
                mPictureList = (ArrayList<String>) data.getSerializableExtra("outputList");
                // A null list leaves the adapter untouched, but mPictureList itself is still
                // replaced by null.
                if (mPictureList != null) {
                    mSelectPicAdapter.setNewData(mPictureList);
                }
            }
        }
    }

    /**
     * Opens a dialog with the full details of one content row.
     */
    @Override
    public void onShowDetailsDialog(CheckDetailsContentEntity entity) {
        CheckSubmitReportDetailsDialogFragment.newInstance(entity).show(getFragmentManager());
    }

    /**
     * A row with no rectification yet opens the rectify submission page; a row that already has
     * one asks for confirmation and then deletes it.
     */
    @Override
    public void onRectify(CheckDetailsContentEntity entity) {
        if (!entity.isChange) {
            hideAndShowFragment(this, CheckRectifySubmitReportFragment.newInstance(entity));
        } else {
            mDeleteDialog = new CustomDialog.Builder(mActivity, 4)
                    .setContent("确认要删除已提报的整改吗？")
                    .setSureListener(v -> {
                        mDeleteDialog.dismiss();
                        RequestService.deleteChange(mActivity, entity.pkgDocumentDetailNo, new HttpCallBack<Result>() {
                            @Override
                            public void onSuccess(Result result) {
                                ToastUtils.show(result.remsg);
                                // After the server deletes the rectification, the row is reset
                                // locally to no change and state 0, and onRefreshList is called
                                // directly so the matching adapter row redraws without reloading
                                // the sheet.
                                entity.isChange = false;
                                entity.changeState = 0;
                                onRefreshList(new CheckDetailEvent(entity));
                            }

                            @Override
                            public void onFail(String errorMsg) {

                            }
                        });
                    })
                    .setCancelListener(v -> mDeleteDialog.dismiss())
                    .build();
            mDeleteDialog.show();
        }
    }

    /**
     * Runs on the main thread because it touches the adapter and can start requestData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshList(CheckDetailEvent event) {
        // 整改详情页处理后发来 CheckDetailEvent(true)：重新加载检核单
        if (event.contentEntity == null) {
            // An event with no content entity reloads the sheet only if isRefresh is true and is
            // otherwise ignored.
            if (event.isRefresh) requestData();
            return;
        }
        // Scans the flattened adapter data for rows of item type 1 and updates only the first row
        // whose detail number matches, then redraws that single position.
        List<MultiItemEntity> adapterList = mDetailsAdapter.getData();
        CheckDetailsContentEntity entity = event.contentEntity;
        for (int i = 0; i < adapterList.size(); i++) {
            if (adapterList.get(i).getItemType() == 1) {
                CheckDetailsContentEntity en = (CheckDetailsContentEntity) adapterList.get(i);
                if (en.pkgDocumentDetailNo.equals(entity.pkgDocumentDetailNo)) {
                    en.changeState = entity.changeState;
                    en.isChange = entity.isChange;
                    mDetailsAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Owns the progress dialog so that upload and save callbacks only need to send H_MSG_SHOW or
     * H_MSG_DISMISS; the weak reference keeps the handler from holding the fragment alive.
     */
    private static class UiHandler extends Handler {
        WeakReference<ParentCheckDetailsFragment> mWr;
        private ProgressDialog progressDialog;

        public UiHandler(ParentCheckDetailsFragment fragment) {
            this.mWr = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ParentCheckDetailsFragment fragment = mWr.get();
            // Any dialog that is already showing is dismissed before a new one is created, so at
            // most one is visible at a time.
            if (msg.what == fragment.H_MSG_SHOW) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = new ProgressDialog(fragment.mActivity);
                progressDialog.setMessage("请稍等...");
                progressDialog.setIndeterminate(false);
                // Touches outside the dialog do not close it, so it stays up until a dismiss
                // message arrives.
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            } else if (msg.what == fragment.H_MSG_DISMISS) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
