/*
 * Lets the user reject the scale check for one contract by entering a reason and optionally
 * attaching pictures, then sending both to the server. The contract number comes in through
 * newInstance and is read in onCreate. Pictures picked in the image selector come back through
 * onActivityResult into mPictureList and show in a four-column grid. On submit, any pictures are
 * first uploaded through OssService and their keys are added to the request, which submit then
 * sends via RequestService. A progress dialog is opened and closed by posting messages to
 * UiHandler, and a successful reply posts a CheckScaleEvent and finishes the host activity.
 */
package com.valmetor.im.fuchi.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.ui.EaseBaseFragment;
import com.hyphenate.easeui.utils.LogUtils;
import com.valmetor.im.R;
import com.valmetor.im.adapter.SelectPicAdapter;
import com.valmetor.im.base.BaseFragment;
import com.valmetor.im.event.CheckScaleEvent;
import com.valmetor.im.service.OssService;
import com.valmetor.im.util.ButtonUtils;
import com.valmetor.im.util.StringUtil;
import com.valmetor.im.util.ToastUtils;
import com.valmetor.im.widget.GridItemDivider;
import com.yongchun.library.view.ImageSelectorActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CheckScaleRejectFragment extends BaseFragment {


    TextView pageTitleText;
    EditText etRejectCause;
    RecyclerView rlvScale;
    RelativeLayout rlCamera;
    TextView tvCancel;
    TextView tvSubmit;

    /**
     * Picture paths chosen in the selector. They are passed back to it as the preselected list,
     * replaced by each returned result, and uploaded on submit.
     */
    private ArrayList<String> mPictureList = new ArrayList<>();
    private SelectPicAdapter mSelectPicAdapter;
    private static final String ARG_PARAM1 = "param1";
    private String mContractNo;
    private UiHandler mUiHandler;

    /**
     * Message codes for UiHandler: SHOW opens the progress dialog and DISMISS closes it.
     */
    private int H_MSG_SHOW = 1;
    private int H_MSG_DISMISS = 2;

    /**
     * Stores the contract number under ARG_PARAM1. onCreate copies it into mContractNo, which
     * stays null when no arguments are set.
     */
    public static CheckScaleRejectFragment newInstance(String param1) {
        CheckScaleRejectFragment fragment = new CheckScaleRejectFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // OssService is prepared with the activity here, before any upload that onViewClicked can
        // start.
        OssService.getInstance().initList(mActivity);
        if (getArguments() != null) {
            mContractNo = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    protected int getViewId() {
        return R.layout.ikj_fragment_check_scale_reject;
    }

    @Override
    protected void initView() {
        pageTitleText.setText("项目复尺驳回");
        // Selected pictures are laid out four per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4);
        rlvScale.setLayoutManager(gridLayoutManager);
        rlvScale.addItemDecoration(new GridItemDivider(10, mActivity.getResources().getColor(R.color.white)));
        mSelectPicAdapter = new SelectPicAdapter();
        rlvScale.setAdapter(mSelectPicAdapter);
    }

    @Override
    protected void setUpView() {
        // The handler must exist before a submit click, because that path posts to it straight
        // away.
        mUiHandler = new UiHandler(this);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
        case R.id.rl_camera://去拍照选取图片
            // The selector opens only once both permissions are granted; a denial does nothing.
            requestRuntimePermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA },
                    new EaseBaseFragment.OnRuntimePermissionListener() {
                        @Override
                        public void onGranted() {
                            Intent selector = new Intent(getActivity(), ImageSelectorActivity.class);
                            // 设置最大选择图片数目
                            selector.putExtra("MaxSelectNum", 9);
                            // 设置图片选择模式
                            selector.putExtra("SelectMode", 1);
                            // 是否显示拍照图片
                            selector.putExtra("ShowCamera", true);
                            // 设置图片预览
                            selector.putExtra("EnablePreview", false);
                            // 是否开启裁剪功能
                            selector.putExtra("EnableCrop", false);
                            // 设置默认已经选择的
                            selector.putStringArrayListExtra("outputList", mPictureList);
                            // Request code 66 is the one onActivityResult checks. The selector
                            // allows up to 9 pictures and starts with the current list already
                            // selected.
                            startActivityForResult(selector, 66);
                        }

                        @Override
                        public void onDenied(List<String> permissions) {

                        }
                    });
            break;
        case R.id.tv_cancel:
            back();
            break;
        case R.id.tv_submit:
            // Both of these checks return before the dialog is shown, so neither needs a DISMISS.
            if (ButtonUtils.isFastDoubleClick(R.id.tv_submit)){
                return;
            }
            // The trimmed text must be non-empty, but the untrimmed text is what goes out as memo;
            // for example, " late " passes this check and is sent with its spaces.
            if (TextUtils.isEmpty(etRejectCause.getText().toString().trim())) {
                ToastUtils.show("请输入驳回原因");
                return;
            }
            // Every later path posts DISMISS: the submit response, the submit error, or an upload
            // failure.
            mUiHandler.sendEmptyMessage(H_MSG_SHOW);
            final HashMap<String, String> params = new HashMap<>();
            params.put("contractNo", mContractNo);
            params.put("memo", etRejectCause.getText().toString());
            // With no pictures the request is sent at once and carries no imgUrls key.
            if (mPictureList == null || mPictureList.isEmpty()) {
                submit(params);
                return;
            }
            // Pictures are uploaded under the "designer/scale/" prefix. On success,
            // StringUtil.appendImgUrls joins the returned object keys into imgUrls before the same
            // params are submitted.
            OssService.getInstance().asyncPutImageList("designer/scale/", mPictureList,
                    new OssService.IOssListener() {
                        @Override
                        public void onPutSuccess(List<String> objectKey) {
                            params.put("imgUrls", StringUtil.appendImgUrls(objectKey));
                            LogUtils.i(JSON.toJSONString(params));
                            submit(params);
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFailure() {
                            mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
                        }
                    });
            break;
        }
    }

    /**
     * 提交接口
     */
    private void submit(HashMap<String, String> params) {
        // The dialog is dismissed before the reply is parsed. Unparseable or null JSON, or a
        // missing or null recode, ends without any message. A recode of "1" posts
        // CheckScaleEvent(true) and finishes the activity, and any other recode shows remsg as a
        // toast. A request error only dismisses the dialog.
        RequestService.checkScaleReject(mActivity, params, response -> {
            mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
            JSONObject jsonObject;
            try {
                jsonObject = JSON.parseObject(response);
            } catch (JSONException e) {
                return;
            }
            if (jsonObject == null) {
                return;
            }
            if (jsonObject.containsKey("recode")) {
                if (jsonObject.getString("recode") != null) {
                    if (jsonObject.getString("recode").equals("1")) {
                        EventBus.getDefault().post(new CheckScaleEvent(true));
                        mActivity.finish();
                    } else {
                        ToastUtils.show(jsonObject.getString("remsg"));
                    }
                }
            }
        }, error -> mUiHandler.sendEmptyMessage(H_MSG_DISMISS));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 66) {
                // The returned list replaces mPictureList and is what submit uploads. The adapter
                // is updated with that list whenever one is returned, even if it is empty.
                mPictureList = (ArrayList<String>) data.getSerializableExtra("outputList");
                // If the extra is absent, mPictureList becomes null. The grid then keeps its old
                // pictures, while submit sends none because it treats null as empty.
                if (mPictureList != null) {
                    mSelectPicAdapter.setNewData(mPictureList);
                }
            }
        }
    }

    /**
     * Handler
     */
    private static class UiHandler extends Handler {
        /**
         * Only one dialog is tracked at a time; each SHOW replaces it.
         */
        private ProgressDialog progressDialog;
        /**
         * The fragment is held weakly, so pending messages do not keep it alive.
         */
        WeakReference<CheckScaleRejectFragment> mWr;

        public UiHandler(CheckScaleRejectFragment fragment) {
            mWr = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CheckScaleRejectFragment item = mWr.get();
            // A dialog that is still showing is dismissed before a new one is made, so repeated
            // SHOW messages never stack dialogs. Touches outside the dialog do not cancel it.
            if (msg.what == item.H_MSG_SHOW) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = new ProgressDialog(item.mActivity);
                progressDialog.setMessage("请稍等...");
                progressDialog.setIndeterminate(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            } else if (msg.what == item.H_MSG_DISMISS) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

}
