/*
 * Downloads an APK from the URL in the start intent, shows progress in a custom notification, and
 * opens the package installer once the file is written. onStartCommand creates the channel, the
 * notification and a handler bound to the calling thread's looper, then downloadApk starts a
 * background thread. That thread never touches views; it posts error, completion or progress
 * messages through sendObtainMessage. UpgradeHandler applies those messages to the RemoteViews and
 * notification on the looper thread. The handler must exist before downloadApk runs because the
 * worker sends through it, and both completion and error end the service with stopSelf.
 */
package com.valmetor.im.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.valmetor.im.R;
import com.valmetor.im.constant.Constance;
import com.valmetor.im.util.DialogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 新版本更新
 **/
public class AppUpgradeService extends Service {

    private static final String TAG = "AppUpgradeService";
    /**
     * Fixed file name under the update directory, so each download writes over the same file.
     */
    private String newApkName = "ValmeTorIM.apk";
    private NotificationManager nm;
    private Notification notification;
    /**
     * Checked by the download loop after each read; when true the loop stops and no completion
     * message is sent.
     */
    private boolean cancelUpdate = false;
    /**
     * Codes carried in Message.what that UpgradeHandler switches on.
     */
    private static final int ERROR_MSG = 0;
    private static final int DOWNLOAD_COMPLETED_MSG = 1;
    private static final int UPDATE_PROGRESS_MSG = 2;
    /**
     * Last percentage pushed to the notification; written by the worker thread, read by the
     * handler, and reset to 0 after completion.
     */
    private int downloadPrecent = 0;
    private UpgradeHandler upgradeHandler;
    //通知布局管理器
    private RemoteViews views;

    /**
     * One fixed id, so every notify call replaces the same notification and cancel removes it.
     */
    private int notificationId = 1234;
    //通知渠道
    private static final String CHANNEL_ID = "app_upgrade";

    Intent intent;
    /**
     * Set to the service itself in onStartCommand and used to build the notification.
     */
    Context context;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by start intents.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        this.intent = intent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;

