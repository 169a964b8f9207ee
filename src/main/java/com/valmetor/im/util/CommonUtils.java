/*
 * Static helpers used across the app: unit and text formatting, an emoji input filter,
 * connectivity and version checks, cookie clearing, image download to shared storage, and playback
 * of chat voice clips one at a time. Each download runs on a new thread and posts its result to
 * sMainHandler, so toasts and media calls happen on the main thread. Voice playback keeps its
 * state in three static fields: currentvoiceimg marks the active item, sMediaPlayer holds the
 * player and sVoiceAdapter the list to refresh; stopPlayVoice resets all three.
 */
package com.valmetor.im.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jmmsdkdemo.MJReqBean;
import com.valmetor.im.R;
import com.valmetor.im.constant.Constance;
import com.valmetor.im.widget.MeaRoomPickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.jalreza.lib.MJSdk;

/**
 * 通用工具
 */
public class CommonUtils {
    private static final String TAG = "CommonUtils";

    /** 聊天记录中正在播放的语音图标 */
    public static ImageView currentvoiceimg;
    /**
     * At most one player exists at a time; playVoice creates it and stopPlayVoice releases it and
     * sets it back to null.
     */
    private static MediaPlayer sMediaPlayer;
    /**
     * Adapter of the active voice item, refreshed once by stopPlayVoice and then cleared.
     */
    private static BaseAdapter sVoiceAdapter;

