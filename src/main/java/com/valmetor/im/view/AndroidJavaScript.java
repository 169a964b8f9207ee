/*
 * Bridge object whose @JavascriptInterface methods let page scripts in a WebView drive native
 * screens: finishing the host activity, previewing images, dialing, and opening broadcast and task
 * screens. clientGlobalNative dispatches on a JSON "type" field, with a "data" string that each
 * case parses again. Images picked through ImageSelectorActivity come back to the host under
 * request code 66 and must be handed in with setSelecterImages; upload and local preview then read
 * mSelecterImages. The actual upload and alert results go to the registered OnUploadImgListener.
 */
package com.valmetor.im.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.hyphenate.easeui.utils.LogUtils;
import com.valmetor.im.R;
import com.valmetor.im.constant.Constance;
import com.valmetor.im.event.BackEvent;
import com.valmetor.im.kuake.activity.CheckTaskActivity;
import com.valmetor.im.util.ToastUtils;
import com.yongchun.library.model.LocalMedia;
import com.yongchun.library.view.ImagePreviewActivity;
import com.yongchun.library.view.ImageSelectorActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

class AndroidJavaScript {

    private static final String TAG = "AndroidJavaScript";
    private Activity mContext;
    private OnUploadImgListener onUploadImgListener;
    // 选择的图片
    private ArrayList<String> mSelecterImages;
    // 添加跳板界面返回标识
    private boolean isCallJSGoBack;

    public boolean isCallJSGoBack() {
        return isCallJSGoBack;
    }

    public void setSelecterImages(ArrayList<String> mSelecterImages) {
        this.mSelecterImages = mSelecterImages;
    }

    public AndroidJavaScript(Activity context){
        this.mContext = context;
    }

    @JavascriptInterface
    public void onLocationEvent(){
        // The host must be a NoBarWebViewActivity or an InternalBrowserActivity; the else branch
        // casts without a check.
        if (mContext instanceof NoBarWebViewActivity) {
            ((NoBarWebViewActivity) mContext).locationCallbackEvent();
        } else {
            ((InternalBrowserActivity) mContext).locationCallbackEvent();
        }
    }

    @JavascriptInterface
    public void onInitGoBack(boolean isBack) {
        // Only stores the page's flag; the host reads it through isCallJSGoBack.
        isCallJSGoBack = isBack;
    }

    /**
     * 退出
     */
    @JavascriptInterface
    public void onFinish() {
        mContext.finish();
    }

    /**
     * 返回到原生
     */
    @JavascriptInterface
    public void returnToNative(boolean isJSBack) {
        // The host is finished first. A BackEvent is posted on the default EventBus only when
        // isJSBack is true.
        mContext.finish();
        if (isJSBack) {
            EventBus.getDefault().post(new BackEvent(isJSBack));
        }
    }

