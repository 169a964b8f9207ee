/*
 * Collects a package-change request for the package number passed in the starting intent: a reason
 * picked from a server-loaded list, an amount, a description and at least one photo. The reason
 * list is fetched in onCreate, and fetched again when the reason row is tapped while the list is
 * still empty. Choosing an entry in the dropdown popup sets the reason. Photos come back from the
 * image selector or the big-picture viewer as path lists that replace mLocalImages and refill the
 * grid. Submitting first validates the form, then compresses the photos. Once compression
 * succeeds, it posts the fields and compressed files, shows the server message, posts a
 * PkgChangeEvent and leaves the screen.
 */
package com.valmetor.im.view;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.ResponseEntity;
import com.valmetor.im.R;
import com.valmetor.im.adapter.BroadcastImageGridAdapter;
import com.valmetor.im.adapter.CategoryReasonAdapter;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.constant.Constance;
import com.valmetor.im.domain.TypeItem;
import com.valmetor.im.domain.WorkerImg;
import com.valmetor.im.entity.PkgReasonEntity;
import com.valmetor.im.eventbut.PkgChangeEvent;
import com.valmetor.im.util.DialogUtil;
import com.valmetor.im.util.FileUtil;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.widget.ExpandGridView;
import com.valmetor.im.widget.SupportPopupWindow;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 工人包变更申请
 */

public class OrderPkgChangeActivity extends BaseActivity implements PopupWindow.OnDismissListener {

    private static final int SEE_BIG_PICTURE_REQUEST_CODE = 1;      // 查看大图
    /**
     * Empty until setReasonItem fills it from the server response; the reason row checks for
     * length zero to decide whether to request the list again.
     */
    private TypeItem[] reasonItem = new TypeItem[0];                 // 申请原因
    private RelativeLayout mReasonLayout;
    private TextView mReasonView;
    private TextView mMoneyEditView;
    private EditText mRemarkEditText;
    private TextView mLengthView;
    private ExpandGridView mPhotoGridView;
    private TextView mSubmitView;

    private SupportPopupWindow popupWindow;
    private BroadcastImageGridAdapter mGridAdapter;

    /**
     * Holds the value of the chosen TypeItem, not its list position; -1 means nothing is chosen
     * yet, and validateForm rejects it.
     */
    private int reason = -1; // 申请原因
    private String pkgNo;
    /**
     * money and remark are copied from the inputs by validateForm and read by getParams_2, so they
     * are only current after a validation that passed.
     */
    private String money;
    private String remark;
    /**
     * Paths of the selected photos; handed to the selector and viewer so they start from the
     * current choice, and replaced by the list each of them returns.
     */
    private ArrayList<String> mLocalImages = new ArrayList<>();
    /**
     * Reused by showProgressDialog, which dismisses any instance still showing before it creates a
     * new one.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        pkgNo = intent.getStringExtra("pkgNo");
        // The request is asynchronous, so reasonItem can still be empty when the user first opens
        // the dropdown.
        loadReasonItem();
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_pkg_change);
    }

    @Override
    public void findViews() {
        mReasonLayout = (RelativeLayout) findViewById(R.id.reason_layout);
        mReasonView = (TextView) findViewById(R.id.reason);

        mMoneyEditView = (EditText) findViewById(R.id.money);
        mRemarkEditText = (EditText) findViewById(R.id.remark);
        mLengthView = (TextView) findViewById(R.id.content_length_number);
        mPhotoGridView = (ExpandGridView) findViewById(R.id.photoGridView);

        mSubmitView = (TextView) findViewById(R.id.submit);

        // 点击添加照片按钮
        mGridAdapter = new BroadcastImageGridAdapter(this, Constance.ORDER_PKG_BROADCAST_IMAGES_DIR, 2, true);
        mPhotoGridView.setAdapter(mGridAdapter);
        mPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the add-photo cell, so photos start at grid position 1 and the
                // viewer gets position - 1; for example, tapping grid position 2 opens
                // mLocalImages index 1.
                if (position == 0) {
                    // The selector opens only after both storage and camera permissions are
                    // granted; on denial nothing happens.
                    requestRuntimePermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new BaseActivity.OnRuntimePermissionListener() {
                        @Override
                        public void onGranted() {
                            // 启动自定义图片库
                            Intent intent = new Intent(OrderPkgChangeActivity.this, ImageSelectorActivity.class);
                            intent.putExtra("MaxSelectNum", 10);
                            intent.putExtra("SelectMode", 1);
                            intent.putExtra("ShowCamera", false); // 是否显示拍照
                            intent.putExtra("EnablePreview", false);
                            intent.putExtra("EnableCrop", false);
                            intent.putStringArrayListExtra("outputList", mLocalImages);
                            // 66 is the request code that onActivityResult matches for the
                            // selector's result.
                            startActivityForResult(intent, 66);
                        }

                        @Override
                        public void onDenied(List<String> permissions) {

                        }
                    });
                } else {
                    Intent intent = new Intent(OrderPkgChangeActivity.this, SeeBigPictureActivity.class);
                    intent.putExtra("type", 3);
                    intent.putStringArrayListExtra("broadcastImages", mLocalImages);
                    intent.putExtra("currentposition", position - 1);
                    // The viewer is expected to return its list under the same "outputList" key
                    // that onActivityResult reads for the selector.
                    startActivityForResult(intent, SEE_BIG_PICTURE_REQUEST_CODE);
                }
            }
        });
    }

    @Override
    public void setListener() {
        // 提交申请
        mSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation gates compression, and the upload itself starts only from the
                // compression success callback.
                if (validateForm()) {
                    compressImages(mLocalImages);
                }
            }
        });

        // 设置申请原因
        mReasonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new request is started if the list has not arrived, but the popup below still
                // opens at once with whatever the array holds now, which may be empty.
                if (reasonItem.length == 0) {
                    loadReasonItem();
                }
                // The arrow turns up here and is turned back down by closePopupWindow when the
                // popup is dismissed.
                arrowAnimator(v, true);
                openPkgReasonSpinner(v, reasonItem);

            }
        });

        // 监听输入字数
        mRemarkEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current character count of the description as it is typed.
                mLengthView.setText(s.length() + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.change_pkg_title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 清空图片目录，然后加载选中的图片。
        if (resultCode == RESULT_OK && data != null) {
            File dir = new File(Constance.ORDER_PKG_BROADCAST_IMAGES_DIR);
            // The adapter's image directory is cleared on every OK result that carries data,
            // before the request code is checked.
            FileUtil.deleteAll(dir, true);
            if (requestCode == 66 || requestCode == SEE_BIG_PICTURE_REQUEST_CODE) {
                // The returned list replaces the field entirely, so validation and compression
                // later use exactly the paths the selector or viewer handed back.
                mLocalImages = (ArrayList) data.getSerializableExtra("outputList");
                ArrayList<WorkerImg> list = getImages();
                mGridAdapter.addAll(list);
                mGridAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Wraps each local path as a WorkerImg with the path as the second argument and empty strings
     * for the other two, in the same order as mLocalImages.
     */
    public ArrayList<WorkerImg> getImages() {
        ArrayList<WorkerImg> images = new ArrayList<>();
        for (String url: mLocalImages ) {
            images.add(new WorkerImg("", url, ""));
        }
        return images;
    }

