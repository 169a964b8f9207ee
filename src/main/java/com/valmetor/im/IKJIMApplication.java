/*
 * Application entry point. onCreate first stores this instance in static fields, then sets up the
 * request queue, image loader, IM helper and downloader, and finally restores the request-header
 * values from preferences. The UserEntity header fields hold the saved values only after onCreate
 * has finished.
 */
package com.valmetor.im;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.UserEntity;
import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valmetor.im.easemob.DemoHelper;
import com.valmetor.im.util.SharedPreferenceUtil;

/**
 * 应用入口：网络请求队列、图片加载、环信、下载器的初始化，并恢复上次登录的会话信息。
 */
public class IKJIMApplication extends Application {

    /**
     * Set in onCreate; null before that.
     */
    public static Context applicationContext;
    private static IKJIMApplication instance;

    /** 当前用户是否登录了 IM（每次登录都会登录环信） */
    public static boolean isIMUser = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any setup runs, so helpers called below can already use the static
        // context.
        applicationContext = this;
        instance = this;

        RequestService.initVolleyRequestQueue(this);
        initImageLoader(this);
        DemoHelper.getInstance().init(this);
        // 下载服务在本进程内运行（assets/filedownloader.properties: process.non-separate=true）
        FileDownloader.setup(this);
        restoreUserSession(this);
    }

    public static IKJIMApplication getInstance() {
        return instance;
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    private static void initImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // An already set-up loader is destroyed first, so the configuration below is the one in
        // effect.
        if (imageLoader.isInited()) {
            imageLoader.destroy();
        }
        // Three loading threads, one cached size per image in memory, and a 50 MB disk cache (50 *
        // 1024 * 1024 bytes).
        imageLoader.init(new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(50 * 1024 * 1024)
                .build());
    }

    /**
     * 请求头里的 token、工号、版本号：登录时保存在 user_info 里，冷启动时从那里恢复。
     */
    private static void restoreUserSession(Context context) {
        String token = SharedPreferenceUtil.getStringSPAttrs(context, SharedPreferenceUtil.AttrInfo.USER_TOKEN, "");
        String workerNo = SharedPreferenceUtil.getStringSPAttrs(context, SharedPreferenceUtil.AttrInfo.USER_WORKERNO, "");
        // Empty saved strings become null, so a user who has never logged in has a null token and
        // member code rather than empty ones.
        UserEntity.token = TextUtils.isEmpty(token) ? null : token;
        UserEntity.memberCode = TextUtils.isEmpty(workerNo) ? null : workerNo;
        // versionCode is filled with the version name, not the numeric version code; it is null if
        // the package lookup fails.
        UserEntity.versionCode = versionName(context);
    }

    private static String versionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