    /**
     * Main-looper handler that carries download results back from the worker threads.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 过滤表情符号（代理对字符和常见符号区），其余字符保留
     */
    public static final InputFilter EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The input is rebuilt without the dropped characters. Returning null when nothing was
            // dropped tells the framework to accept the text as typed. Example: "a", U+2600, "b"
            // becomes "ab".
            boolean changed = false;
            SpannableStringBuilder sb = new SpannableStringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (isEmojiChar(c)) {
                    changed = true;
                } else {
                    sb.append(c);
                }
            }
            return changed ? sb : null;
        }
    };

    private static boolean isEmojiChar(char c) {
        // The surrogate test drops both halves of every character outside the Basic Multilingual
        // Plane, whether it is an emoji or not.
        return Character.isSurrogate(c)
                || (c >= 0x2600 && c <= 0x27BF)   // 杂项符号、装饰符号
                || (c >= 0x2B00 && c <= 0x2BFF)   // 箭头、星形
                || c == 0x200D || c == 0x20E3     // 组合符
                || (c >= 0xFE00 && c <= 0xFE0F);  // 变体选择符
    }

    public static int Dp2Px(Context context, int dp) {
        // The result is truncated: at density 1.5, 3 dp is 4.5 px and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void SendMessage(int what, Handler handler) {
        handler.sendEmptyMessage(what);
    }

    public static void SendobtainMessage(int what, Handler handler, String obj) {
        Message message = handler.obtainMessage(what, obj);
        handler.sendMessage(message);
    }

    /**
     * 打开拨号界面（不直接拨出）
     */
    public static void callPhone(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        // NEW_TASK lets a context that is not an Activity, such as the application context, start
        // the dialer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 去掉末尾的 0，最多两位小数：3.0 → "3"，12.50 → "12.5"
     */
    public static String doubleToString(double d) {
        // DecimalFormat rounds half-even and uses the default locale's decimal symbol. 3.456 gives
        // "3.46", and the pattern has no grouping, so 1234.5 gives "1234.5".
        return new DecimalFormat("0.##").format(d);
    }

    /**
     * null 或 "null" 显示为空串
     */
    public static String filterString(String str) {
        if (str == null || "null".equals(str)) {
            return "";
        }
        return str;
    }

    /**
     * 套餐类型的角标文字；空值时隐藏角标
     */
    public static String getComboType(TextView textView, String comboType) {
        if (TextUtils.isEmpty(comboType)) {
            // Visibility is set on every call, GONE when the value is empty and VISIBLE otherwise,
            // so a reused view always gets the right state.
            textView.setVisibility(View.GONE);
            return "";
        }
        textView.setVisibility(View.VISIBLE);
        Context context = textView.getContext();
        if ("1".equals(comboType)) {
            return context.getString(R.string.combo_type_1);
        } else if ("3".equals(comboType)) {
            return context.getString(R.string.combo_type_3);
        }
        // Codes other than 1 and 3 are returned as the label text itself, e.g. "2" shows "2".
        return comboType;
    }

    public static String getCurrentTimeMillis() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 毫秒时间戳 → "yyyy-MM-dd HH:mm"；不是数字时原样返回
     */
    public static String timeMillsToDate(String timeMills) {
        if (TextUtils.isEmpty(timeMills)) {
            return "";
        }
        try {
            // The value is parsed as milliseconds and formatted in the device's default time zone;
            // Locale.CHINA only affects the formatting symbols. Non-numeric input such as "abc"
            // comes back unchanged.
            long time = Long.parseLong(timeMills.trim());
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
        } catch (NumberFormatException e) {
            return timeMills;
        }
    }

    /**
     * 列表无数据时显示的视图
     */
    public static View getEmptyView(Context context) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, Dp2Px(context, 60), 0, Dp2Px(context, 60));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(0xFF999999);
        textView.setText(R.string.empty_no_data);
        return textView;
    }

    /**
     * 图片的 EXIF 旋转角度（0/90/180/270）
     */
    public static int getExifOrientation(String path) {
        int degree = 0;
        if (TextUtils.isEmpty(path)) {
            return degree;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are mapped. Flipped or transposed orientations, a
            // missing tag and an unreadable file all give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot read exif: " + path);
        }
        return degree;
    }

    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isNetWorkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * 工具项的 isShowTitle："1" 或 "true" 表示带标题栏的内部浏览器
     */
    public static boolean isShowWebBar(String isShowTitle) {
        // "1", "true" and "TRUE" return true; null and any other value return false.
        return "1".equals(isShowTitle) || "true".equalsIgnoreCase(isShowTitle);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 清除 WebView 的全部 cookie
     */
    public static void removeCookie(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // From API 21 the removal is asynchronous with no callback, and flush writes the emptied
        // store to disk. Older versions use the synchronous call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeAllCookie();
        }
    }

    /**
     * 通知媒体库扫描新图片，相册里就能看到
     */
    public static void scanPhotos(String path, Context context) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    /**
     * 下载网络图片保存到 APP_SD_ROOT_DIR/savepicture/，完成后提示并通知相册
     */
    public static void downloadPictureSave(final Context context, final String url) {
        if (TextUtils.isEmpty(url)) {
            DialogUtil.ToastMessage(context, context.getString(R.string.picture_save_failed));
            return;
        }
        // The application context is captured for the toasts posted later, so they do not depend
        // on the caller's Activity.
        final Context appContext = context.getApplicationContext();
        // The name is the URL's last path segment with any directories stripped. A URL path ending
        // in "/img/123" saves as "123.jpg", and a URL with no usable segment falls back to the
        // current time in milliseconds.
        String name = safeFileName(Uri.parse(url).getLastPathSegment());
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        if (!name.contains(".")) {
            name = name + ".jpg";
        }
        // An existing file with the same name is overwritten.
        final File target = new File(Constance.APP_SD_ROOT_DIR + "/savepicture/", name);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = download(url, target);
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The media scan runs only after a complete download, so the gallery never
                        // picks up a partial file.
                        if (ok) {
                            scanPhotos(target.getAbsolutePath(), appContext);
                            DialogUtil.ToastMessage(appContext,
                                    appContext.getString(R.string.picture_saved_to, target.getParent()));
                        } else {
                            DialogUtil.ToastMessage(appContext, appContext.getString(R.string.picture_save_failed));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 只取最后一级文件名，去掉目录部分；"." 或 ".." 视为空
     */
    private static String safeFileName(String name) {
        if (name == null) {
            return null;
        }
        // getName keeps only the part after the last separator, so "../../x.jpg" becomes "x.jpg"
        // and the file stays inside its folder. A name that reduces to "." or ".." is rejected.
        name = new File(name).getName();
        return (".".equals(name) || "..".equals(name)) ? "" : name;
    }

    /**
     * 把 url 下载到 target，失败时删掉残缺文件
     */
    private static boolean download(String url, File target) {
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            File dir = target.getParentFile();
            // If creating the folders fails, opening the output file below throws, and the method
            // returns false.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            // Only 200 is accepted. Any other status returns before the target file is opened, so
            // no file is created or truncated.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            in = conn.getInputStream();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "download failed: " + url, e);
            // The partial file is removed after a read or write error, so the exists-and-non-empty
            // check in downloadplayVoice cannot mistake it for a finished download.
            target.delete();
            return false;
        } finally {
            // The streams are closed before disconnecting. A failure while closing is ignored and
            // does not change the returned result.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 播放聊天记录中的语音：先下载到 APP_SD_ROOT_DIR/voice/fileName（已下载则直接播放），
     * 播放时图标闪烁；再点正在播放的同一条则停止。播完后刷新列表。
     */
    public static void downloadplayVoice(final Context context, final ImageView voiceImg, final String url,
                                         String fileName, final BaseAdapter adapter) {
        if (voiceImg == null) {
            return;
        }
        // Any active item is stopped first. Tapping the icon that is already playing or
        // downloading only stops it, which makes the icon a toggle.
        if (currentvoiceimg != null) {
            boolean same = currentvoiceimg == voiceImg;
            stopPlayVoice(currentvoiceimg);
            if (same) {
                return;
            }
        }
        if (TextUtils.isEmpty(url)) {
            DialogUtil.ToastMessage(context, context.getString(R.string.voice_play_failed));
            return;
        }
        // The file name falls back to the URL's last path segment and then to the URL's hash code,
        // so the same URL always maps to the same cached file.
        if (TextUtils.isEmpty(fileName)) {
            fileName = Uri.parse(url).getLastPathSegment();
        }
        fileName = safeFileName(fileName);
        if (TextUtils.isEmpty(fileName)) {
            fileName = String.valueOf(url.hashCode());
        }
        final File file = new File(Constance.APP_SD_ROOT_DIR + "/voice/", fileName);
        // The state is recorded and the blinking starts before any download, so the icon blinks
        // while the clip is being fetched.
        currentvoiceimg = voiceImg;
        sVoiceAdapter = adapter;
        startVoiceAnim(voiceImg);
        // A cached file that is not empty is played without downloading it again.
        if (file.exists() && file.length() > 0) {
            playVoice(context, voiceImg, file);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = download(url, file);
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 下载期间已被停止或换了另一条
                        if (currentvoiceimg != voiceImg) {
                            return;
                        }
                        if (ok) {
                            playVoice(context, voiceImg, file);
                        } else {
                            // A failed download stops the blinking and clears the shared state
                            // before the toast is shown.
                            stopPlayVoice(voiceImg);
                            DialogUtil.ToastMessage(context, context.getString(R.string.voice_play_failed));
                        }
                    }
                });
            }
        }).start();
    }

    private static void playVoice(Context context, final ImageView voiceImg, File file) {
        try {
            sMediaPlayer = new MediaPlayer();
            sMediaPlayer.setDataSource(file.getAbsolutePath());
            sMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When playback ends normally it also goes through stopPlayVoice, which
                    // releases the player and refreshes the list.
                    stopPlayVoice(voiceImg);
                }
            });
            // prepare is synchronous and runs on the main thread on both paths here. Any failure,
            // including an unreadable file, falls to the catch below.
            sMediaPlayer.prepare();
            sMediaPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, "play voice failed", e);
            stopPlayVoice(voiceImg);
            DialogUtil.ToastMessage(context, context.getString(R.string.voice_play_failed));
        }
    }

    private static void startVoiceAnim(ImageView voiceImg) {
        // Fades between full and 20% opacity, 500 ms each way, and repeats until clearAnimation is
        // called.
        AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(500);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        voiceImg.startAnimation(blink);
    }

    /**
     * 停止播放并恢复图标
     */
    public static void stopPlayVoice(ImageView voiceImg) {
        if (sMediaPlayer != null) {
            try {
                // stop throws IllegalStateException when the player never started, for example
                // after prepare failed. The exception is ignored so that release still runs.
                sMediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            sMediaPlayer.release();
            sMediaPlayer = null;
        }
        if (voiceImg != null) {
            voiceImg.clearAnimation();
        }
        // Cleared whichever icon was passed in, since only one item can be active at a time.
        currentvoiceimg = null;
        if (sVoiceAdapter != null) {
            sVoiceAdapter.notifyDataSetChanged();
            sVoiceAdapter = null;
        }
    }

    /**
     * 上传户型前的确认框：显示户型（tv_content），点户型一栏弹出户型选择器，
     * 取消关闭；确定按钮（tv_ensure）由调用者设置。
     */
    public static AlertDialog showUploadDialog(Activity activity, final MeaRoomPickerView pickerView,
                                               String bedNum, String livingNum, String washNum) {
        View view = activity.getLayoutInflater().inflate(R.layout.custom_dialog_design_measure_complete, null);
        // The dialog is not cancelable, so back presses and outside taps leave it open. It closes
        // through tv_cancel, or through whatever the caller attaches to tv_ensure on the returned
        // dialog.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        // The counts are shown exactly as passed, e.g. "3", "2", "1" gives "3室2厅1卫", and a null
        // argument appears as "null".
        content.setText(bedNum + "室" + livingNum + "厅" + washNum + "卫");
        view.findViewById(R.id.rl_selectHouseType).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickerView != null) {
                    pickerView.show();
                }
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The width is set after show, once the dialog's window exists, so the dialog spans the
        // full screen width.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        return dialog;
    }

    /**
     * 把户型（几室几厅几卫）同步到美家 SDK；SDK 调用较慢，请在子线程中调用
     */
    public static void updateHouseLayout(String contractNo, String beddingRooms, String livingRooms, String washingRooms) {
        MJReqBean.SdkUpdateHouseLayout reqInfo = new MJReqBean.SdkUpdateHouseLayout();
        reqInfo.contractNo = contractNo;
        reqInfo.beddingRooms = beddingRooms;
        reqInfo.livingRooms = livingRooms;
        reqInfo.washingRooms = washingRooms;
        // Execute blocks until the SDK answers. The result string is only logged, so callers get
        // no signal of success or failure.
        String result = MJSdk.getInstance().Execute(reqInfo.getString());
        Log.i(TAG, "updateHouseLayout result=" + result);
    }
}
