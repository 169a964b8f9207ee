/*
 * Shows a web page in a WebView and bridges it to native features such as image picking, dialing,
 * chat, inspection screens, file downloads and location. onCreate runs init (reads the start URL,
 * registers the login receiver), putWebView (settings, clients and JavaScript bridge objects) and
 * initListener, whose refreshData adds the token, syncs cookies and loads the page. Bridge objects
 * called from the page start native screens; their results return through onActivityResult and
 * reach the page via file chooser callbacks, bridge objects or a reload. Downloads go through
 * DownloadManager, and the completion broadcast drives checkDownloadStatus. Location fixes update
 * static coordinates that are pushed into certain pages when they finish loading.
 */
package com.valmetor.im.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalreza.lib.MJSdk;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.example.jmmsdkdemo.AreaListEvent;
import com.example.jmmsdkdemo.MJReqBean;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.location.LocationCustomUtils;
import com.hyphenate.easeui.location.LocationService;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.complete.activity.CompletedActivity;
import com.valmetor.im.easemob.ui.ChatActivity;
import com.valmetor.im.eventbut.PkgChangeEvent;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.DialogUtil;
import com.valmetor.im.util.EasyPermissionsEx;
import com.valmetor.im.util.Logs;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.util.StartJumpUtils;
import com.valmetor.im.util.StringUtil;
import com.umeng.analytics.MobclickAgent;
import com.yongchun.library.view.ImageSelectorActivity;
import com.yttxsoft.cadviewer.DwgViewer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * WEB内部浏览器
 */
public class InternalBrowserActivity extends BaseActivity implements AMapLocationListener {

    // 刷新时，显示最后刷新的时间
    private final static String FILE = "savelastpulltime";
    /**
     * Intent extra key whose value init reads into mTitle.
     */
    public static final String INTENT_EXTRA_KEY_TITLE = "title";
    /**
     * Registered in the login filter, but loginReceiver acts only on the cancel, login-success and
     * register-success actions, so this action alone changes nothing.
     */
    public static final String BROADCAST_LOGIN = "com.valmetor.broadcast";

    /**
     * Cancel closes this screen unless it is showing its start page; login or register success
     * reloads through refreshData.
     */
    public static final String BROADCAST_LOGIN_CANCEL = "com.valmetor.cancel";
    public static final String BROADCAST_LOGIN_SUCCESS = "com.valmetor.login";
    public static final String BROADCAST_REGISTER_SUCCESS = "com.valmetor.register";
    //重新加载WebView
    public static final int RESULT_CODE_REOAD = 10000;
    private WebView mWebView;
    private Animation coverRefreshAnimation;
    private String mTitle;
    /**
     * Registered as the "jmm" bridge; onActivityResult also hands it the order number and room
     * counts returned with request codes 0 and 1.
     */
    private JMMJavascript jmmJavascript;

    /**
     * The refresh animation is started and stopped on this view only when it is non-null.
     */
    private ImageView mTitleRightImageButton;

    /**
     * Starts as the "web_url" extra, gets the token added by refreshData, and is then replaced by
     * every URL passed to onPageStarted; synCookies takes the cookie host from it.
     */
    private String mCurrentUrl;
    private Bundle bundle;
    /**
     * True only while the finished page equals the tokenized start URL; a login-cancel broadcast
     * closes the screen only when this is false.
     */
    private boolean isFirstPage;
    private TextView mTitleTextView;
    private ProgressBar mProgressBar;
    private String token;
    /**
     * Guards refreshData against overlapping reloads; stopRefreshImage clears it once a page
     * finishes.
     */
    private boolean refresh;
    private TextView mTvClose;
    // 定位坐标点
    private static double mLongitude;
    private static double mLatitude;
    //文件下载的ID
    private long mDownloadId;

