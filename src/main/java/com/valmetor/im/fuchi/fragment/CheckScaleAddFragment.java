/*
 * Collects two picture sets for a contract and submits them as one check-scale record. Tapping a
 * camera area requests storage and camera permission and opens ImageSelectorActivity; LubanUtils
 * compresses the returned paths, which then fill a four-column grid and become mCompScalePicList
 * or mCompLivePicList. Submit needs both compressed lists non-empty, shows a progress dialog
 * through UiHandler, uploads the scale set, then the live set only after that succeeds, and sends
 * contractNo, memo, imgUrls and picUrls with RequestService.addCheckScale. A recode of "1" posts
 * CheckScaleEvent and finishes the activity; any other recode is shown as a toast of remsg.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.ui.EaseBaseFragment;
import com.valmetor.im.R;
import com.valmetor.im.adapter.SelectPicAdapter;
import com.valmetor.im.base.BaseFragment;
import com.valmetor.im.event.CheckScaleEvent;
import com.valmetor.im.service.OssService;
import com.valmetor.im.util.ButtonUtils;
import com.valmetor.im.util.LubanUtils;
import com.valmetor.im.util.StringUtil;
import com.valmetor.im.util.ToastUtils;
import com.valmetor.im.widget.GridItemDivider;
import com.yongchun.library.view.ImageSelectorActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CheckScaleAddFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the contract number that onCreate reads into
     * mContractNo.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * These view fields are assigned by CheckScaleAddFragment_ViewBinding and set back to null by
     * its unbind.
     */
    TextView pageTitleText;
    RecyclerView rlvScale;
    RelativeLayout rlCamera;
    RecyclerView rlvLive;
    RelativeLayout rlLiveCamera;
    EditText etExplain;
    Button btnCancel;
    Button btnSubmit;

    /**
     * Sent as contractNo on submit; it stays null if the fragment was created without arguments.
     */
    private String mContractNo;

    private SelectPicAdapter mScaleSelectPicAdapter;
    private SelectPicAdapter mLiveSelectPicAdapter;

    /**
     * Raw paths from the selector. Each list is handed back to the selector as outputList on the
     * next launch, and each OK result replaces it.
     */
    private ArrayList<String> mScalePictureList = new ArrayList<>();
    private ArrayList<String> mLivePictureList = new ArrayList<>();

    /**
     * Compressed paths from LubanUtils; these, not the raw lists, are shown and uploaded. They are
     * null until the first compression finishes, and checkInput treats null the same as empty.
     */
    private ArrayList<String> mCompScalePicList;
    private ArrayList<String> mCompLivePicList;

    /**
     * Shows and hides the fragment's progress dialog. It holds the fragment through a
     * WeakReference, so a queued message does not keep the fragment reachable.
     */
    private static class UiHandler extends Handler {

        WeakReference<CheckScaleAddFragment> mWr;
        private ProgressDialog progressDialog;

        public UiHandler(CheckScaleAddFragment fragment) {
            mWr = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CheckScaleAddFragment fragment = mWr.get();
            // A show message first dismisses any dialog still showing before replacing
            // progressDialog, so repeated show messages leave at most one dialog on screen.
            if (msg.what == fragment.H_MSG_SHOW) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = new ProgressDialog(fragment.mActivity);
                progressDialog.setMessage("请稍等...");
                progressDialog.setIndeterminate(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            } else if (msg.what == fragment.H_MSG_DISMISS) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

    }

    /**
     * Created in setUpView. onViewClicked sends to it, so that setup must run before any submit.
     */
    private UiHandler mUiHandler;
    /**
     * Codes matched against msg.what in UiHandler: 1 opens the dialog and 2 closes it.
     */
    private int H_MSG_SHOW = 1;
    private int H_MSG_DISMISS = 2;

    /**
     * param1 is the contract number. It goes into the arguments Bundle so that onCreate can read
     * it back.
     */
    public static CheckScaleAddFragment newInstance(String param1) {
        CheckScaleAddFragment fragment = new CheckScaleAddFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // OssService is initialised with the host activity on every creation, before either upload
        // in onViewClicked uses it.
        OssService.getInstance().initList(mActivity);
        if (getArguments() != null) {
            mContractNo = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.ikj_fragment_check_scale_add;
    }

    @Override
    protected String getFragmentTitle() {
        // The base class gets no title here; initView writes pageTitleText directly.
        return null;
    }

    @Override
    protected void initView() {
        pageTitleText.setText("添加复尺记录");

        // Both grids use four columns, a white divider of 10 and their own SelectPicAdapter, which
        // onActivityResult fills later.
        GridLayoutManager layoutManager1 = new GridLayoutManager(mActivity, 4);
        rlvScale.setLayoutManager(layoutManager1);
        rlvScale.addItemDecoration(new GridItemDivider(10,
                mActivity.getResources().getColor(R.color.white)));
        mScaleSelectPicAdapter = new SelectPicAdapter();
        rlvScale.setAdapter(mScaleSelectPicAdapter);

        GridLayoutManager layoutManager2 = new GridLayoutManager(mActivity, 4);
        rlvLive.setLayoutManager(layoutManager2);
        rlvLive.addItemDecoration(new GridItemDivider(10,
                mActivity.getResources().getColor(R.color.white)));
        mLiveSelectPicAdapter = new SelectPicAdapter();
        rlvLive.setAdapter(mLiveSelectPicAdapter);
    }

    @Override
    protected void setUpView() {
        mUiHandler = new UiHandler(this);
    }

    /**
     * Cancel goes back. Submit stops on a fast repeat tap or failed checkInput, then runs the
     * upload chain. params is shared by the nested callbacks, and each one adds its key before
     * starting the next step.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                back();
                break;
            case R.id.btn_submit:
                if (ButtonUtils.isFastDoubleClick(R.id.btn_submit)) {
                    return;
                }
                if (!checkInput()) {
                    return;
                }
                // The dialog opens before uploading. Every ending path below (either upload
                // failing, a request error or any reply) sends H_MSG_DISMISS.
                mUiHandler.sendEmptyMessage(H_MSG_SHOW);
                HashMap<String, String> params = new HashMap<>();
                params.put("contractNo", mContractNo);
                // memo is added only when the box has text. The emptiness check uses the untrimmed
                // text, so input of only spaces is sent as an empty memo.
                if (!TextUtils.isEmpty(etExplain.getText().toString())) {
                    params.put("memo", etExplain.getText().toString().trim());
                }
                // First upload sends the compressed scale drawings under the "designer/scale/"
                // prefix; its URLs, joined by StringUtil.appendImgUrls, become imgUrls.
                OssService.getInstance().asyncNoCompPutImageList("designer/scale/",mCompScalePicList,
                        new OssService.IOssListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onPutSuccess(List<String> imgList) {
                                params.put("imgUrls", StringUtil.appendImgUrls(imgList));
                                // The second upload starts only after the first succeeds, so a
                                // failed first upload skips this upload and the request.
                                OssService.getInstance()
                                        .async2NoCompPutImageList("designer/scale/",mCompLivePicList,
                                                new OssService.IOssListener() {
                                                    @Override
                                                    public void onStart() {

                                                    }

                                                    @Override
                                                    public void onPutSuccess(List<String> imgList2) {
                                                        params.put("picUrls", StringUtil.appendImgUrls(imgList2));
                                                        // The request runs only once both imgUrls and
                                                        // picUrls are in params.
                                                        RequestService.addCheckScale(mActivity, params, response -> {
                                                            // The dialog is dismissed before parsing, so it also
                                                            // closes when parsing gives null or the reply has no
                                                            // recode.
                                                            mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
                                                            JSONObject jsonObject = JSON.parseObject(response);
                                                            if (jsonObject == null) {
                                                                return;
                                                            }
                                                            // A missing or null recode does nothing more. "1"
                                                            // means success; any other value shows the server's
                                                            // remsg.
                                                            if (jsonObject.containsKey("recode") && jsonObject.getString("recode") != null) {
                                                                if (jsonObject.getString("recode").equals("1")) {
                                                                    // Posts CheckScaleEvent(true) before closing the
                                                                    // host activity, so subscribers hear of the
                                                                    // addition.
                                                                    EventBus.getDefault().post(new CheckScaleEvent(true));
                                                                    mActivity.finish();
                                                                } else {
                                                                    ToastUtils.show(jsonObject.getString("remsg"));
                                                                }
                                                            }
                                                        }, error -> mUiHandler.sendEmptyMessage(H_MSG_DISMISS));
                                                    }

                                                    @Override
                                                    public void onFailure() {
                                                        mUiHandler.sendEmptyMessage(H_MSG_DISMISS);
                                                    }
                                                });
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
     * Scale drawings are checked first. With both lists empty, only the first toast appears and
     * the method returns false.
     */
    private boolean checkInput() {
        if (mCompScalePicList == null || mCompScalePicList.isEmpty()) {
            ToastUtils.show("请添加复尺图纸");
            return false;
        } else if (mCompLivePicList == null || mCompLivePicList.isEmpty()) {
            ToastUtils.show("请添加现场图片");
            return false;
        }
        return true;
    }

    /**
     * Both areas ask for storage read and camera permission, and a denial does nothing. They
     * differ only in the limit (3 drawings vs 20 site pictures), the list passed as outputList and
     * the request code.
     */
    public void onCameraClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_camera:
                requestRuntimePermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new EaseBaseFragment.OnRuntimePermissionListener() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
                        intent.putExtra("MaxSelectNum", 3);
                        intent.putExtra("SelectMode", 1);
                        intent.putExtra("ShowCamera", true);
                        intent.putExtra("EnablePreview", false); //预览模式中是否显示图片
                        intent.putExtra("EnableCrop", false);
                        intent.putStringArrayListExtra("outputList", mScalePictureList);
                        // 0x42 routes the result to the scale list in onActivityResult.
                        CheckScaleAddFragment.this.startActivityForResult(intent, 0x42);
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                    }
                });
                break;
            case R.id.rl_liveCamera:
                requestRuntimePermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new EaseBaseFragment.OnRuntimePermissionListener() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
                        intent.putExtra("MaxSelectNum", 20);
                        intent.putExtra("SelectMode", 1);
                        intent.putExtra("ShowCamera", true);
                        intent.putExtra("EnablePreview", false); //预览模式中是否显示图片
                        intent.putExtra("EnableCrop", false);
                        intent.putStringArrayListExtra("outputList", mLivePictureList);
                        // 0x44 routes the result to the site-picture list in onActivityResult.
                        CheckScaleAddFragment.this.startActivityForResult(intent, 0x44);
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                    }
                });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that is not OK, or that has no data, leaves every list and grid unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 0x42) {
            mScalePictureList = (ArrayList<String>) data.getSerializableExtra("outputList");
            // An OK result still replaces the raw list. If it is empty or missing, the method
            // returns before compressing, so the grid and mCompScalePicList keep their earlier
            // contents.
            if (mScalePictureList == null || mScalePictureList.isEmpty()) {
                return;
            }
            // 图片压缩
            LubanUtils.compress(mActivity, mScalePictureList, new LubanUtils.ICompressListener() {
                @Override
                public void onAccept(ArrayList<String> arrayList) {
                    mScaleSelectPicAdapter.setNewData(arrayList);
                    mCompScalePicList = arrayList;
                }

                @Override
                public void onStart() {
                }
            });
        } else if (requestCode == 0x44) {
            // Same flow as above for the site pictures, ending in mLiveSelectPicAdapter and
            // mCompLivePicList.
            mLivePictureList = (ArrayList<String>) data.getSerializableExtra("outputList");
            if (mLivePictureList == null || mLivePictureList.isEmpty()) {
                return;
            }
            LubanUtils.compress(mActivity, mLivePictureList, new LubanUtils.ICompressListener() {
                @Override
                public void onAccept(ArrayList<String> arrayList) {
                    mLiveSelectPicAdapter.setNewData(arrayList);
                    mCompLivePicList = arrayList;
                }

                @Override
                public void onStart() {
                }
            });
        }
    }
}
