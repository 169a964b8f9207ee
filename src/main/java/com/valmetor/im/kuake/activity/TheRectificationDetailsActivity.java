/*
 * Shows the rectification details of one inspection package and lets the user send it back for
 * more rectification, approve it, or, when opened with type 7, submit a recheck with a description
 * and photos. start packs a type, a name/address label, a detail number and a package document
 * number into the intent. loadViewLayout reads them back, and findViews sets up the buttons and
 * lists for the type before calling requestData, whose reply fills the case list and may reveal
 * the buttons. Button clicks build a parameter map that review or submitReview sends. A result
 * code of "1" posts three refresh events and closes the screen.
 */
package com.valmetor.im.kuake.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.adapter.SelectPicAdapter;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.event.CheckDetailEvent;
import com.valmetor.im.event.CheckListEvent;
import com.valmetor.im.event.RectifyEvent;
import com.valmetor.im.kuake.adapter.RectificationCaseAdapter;
import com.valmetor.im.kuake.entity.RectifyCaseEntity;
import com.valmetor.im.service.OssService;
import com.valmetor.im.util.JSONUtils;
import com.valmetor.im.util.StringUtil;
import com.valmetor.im.util.ToastUtils;
import com.valmetor.im.widget.CustomDialog;
import com.valmetor.im.widget.GridItemDivider;
import com.valmetor.im.widget.RecycleViewDivider;
import com.yongchun.library.view.ImageSelectorActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 项目整改详情
 */
public class TheRectificationDetailsActivity extends BaseActivity {