    /**
     * Expects content such as {"data":{"imgUrls":[...]}} and opens SeeBigPictureActivity in mode 2
     * at the given position.
     */
    @JavascriptInterface
    public void previewImage(String content, int position) {
        Log.i(TAG,"previewImage dataJson="+content+" ,position="+position);
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(content);
        com.alibaba.fastjson.JSONObject data = jsonObject.getJSONObject("data");
        ArrayList<String> paths = (ArrayList<String>) JSON.parseArray(data.getString("imgUrls"),String.class);
        Intent intent = new Intent(mContext, SeeBigPictureActivity.class);
        intent.putExtra("type",2);
        intent.putStringArrayListExtra("broadcastImages",paths);
        intent.putExtra("currentposition",position);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void callPhone(String phone) {
        Log.i(TAG,"callPhone phone="+phone);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
        intent.setData(Uri.parse("tel:" + phone));
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void broadcastList() {
        Intent intent = new Intent(mContext, BroadcastListActivity.class);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void taskChange(String pkgNo) {
        Intent intent = new Intent(mContext, OrderPkgChangeActivity.class);
        intent.putExtra("pkgNo",pkgNo);
        mContext.startActivity(intent);
    }

    /**
     * 参数 type data
     * 大图 选图 上传图片 提示 整改
     */
    @JavascriptInterface
    public void clientGlobalNative (String params) throws JSONException {
        LogUtils.d(params);
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(params);
        // type 类型
        String type = "";
        if(jsonObject.containsKey("type"))
            type = jsonObject.getString("type");
        // 数据内容
        String data = "";
        if(jsonObject.containsKey("data"))
            data = jsonObject.getString("data");
        switch (type){
            case "native_selectImgs": // 选中图片
                Intent intent = new Intent(mContext, ImageSelectorActivity.class);
                // Allows up to 9 images with the camera option, and preview and crop turned off.
                // The current selection is passed as outputList. The host's onActivityResult must
                // handle request code 66.
                intent.putExtra("MaxSelectNum", 9);
                intent.putExtra("SelectMode", 1);
                intent.putExtra("ShowCamera", true);
                intent.putExtra("EnablePreview", false);
                intent.putExtra("EnableCrop", false);
                intent.putStringArrayListExtra("outputList", mSelecterImages);
                mContext.startActivityForResult(intent, 66);
                break;
            case "native_uploadImgs": // 上传图片
                com.alibaba.fastjson.JSONObject imgDir = JSON.parseObject(data);
                String imgDirRet = imgDir.getString("imgDir");
                // With no images picked, a toast is shown and the listener is not called.
                if (mSelecterImages == null || mSelecterImages.isEmpty()) {
                    ToastUtils.show(R.string.toast_pic_add);
                    return;
                }
                if (onUploadImgListener != null){
                    onUploadImgListener.onUploadImg(imgDirRet);
                }
                break;
            case "native_bigImg" :
                if (mSelecterImages != null && !mSelecterImages.isEmpty()) {
                    // org.json is used here, so a missing "index" throws the declared
                    // JSONException; the index string must parse as an int.
                    org.json.JSONObject index = new org.json.JSONObject(data);
                    String indxRet = index.getString("index");
                    ArrayList<LocalMedia> selectList = new ArrayList<>();
                    for (String string : mSelecterImages) {
                        LocalMedia localMedia = new LocalMedia(string);
                        selectList.add(localMedia);
                    }
                    ImagePreviewActivity.startPreview(mContext, selectList, 9, Integer.parseInt(indxRet));
                }
                break;
            case "native_bigUrlImg" :
                Gson gson = new Gson();
                // Gson reads data into a LocalMedia to get its imgUrls list and index string; each
                // URL is wrapped as a LocalMedia for the preview.
                LocalMedia strData = gson.fromJson(data, LocalMedia.class);
                List<String> imgsList = strData.imgUrls;
                ArrayList<LocalMedia> localMediaList = new ArrayList<>();
                for (String string : imgsList) {
                    LocalMedia localMedia = new LocalMedia(string);
                    localMediaList.add(localMedia);
                }
                ImagePreviewActivity.startPreview(mContext, localMediaList, 9, Integer.parseInt(strData.index));
                break;
            case "native_alert" :
                com.alibaba.fastjson.JSONObject imgJson = JSON.parseObject(data);
                // The message is shown as a toast and also forwarded to the listener's onResult.
                String msg = imgJson.getString("msg");
                ToastUtils.show(msg);
                if (onUploadImgListener != null){
                    onUploadImgListener.onResult(imgJson.getString("msg"));
                }
                break;
            case "native_pkgzhenggai":
                // pkgNo
                com.alibaba.fastjson.JSONObject pkgNoObj = JSON.parseObject(data);
                // pkgNo defaults to "" when the data lacks it, and CheckTaskActivity still opens
                // in rectify mode.
                String pkgNoRet = "";
                if(pkgNoObj.containsKey("pkgNo"))
                    pkgNoRet = pkgNoObj.getString("pkgNo");
                CheckTaskActivity.startActivity(mContext, Constance.CON_PKG_RECTIFY, "", pkgNoRet,"");
                break;
        }

    }

    public void setOnUploadImgListener(OnUploadImgListener onUploadImgListener){
        this.onUploadImgListener = onUploadImgListener;
    }

    /**
     * onUploadImg receives the "imgDir" value from native_uploadImgs; onResult receives the
     * message from native_alert.
     */
    public interface OnUploadImgListener{
        void onUploadImg(String url);
        void onResult(String url);
    }


}
