/*
 * Shows the image messages of one chat conversation as a swipeable full-size gallery, and a long
 * press saves the current picture to external storage. initData reads the conversation id and the
 * opened message from the intent extras. It collects every image message of that conversation,
 * finds the opened one by message id, and hands the list and start index to ChatBigPictureView.
 * The view's listeners keep the "n/total" title in step with swiping, close the screen on a tap
 * and open SavePictureDialog on a long press. Saving goes through downloadImage, whose SDK
 * callback posts SUCCESS or FAIL to mHandler, and mHandler shows the toast and registers the file
 * with the media store.
 */
package com.valmetor.im.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.constant.Constance;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.widget.ChatBigPictureView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看聊天大图
 */
public class ChatBigPictureActivity extends BaseActivity {

    private ImageView imageDefault;
    private ChatBigPictureView chatBigPictureView;
    private String groupId;
    /**
     * Message codes posted to mHandler; SUCCESS carries the saved file path in obj.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL =2;
    private TextView title;
    private String fileName;
    /**
     * Static, so every instance of this screen shares it; downloadImage copies it into a final
     * local before it starts the download.
     */
    private static String savePictureTempFile;
    
    private EMConversation conversation;
    /**
     * Index into messageList of the picture shown first; it is -1 when the conversation holds no
     * image messages.
     */
    private int currentPosition = 0;
    /**
     * Image messages of the conversation in the order getAllMessages returns them; positions
     * reported by the picture view index into this list.
     */
    private List<EMMessage> messageList = new ArrayList<>();
    private ArrayList<String> secretlist = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPageTitle());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageTitle());
        MobclickAgent.onPause(this);
    }
    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_chat_big_picture);
    }

    @Override
    public void findViews() {
        title= (TextView) findViewById(R.id.activity_chat_big_picture_title_text);
        chatBigPictureView = (ChatBigPictureView) findViewById(R.id.activity_chat_big_picture_view);
        imageDefault= (ImageView) findViewById(R.id.activity_chat_big_picture_view_default);
    }

    @Override
    public void setListener() {

    }

    @Override
    public String getPageTitle() {
        return "查看聊天图片";
    }

    /**
     * Writes to the title and both picture views, so it needs findViews to have run first; it
     * expects extras with "username" and a parcelable "message".
     */
    public void initData() {
        Bundle bundle= getIntent().getExtras();
        groupId = bundle.getString("username");
        EMMessage  msg = bundle.getParcelable("message");
        // With an empty id no conversation is read, the list stays empty and the placeholder image
        // is shown instead.
        if (!TextUtils.isEmpty(groupId)) {
            conversation = EMClient.getInstance().chatManager()
                    .getConversation(groupId);
            for (EMMessage message : conversation.getAllMessages()) {
                if (message.getType() == EMMessage.Type.IMAGE) {
                    messageList.add(message);
                    EMImageMessageBody imgMsgBody = (EMImageMessageBody) message.getBody();
                    secretlist.add(imgMsgBody.getSecret());
                }
            }
        }
        EMImageMessageBody imgMsgBody = (EMImageMessageBody) msg.getBody();
        // The opened message is matched by its message id, not by object identity.
        currentPosition = messageList.isEmpty() ? -1 : 0;
        for (int i = 0; i < messageList.size(); i++) {
            if (msg.getMsgId().equals(messageList.get(i).getMsgId())) {
                currentPosition = i;
                break;
            }
        }
        // The position is zero-based, so the third of five pictures shows as 3/5; an empty list
        // gives -1 + 1, i.e. 0/0.
        title.setText(String.valueOf(currentPosition + 1) + "/"
                + messageList.size());
        // Only a non-empty list is handed to the picture view; otherwise the default image takes
        // its place.
        if(messageList.size()>0){
            imageDefault.setVisibility(View.GONE);
            chatBigPictureView.setVisibility(View.VISIBLE);
            updateAnimCircleIndicator();
        }else {
            imageDefault.setVisibility(View.VISIBLE);
            chatBigPictureView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the image loader's memory and disk caches before giving the view its data, so the
     * pictures are loaded afresh; the three listeners passed in are the fields declared below.
     */
    public void updateAnimCircleIndicator() {
        // 内存管理 防止内存吃不消
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearDiscCache();
        chatBigPictureView.setImageResources(messageList, currentPosition, mAdCycleViewListener, imageCycleViewOnLongClickListener, imageCycleViewSrollListener);
    }

    /**
     * Runs on the thread that created the activity, so the toast and media store work triggered by
     * download callbacks happen there rather than on the callback's thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    String savedPath = (String) msg.obj;
                    // For a path like /sd/app/savepicture/abc.jpg the toast names
                    // /sd/app/savepicture/, the text up to and including the last slash.
                    showToastMessage("图片已保存至"+ savedPath.substring(0,savedPath.lastIndexOf("/")+1)+"文件夹");
                    // Copies the image into the system media store under its file name; a missing
                    // file is only logged, and the media scan below still runs.
                    try {
                        //保存图片及其描述信息
                        MediaStore.Images.Media.insertImage(getContentResolver(),new File(savedPath).getAbsolutePath(), new File(savedPath).getName(), null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    CommonUtils.scanPhotos(new File(savedPath).getAbsolutePath(), ChatBigPictureActivity.this);
                    break;
                    case FAIL:
                        showToastMessage("图片下载失败");
                        break;
            }
        }
    };

    /**
     * 当前图片索引
     */
    private ChatBigPictureView.ImageCycleViewSrollListener imageCycleViewSrollListener =  new ChatBigPictureView.ImageCycleViewSrollListener() {
        @Override
        public void onScroll(int position) {
            // Keeps the title in the same one-based n/total form that initData uses.
            title.setText(String.valueOf(position + 1) + "/"+ messageList.size());
        }
    };

    private ChatBigPictureView.ImageCycleViewListener mAdCycleViewListener =  new ChatBigPictureView.ImageCycleViewListener() {
        @Override
        public void onImageClick(int position, View v) {
            // A single tap on any picture closes the gallery.
            finish();
        }

    };
    private ChatBigPictureView.ImageCycleViewOnLongClickListener imageCycleViewOnLongClickListener = new ChatBigPictureView.ImageCycleViewOnLongClickListener() {
        @Override
        public void onImageLongClick(final int position, View v) {
            // position is the long-pressed picture's index in messageList, and the save button
            // later reads that entry.
            new SavePictureDialog(ChatBigPictureActivity.this,position).show();
        }
    };


    /**
     * Bottom sheet offering save or cancel; as an inner class it reaches the enclosing activity's
     * messageList and downloadImage.
     */
    public class SavePictureDialog extends Dialog {
        private FrameLayout save;
        private FrameLayout cancle;
        private int position;
        public SavePictureDialog(Context context, int position) {
            super(context, R.style.car_belong_city_dialog_style);
            this.position = position;
        }
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.ikj_see_bigpicture_save_dialog);
            // Window setup runs after setContentView, and the listeners are attached only after
            // the two buttons have been looked up.
            setDialogLayout();
            initViewHeadPictureDialog();
            initDialogListener();
        }
        private void initViewHeadPictureDialog() {
            save = (FrameLayout)findViewById(R.id.save_see_bigpicture_save_dialog);
            cancle = (FrameLayout) findViewById(R.id.cancle__see_bigpicture_save_dialog);
        }
        private void initDialogListener() {
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The download headers carry the image body's secret as share-secret only when
                    // that secret is non-empty.
                    EMMessage message = messageList.get(position);
                    EMImageMessageBody imgMsgBody = (EMImageMessageBody) message
                            .getBody();
                    String remoteUrl = imgMsgBody.getRemoteUrl();
                    String localUrl = imgMsgBody.getLocalUrl();
                    String secret = imgMsgBody.getSecret();
                    Map<String, String> headers = new HashMap<String, String>();
                    if (!TextUtils.isEmpty(secret)) {
                        headers.put("share-secret", secret);
                    }
                    downloadImage(ChatBigPictureActivity.this, remoteUrl, localUrl, headers);
                    // The dialog closes at once; the download result arrives later through
                    // mHandler.
                    dismiss();
                }
            });
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        
        /**
         * Full screen width, content height, anchored to the bottom, with the enter and exit
         * animation style.
         */
        private void setDialogLayout(){
            Window dialogWindow = getWindow();
            //屏幕进入和退出的动画
            dialogWindow.setWindowAnimations(R.style.popwin_anim_style);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = getWindowManager().getDefaultDisplay().getWidth();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * 下载图片
     */
    public void downloadImage(Context context, String remoteFilePath,String localUrl, Map<String, String> headers) {
        //以远程文件名命名下载图片
        if(CommonUtils.isExitsSdcard() && !TextUtils.isEmpty(remoteFilePath) && remoteFilePath.contains("/")){
            // Names the file after the last path segment of the remote URL plus .jpg, e.g.
            // .../chatfiles/abc123 becomes abc123.jpg, placed under savepicture in the app's SD
            // root directory; that folder is created if it is absent.
            fileName =  remoteFilePath.substring(remoteFilePath.lastIndexOf("/")+1)+".jpg";
            savePictureTempFile= Constance.APP_SD_ROOT_DIR+"/savepicture/"+ fileName;
            File file = new File(savePictureTempFile.substring(0,savePictureTempFile.lastIndexOf("/")+1));
            if(!file.exists()){
                file.mkdirs();
            }
        } else {
            // Without an SD card, or when the remote path is empty or has no slash, FAIL is posted
            // and no download starts.
            sendObtainMessage(FAIL);
            return;
        }
        // Captured per call, so the callbacks use this download's path even if another download
        // later overwrites the static field.
        final String targetPath = savePictureTempFile;
        EMCallBack callback = new EMCallBack() {
            @Override
            public void onSuccess() {
                //保存成功
                mHandler.sendMessage(mHandler.obtainMessage(SUCCESS, targetPath));
            }

            @Override
            public void onProgress(int progress, String status) {
                //下载进度
            }

            @Override
            public void onError(int code, String error) {
                //保存失败
                if(targetPath!=null){
                    // On failure any partial file at the target path is deleted before FAIL is
                    // reported.
                    File file=new File(targetPath);
                    if(file.exists() && file.isFile()){
                        file.delete();
                    }
                }
                sendObtainMessage(FAIL);
            }
        };
        // The SDK downloads remoteFilePath to targetPath with the headers and reports back through
        // the callback above.
        EMClient.getInstance().chatManager().downloadFile(remoteFilePath, targetPath, headers, callback);
    }

    public void showToastMessage(String message){
        Toast.makeText(this,message,Toast.LENGTH_LONG).show();
    }

    /**
     * Posts a bare what code to mHandler, so a caller on any thread gets its toast on the
     * handler's thread.
     */
    public void sendObtainMessage(int what){
        android.os.Message msg = mHandler.obtainMessage();
        msg.what = what;
        mHandler.sendMessage(msg);
    }
}
