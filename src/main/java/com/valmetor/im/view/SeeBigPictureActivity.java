/*
 * Shows a pageable viewer of image URLs or local paths, where the "type" intent extra decides the
 * image source, the title and the allowed actions (delete or avatar change). initData fills
 * mImageUrlArray, and updateAnimCircleIndicator passes it to BigPictureView with scroll and
 * long-press listeners; the scroll listener keeps currPosition on the visible page. Avatar change
 * runs the picker, then ClipImageActivity, then a multipart upload whose Volley callbacks post a
 * Message to MyHandler, which closes the progress dialog and records success. back() turns
 * deletions or a successful upload into the activity result.
 */
package com.valmetor.im.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.easemob.DemoHelper;
import com.valmetor.im.entity.BigPicture;
import com.valmetor.im.entity.ChatHistoryEntity;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.DialogUtil;
import com.valmetor.im.util.ScreenUtils;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.widget.BigPictureView;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看大图及长按图片
 */
public class SeeBigPictureActivity extends BaseActivity {

    private BigPictureView bigPictureView;
    private TextView titleText;
    private Button delBtn, editBtn;

    /**
     * Index into mImageUrlArray of the page on screen; the delete button and MyDialog's save
     * action both act on this index, so it must stay valid for the current list.
     */
    private int currPosition = 0;//当前图片位置
    private ArrayList<String> mImageUrlArray = new ArrayList<>();//图片地址集合
    private ImageView imageDefault;//默认图片

    //传递过来的初始图片集合数组大小
    private int initImageArraySize;

    /**
     * 1.浏览聊天图片 2.浏览图片  3.可删除图片  4.浏览头像  5.浏览个人头像（可修改）  6.浏览图片列表
     */
    private int type;
    //=======================上传用户头像 begin=========================
    private MyHandler mHandler;
    //头像上传请求返回码
    private static final int SUCCESS = 200;
    /**
     * Message codes used by the upload callbacks: SUCCESS is the server's state value 200, FAILED
     * is any other state, and TIMEOUT is a Volley TimeoutError.
     */
    private static final int FAILED = 100;
    private static final int TIMEOUT = 408;
    //选择图片请求码(图库)
    private static final int REQUEST_CODE = 1;
    //选择图片请求码（返回头像路径）
    private static final int SELECT_HAND_REQUEST_CODE = 2;
    /**
     * Set only by MyHandler on a SUCCESS message; back() then reports RESULT_OK without extra
     * data.
     */
    private boolean avatarModifiedSuccess = false;
    /**
     * Created on the first upload and reused; dismissed by MyHandler when any upload message
     * arrives.
     */
    private ProgressDialog pDialog;
    //========================上传用户头像 end=========================

    private BigPictureView.ImageCycleViewSrollListener imageCycleViewSrollListener = new BigPictureView.ImageCycleViewSrollListener() {
        @Override
        public void onSroll(int position) {
            // Keeping currPosition in step here makes delete and save act on the page the user has
            // swiped to; the title uses the same 1-based "n/total" form as
            // updateAnimCircleIndicator.
            currPosition = position;
            titleText.setText((position + 1) + "/" + mImageUrlArray.size());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the activity weakly, so pending upload callbacks do not keep it alive after it
        // closes.
        mHandler = new MyHandler(this);
        // initData reads titleText, delBtn, editBtn and bigPictureView, so findViews must have
        // assigned them by the time this runs.
        initData();
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_see_big_picture);
    }

    public void findViews() {
        ScreenUtils.setStatusBarTextColor(SeeBigPictureActivity.this, false);
        titleText = (TextView) findViewById(R.id.activity_see_big_picture_title_text);
        delBtn = (Button) findViewById(R.id.delete);
        editBtn = (Button) findViewById(R.id.edit);
        // Both buttons start hidden; initData shows delete only for type 3 and edit only for type
        // 5.
        delBtn.setVisibility(View.GONE);
        editBtn.setVisibility(View.GONE);

        bigPictureView = (BigPictureView) findViewById(R.id.activity_see_big_picture_bigpictureview);
        imageDefault = (ImageView) findViewById(R.id.activity_see_big_picture_bigpictureview_default);
    }