    /**
     * 加载申请原因
     */
    private void loadReasonItem() {
        // On success, the "data" entry of the response model is parsed as a JSON array of
        // PkgReasonEntity; a null or empty list leaves reasonItem unchanged. Errors are ignored,
        // so the array stays empty until a later tap on the reason row asks again.
        RequestService.getOrderPkgDict(getApplicationContext(), new Response.Listener<ResponseEntity>() {

            @Override
            public void onResponse(ResponseEntity data) {
                Object obj = data.modelData.get("data");
                List<PkgReasonEntity> list = JSON.parseArray(obj.toString(), PkgReasonEntity.class);
                if (null != list && list.size() > 0) {
                    // 设置申请原因
                    setReasonItem(list);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * 封装原因类数据
     */
    public void setReasonItem(List<PkgReasonEntity> list) {
        // Builds a new array the same length as the list and pairs each entity's name with its
        // value, so the dropdown keeps the server's order.
        int num = list.size();
        reasonItem = new TypeItem[num];
        for (int i = 0; i < num; i++) {
            PkgReasonEntity entity = list.get(i);
            reasonItem[i] = new TypeItem(entity.getName(), entity.getVal());
        }
    }

    /**
     * Spinner 图片的旋转
     */
    private void arrowAnimator(View view, boolean up) {
        // The view passed must contain the spinner_arrow image; up rotates it from 0 to 180
        // degrees and down rotates it back.
        ImageView imageView = (ImageView) view.findViewById(R.id.spinner_arrow);
        if (up) {
            ObjectAnimator.ofFloat(imageView, "rotation", 0f, 180f).start();
        } else {
            ObjectAnimator.ofFloat(imageView, "rotation", 180f, 0f).start();
        }
    }

    /**
     * 打开分类spinner
     */
    private void openPkgReasonSpinner(View view, TypeItem[] items) {
        // A new popup and adapter are built on each call, over the items array as it stands at
        // that moment.
        View content = LayoutInflater.from(this).inflate(R.layout.ikj_list_dialog, null);
        final CategoryReasonAdapter adapter = new CategoryReasonAdapter(this, R.layout.ikj_category_reason_item, items);

        ListView listView = (ListView) content.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TypeItem item = adapter.getItem(position);
                // The item's value becomes the reason sent by getParams_2; the label only updates
                // the text on screen.
                reason = item.getValue();
                mReasonView.setText(item.getName());
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Both sizes are match-parent, and the final true makes the popup focusable, so it takes
        // touch input while open.
        popupWindow = new SupportPopupWindow(content, width, height, true);
        popupWindow.setOnDismissListener(this);
        popupWindow.setAnimationStyle(R.style.status_popwin_anim_style);

        ColorDrawable dw = new ColorDrawable(0x99232323);
        // closePopupWindow sets the background back to null when the popup is dismissed.
        popupWindow.setBackgroundDrawable(dw);
        // A touch that reaches the content view itself closes the popup; returning false lets the
        // touch continue to other handlers.
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        // The popup is anchored below the tapped reason row, with no offset.
        popupWindow.showAsDropDown(view, 0, 0);
    }

    /**
     * 监听popwindow被关闭的事件
     */
    @Override
    public void onDismiss() {
        // Runs for every dismissal, whether from a list choice or a touch on the content, so the
        // arrow reset lives in one place.
        closePopupWindow();
    }

    /**
     * Spinner 关闭回调，重置操作
     */
    private void closePopupWindow() {
        // The null check makes a repeated call do nothing; clearing the field lets the next open
        // build a fresh popup.
        if (popupWindow != null) {
            arrowAnimator(mReasonLayout, false);
            popupWindow.setBackgroundDrawable(null);
            popupWindow = null;
        }
    }

    /**
     * 压缩图片
     */
    private void compressImages(List<String> images) {
        // Keeps the files in the same order as the paths in mLocalImages.
        List<File> files = new ArrayList<>();
        for (String path : images) {
            File file = new File(path);
            files.add(file);
        }

        Luban.compress(this, files)
                .putGear(1)
                .launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {
                        // The dialog stays up through compression and the upload, until the
                        // response or an error closes it.
                        showProgressDialog("正在提交变更申请，请等候...");
                    }

                    @Override
                    public void onSuccess(List<File> fileList) {
                        // The compressed files, not the originals, are the ones uploaded.
                        submitOrderPkgChange(fileList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        DialogUtil.ToastMessage(OrderPkgChangeActivity.this, "图片压缩失败！");
                    }
                });
    }

    /**
     * 添加订单包变更申请
     */
    private void submitOrderPkgChange(List<File> imgFiles) {
        // One part name per file, all "imgFiles", so three photos are sent as three parts under
        // the same field name.
        List<String> imgNames = new ArrayList<>();
        for (int i = 0; i < imgFiles.size(); i++) {
            imgNames.add("imgFiles");
        }

        RequestService.addPkgModify(getApplicationContext(), getParams_2(), new Response.Listener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity data) {
                Log.d("OrderPkgChangeActivity", "RequestService => response:" + data.toString());
                dismissProgressDialog();

                String msg = (String) data.modelData.get("msg");
                // If the activity was destroyed while the request ran, the toast, event and back
                // navigation are skipped; isDestroyed needs API 17, so older devices always go on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                    return;
                }

                DialogUtil.ToastMessage(OrderPkgChangeActivity.this, msg);
                // Posted on the default EventBus so that subscribers to PkgChangeEvent can react
                // as this screen closes.
                EventBus.getDefault().post(new PkgChangeEvent());
                OrderPkgChangeActivity.this.onBackPressed();
            }

        }, imgNames, imgFiles, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeouts show a message; other errors just close the dialog and leave the
                // form filled, so the user can try again.
                if (error instanceof TimeoutError) {
                    DialogUtil.ToastMessage(OrderPkgChangeActivity.this, "哎呀，网络不给力，稍后再试试吧！");
                }
                dismissProgressDialog();
            }
        });
    }

    /**
     * Checks the reason, then the amount, then the description, then the photos, and stops at the
     * first gap with a toast. The amount is only checked for being non-empty. Passing also stores
     * money and remark for getParams_2.
     */
    public boolean validateForm() {
        if (reason == -1) {
            DialogUtil.ToastMessage(OrderPkgChangeActivity.this, "请选择申请原因");
            return false;
        }

        money = mMoneyEditView.getText().toString();
        if (TextUtils.isEmpty(money)) {
            DialogUtil.ToastMessage(OrderPkgChangeActivity.this, "请输入变更金额");
            return false;
        }

        remark = mRemarkEditText.getText().toString();
        if (TextUtils.isEmpty(remark)) {
            DialogUtil.ToastMessage(OrderPkgChangeActivity.this, "请输入具体描述");
            return false;
        }

        if (mLocalImages.size() == 0) {
            DialogUtil.ToastMessage(OrderPkgChangeActivity.this, "请选择现场图片企且至少选择一张");
            return false;
        }
        return true;
    }

    private Map<String, String> getParams_2() {
        // The operator's worker number comes from shared preferences; if none is stored it is an
        // empty string.
        String workNo = SharedPreferenceUtil.getStringSPAttrs(this, SharedPreferenceUtil.AttrInfo.USER_WORKERNO, "");

        Map<String, String> map_param = new HashMap<String, String>();
        // reason is sent as its decimal string, for example 3 becomes "3".
        map_param.put("reason", String.valueOf(reason));
        map_param.put("pkgNo", pkgNo);
        map_param.put("money", money);
        map_param.put("remark", remark);
        map_param.put("operUserNo", workNo);
        return map_param;
    }

    private void showProgressDialog(String message) {
        // Only one progress dialog is kept: a dialog that is still showing is closed before the
        // new one replaces it.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(message);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    private void dismissProgressDialog() {
        // Safe to call when no dialog was ever created or it is already closed.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
