/*
 * Shows a non-cancelable dialog with a progress bar, downloads an APK through DownloadUtils to a
 * path built from the version name and code, then opens the installer. The constructor builds and
 * shows the dialog and creates a handler on the constructing thread's looper, so it has to run on
 * a thread with a looper, normally the UI thread; downloadApk is called afterwards. Download
 * callbacks post messages through sendObtainMessage, and UpgradeHandler applies them to the
 * dialog's views. On completion the installer opens at once and the dialog row also becomes a
 * button to open it again.
 */
package com.valmetor.im.service;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmetor.im.R;
import com.valmetor.im.constant.Constance;
import com.valmetor.im.util.DownloadUtils;
import com.valmetor.im.util.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;

/**
 * 新版本更新
 **/
public class ForeAppUpgrade {

    private static final String TAG = "AppUpgradeService";
    private StringBuffer mdownloaderPath;
    private Dialog mUpDialog;

    private ProgressBar progressBar;
    private TextView tvProcess;
    private final RelativeLayout rlApp;

    private static final int ERROR_MSG = 0;
    private static final int DOWNLOAD_COMPLETED_MSG = 1;
    private static final int UPDATE_PROGRESS_MSG = 2;
    private int downloadPercent = 0;
    private UpgradeHandler upgradeHandler;

    Context context;

    public ForeAppUpgrade(Context context, String versionName, String versionCode) {
        this.context = context;
        mdownloaderPath = new StringBuffer();
        // For versionName "2.1" and versionCode "15" this gives
        // APP_SD_ROOT_DIR/updateApk/im_v2.1_15.apk.
        mdownloaderPath.append(Constance.APP_SD_ROOT_DIR).append("/updateApk/im_v").append(versionName)
                .append("_").append(versionCode).append(".apk");
        // Points at the same path the download writes to, so the installer receives the downloaded
        // file.
        apkFile = new File(mdownloaderPath.toString());
        //初始化更新窗
        mUpDialog = new Dialog(context, R.style.UpdateDialog);
        View developUpView = LayoutInflater.from(context).inflate(R.layout.dialog_app_update, null);
        progressBar = developUpView.findViewById(R.id.pbDownload);
        tvProcess = developUpView.findViewById(R.id.tvProcess);
        rlApp = developUpView.findViewById(R.id.rl_app);
        RelativeLayout.LayoutParams upLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        upLayoutParams.setMargins(20, 0, 20, 0);
        mUpDialog.setContentView(developUpView, upLayoutParams);
        // Back cannot close it; only an error or the early returns in downloadApk dismiss it, and
        // it stays open after completion.
        mUpDialog.setCancelable(false);
        mUpDialog.show();
        upgradeHandler = new UpgradeHandler(Looper.myLooper(), context);
        // Starts the bar and label at 0% before any download callback arrives.
        sendObtainMessage(UPDATE_PROGRESS_MSG, 0);
    }

    File apkFile;

    public void downloadApk(final String apkUrl) {//构建服务器URL
        Log.d(TAG, "download apk url:" + apkUrl);
        // An empty URL or unmounted storage closes the dialog without any message.
        if ("".equals(apkUrl)) {
            mUpDialog.dismiss();
            return;
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mUpDialog.dismiss();
            return;
        }
        DownloadUtils.getInstance().download(apkUrl, mdownloaderPath.toString(), new DownloadUtils.IDownloadListener() {
            @Override
            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Every callback is posted without throttling; 512,000 of 2,048,000 bytes gives
                // 25.
                int realProcess = (int) (((double) soFarBytes / totalBytes) * 100);
                downloadPercent = realProcess;
                sendObtainMessage(UPDATE_PROGRESS_MSG, realProcess);
            }

            @Override
            public void completed(BaseDownloadTask task) {
                // Forced to 100 so the bar fills even if the last progress callback reported less.
                downloadPercent = 100;
                sendObtainMessage(DOWNLOAD_COMPLETED_MSG, "下载完成，点击安装最新版本");
                // Lets the user reopen the installer from the dialog row if the first attempt was
                // left.
                rlApp.setOnClickListener(v -> installApk(apkFile, context));
            }

            @Override
            public void error(Throwable e) {
                // Falls back to the exception's string form when it carries no message, so the
                // toast never shows null.
                sendObtainMessage(ERROR_MSG, e.getMessage() != null ? e.getMessage() : String.valueOf(e));
            }
        });
    }


    /**
     * Same installer launch as the service: a FileProvider content URI on Android N and later, a
     * file URI before, and a toast if no activity can handle it.
     */
    private void installApk(File file, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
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
     * Applies download messages to the dialog's views on the looper given at construction.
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
                        ToastUtils.show(msg.obj.toString());
                        // The dialog is dismissed only on error; completion leaves it showing.
                        mUpDialog.dismiss();
                        break;
                    case DOWNLOAD_COMPLETED_MSG:
                        tvProcess.setText(msg.obj.toString());
                        progressBar.setProgress(downloadPercent);
                        // Reset only after the bar is drawn, so it shows 100 for this completion.
                        downloadPercent = 0;
                        installApk(apkFile, context);
                        break;
                    case UPDATE_PROGRESS_MSG:
                        // Shows the shared field, not msg.obj; both hold the same value here
                        // because progress() sets the field before posting.
                        tvProcess.setText(context.getResources().getString(R.string.downloaded) + downloadPercent + "%");
                        progressBar.setProgress(downloadPercent);
                        break;
                }
            }
        }
    }

    /**
     * Can be called from any download callback thread; the message is handled on the handler's
     * looper.
     */
    private void sendObtainMessage(int what, Object obj) {
        Message msg = upgradeHandler.obtainMessage(what, obj);
        upgradeHandler.sendMessage(msg);
    }

}