    /**
     * Same instance as this, set in loadViewLayout; it serves as the context for requests made
     * inside lambdas and the upload listener, where this would not refer to the activity.
     */
    private TheRectificationDetailsActivity mContext;
    @BindView(R.id.page_title_text)
    TextView pageTitleText;
    @BindView(R.id.tv_nameAddress)
    TextView tvNameAddress;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.et_describe)
    EditText etDescribe;
    @BindView(R.id.rcv_pic)
    RecyclerView rcvPic;
    @BindView(R.id.rl_camera)
    FrameLayout rlCamera;
    @BindView(R.id.rl_rectifyCase)
    RelativeLayout rlRectifyCase;
    @BindView(R.id.bt_rectify)
    Button btRectify;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    @BindView(R.id.ll_bt)
    LinearLayout llBt;
    private SelectPicAdapter mSelectPicAdapter;


    // 详情
    private RectificationCaseAdapter mCaseAdapter;
    /**
     * Intent extra keys: param1 carries the int type, param2 the name/address text, param3 the
     * detail number and param4 the package document number.
     */
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * A value of 7 selects the recheck-submission mode; every other value selects the
     * details/approval mode.
     */
    private int mType;
    private String mString;
    private String mDetailNo;
    private String mPkgDocumentNo;
    //请求返回数据
    private RectifyCaseEntity mCaseEntity;
    // 图片
    private ArrayList<String> mPictureList = new ArrayList<>();

    /**
     * Message codes for UiHandler: 1 shows a fresh progress dialog and 2 dismisses it. They are
     * instance fields, so the handler reads them through the activity.
     */
    private int H_MSG_SHOW = 1;
    private int H_MSG_DISMISS = 2;

    private UiHandler mUiHandler;
    /**
     * Kept in a field so that review can close the reason dialog once the request succeeds.
     */
    private CustomDialog mEditDialog;

    /**
     * Entry point for this screen; loadViewLayout reads the extras back under the same keys.
     */
    public static void start(Context context, int type, String nameAddress, String detailNo, String pkgDocumentNo) {
        Intent intent = new Intent(context, TheRectificationDetailsActivity.class);
        intent.putExtra(ARG_PARAM1, type);
        intent.putExtra(ARG_PARAM2, nameAddress);
        intent.putExtra(ARG_PARAM3, detailNo);
        intent.putExtra(ARG_PARAM4, pkgDocumentNo);
        context.startActivity(intent);
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_rectification);
        OssService.getInstance().initList(this);
        mContext = this;
        // Without extras, mType stays 0 (details mode) and the three strings stay null.
        if (getIntent().getExtras() != null) {
            mType = getIntent().getExtras().getInt(ARG_PARAM1);
            mString = getIntent().getExtras().getString(ARG_PARAM2);
            mDetailNo = getIntent().getExtras().getString(ARG_PARAM3);
            mPkgDocumentNo = getIntent().getExtras().getString(ARG_PARAM4);
        }
    }

    @Override
    public void findViews() {
        pageTitleText.setText(R.string.rectify_details_title_bar);
        mUiHandler = new UiHandler(this);
        // Type 7 shows only the submit button, relabelled for the recheck, and sets up the
        // description/photo block and the picture grid. Other types hide the button bar until the
        // reply in requestData says buttons are allowed.
        if (mType == 7) {
            llBt.setVisibility(View.VISIBLE);
            btRectify.setVisibility(View.GONE);
            btSubmit.setText("提交复检");
            rlRectifyCase.setVisibility(View.VISIBLE);
            setSelectPic();
        } else {
            llBt.setVisibility(View.GONE);
            btRectify.setVisibility(View.VISIBLE);
            rlRectifyCase.setVisibility(View.GONE);
        }
        // The name/address row is hidden when the passed text is empty.
        tvNameAddress.setVisibility(mString.isEmpty() ? View.GONE : View.VISIBLE);
        tvNameAddress.setText(mString);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 25, getResources().getColor(R.color.common_bg)));
        if (mCaseAdapter == null) mCaseAdapter = new RectificationCaseAdapter();
        recyclerView.setAdapter(mCaseAdapter);
        // Loading starts only after the adapter is attached, so the reply can fill it directly.
        requestData();
    }

    private void requestData() {
        // The request uses the package document number. The reply's "redata" field is parsed into
        // RectifyCaseEntity and kept in mCaseEntity. If either parse yields null, the list is left
        // untouched, and network errors are ignored.
        RequestService.getCheckRectifyDetail(this, mPkgDocumentNo, s -> {
            JSONObject jsonObject = JSON.parseObject(s);
            if (jsonObject == null) return;
            String redata = jsonObject.getString("redata");
            mCaseEntity = JSONUtils.parseObject(redata, RectifyCaseEntity.class);
            if (mCaseEntity == null) return;
            List<RectifyCaseEntity.ListBean> list = mCaseEntity.list;
            // The header joins the two names with a dash, for example "Fire - Exits".
            mCaseAdapter.setCheckProjectName(mCaseEntity.pkgTypeName + " - " + mCaseEntity.checkItemName);
            mCaseAdapter.setNewData(list);
            // In type 7 the buttons set up in findViews stay as they are. Otherwise isBtn decides
            // whether the rectify and pass buttons appear, with submit relabelled as pass.
            if (mType == 7) {
                //整改复查
            } else {
                //整改详情
                if (mCaseEntity.isBtn) {
                    //整改显示
                    llBt.setVisibility(View.VISIBLE);
                    btRectify.setVisibility(View.VISIBLE);
                    btSubmit.setText("通过");
                } else {
                    llBt.setVisibility(View.GONE);
                }
            }
        }, volleyError -> {

        });
    }

    /**
     * A four-column picture grid, filled from mPictureList after the picker returns.
     */
    private void setSelectPic() {
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        rcvPic.setLayoutManager(manager);
        rcvPic.addItemDecoration(new GridItemDivider(10, getResources().getColor(R.color.white)));
        if (mSelectPicAdapter == null) mSelectPicAdapter = new SelectPicAdapter();
        rcvPic.setAdapter(mSelectPicAdapter);
    }

    @Override
    public void setListener() {

    }

    /**
     * Runs when the camera area is clicked. Once storage and camera permissions are granted, it
     * opens the picker for up to 9 pictures, with multi-select and camera on and preview and crop
     * off, and passes the current list under "outputList". The result returns with request code
     * 66, and a denial does nothing.
     */
    public void onSelectPic() {
        String[] params = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        requestRuntimePermissions(params, new BaseActivity.OnRuntimePermissionListener() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(TheRectificationDetailsActivity.this, ImageSelectorActivity.class);
                intent.putExtra("MaxSelectNum", 9); // 9张
                intent.putExtra("SelectMode", 1); // 多选
                intent.putExtra("ShowCamera", true); // 选择图片页面拍照
                intent.putExtra("EnablePreview", false); // 预览
                intent.putExtra("EnableCrop", false); // 裁剪
                intent.putStringArrayListExtra("outputList", mPictureList); // 返回的图片
                startActivityForResult(intent, 66);
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {

            }
        });
    }

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 66 from onSelectPic is handled; cancelled results and null data leave
        // the list as it was.
        if (resultCode == RESULT_OK && data != null && requestCode == 66) {
            // The list returned by the picker replaces mPictureList. The adapter is refreshed with
            // it, even when that list is empty.
            mPictureList = (ArrayList<String>) data.getSerializableExtra("outputList");
            mSelectPicAdapter.setNewData(mPictureList);
        }
    }

    /**
     * Both buttons share this handler; the click listeners are attached in the binding class.
     */
    @OnClick({R.id.bt_rectify, R.id.bt_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_rectify:    //整改
                // The rectify path sends state "1" plus a reason typed into the dialog.
                HashMap<String, String> param = new HashMap<>();
                param.put("state", "1");
                param.put("pkgDocumentDetailNo", mPkgDocumentNo);
                param.put("pkgDetailNo", mDetailNo);
                // A one-element array lets the lambda keep the EditText handed over by
                // getEditContent, so the confirm listener can read it later. Empty input shows a
                // prompt and the dialog stays open; review closes it on success.
                final EditText[] etContent = new EditText[1];

                mEditDialog = new CustomDialog.Builder(TheRectificationDetailsActivity.this, 5)
                        .getEditContent(editText -> {
                            etContent[0] = editText;
                        }).setSureListener(view1 -> {
                            String content = etContent[0].getText().toString();
                            if (!TextUtils.isEmpty(content) && !"".equals(content)) {
                                param.put("content", content);
                                review(param);
                            } else {
                                ToastUtils.show("请输入继续整改原因");
                            }
                        }).build();
                mEditDialog.show();

                break;
            case R.id.bt_submit:    //复检提交/通过
                // Both paths send the two document numbers. Type 7 goes to submitReview, which
                // adds content, state "2" and image URLs; otherwise state "3" marks the case as
                // passed.
                HashMap<String, String> param1 = new HashMap<>();
                param1.clear();
                param1.put("pkgDocumentDetailNo", mPkgDocumentNo);
                param1.put("pkgDetailNo", mDetailNo);
                if (mType == 7) {
                    //复检提交
                    submitReview(param1);
                } else {
                    //通过
                    param1.put("state", "3");
                    review(param1);
                }
                break;
        }
    }

    /**
     * Sends param unchanged. Only a recode of "1" counts as success: it closes the reason dialog
     * if it is showing, posts detail, list and rectify refresh events with true, and calls back().
     * Any other code shows remsg, while a missing recode, an unparsable reply or a network error
     * does nothing.
     */
    private void review(HashMap<String, String> param) {
        RequestService.submitRectifyReview(mContext, param, s -> {
            JSONObject object = JSON.parseObject(s);
            if (object == null) return;
            if (object.containsKey("recode") && object.getString("recode") != null) {
                String reCode = object.getString("recode");
                if (reCode.equals("1")) {
                    if (mEditDialog != null && mEditDialog.isShowing()) {
                        mEditDialog.dismiss();
                    }

                    // 刷新详情
                    EventBus.getDefault().post(new CheckDetailEvent(true));
                    // 刷新列表
                    EventBus.getDefault().post(new CheckListEvent(true));
                    // 刷新整改管理
                    EventBus.getDefault().post(new RectifyEvent(true));
                    back();
                } else {
                    String reMsg = object.getString("remsg");
                    ToastUtils.show(reMsg);
                }
            }
        }, volleyError -> {
        });
    }

    /**
     * Sends nothing, only a toast, when the description is empty or no picture is picked.
     * Otherwise it adds content and state "2" and uploads the pictures under "pm/checkChange/"
     * before sending.
     */
    private void submitReview(HashMap<String, String> param) {
        String content = etDescribe.getText().toString();
        if (TextUtils.isEmpty(content) || "".equals(content)) {
            ToastUtils.show("请输入整改情况");
            return;
        }
        if (mPictureList.isEmpty()) {
            ToastUtils.show(R.string.toast_pic_add);
            return;
        }
        param.put("content", content);
        param.put("state", "2");
        // onStart shows the progress dialog. onPutSuccess joins the returned URLs into imgUrls and
        // sends the request. A dismiss is sent on upload failure, on the reply and on a network
        // error, so the dialog closes however the flow ends. Dialog work goes through mUiHandler,
        // which runs it on the thread that created the handler in findViews.
        OssService.getInstance().asyncPutImageList("pm/checkChange/", mPictureList, new OssService.IOssListener() {
            @Override
            public void onPutSuccess(List<String> list) {
                param.put("imgUrls", StringUtil.appendImgUrls(list));
                RequestService.submitRectifyReview(mContext, param, s -> {
                    JSONObject object = JSON.parseObject(s);
                    // The dismiss is sent before the reply is checked, so the dialog closes even
                    // when parsing fails.
                    mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
                    if (object == null) return;
                    if (object.containsKey("recode") && object.getString("recode") != null) {
                        String reCode = object.getString("recode");
                        if (reCode.equals("1")) {
                            // 刷新详情
                            EventBus.getDefault().post(new CheckDetailEvent(true));
                            // 刷新列表
                            EventBus.getDefault().post(new CheckListEvent(true));
                            // 刷新整改管理
                            EventBus.getDefault().post(new RectifyEvent(true));
                            back();
                        } else {
                            String reMsg = object.getString("remsg");
                            ToastUtils.show(reMsg);
                        }
                    }
                }, volleyError -> {
                    mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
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
     * Shows and hides a single progress dialog for submitReview. The activity is held through a
     * WeakReference, so queued messages do not keep it reachable.
     */
    private static class UiHandler extends Handler {
        WeakReference<TheRectificationDetailsActivity> mWr;
        private ProgressDialog progressDialog;

        public UiHandler(TheRectificationDetailsActivity activity) {
            mWr = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final TheRectificationDetailsActivity activity = mWr.get();
            if (msg.what == activity.H_MSG_SHOW) {
                // Any dialog still showing is dismissed before a new one is made, so at most one
                // is visible.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("请稍等...");
                progressDialog.setIndeterminate(false);
                // Tapping outside does not close the dialog; it waits for a dismiss message.
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

            } else if (msg.what == activity.H_MSG_DISMISS) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