        //初始化通知
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8+ shows a notification only on a created channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this on every start is harmless.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用升级", NotificationManager.IMPORTANCE_LOW));
        }
        // Title and text stay empty because the custom RemoteViews assigned below replace the
        // standard content.
        notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setTicker(getString(R.string.app_name))
                .setContentTitle("")
                .setContentText("")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentIntent(contentIntent)
                .build();

        //初始化notification
        views = new RemoteViews(getPackageName(), R.layout.ikj_app_update_notification);
        // The handler later edits these same views (tvProcess and pbDownload) and re-notifies, so
        // this instance must stay the one attached.
        notification.contentView = views;
        //显示通知
        nm.notify(notificationId, notification);
        // For a service this is the main looper, so every handler callback and notification update
        // runs on the main thread.
        upgradeHandler = new UpgradeHandler(Looper.myLooper(), this);
        sendObtainMessage(UPDATE_PROGRESS_MSG, 0);

        // The intent may be null on a restart; the notification is then shown but no download
        // starts.
        if (intent != null) {
            downloadApk(intent.getStringExtra("apkurl"));
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so the download starts over from the beginning.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }

    /**
     * Assigned by the worker thread and read by the handler when the completion message arrives.
     */
    File apkFile;

    /**
     * Returns without any message when the URL is empty or external storage is not mounted, so the
     * notification stays at 0%.
     */
    private void downloadApk(final String apkUrl) {//构建服务器URL
        Log.d(TAG, "download apk url:" + apkUrl);
        if ("".equals(apkUrl)) {
            return;
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        //开启一个新的线程专注下载工作
        new Thread() {
            @Override
            public void run() {
                // Declared outside the try so the finally block can release whatever was opened
                // before a failure.
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream outputStream = null;
                try {
                    URL url = new URL(apkUrl);

                    //创建连接
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();

                    //获取文件大小
                    int length = conn.getContentLength();

                    //定义输入流
                    is = conn.getInputStream();

                    //定义新更新文件存放路径
                    String newApkDir = Constance.APP_SD_ROOT_DIR + "/updateApk/";
                    File apkDir = new File(newApkDir);
                    if (!apkDir.exists()) {
                        apkDir.mkdirs();
                    }

                    BufferedInputStream inputStream = new BufferedInputStream(is);
                    //定义新更新文件
                    apkFile = new File(newApkDir, newApkName);
                    // FileOutputStream truncates an existing file, so leftovers from an earlier
                    // download are overwritten, not appended to.
                    if (!apkFile.exists()) {
                        apkFile.createNewFile();
                    }
                    outputStream = new FileOutputStream(apkFile);
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);

                    // Running byte count used to derive the percentage.
                    long tmpLong = 0;
                    int bufferSize = 2048;
                    byte[] buffer = new byte[bufferSize];
                    int readLength = 0;
                    while ((readLength = inputStream.read(buffer)) != -1) {
                        if (cancelUpdate)
                            break;
                        bufferedOutputStream.write(buffer, 0, readLength);
                        tmpLong += readLength;
                        // With length 1,000,000 and 50,000 bytes read, progress is 5; if the
                        // server sends no length, getContentLength gives -1, progress goes
                        // negative and no progress message is ever sent.
                        int progress = (int) ((tmpLong / (double) length) * 100);

                        //每涨5%需要更新一下进度
                        if (progress - downloadPrecent >= 5) {
                            // Only steps of at least 5 points are posted: with 10 last reported,
                            // 14 is skipped and 15 is sent.
                            downloadPrecent = progress;
                            sendObtainMessage(UPDATE_PROGRESS_MSG, progress);
                        }
                    }
                    // Flushing before close makes sure the last partial buffer reaches the file
                    // before completion is announced.
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                    outputStream.flush();
                    outputStream.close();
                    is.close();
                    inputStream.close();

                    // A cancelled download ends silently, with neither completion nor error.
                    if (!cancelUpdate) {
                        sendObtainMessage(DOWNLOAD_COMPLETED_MSG, getResources().getString(R.string.download_complete));
                    }

                } catch (MalformedURLException e) {
                    sendObtainMessage(ERROR_MSG, getResources().getString(R.string.download_failed));
                } catch (IOException e) {
                    // Covers connection, read and file-creation failures alike.
                    sendObtainMessage(ERROR_MSG, getResources().getString(R.string.io_abnormal));
                } finally {
                    // Closing streams already closed above does nothing further; closeQuietly
                    // skips nulls left by an early failure.
                    closeQuietly(outputStream);
                    closeQuietly(is);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.start();

    }


    /**
     * On Android N and later the file is shared through a FileProvider content URI whose authority
     * must match a provider declared for this package; earlier versions get a plain file URI.
     */
    private void installApk(File file, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Required because the activity is started from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = context.getApplicationContext().getPackageName() + ".my.package.name.provider";
                Uri apkUri = FileProvider.getUriForFile(context, authority, file);
                //Granting Temporary Permissions to a URI
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No activity found to open this attachment.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs on the looper passed in and is the only place the notification views are changed after
     * start.
     */
    class UpgradeHandler extends Handler {

        private Context context;

        public UpgradeHandler(Looper looper, Context context) {
            super(looper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case ERROR_MSG:
                        // msg.obj is the localized error string sent by the worker.
                        DialogUtil.ToastMessage(context, msg.obj.toString());
                        nm.cancel(notificationId);
                        stopSelf();
                        break;
                    case DOWNLOAD_COMPLETED_MSG:
                        // Shows the final text with the bar at the last reported step, but the
                        // notification is cancelled just after.
                        views.setTextViewText(R.id.tvProcess, msg.obj.toString());
                        views.setProgressBar(R.id.pbDownload, 100, downloadPrecent, false);
                        notification.contentView = views;
                        nm.notify(notificationId, notification);
                        downloadPrecent = 0;
                        nm.cancel(notificationId);
                        installApk(apkFile, context);
                        stopSelf();
                        break;
                    case UPDATE_PROGRESS_MSG:
                        // Reads the shared field, not msg.obj; the initial message therefore shows
                        // the field's starting value of 0.
                        views.setTextViewText(R.id.tvProcess, getResources().getString(R.string.downloaded) + downloadPrecent + "%");
                        views.setProgressBar(R.id.pbDownload, 100, downloadPrecent, false);
                        notification.contentView = views;
                        nm.notify(notificationId, notification);
                        break;
                }
            }
        }
    }

    /**
     * Ignores null and close errors so cleanup in finally cannot replace the result already
     * reported.
     */
    private void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Takes a pooled Message and queues it to the handler's looper, so it can be called from the
     * worker thread.
     */
    private void sendObtainMessage(int what, Object obj) {
        Message msg = upgradeHandler.obtainMessage(what, obj);
        upgradeHandler.sendMessage(msg);
    }
}