    @Override
    public void setListener() {

        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping back only when above zero keeps the index inside the shrunk list: with
                // [a,b,c] at 2, removing c leaves 1 showing b; at 0, removing a leaves 0 showing
                // b.
                mImageUrlArray.remove(currPosition);
                if (currPosition > 0) {
                    currPosition--;
                }
                // Deleting the last image leaves nothing to show, so the screen closes through
                // back(), which returns the emptied list because its size now differs from
                // initImageArraySize.
                if (mImageUrlArray.size() == 0) {
                    back(null);
                } else {
                    updateAnimCircleIndicator();
                }
            }
        });
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 opens MyDialog in avatar mode, with the picker row shown and save hidden.
                new MyDialog(SeeBigPictureActivity.this, -1).show();
            }
        });
    }

    public void initData() {
        // -1 when the extra is missing, which reaches the final else, shows a toast and leaves the
        // list empty.
        type = getIntent().getIntExtra("type", -1);
        if (type == 1) {
            String currentItemUrl = getIntent().getStringExtra("currentimgurl");
            List<ChatHistoryEntity> messageObjects = JSON.parseArray(getIntent().getStringExtra("bigpicturejson"), ChatHistoryEntity.class);
            // Only messages of type "img" are kept, so the list holds chat image URLs in message
            // order and the start page is found by looking up currentimgurl in it.
            for (ChatHistoryEntity msgObj : messageObjects) {
                //判断此条聊天信息是图片
                if (msgObj.getType().equals("img")) {
                    mImageUrlArray.add(msgObj.getUrl());
                }
            }
            JSON.toJSONString(mImageUrlArray, true);
            currPosition = mImageUrlArray.indexOf(currentItemUrl);
            updateAnimCircleIndicator();
        } else if (type == 6) {
            currPosition = getIntent().getIntExtra("currentposition", 0);
            List<BigPicture> messageObjects = JSON.parseArray(getIntent().getStringExtra("bigpicturejson"), BigPicture.class);
            for (BigPicture picture : messageObjects) {
                mImageUrlArray.add(picture.getImgUrl());
            }
            updateAnimCircleIndicator();
        } else if (type == 2) {
            currPosition = getIntent().getIntExtra("currentposition", 0);
            // For types 2 to 5 the list object comes straight from the intent and replaces the
            // field's initial empty list.
            mImageUrlArray = getIntent().getStringArrayListExtra("broadcastImages");
            updateAnimCircleIndicator();
        } else if (type == 3) {
            delBtn.setVisibility(View.VISIBLE);
            currPosition = getIntent().getIntExtra("currentposition", 0);
            mImageUrlArray = getIntent().getStringArrayListExtra("broadcastImages");
            // Recorded so back() can tell whether anything was deleted: each delete shrinks the
            // list, so any size change means at least one removal.
            initImageArraySize = mImageUrlArray.size();
            updateAnimCircleIndicator();
        } else if (type == 4) {
            currPosition = getIntent().getIntExtra("currentposition", 0);
            mImageUrlArray = getIntent().getStringArrayListExtra("avatarUrl");
            updateAnimCircleIndicator();
            // Overrides the "n/total" title that updateAnimCircleIndicator has just set.
            titleText.setText("头像");
        } else if (type == 5) {
            editBtn.setVisibility(View.VISIBLE);
            mImageUrlArray = getIntent().getStringArrayListExtra("avatarUrl");
            updateAnimCircleIndicator();
            titleText.setText("个人头像");
            // If the user's own avatar fails to load, the change-avatar dialog opens at once; the
            // isFinishing check avoids showing it on a closing activity.
            bigPictureView.setOnBigImageLoadingListener(new BigPictureView.OnBigImageLoadingListener() {
                @Override
                public void onLoadingFailed() {
                    if (!isFinishing()) {
                        new MyDialog(SeeBigPictureActivity.this, -1).show();
                    }
                }
            });
        } else {
            DialogUtil.ToastMessage(SeeBigPictureActivity.this, "未知错误,请重试");
        }

    }

    /**
     * 刷新页码标题及图片显示
     */
    public void updateAnimCircleIndicator() {
        // The title is 1-based: currPosition 0 with three images reads "1/3".
        titleText.setText((currPosition + 1) + "/" + mImageUrlArray.size());
        if (mImageUrlArray.size() > 0) {
            imageDefault.setVisibility(View.GONE);
            bigPictureView.setVisibility(View.VISIBLE);
            // Rebuilds the pager from the whole list on each call, so after a delete or avatar
            // change it shows the new contents starting at currPosition.
            bigPictureView.setImageResources(mImageUrlArray, currPosition, mAdCycleViewListener, imageCycleViewOnLongClickListener, imageCycleViewSrollListener);
        } else {
            // With an empty list the placeholder image replaces the pager.
            imageDefault.setVisibility(View.VISIBLE);
            bigPictureView.setVisibility(View.GONE);
        }

    }

    // 图片点击事件
    private BigPictureView.ImageCycleViewListener mAdCycleViewListener = new BigPictureView.ImageCycleViewListener() {
        @Override
        public void onImageClick(int position, View imageView) {
        }
    };

    private BigPictureView.ImageCycleViewOnLongClickListener imageCycleViewOnLongClickListener = new BigPictureView.ImageCycleViewOnLongClickListener() {
        @Override
        public void onImageLongClick(int position, View v) {
            // Any real position opens the dialog in save mode; the save itself uses currPosition,
            // not this position.
            new MyDialog(SeeBigPictureActivity.this, position).show();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result from the image selector: "outputList" holds the chosen file paths, which go to
        // ClipImageActivity for cropping, and its result returns under SELECT_HAND_REQUEST_CODE.
        if (requestCode == 66) {// 图库选择
            if (resultCode == RESULT_OK) {
                ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                StringBuffer sb = new StringBuffer();
                sb.append(String.format("Totally %d images selected:", images.size()))
                        .append("\n");
                System.out.println(sb.toString());

                Intent intent = new Intent(SeeBigPictureActivity.this, ClipImageActivity.class);
                intent.putStringArrayListExtra("selector_initial_selected_list", images);
                startActivityForResult(intent, SELECT_HAND_REQUEST_CODE);
            }
        } else if (requestCode == SELECT_HAND_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The cropped file path; the upload starts and the pager switches to this local
                // file at once, before the server answers, and MyHandler later reports success or
                // failure.
                String path = data.getStringExtra("user_head_path");
                showProgressDialog();
                uploadUserAvatar(path);
                mImageUrlArray.clear();
                mImageUrlArray.add(path);
                updateAnimCircleIndicator();
                titleText.setText("个人头像");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mImageUrlArray.clear();
    }

    /**
     * The system Back key leaves through back() too, so the caller gets the same result.
     */
    @Override
    public void onBackPressed() {
        back(null);
    }

    /**
     * 返回键点击事件
     *
     * @param v
     */
    public void back(View v) {
        Intent data = new Intent();
        // Type 3 returns the remaining list only when its size changed; otherwise, without a
        // successful upload, no result is set and the caller gets Activity's default
        // RESULT_CANCELED.
        if (type == 3 && initImageArraySize != mImageUrlArray.size()) {
            data.putStringArrayListExtra("outputList", mImageUrlArray);
            setResult(RESULT_OK, data);
        } else if (avatarModifiedSuccess) {
            setResult(RESULT_OK);
        }
        super.back(v);
    }

    private void showProgressDialog() {
        // One dialog instance is reused for later uploads, and touching outside it does not close
        // it.
        if (pDialog == null) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.upload_user_avataring));
            pDialog.setCanceledOnTouchOutside(false);
        }
        pDialog.show();
    }


    private void dismissProgressDialog() {
        // Does nothing when no dialog was created or it is already hidden, so every handler
        // message can call it.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * 上传用户头像
     *
     * @param path 图片路径
     */
    public void uploadUserAvatar(String path) {
        //post所带参数:字段名、字段值
        List<String> filePartNames = new ArrayList<>();//文件字段名
        List<File> files = new ArrayList<>();
        File file = new File(path);
        // Without an existing file no request is sent and only a toast is shown.
        if (file.exists()) {
            // filePartNames and files are paired by index, so the single file goes out as
            // multipart part "headImg", with workerNo from shared preferences (empty string when
            // unset) as a form field.
            filePartNames.add("headImg");
            files.add(file);
            String workNo = SharedPreferenceUtil.getStringSPAttrs(this, SharedPreferenceUtil.AttrInfo.USER_WORKERNO, "");
            Map<String, String> params = new HashMap<>();
            params.put("workerNo", workNo);

            RequestService.updateUserAvatar(
                    getApplicationContext(),
                    params,
                    new ResponseListener<>(this),
                    filePartNames,
                    files,
                    new ResponseErrorListener(this));
        } else {
            Toast.makeText(this, "picture does not exist", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getPageTitle() {
        return "查看历史聊天图片";
    }

    private static class MyHandler extends Handler {
        private WeakReference<SeeBigPictureActivity> atyInstance;

        public MyHandler(SeeBigPictureActivity aty) {
            atyInstance = new WeakReference<>(aty);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The weak reference lets the activity be collected while a request is pending;
            // messages that arrive after it is finishing or destroyed are dropped, and isDestroyed
            // exists only from API 17, hence the version check.
            SeeBigPictureActivity aty = atyInstance == null ? null : atyInstance.get();
            if (aty != null && !aty.isFinishing()) {
                if (Build.VERSION.SDK_INT >= 17 && aty.isDestroyed()) {
                    return;
                }
                // Every message closes the progress dialog, including the what=0 message sent for
                // non-timeout Volley errors; only FAILED, SUCCESS and TIMEOUT also show a toast.
                aty.dismissProgressDialog();

                switch (msg.what) {
                    case FAILED:
                        String errorMessage = (String) msg.obj;
                        // FAILED carries the server's "msg" value in obj; a null or empty message
                        // gives no toast.
                        if (errorMessage != null && !"".equals(errorMessage)) {
                            Toast.makeText(aty, errorMessage, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case SUCCESS:
                        DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfoByIKJ();
                        aty.avatarModifiedSuccess = true;
                        Toast.makeText(aty, "上传成功！", Toast.LENGTH_LONG).show();
                        break;
                    case TIMEOUT:
                        Toast.makeText(aty, "哎呀，网络不给力，稍后再试试吧！", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Holds the activity weakly, so an error that arrives after the activity has been collected is
     * dropped.
     */
    private static class ResponseErrorListener implements Response.ErrorListener {

        private final WeakReference<SeeBigPictureActivity> mActivity;

        public ResponseErrorListener(SeeBigPictureActivity act) {
            mActivity = new WeakReference<>(act);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            SeeBigPictureActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            // obtainMessage leaves what at 0 unless set, so a non-timeout error reaches the
            // handler's default branch, which only dismisses the progress dialog.
            Message msg = activity.mHandler.obtainMessage();
            if (error instanceof TimeoutError) {
                msg.what = TIMEOUT;
            }
            activity.mHandler.sendMessage(msg);
        }
    }

    private static class ResponseListener<ResponseEntity> implements Response.Listener<com.hyphenate.easeui.http.ResponseEntity> {
        private final WeakReference<SeeBigPictureActivity> mActivity;

        public ResponseListener(SeeBigPictureActivity act) {
            mActivity = new WeakReference<>(act);
        }

        @Override
        public void onResponse(com.hyphenate.easeui.http.ResponseEntity response) {
            SeeBigPictureActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            Log.d("SeeBigPictureActivity", "RequestService => response:" + response.toString());
            Message msg = activity.mHandler.obtainMessage();
            // "state" in modelData is cast to Integer; 200 maps to SUCCESS, and any other value
            // maps to FAILED with the server's "msg" as the message object.
            int state = (Integer) response.modelData.get("state");
            if (SUCCESS == state) {
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfoByIKJ();
                msg.what = SUCCESS;
            } else {
                msg.what = FAILED;
                msg.obj = response.modelData.get("msg");
            }
            activity.mHandler.sendMessage(msg);
        }
    }

    /**
     * Bottom sheet with save, change-avatar and cancel rows; position -1 selects avatar mode, and
     * any other value selects save mode.
     */
    public class MyDialog extends Dialog {

        private int position;

        private FrameLayout images_selector;
        private FrameLayout save_see_bigpicture_save_dialog;
        private FrameLayout cancle__see_bigpicture_save_dialog;

        public MyDialog(Context context, int position) {
            super(context, R.style.car_belong_city_dialog_style);
            this.position = position;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.ikj_see_bigpicture_save_dialog);
            setDialogLayout();
            initViewHeadPictureDialog();
            initDialogListener();
        }

        private void initViewHeadPictureDialog() {
            images_selector = (FrameLayout) findViewById(R.id.images_selector);
            save_see_bigpicture_save_dialog = (FrameLayout) findViewById(R.id.save_see_bigpicture_save_dialog);
            cancle__see_bigpicture_save_dialog = (FrameLayout) findViewById(R.id.cancle__see_bigpicture_save_dialog);

            // Only -1 changes visibility; for other values the layout's own row visibility
            // applies.
            if (position == -1) {
                images_selector.setVisibility(View.VISIBLE);
                save_see_bigpicture_save_dialog.setVisibility(View.GONE);
            }
        }

        private void initDialogListener() {
            save_see_bigpicture_save_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the image on screen, read through currPosition from the activity's
                    // list.
                    CommonUtils.downloadPictureSave(SeeBigPictureActivity.this, mImageUrlArray.get(currPosition));
                    dismiss();
                }
            });
            images_selector.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog closes first, then storage and camera permissions are requested;
                    // the selector opens only when both are granted, and denial does nothing.
                    dismiss();
                    requestRuntimePermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, new BaseActivity.OnRuntimePermissionListener() {
                        @Override
                        public void onGranted() {
                            ImageSelectorActivity.start(SeeBigPictureActivity.this, 1, 1, true, false, false);
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {

                        }

                    });
                }
            });
            cancle__see_bigpicture_save_dialog.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }

        private void setDialogLayout() {
            Window window = getWindow();
            // 设置窗口弹出动画
            window.setWindowAnimations(R.style.popwin_anim_style);
            WindowManager.LayoutParams lp = window.getAttributes();
            // 设置宽度
            lp.width = SeeBigPictureActivity.this.getWindowManager().getDefaultDisplay().getWidth();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            // 设置显示位置
            window.setGravity(Gravity.BOTTOM);
        }

    }
}