    /**
     * Requested with request code 1; onRequestPermissionsResult reads only the first result, the
     * fine-location one.
     */
    private String[] mNeedPermissionsList = {
            Manifest.permission.ACCESS_FINE_LOCATION,

            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Preferences file named by FILE, where saveTime stores the last load time.
     */
    private SharedPreferences sp = null;

    /**
     * Decides the back behaviour through isCallJSGoBack and receives pictures the page picked
     * itself.
     */
    private AndroidJavaScript mJavaScript;// javascript Interface
    /**
     * Chooser callback for the older hook, which takes a single Uri; shares request code 65 with
     * mUploadCallbackAboveL.
     */
    private ValueCallback<Uri> mUploadMessage;// 表单的数据信息
    /**
     * Chooser callback that takes a Uri array; it must receive exactly one value, so every code-65
     * result path delivers a value and then clears it.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    //是否是从cell-sweep返回的
    private boolean isCellSweepJsReturn = false;
    //质检上传，巡检照片
    private String checkId;
    // 请求 66 的选图是 gallery.selectImages（质检）发起的；否则是页面 native_selectImgs 发起的
    private boolean isQualityCheckPick;
    /**
     * Set by goBack so that the next onPageFinished reloads the page reached by going back.
     */
    private boolean isBack = false;
    /**
     * Limits the detailed location log to the first successful fix.
     */
    private boolean isFirstLoc = true;
    private LocationService locationService;
    private String bookNo;
    private Dialog mCadHintDialog;
    private boolean mIsPlay;
    /**
     * Null until the first non-PDF download is enqueued; checkDownloadStatus returns early while
     * it is null, ignoring completion broadcasts that arrive before then.
     */
    private DownloadManager mDownload;
    /**
     * Guessed name of the latest download; it sets both the saved file path and how the finished
     * file is opened.
     */
    private String mFileName;

    /**
     * isRegisterEventBus is set before super.onCreate, so it is already true while the base class
     * creates the activity. init must read the start URL and putWebView must install the clients
     * and mJavaScript before initListener, because refreshData loads that URL into the configured
     * view and back handling relies on mJavaScript.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isRegisterEventBus = true;
        super.onCreate(savedInstanceState);
        init();
        putWebView();
        initListener();
        initJmmEnvConfig();
        // Request code 1 is answered in onRequestPermissionsResult.
        if (!EasyPermissionsEx.hasPermissions(this, mNeedPermissionsList)) {
            EasyPermissionsEx.requestPermissions(this, "需要定位权限来获取现场签到", 1, mNeedPermissionsList);
        }
        //监听文件下载完成
        registerReceiver(mDownloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * 下载完成监听
     */
    private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkDownloadStatus();
        }
    };

    // 登录、注册成功时刷新，取消登录时关闭
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null) {
                // Example: a cancel action while isFirstPage is false finishes the activity; the
                // plain BROADCAST_LOGIN action fails all three comparisons and is ignored.
                if (!intent.getAction().equalsIgnoreCase(BROADCAST_LOGIN_SUCCESS)
                        && !intent.getAction().equalsIgnoreCase(BROADCAST_REGISTER_SUCCESS)) {
                    if (intent.getAction().equalsIgnoreCase(BROADCAST_LOGIN_CANCEL) && !isFirstPage) {
                        finish();
                    }
                } else {
                    refreshData();
                }
            }
        }
    };

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_new_browser);
    }

    /**
     * The WebView background is set to 0, a fully transparent color, and the close button stays
     * hidden until the first page finishes.
     */
    @Override
    public void findViews() {
        mTitleTextView = (TextView) findViewById(R.id.page_title_text);
        mTitleTextView.setVisibility(View.VISIBLE);
        mWebView = (WebView) findViewById(R.id.wv);
        mTvClose = (TextView) findViewById(R.id.tv_barPractice);
        mWebView.setBackgroundColor(0); // 设置背景色
        mTvClose.setText("关闭");
        mTvClose.setTextColor(getResources().getColor(R.color.e));
        mTvClose.setVisibility(View.GONE);
    }

    @Override
    public void setListener() {
        mTvClose.setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * The location service is created once per activity, but its listener is registered and it is
     * restarted on every start; onStop stops it again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (locationService == null)
            // -----------高德地图定位---------------
            locationService = new LocationService(getApplicationContext());
        locationService.registerListener(this);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    /**
     * Resumes the WebView with the activity and reports the page name from getPageTitle to
     * analytics; onPause mirrors both calls.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPageTitle());
        MobclickAgent.onResume(this);
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageTitle());
        MobclickAgent.onPause(this);
        mWebView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (locationService != null) {
            locationService.stop();
        }
    }

    /**
     * Dialogs and location are released before super.onDestroy; afterwards all cookies are
     * cleared, the page is blanked, and the WebView is detached from its parent and destroyed
     * before the field is set to null.
     */
    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        if (mCadHintDialog != null && mCadHintDialog.isShowing()) {
            mCadHintDialog.dismiss();
            mCadHintDialog = null;
        }
        /**
         * activity 销毁时处理高德地图
         */
        locationService.unregisterListener(this);
        locationService.onDestroy();
        super.onDestroy();
        removeCookie(this);
        // 处理乱七八糟的，防止内存泄露
        if (null != mWebView) {
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ((ViewGroup) (mWebView.getParent())).removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroyDrawingCache();
            mWebView.destroy();
            mWebView = null;
        }

        // 注销loginReceiver
        if (loginReceiver != null) {
            // Any exception from unregistering is ignored, so teardown continues.
            try {
                unregisterReceiver(loginReceiver);
            } catch (Exception e) {
            }
        }

        if (null != coverRefreshAnimation) {
            coverRefreshAnimation.cancel();
            coverRefreshAnimation = null;
        }

        mJavaScript = null;
        jmmJavascript = null;
        // Matches the registration in onCreate.
        unregisterReceiver(mDownloadReceiver);
        mDownload = null;
    }

    /**
     * 数据初始化
     */
    private void init() {
        sp = getSharedPreferences(FILE, MODE_PRIVATE);
        saveTime();
        IntentFilter loginFilter = new IntentFilter(BROADCAST_LOGIN);
        loginFilter.addAction(BROADCAST_LOGIN_SUCCESS);
        loginFilter.addAction(BROADCAST_LOGIN_CANCEL);
        loginFilter.addAction(BROADCAST_REGISTER_SUCCESS);
        registerReceiver(loginReceiver, loginFilter);
        try {
            mTitle = getIntent().getStringExtra(INTENT_EXTRA_KEY_TITLE);
            bundle = getIntent().getExtras();
            // With no extras, this throws and is caught below, leaving mCurrentUrl null.
            mCurrentUrl = bundle.getString("web_url");
            Logs.e(InternalBrowserActivity.class.getSimpleName(), "url is " + mCurrentUrl);

            // URLs containing "icrm" switch back handling to the page's sweepReturn() function.
            if (mCurrentUrl != null && mCurrentUrl.contains("icrm")) {
                isCellSweepJsReturn = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(0);
    }

    /**
     * 配置WEBView
     */
    @SuppressLint("JavascriptInterface")
    private void putWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings setting = mWebView.getSettings();
        setting.setLightTouchEnabled(true);
        setting.setPluginState(WebSettings.PluginState.ON);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setDomStorageEnabled(true);
        setting.setJavaScriptEnabled(true);
        setting.setAppCacheEnabled(true);
        setting.setAppCachePath(getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setAppCacheMaxSize(1024 * 1024 * 10);
        setting.setAllowFileAccess(true);
        // The app prefix is prepended to the default user agent, letting the page detect that it
        // runs inside the app.
        setting.setUserAgentString("valmetor_1.4.0 " + setting.getUserAgentString());
        Logs.i("UserAgent==========", setting.getUserAgentString());
        setting.setPluginState(WebSettings.PluginState.ON);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置启用地理定位
        setting.setGeolocationEnabled(true);
        mWebView.setWebViewClient(new OnWebViewClient());
        setWebChromeClient();
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        addJavascriptInterface();
    }

    private void setWebChromeClient() {
        // WebChromeClient
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation to every origin and asks the WebView to retain that grant.
                callback.invoke(origin, true, true);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onReceivedTitle(WebView view, final String title) {
                super.onReceivedTitle(view, title);
                if (StringUtil.isEmpty(title)) {
                    return;
                }
                // Titles contained in the current URL, such as a page reporting its own address,
                // are skipped, so the header keeps its previous text; the update is posted to the
                // view's thread.
                if (!view.getUrl().contains(title)) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            mTitleTextView.setText(title);
                        }
                    });
                }
            }

            // Older chooser hook, not an override: stores the single-value callback and opens the
            // picker with request code 65 and mode 2.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                selectImage(65, 2);
            }

            // Android 5.0以上
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                selectImage(65, 1);
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
            }
        });
    }

    /**
     * Stores the current time in "yyyy-MM-dd HH:mm:ss" form under "lastpulltime"; commit writes
     * synchronously.
     */
    private void saveTime() {
        SharedPreferences.Editor editor = sp.edit();
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String date = format.format(curDate);
        editor.putString("lastpulltime", date);
        editor.commit();
    }

    /**
     * Clearing refresh here is what lets the next refreshData run; onPageFinished calls this
     * method.
     */
    public void stopRefreshImage() {//刷新结束停止动画
        if (null != mTitleRightImageButton) {
            if (null != coverRefreshAnimation) {
                coverRefreshAnimation.cancel();
            }

            mTitleRightImageButton.clearAnimation();
        }
        refresh = false;
    }

    /**
     * 刷新数据
     */
    protected void refreshData() {
        if (refresh) {
            return;
        }
        refresh = true;
        if (null != mTitleRightImageButton) {
            if (null != coverRefreshAnimation) {
                mTitleRightImageButton.startAnimation(coverRefreshAnimation);
            }
        }
        mCurrentUrl = addToken(mCurrentUrl);
        synCookies();
        mWebView.loadUrl(mCurrentUrl);
        Logs.i("Http_Log", mCurrentUrl);
    }

    /**
     * Example with token "abc": "/p" becomes "/p?" and then "/p?&token=abc"; "/p?a=1&token=null"
     * already contains "token", so nothing is appended and the replace gives "/p?a=1&token=abc".
     * An empty token or a null URL returns the input unchanged.
     */
    private String addToken(String url) {
        String token = getToken();
        if (!StringUtil.isEmpty(token)) {
            if (url != null) {
                if (!url.contains("?")) {
                    url += "?";
                }
                if (!url.contains("token")) {
                    url += "&token=" + token;
                }
                if (url.contains("token=null")) {
                    url = url.replace("token=null", "token=" + token);
                    Logs.i("替换好的URL", url);
                }
            }
        }
        return url;
    }

    /**
     * The animation is loaded before the first refreshData so that it can be started there.
     */
    public void initListener() {
        coverRefreshAnimation = AnimationUtils.loadAnimation(this, R.anim.refresh_rotate);
        refreshData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.e("uuurl", "onBackPressed");
    }

    /**
     * The title-bar back button first tries web navigation and falls back to the base behaviour
     * only when onBackWebView returns false.
     */
    @Override
    public void back(View view) {
        if (!onBackWebView()) {
            super.back(view);
        }
    }

    /**
     * Web back handling runs only when the WebView has history; otherwise the default key handling
     * applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView.canGoBack() && onBackWebView()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 优先执行WebView返回事件，取代原有Activity的返回事件。
     */
    private boolean onBackWebView() {
        if (mJavaScript.isCallJSGoBack()) {
            mWebView.loadUrl("javascript:goBack()");
            if (mWebView.canGoBack()) {
                goBack();
                return true;
            }
        } else {
            if (isCellSweepJsReturn) {
                mWebView.loadUrl("javascript:sweepReturn()");
                return true;
            }
            if (mWebView != null && mWebView.canGoBack() && !mWebView.getUrl().contains("unauthorized")) {
                goBack();
                return true;
            }
        }
        return false;
    }

    /**
     * Example: longitude 120.5 and latitude 30.2 give locationCallbackEvent('120.5','30.2'); the
     * call is posted to the WebView's thread.
     */
    public void locationCallbackEvent() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:locationCallbackEvent('" + mLongitude + "'," + "'" + mLatitude + "')");
            }
        });
    }

    /**
     * Sets token, memberCode and VersionCode cookies on the host of mCurrentUrl, then syncs with
     * CookieSyncManager below Lollipop or flushes from Lollipop on.
     */
    public void synCookies() {//同步cookie
        if (null != mCurrentUrl) {
            String newDomain = Uri.parse(mCurrentUrl).getHost();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(this);
            }
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptCookie(true);

            // 如果没有特殊需求，建议不要使用removeAllCookie方法，
            // 因为这个方法会移除所有webview的所有domain下所有的cookie，
            // 而且也不会给出任何回调，建议使用removeSessionCookie或者
            // removeExpiredCookie.
            cm.removeSessionCookie();
            cm.setCookie(newDomain, "token=" + getToken());
            cm.setCookie(newDomain, "memberCode=" + SharedPreferenceUtil.getStringSPAttrs(InternalBrowserActivity.this, SharedPreferenceUtil.AttrInfo.USER_WORKERNO, ""));
            cm.setCookie(newDomain, "VersionCode=" + CommonUtils.getVersionName(InternalBrowserActivity.this));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                cm.flush();
            }
        }
    }

    /**
     * Only request code 1 is handled; when the first result is denied and some permission is
     * permanently denied, the user is sent toward the settings screen.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("DevLog", "已获取权限!");

            } else {
                if (EasyPermissionsEx.somePermissionPermanentlyDenied(this, mNeedPermissionsList)) {
                    EasyPermissionsEx.goSettings2Permissions(this, "需要定位权限来现场签到,但是该权限被禁止,你可以到设置中更改", "去设置", 1);
                }
            }
        }
    }

    /**
     * Exposed to the page as "gallery". selectImages stores the inspection id, then after storage
     * and camera are granted marks the pick as a quality-check pick and opens the picker with
     * request code 66.
     */
    public class Gallery {
        @JavascriptInterface
        public void selectImages(String outId) {
            checkId = outId;
            InternalBrowserActivity.this.requestRuntimePermissions(new
                    String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    }, new OnRuntimePermissionListener() {
                @Override
                public void onGranted() {
                    isQualityCheckPick = true;
                    selectImage(66, 1);
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                }
            });
        }
    }

    /**
     * Turns each path in "outputList" into a file Uri, so two paths give a two-element array, and
     * sends an empty array when there are none. The callback is cleared afterwards so it can't be
     * answered twice.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != 65 || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (data != null) {
            List<String> pathList = (ArrayList<String>) data.getSerializableExtra("outputList");
            if (pathList != null) {
                int nCount = pathList.size();
                results = new Uri[nCount];
                for (int i = 0; i < nCount; i++) {
                    results[i] = Uri.fromFile(new File(pathList.get(i)));
                }
            }
        }
        if (results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
        } else {
            mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
        }
        mUploadCallbackAboveL = null;

    }

    /**
     * Returns "" when no token is stored, which makes addToken leave URLs unchanged.
     */
    private String getToken() {
        return SharedPreferenceUtil.getStringSPAttrs(InternalBrowserActivity.this, SharedPreferenceUtil.AttrInfo.USER_TOKEN, "");
    }

    /**
     * A reload request is handled first. Code 66 sends picks to upload or back to the page, code
     * 65 answers the file chooser, and codes 0 and 1 forward CAD results. A failed or empty
     * code-65 result answers both chooser callbacks with null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_CODE_REOAD) {//重新加载页面
            mWebView.reload();
            return;
        }
        // The flag is read and reset before the result check, so it only applies to the result of
        // the picker request that set it.
        boolean qualityCheckPick = isQualityCheckPick;
        isQualityCheckPick = false;
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 66) {
                List<String> pathList = (ArrayList<String>) data.getSerializableExtra("outputList");
                if (qualityCheckPick) {
                    compressImages(pathList);
                } else {// 页面自己选的图交给 native_bigImg / native_uploadImgs
                    mJavaScript.setSelecterImages((ArrayList<String>) pathList);
                }
            }
            if (requestCode == 65) {
                if (mUploadCallbackAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, data);
                    return;
                }
                // The older callback gets only the first picked file as a single Uri, or null when
                // nothing was picked.
                if (null != mUploadMessage) {
                    if (data != null) {
                        List<String> pathList = (ArrayList<String>) data.getSerializableExtra("outputList");
                        if (pathList != null && pathList.size() > 0) {
                            mUploadMessage.onReceiveValue(Uri.fromFile(new File(pathList.get(0))));
                        } else {
                            mUploadMessage.onReceiveValue(null);
                        }

                    }
                    mUploadMessage = null;
                }
            }

            // Order number and the bedroom, living-room and bathroom counts are read from the
            // result extras and passed to the page through the jmm bridge.
            if (requestCode == 0 || requestCode == 1) {
                String contractNo = data.getExtras().getString("orderNo");//获取从CAD 返回合同号码并传值给H5 self
                int beddingRooms = data.getExtras().getInt("beddingRooms");
                int livingRooms = data.getExtras().getInt("livingRooms");
                int washingRooms = data.getExtras().getInt("washingRooms");
                jmmJavascript.completeHouseCallback(beddingRooms, livingRooms, washingRooms, contractNo);
            }

        } else if (requestCode == 65) {
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }
    }

    /**
     * Compresses the picked files with gear 1. Start shows a progress dialog that stays up through
     * the upload, success hands the compressed files to the upload, and failure closes the dialog
     * and shows a toast.
     */
    private void compressImages(List<String> pathList) {
        List<File> mFileList = new ArrayList<File>();
        for (String path : pathList) {
            mFileList.add(new File(path));
        }

        Luban.compress(this, mFileList)
                .putGear(1)
                .launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {
                        showProgressDialog("正在上传图片，请等候...");
                    }

                    @Override
                    public void onSuccess(List<File> fileList) {
                        uploadQualityCheckImages(fileList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        DialogUtil.ToastMessage(InternalBrowserActivity.this, "图片压缩失败！");
                    }
                });
    }

    /**
     * 质检照片上传
     */
    private void uploadQualityCheckImages(List<File> result) {
        Map<String, String> params = new HashMap<>();
        params.put("checkId", checkId);
        params.put("memberCode", SharedPreferenceUtil.getStringSPAttrs(this, SharedPreferenceUtil.AttrInfo.USER_WORKERNO, ""));
        List<String> fileKeys = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            fileKeys.add("imgfile");
        }
        RequestService.uploadQualityCheckImages(this, params, response -> {
            dismissProgressDialog();
            DialogUtil.ToastMessage(InternalBrowserActivity.this, (String) response.modelData.get("msg"));
            mWebView.reload();
        }, fileKeys, result, error -> dismissProgressDialog());
    }


    /**
     * Opens the picker with up to 20 pictures, the camera shown, preview and crop off and an empty
     * preselection list; the chosen paths come back under "outputList".
     */
    private void selectImage(int requestCode, int selectMode) {
        Intent intent = new Intent(this, ImageSelectorActivity.class);
        // 最大图片选择数量
        intent.putExtra("MaxSelectNum", 20);
        // 选择模式
        intent.putExtra("SelectMode", selectMode);
        // 是否显示相机
        intent.putExtra("ShowCamera", true);
        // 开启预览
        intent.putExtra("EnablePreview", false);
        // 开启图片裁剪
        intent.putExtra("EnableCrop", false);
        // 选择之前已经选择过的图片
        List<String> mlist = new ArrayList<String>();
        intent.putStringArrayListExtra("outputList", (ArrayList<String>) mlist);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Exposed as "seebigpicture": opens the picture viewer with type 6, the picture JSON and the
     * starting index.
     */
    public class SeeBigPicture {
        @JavascriptInterface
        public void goToSeeBigPicture(String picture, int currentposition) {
            Logs.i("查看大图json==============", picture);
            Intent intent = new Intent(InternalBrowserActivity.this, SeeBigPictureActivity.class);
            intent.putExtra("type", 6);
            intent.putExtra("bigpicturejson", picture);
            intent.putExtra("currentposition", currentposition);
            startActivity(intent);

        }
    }

    /**
     * Removes every cookie held for this app's WebViews, including those synCookies wrote.
     */
    private void removeCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * One shared dialog, used for both compress/upload and download progress.
     */
    private ProgressDialog pDialog;

    /**
     * Skipped while the activity is finishing; any dialog already showing is dismissed first, so
     * at most one is visible.
     */
    private void showProgressDialog(String msg) {
        // 可以添加等待框
        if (isFinishing()) {
            return;
        }
        if (null != pDialog && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(msg);
        pDialog.setIndeterminate(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    private void dismissProgressDialog() {
        // 移除等待框显示
        if (null != pDialog && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Exposed as "completed": opens the completion screen for the given member code.
     */
    public class ApplyCompleted {
        @JavascriptInterface
        public void applyCompleted(String memberCode) {
            Intent intent = new Intent();
            intent.putExtra("memberCode", memberCode);
            intent.setClass(InternalBrowserActivity.this, CompletedActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Exposed as "webViewApp": lets the page close this activity.
     */
    public class WebViewApp {//关闭掉web
        @JavascriptInterface
        public void finish() {
            InternalBrowserActivity.this.finish();
        }
    }

    /**
     * Exposed as "cad"; it only logs the drawing URL.
     */
    public class DownloadCADic {//图纸回调，参数是图纸的url
        @JavascriptInterface
        public void download(String url) {
            Logs.i("下载图纸", url);
        }
    }

    /**
     * One instance is registered under four JavaScript names, so each name reaches all four
     * methods. The open methods pass the id with the stored worker number, and systemGoBack steps
     * back in web history.
     */
    public class OpenActivity {

        @JavascriptInterface
        public void openFLActivity(String outcheckId) {
            String memberCode = SharedPreferenceUtil.getStringSPAttrs(InternalBrowserActivity.this, SharedPreferenceUtil.AttrInfo.USER_WORKERNO, "");
            MaterialsCheckActivity.invoke(InternalBrowserActivity.this, outcheckId, memberCode);
        }

        @JavascriptInterface
        public void systemGoBack() {
            InternalBrowserActivity.this.goBack();
        }

        @JavascriptInterface
        public void openBHActivity(String outcheckId) {
            String memberCode = SharedPreferenceUtil.getStringSPAttrs(InternalBrowserActivity.this, SharedPreferenceUtil.AttrInfo.USER_WORKERNO, "");
            MaterialsBHCheckActivity.invoke(InternalBrowserActivity.this, outcheckId, memberCode);
        }

        @JavascriptInterface
        public void openAskSpeDialog(String outcheckId) {
            String memberCode = SharedPreferenceUtil.getStringSPAttrs(InternalBrowserActivity.this, SharedPreferenceUtil.AttrInfo.USER_WORKERNO, "");
            MaterialsSpecialActivity.invoke(InternalBrowserActivity.this, outcheckId, memberCode);
        }

    }

    /**
     * Exposed as "group": opens the chat screen with chatType 2 and the group id as userId.
     */
    public class TOMyGroup {//进入群聊
        @JavascriptInterface
        public void toMyGroup(String groupId) {
            Intent intent = new Intent(InternalBrowserActivity.this, ChatActivity.class);
            intent.putExtra("chatType", 2);
            intent.putExtra("userId", groupId);
            startActivity(intent);
        }
    }

    /**
     * ACTION_DIAL only fills the dialer with the number; the user still places the call.
     */
    public class CallPhone {
        @JavascriptInterface
        public void stepToCallPhone(String phone) {
            Intent phoneIntent = new Intent();
            phoneIntent.setAction(Intent.ACTION_DIAL);
            String number = "tel:" + phone;
            phoneIntent.setData(Uri.parse(number));
            startActivity(phoneIntent);
            Logs.i("项目管家电话==============", phone);

        }
    }

    /**
     * Any PkgChangeEvent reloads the page, if the WebView still exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventMainThread(PkgChangeEvent event) {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    /**
     * Opens the URL carried by the event in IkjWebViewActivity under the "url" key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageAreaListEvent(AreaListEvent event) {
        Intent intent = new Intent(InternalBrowserActivity.this, IkjWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", event.getUrl());
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * 初始化配置项目
     */
    private void initJmmEnvConfig() {
        MJSdk.getInstance().InitEnv(this);

        MJReqBean.SdkAppConfig config = new MJReqBean.SdkAppConfig();
        config.packageName = "com.valmetor.im";
        config.apiUrl = "http://api.jalreza.cn/jalreza";
        config.storagePath = getFilesDir().getPath() + "/jmm";
        config.timeStamp = String.valueOf(System.currentTimeMillis());
        config.generateSign();
        String ret = MJSdk.getInstance().Execute(config.getString());
        Log.d("demo", "config ret:" + ret);
    }

    /**
     * Names used from page scripts: seebigpicture, group, callphone, gallery, completed,
     * webViewApp, cad, android, jmm, and the four OpenActivity names.
     */
    private void addJavascriptInterface() {
        //查看大图回调
        SeeBigPicture seeBigPicture = new SeeBigPicture();
        mWebView.addJavascriptInterface(seeBigPicture, "seebigpicture");

        //进入群聊 进入我的群聊页面
        TOMyGroup myGroup = new TOMyGroup();
        mWebView.addJavascriptInterface(myGroup, "group");

        //拨打项目管家电话
        CallPhone callPhone = new CallPhone();
        mWebView.addJavascriptInterface(callPhone, "callphone");

        //调起图片选择器
        Gallery gallery = new Gallery();
        mWebView.addJavascriptInterface(gallery, "gallery");

        //去竣工列表页面
        ApplyCompleted applyCompleted = new ApplyCompleted();
        mWebView.addJavascriptInterface(applyCompleted, "completed");


        //关闭页面
        WebViewApp webViewApp = new WebViewApp();
        mWebView.addJavascriptInterface(webViewApp, "webViewApp");

        //点击图纸回调
        DownloadCADic downloadCADic = new DownloadCADic();
        mWebView.addJavascriptInterface(downloadCADic, "cad");

        mJavaScript = new AndroidJavaScript(this);
        mWebView.addJavascriptInterface(mJavaScript, "android");
        //联盟js
        jmmJavascript = new JMMJavascript(this, mWebView);
        mWebView.addJavascriptInterface(jmmJavascript, "jmm");

        //开始辅料、补货、必项的检测
        OpenActivity activity = new OpenActivity();
        mWebView.addJavascriptInterface(activity, "FLMaterialDetail");
        mWebView.addJavascriptInterface(activity, "BHMaterialDetail");
        mWebView.addJavascriptInterface(activity, "askSpe");
        mWebView.addJavascriptInterface(activity, "webgoback");
    }

    /**
     * Navigation is posted to the UI thread because bridge methods call this from another thread.
     * isBack is set at once, so the page reached by going back is reloaded when it finishes.
     */
    private void goBack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.goBack();
            }
        });
        isBack = true;
    }

    private class OnWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Keeps mCurrentUrl pointing at the page now loading, so cookie syncing and refreshes
            // use it.
            mCurrentUrl = url;
            Logs.e(InternalBrowserActivity.class.getSimpleName(), "next url is " + url);
            //清除登录的SP
            if (url.contains("logout")) {
                SharedPreferenceUtil.clearSP(getApplicationContext(), "user_info");
                CommonUtils.removeCookie(getApplicationContext());
            } else if (url.contains("/center")) {
                finish();
            }
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public void onPageFinished(WebView view, String url) {

            // 通知h5页面定位成功，并传递坐标点
            if (url.contains("/qualityCheck/checkInView") || url.contains("/design/signin/querymap") || url.contains("/design/signin/map")) {
                //签到地图 android调js
                mWebView.loadUrl("javascript:pointDingWei('" + mLongitude + "', '" + mLatitude + "')");
            }

            // The start URL is tokenized the same way refreshData did, so the match holds only
            // when the view is back on its entry page.
            isFirstPage = url.equalsIgnoreCase(addToken(getIntent().getStringExtra("web_url")));
            saveTime();
            stopRefreshImage();
            super.onPageFinished(view, url);
            // After a back step the page is reloaded once, and the flag is cleared first so that
            // reload does not trigger another.
            if (isBack) {
                isBack = false;
                mWebView.reload();
            }
            mProgressBar.setVisibility(View.GONE);
            mProgressBar.setProgress(100);
            mTvClose.setVisibility(View.VISIBLE);
        }

        /**
         * "tel:" links open the dialer and "scale/list#" URLs are left to the WebView. All other
         * URLs are loaded here and consumed, so they stay in this view and pass through
         * onPageStarted.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("tel:")) {
                startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse(url)));
                return true;
            }
            if (url.contains("scale/list#")) {
                return false;
            }

            mWebView.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view,
                                        WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // 证书错误时取消加载
            super.onReceivedSslError(view, handler, error);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

        }
    }

    /**
     * Downloads are handed to DownloadManager with the page cookies and user agent, a guessed file
     * name and a public Downloads destination, and a notification shows when they finish.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        @Override
        public void onDownloadStart(String url, String userAgent, String
                contentDisposition, String mimetype, long contentLength) {
            Logs.i("tag", "url=" + url);
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(url));
            request.setMimeType(mimetype);
            CookieManager cookieManager = CookieManager.getInstance();
            String cookie = cookieManager.getCookie(url);

            request.addRequestHeader("cookie", cookie);
            request.addRequestHeader("User-Agent", userAgent);
            request.setDescription("Downloading file...");
            request.setTitle(URLUtil.guessFileName(url, contentDisposition,
                    mimetype));
            request.allowScanningByMediaScanner();


            if (Build.VERSION.SDK_INT >= 24) {
                request.setRequiresDeviceIdle(false);
                request.setRequiresCharging(false);
            }


            request.setNotificationVisibility(DownloadManager
                    .Request
                    .VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment
                    .DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url,
                    contentDisposition, mimetype));
            //下载完成的广播需要
            mFileName = URLUtil.guessFileName(url, contentDisposition, mimetype);

            File saveFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                    + "/" + mFileName);
            // For HTML files any older copy at that path is deleted, so the file openHtmlFile
            // loads is the new one.
            if (mFileName.endsWith("html")) {
                if (saveFile.exists()) {
                    saveFile.delete();
                }
            }

            //清除没有完成的task
            if (mDownloadId != 0) {
                clearCurrentTask(mDownloadId);
            }

            //pdf 另行打开，不走下载
            if (mFileName.contains("pdf")) {
                StartJumpUtils.openPdf(InternalBrowserActivity.this.getBaseContext(), url, mFileName, "");
            } else {
                mDownload = (DownloadManager) getSystemService(Context
                        .DOWNLOAD_SERVICE);
                mDownloadId = mDownload.enqueue(request);

                // HTML downloads run without the progress dialog; the others keep it up until
                // checkDownloadStatus sees success.
                if (!mFileName.contains("html")) {
                    showProgressDialog("正在下载......");
                }
            }
        }
    }

    /**
     * 检查当前的下载状态
     */
    private void checkDownloadStatus() {

        if (mDownload == null) {
            return;
        }

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(mDownloadId);
        Cursor c = mDownload.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    Logs.i(">>>下载暂停");
                    break;
                case DownloadManager.STATUS_PENDING:
                    Logs.i(">>>下载延迟");
                    break;
                case DownloadManager.STATUS_RUNNING:
                    Logs.i(">>>正在下载");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    dismissProgressDialog();
                    Logs.i(">>>下载完成");
                    String strPath = Environment.getExternalStoragePublicDirectory(Environment
                            .DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + mFileName;
                    // Substring checks in this order mean a name such as "plan.dwg" goes to the
                    // viewer even if it also contains "dxf" or "html".
                    if (mFileName.contains("dwg")) {
                        //DwgViewer api 开始查看图纸
                        DwgViewer dwgviewer = new DwgViewer();
                        dwgviewer.InitCADViewer(this);
                        dwgviewer.OpenDwgView(InternalBrowserActivity.this, strPath, mFileName);

                        Logs.d("CAD", "path is " + strPath + "---->name is " + mFileName);
                        goBack();

                    } else if (mFileName.contains("dxf")) {
                        showHintDialog(mFileName, strPath);
                        goBack();
                    } else if (mFileName.contains("html")) {
                        openHtmlFile();
                    } else {
                        Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_LONG).show();
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    Logs.i(">>>下载失败");
                    break;
            }
        }
        c.close();
    }

    /**
     * Dismisses any visible hint before showing a new one, so only one is open at a time.
     */
    private void showHintDialog(String dwgName, String path) {
        if (mCadHintDialog != null && mCadHintDialog.isShowing()) {
            mCadHintDialog.dismiss();
        }
        mCadHintDialog = DialogUtil.showHintDialog(this, "图纸下载完成，请安装CAD快速看图软件查看。\n 图纸路径是" + path + ",文件名是" + dwgName);
    }

    private void openHtmlFile() {
        String strPath = Environment.getExternalStoragePublicDirectory(Environment
                .DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + mFileName;
        StringBuffer path = new StringBuffer("file://");
        path.append(strPath);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.loadUrl(path.toString());
    }

    /**
     * Keeps a download that has already succeeded and removes one that is pending, running, paused
     * or failed; an IllegalArgumentException from remove is caught and printed.
     */
    public void clearCurrentTask(long downloadId) {

        DownloadManager dM = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Cursor c = dM.query(new DownloadManager.Query().setFilterById(downloadId));
        if (c != null) {
            try {
                if (c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    return;
                }
            } finally {
                c.close();
            }
        }
        try {
            dM.remove(downloadId);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * Error code 0 marks a successful fix, whose coordinates overwrite the shared static values; a
     * failed fix is logged and a null fix is ignored.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLoc) {
        if (amapLoc != null && amapLoc.getErrorCode() == 0) {
            mLatitude = amapLoc.getLatitude();
            mLongitude = amapLoc.getLongitude();

            if (isFirstLoc) {
                //获取位置信息
                LocationCustomUtils.logLocationInfo(amapLoc);
                isFirstLoc = false;
            }

        } else if (amapLoc != null) {
            Log.e("AmapError", "location Error, ErrCode:"
                    + amapLoc.getErrorCode() + ", errInfo:"
                    + amapLoc.getErrorInfo());
        }
    }

    /**
     * Used as the analytics page name in onResume and onPause.
     */
    @Override
    public String getPageTitle() {
        return "查看播报历史";
    }
}
