/*
 * Hosts a full-screen WebView page and connects it to native features. It loads the "web_url"
 * extra with auth headers and cookies, and exposes JavaScript bridge objects that open native
 * screens, dial numbers, pick images or navigate back. Results go back into the page by running
 * JavaScript. Location fixes are stored in mLatitude/mLongitude and injected into map pages when
 * they finish loading. Image picks return through onActivityResult under request codes 65 (page
 * file chooser) and 66 (gallery bridge). Downloads go through DownloadManager, and a receiver
 * handles the tracked id once it succeeds.
 */
package com.valmetor.im.view;

import android.Manifest;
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
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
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
import android.widget.ProgressBar;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.example.jmmsdkdemo.AreaListEvent;
import com.hyphenate.easeui.location.LocationCustomUtils;
import com.hyphenate.easeui.location.LocationService;
import com.hyphenate.easeui.utils.LogUtils;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.easemob.ui.ChatActivity;
import com.valmetor.im.eventbut.PkgChangeEvent;
import com.valmetor.im.service.OssService;
import com.valmetor.im.util.AndroidBug5497Workaround;
import com.valmetor.im.util.BarUtils;
import com.valmetor.im.util.BitmapUtils;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.DialogUtil;
import com.valmetor.im.util.EasyPermissionsEx;
import com.valmetor.im.util.LubanUtils;
import com.valmetor.im.util.SharedPreferenceUtil;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoBarWebViewActivity extends BaseActivity implements AMapLocationListener {
    /**
     * Used as a request code, not a result code: onActivityResult reloads the page for this
     * request code whatever the result code is.
     */
    public static final int RESULT_CODE_REOAD = 10000;
    public static final String BROADCAST_LOGIN = "com.valmetor.broadcast";
    public static final String BROADCAST_LOGIN_SUCCESS = "com.valmetor.login";
    public static final String BROADCAST_REGISTER_SUCCESS = "com.valmetor.register";
    public static final String BROADCAST_LOGIN_CANCEL = "com.valmetor.cancel";
    /**
     * Requested in onCreate with request code 1, which onRequestPermissionsResult matches.
     */
    private String[] mNeedPermissionsList = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Name of the private SharedPreferences file where saveTime writes "lastpulltime".
     */
    private String FILE = "savelastpulltime";
    private SharedPreferences sp = null;
    /**
     * Set to true in init when the start URL contains "icrm".
     */
    private boolean isCellSweepJsReturn = false;
    private WebView mWebView;
    /**
     * Callback from the legacy openFileChooser path, and below it the one from onShowFileChooser.
     * Each must be answered and then cleared in onActivityResult under request code 65.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Coordinates of the last successful fix. They stay 0.0 until the first fix arrives, so pages
     * injected before then receive 0.0.
     */
    private double mLatitude;
    private double mLongitude;
    /**
     * True when the page that just finished is the launch URL. The login-cancel broadcast finishes
     * the activity only when this is false.
     */
    private boolean isFirstPage;
    private String bookNo;
    private String checkId;
    private Bundle bundle;
    private ProgressDialog progressDlg;
    private ViewGroup mMainView;
    private ProgressBar mProgressBar;
    private String mCurrentUrl;
    /**
     * Set by goBack so that the next onPageFinished reloads the page once.
     */
    private boolean isBack = false;
    private LocationService locationService;
    /**
     * Cleared on the first successful fix. After that, each onPageFinished stops the location
     * service until onStart restarts it.
     */
    private boolean isFirstLoc = true;
    //广播接收者，用来接收登录和注册成功后的广播
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (context == null || intent == null)
                return;

            // Login or register success reloads the current URL through refreshData with fresh
            // cookies and headers. Cancel closes the screen only when a deeper page is shown.
            // Actions are compared case-insensitively.
            if (intent.getAction().equalsIgnoreCase(BROADCAST_LOGIN_SUCCESS)
                    || intent.getAction().equalsIgnoreCase(BROADCAST_REGISTER_SUCCESS)) {
                refreshData();
            } else if (intent.getAction().equalsIgnoreCase(BROADCAST_LOGIN_CANCEL)) {
                if (!isFirstPage) {
                    finish();
                }
            }
        }
    };

    /**
     * Message codes for mHandler. Upload and compression callbacks send these instead of touching
     * the dialog directly. The handler is built during construction, so it runs on the main
     * looper.
     */
    private int MSG_SHOW_DIALOG = 1;
    private int MSG_DISMISS_DIALOG = 2;
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SHOW_DIALOG){
                showProgressDialog("请稍等...");
            }
            if (msg.what == MSG_DISMISS_DIALOG){
                dismissProgressDialog();
            }
        }
    };
    private ProgressDialog pDialog;
    private Animation coverRefreshAnimation;
    private boolean refresh;
    /**
     * Paths from the last gallery pick (request 66). They are also the files uploaded when the
     * page triggers onUploadImg.
     */
    public ArrayList<String> mSelectorImages;
    private AndroidJavaScript mJavaScript;
    private JMMJavascript jmmJavascript;
    private ProgressDialog pd;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already true while the base class's onCreate
        // runs.
        isRegisterEventBus = true;
        super.onCreate(savedInstanceState);
        // putWebView dereferences mWebView, which is assigned only in findViews. init must run
        // before initListener, because refreshData loads the mCurrentUrl that init reads from the
        // extras.
        putWebView();
        init();
        initListener();
        if (!EasyPermissionsEx.hasPermissions(this, mNeedPermissionsList)) {
            EasyPermissionsEx.requestPermissions(this, "需要定位权限来获取现场签到", 1, mNeedPermissionsList);
        }
        OssService.getInstance().initList(this);
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("请稍等...");
    }

    @Override
    public void loadViewLayout() {
        // Makes the status bar fully transparent with dark icons before the layout is set.
        BarUtils.setStatusBarAlpha(this, 0);
        BarUtils.setStatusBarLightMode(this, true);
        setContentView(R.layout.ikj_activity_nobar_webview);
        AndroidBug5497Workaround.assistActivity(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    @Override
    public void findViews() {
        mWebView = (WebView) findViewById(R.id.wv);
        // A color of 0 is fully transparent, so the window background shows through until the page
        // paints.
        mWebView.setBackgroundColor(0);
    }

    @Override
    public void setListener() {

    }
    /**
     * 启动定位
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Created once and reused across restarts. onStop stops it and unregisters the listener,
        // so each onStart registers again and restarts updates.
        if (locationService == null) {
            locationService = new LocationService(getApplicationContext());
        }
        //注册监听
        locationService.registerListener(this);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    private void init() {
        sp = getSharedPreferences(FILE, MODE_PRIVATE);
        // sp must be assigned before saveTime, which writes through it.
        saveTime();

        //注册广播接收者，接受登录注册后的广播
        IntentFilter filter = new IntentFilter(BROADCAST_LOGIN);
        filter.addAction(BROADCAST_LOGIN_SUCCESS);
        filter.addAction(BROADCAST_REGISTER_SUCCESS);
        filter.addAction(BROADCAST_LOGIN_CANCEL);
        registerReceiver(loginReceiver, filter);
        // Registered next to loginReceiver, and both are unregistered together in onDestroy.
        registerReceiver(mDownloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // If the intent has no extras, reading the null bundle throws. The catch swallows that and
        // leaves mCurrentUrl null.
        try {
            bundle = getIntent().getExtras();
            mCurrentUrl = bundle.getString("web_url");
            if (mCurrentUrl != null && mCurrentUrl.contains("icrm")) {
                isCellSweepJsReturn = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
        mMainView = (ViewGroup) findViewById(R.id.main);
        progressDlg = new ProgressDialog(this);
        progressDlg.setMessage(getString(R.string.progressbar_message_uploading_user_icon));
        // The 0–100 range matches the values onProgressChanged reports. The bar stays hidden until
        // onPageStarted shows it.
        mProgressBar.setMax(100);
        mProgressBar.setVisibility(View.GONE);
    }

    private void putWebView() {
        if (Build.VERSION.SDK_INT >= 19){
            WebView.setWebContentsDebuggingEnabled(true);
        }

        WebSettings webSettings = mWebView.getSettings();

        webSettings.setLightTouchEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);// 设置插件可用
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        String appCachePath = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        // LOAD_NO_CACHE sends every load to the network, even though an app cache path and size
        // are configured around it.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 1024 * 1024 * 10 = 10,485,760 bytes, that is 10 MB.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 10);
        webSettings.setAllowFileAccess(true);

        // Prefixes the default user agent with a fixed app marker. Every page request carries it,
        // and WebView also hands it to the download listener.
        webSettings.setUserAgentString("valmetor_1.4.0 " + webSettings.getUserAgentString());
        Log.i("UserAgent==========", webSettings.getUserAgentString());
        webSettings.setPluginState(WebSettings.PluginState.ON);// 设置插件可用
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染优先级
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setGeolocationEnabled(true);
        // webview拦截该事件，当H5页面调用getLocation方法时回调到这里
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // Grants geolocation to whatever origin asks, and the final true tells WebView to
                // retain the decision.
                callback.invoke(origin, true, true);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (StringUtil.isEmpty(title)) {
                }
            }

            // Not an override: this is the hidden callback older WebView versions call. It opens
            // the selector with request 65 and select mode 2, while onShowFileChooser uses mode 1.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                selectImage(65, 2);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true promises WebView that filePathCallback will be called later.
                // onActivityResult must answer it, even with null or an empty array, or the page's
                // file input cannot open again.
                mUploadCallbackAboveL = filePathCallback;
                selectImage(65, 1);
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (mProgressBar != null) {
                    mProgressBar.setProgress(newProgress);
                }
            }
        });

        mWebView.setWebViewClient(new OnWebViewClient());
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        addJavascriptInterface();
    }

    private void addJavascriptInterface() {
        SeeBigPicture mSeeBigPicture = new SeeBigPicture();
        mWebView.addJavascriptInterface(mSeeBigPicture, "seebigpicture");

        TOMyGroup mToMyGroup = new TOMyGroup();
        mWebView.addJavascriptInterface(mToMyGroup, "group");

        CallPhone mCallPhone = new CallPhone();
        mWebView.addJavascriptInterface(mCallPhone, "callphone");

        Gallery mGallery = new Gallery();
        mWebView.addJavascriptInterface(mGallery, "gallery");

        WebViewApp mWebViewAppFinsh = new WebViewApp();
        mWebView.addJavascriptInterface(mWebViewAppFinsh, "webViewApp");

        mJavaScript = new AndroidJavaScript(this);
        mWebView.addJavascriptInterface(mJavaScript, "android");
        jmmJavascript = new JMMJavascript(this, mWebView);
        mWebView.addJavascriptInterface(jmmJavascript, "jmm");

        // One OpenActivity instance is registered under four names, so any of those names exposes
        // all four of its methods.
        OpenActivity openActivity = new OpenActivity();
        mWebView.addJavascriptInterface(openActivity, "FLMaterialDetail");
        mWebView.addJavascriptInterface(openActivity, "BHMaterialDetail");
        mWebView.addJavascriptInterface(openActivity, "askSpe");
        mWebView.addJavascriptInterface(openActivity, "webgoback");

        // Upload flow: the page calls the android bridge, mSelectorImages are uploaded through
        // OssService, and the dialog shows on start. On success, the URLs go to the page's save
        // function through callJsMethod, which also dismisses the dialog. On failure, the dialog
        // is dismissed.
        mJavaScript.setOnUploadImgListener(new AndroidJavaScript.OnUploadImgListener() {
            @Override
            public void onUploadImg(String obj) {
                OssService.getInstance().asyncPutImageH5List(obj.toString(), mSelectorImages, new OssService.IOssListener() {
                    @Override
                    public void onPutSuccess(List<String> urlList) {
                        // For URLs ["a", "b"], appendJS produces javascript:save('a','b').
                        callJsMethod(appendJS(urlList, "javascript:save"));
                    }

                    @Override
                    public void onStart() {
                        mHandler.sendEmptyMessage(MSG_SHOW_DIALOG);
                    }

                    @Override
                    public void onFailure() {
                        mHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                    }
                });
            }

            @Override
            public void onResult(String result) {
                mHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
            }
        });
    }

    public class OpenActivity {
        //打开验货结果界面
        @JavascriptInterface
        public void openFLActivity(String bookNo) {
            // The worker number comes from shared preferences, with "" if none is stored, and goes
            // with bookNo to the check screen.
            String userNo = SharedPreferenceUtil.getStringSPAttrs(NoBarWebViewActivity.this,
                    SharedPreferenceUtil.AttrInfo.USER_WORKERNO , "");
            MaterialsCheckActivity.invoke(NoBarWebViewActivity.this, bookNo, userNo);
        }
        @JavascriptInterface
        public void openBHActivity(String bookNo) {
            String userNo = SharedPreferenceUtil.getStringSPAttrs(NoBarWebViewActivity.this,
                    SharedPreferenceUtil.AttrInfo.USER_WORKERNO , "");
            MaterialsBHCheckActivity.invoke(NoBarWebViewActivity.this, bookNo, userNo);
        }
        @JavascriptInterface
        public void openAskSpeDialog(String wishCode) {
            String userNo = SharedPreferenceUtil.getStringSPAttrs(NoBarWebViewActivity.this,
                    SharedPreferenceUtil.AttrInfo.USER_WORKERNO , "");
            MaterialsSpecialActivity.invoke(NoBarWebViewActivity.this, wishCode, userNo);
        }
        @JavascriptInterface
        public void systemGoBack() {
            // Bridge methods run on WebView's JavaScript bridge thread, not the main thread.
            // goBack therefore posts the navigation to the UI thread.
            goBack();
        }
    }

    public class WebViewApp {
        @JavascriptInterface
        public void finish() {
            NoBarWebViewActivity.this.finish();
        }
    }

    public class CallPhone {
        @JavascriptInterface
        public void stepToCallPhone(String phone) {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            Intent intent1 = new Intent();
            intent1.setAction("android.intent.action.DIAL");
            Uri data = Uri.parse("tel:" + phone);
            intent1.setData(data);
            startActivity(intent1);
            Log.i("项目管家电话==============", phone);
        }
    }

    public class TOMyGroup {
        @JavascriptInterface
        public void toMyGroup(String groupId) {
            Intent intent = new Intent(NoBarWebViewActivity.this, ChatActivity.class);
            // Opens the chat screen with chatType 2 and the group id passed as "userId".
            intent.putExtra("chatType", 2);
            intent.putExtra("userId", groupId);
            startActivity(intent);
        }
    }

    public class SeeBigPicture {
        @JavascriptInterface
        public void goToSeeBigPicture(String json, int position) {
            Log.i("查看大图json==============", json);
            Intent intent = new Intent(NoBarWebViewActivity.this, SeeBigPictureActivity.class);
            // Passes type 6, the raw JSON and the starting index to the picture viewer.
            intent.putExtra("type", 6);
            intent.putExtra("bigpicturejson", json);
            intent.putExtra("currentposition", position);
            startActivity(intent);
        }
    }

    public class Gallery {
        @JavascriptInterface
        public void selectImages(String workNo) {
            // Stores the work number, then asks for storage and camera permissions. Only a grant
            // opens the selector with request 66; a denial does nothing.
            checkId = workNo;
            requestRuntimePermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new OnRuntimePermissionListener() {
                @Override
                public void onGranted() {
                    selectImage(66, 1);
                }

                @Override
                public void onDenied(List<String> deniedPermission) {

                }
            });
        }
    }

    private class OnWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Tracking the URL of each started page makes refreshData and synCookies target the
            // page currently shown.
            mCurrentUrl = url;
            // Both checks match the text anywhere in the URL, query included. A logout URL wipes
            // the "user_info" prefs and cookies, and a "/center" URL closes the activity.
            if (url.contains("logout")) {
                SharedPreferenceUtil.clearSP(getApplicationContext(), "user_info");
                CommonUtils.removeCookie(getApplicationContext());
            } else if (url.contains("/center")) {
                NoBarWebViewActivity.this.finish();
            }
            if (mProgressBar != null){
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(0);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            // On check-in and map pages, passes longitude first and then latitude as strings. For
            // longitude 121.5 and latitude 31.2 the script is javascript:pointDingWei('121.5',
            // '31.2').
            if(url.contains("/qualityCheck/checkInView") || url.contains("/design/signin/querymap") || url.contains("/design/signin/map")){
                mWebView.loadUrl("javascript:pointDingWei('" + mLongitude +"', '" + mLatitude + "')");
            }
            // Compares against the original extra, not against mCurrentUrl, which changes on every
            // navigation.
            isFirstPage = url.equalsIgnoreCase(getIntent().getStringExtra("web_url"));
            saveTime();
            // Clears the refresh flag, so refreshData is accepted again once a load completes.
            stopRefreshImage();
            if (!isFirstLoc) {
                locationService.stop();
            }
            super.onPageFinished(view, url);

            // isBack is cleared before reloading, so the reload's own onPageFinished does not
            // trigger another reload.
            if (isBack) {
                isBack = false;
                NoBarWebViewActivity.this.mWebView.reload();
            }

            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
                mProgressBar.setProgress(100);
            }

        }

        /**
         * tel: links open the dialer. URLs containing "scale/list#" are left to WebView by
         * returning false. Every other URL is loaded here with plain loadUrl, so these loads carry
         * cookies but not the extra headers from addHeader.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("tel:")) {
                startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse(url)));
            } else if (url.contains("scale/list#")) {
                return false;
            } else {
                mWebView.loadUrl(url);
            }
            return true;
        }

        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default WebViewClient behaviour cancels the load on an SSL error.
            super.onReceivedSslError(view, handler, error);
        }
    }

    private void saveTime() {
        SharedPreferences.Editor editor = sp.edit();
        // 24-hour timestamp with seconds. commit writes to disk synchronously on the calling
        // thread.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        editor.putString("lastpulltime", simpleDateFormat.format(new Date()));
        editor.commit();
    }

    /**
     * 停止刷新控件的刷新动画
     */
    public void stopRefreshImage() {
        if (coverRefreshAnimation != null)
            coverRefreshAnimation.cancel();
        refresh = false;
    }

    /**
     * 刷新数据
     */
    protected void refreshData() {
        // The flag stays true until onPageFinished calls stopRefreshImage. Refresh requests that
        // arrive during a load, such as a login broadcast, are dropped.
        if (refresh) return;
        refresh = true;
        // Cookies are written before the load, so the first request carries token, memberCode and
        // VersionCode both as cookies and as headers.
        synCookies();
        mWebView.loadUrl(mCurrentUrl, addHeader());
        Log.i("加载的url++++++++++++++++", mCurrentUrl);
    }

    public void initListener() {
        coverRefreshAnimation = AnimationUtils.loadAnimation(this,
                R.anim.refresh_rotate);
        refreshData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.e("uuurl", "onBackPressed");
    }

    public void locationCallbackEvent() {
        // Posting to the WebView lets this be called from any thread. The coordinates go longitude
        // first, as in pointDingWei.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:locationCallbackEvent('" + mLongitude + "','" + mLatitude + "')");
            }
        });
    }

    public void synCookies() {
        if (mCurrentUrl != null) {
            // Cookies are keyed by host only, so they apply to every path on that host.
            String url = Uri.parse(mCurrentUrl).getHost();
            // Before API 21, CookieSyncManager must exist and be synced. From API 21, flush
            // persists the cookies instead.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(this);
            }
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Session cookies are dropped before the three values are written. A missing token is
            // written as "token=".
            cookieManager.removeSessionCookie();//移除
            cookieManager.setCookie(url, "token=" + getToken());
            cookieManager.setCookie(url,
                    "memberCode=" + SharedPreferenceUtil.getStringSPAttrs(this, SharedPreferenceUtil.AttrInfo.USER_WORKERNO, ""));
            cookieManager.setCookie(url,
                    "VersionCode=" + CommonUtils.getVersionName(this));
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.getInstance().sync();
            } else {
                cookieManager.flush();
            }
        }
    }

    /**
     * These headers are attached only to loads started by refreshData. Each value is read fresh on
     * every call.
     */
    public Map<String, String> addHeader() {
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("token", getToken());
        extraHeaders.put("memberCode", SharedPreferenceUtil.getStringSPAttrs(this, SharedPreferenceUtil.AttrInfo.USER_WORKERNO, ""));
        extraHeaders.put("VersionCode", CommonUtils.getVersionName(this));
        return extraHeaders;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only the first grant result is checked. If the permission was refused and is now
                // permanently denied, the user is sent to settings; otherwise a refusal does
                // nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("DevTag", "已获取权限!");
                } else {
                    // 监测用户是否有开启禁用权限
                    if (EasyPermissionsEx.somePermissionPermanentlyDenied(this, mNeedPermissionsList)) {
                        EasyPermissionsEx.goSettings2Permissions(this, "需要定位权限来现场签到,但是该权限被禁止,你可以到设置中更改", "去设置", 1);
                    }
                }
                break;
            default:
        }
    }

    private class MyWebViewDownLoadListener implements DownloadListener{
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            DownloadManager.Request request;
            Log.i("tag","url="+url);
            request=new DownloadManager.Request(Uri.parse(url));
            request.setMimeType(mimetype);

            //获取URL的cookies
            String cookies = CookieManager.getInstance().getCookie(url);

            request.addRequestHeader("cookie", cookies);
            request.addRequestHeader("User-Agent", userAgent);
            request.setDescription("Downloading file...");
            request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
            request.allowScanningByMediaScanner();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                request.setRequiresDeviceIdle(false);
                request.setRequiresCharging(false);
            }
            // Only one download is tracked: a new one overwrites mFileName and mDownloadId, which
            // the completion receiver reads.
            mFileName = URLUtil.guessFileName(url, contentDisposition, mimetype);

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            //文件整个路径
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mFileName);
            // mDownloadId is 0 until the first enqueue. A tracked earlier download that has not
            // succeeded is removed before the new one starts.
            if(mDownloadId!=0 && !isDownloadSuccessful(mDownloadId)){
                clearCurrentTask(mDownloadId);
            }
            mDownload= (DownloadManager) NoBarWebViewActivity.this.getSystemService(DOWNLOAD_SERVICE);

            mDownloadId=mDownload.enqueue(request);
        }
    }

    //下载完成后再打开文件
    private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores completions of other downloads and any tracked download that did not
            // succeed. A missing id extra defaults to -1.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != mDownloadId || !isDownloadSuccessful(mDownloadId)) {
                return;
            }
            String getpath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/" +mFileName;
            // Chooses by substring anywhere in the name: names containing "dwg" open the in-app
            // CAD viewer, "dxf" shows a hint dialog with the path, and anything else shows a
            // toast.
            if(mFileName.contains("dwg")){
                DwgViewer mMyView=new DwgViewer();
                mMyView.InitCADViewer(NoBarWebViewActivity.this);
                mMyView.OpenDwgView(NoBarWebViewActivity.this, getpath, mFileName);

            }else if (mFileName.contains("dxf")){
                showHintDialog(mFileName, getpath);
            }else {
                Toast.makeText(getApplicationContext(),"下载完成",Toast.LENGTH_LONG).show();
            }
        }
    };

    private DownloadManager mDownload;
    private Dialog mCadHintDialog;
    private long mDownloadId;
    private String mFileName;
    private boolean mIsPlay;
    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page start and resume, paired with the end and pause calls in onPause. WebView
        // timers resume with the activity.
        MobclickAgent.onPageStart(getPageTitle());
        MobclickAgent.onResume(this);
        mWebView.onResume();
    }

    @Override
    public String getPageTitle() {
        return "查看播报历史";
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
        //停止定位
        if (locationService != null){
            locationService.stop();
            //注销监听
            locationService.unregisterListener(this);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away, so the dialog is not left attached to a destroyed
        // activity.
        if(mCadHintDialog != null && mCadHintDialog.isShowing()){
            mCadHintDialog.dismiss();
            mCadHintDialog = null;
        }
        // Wipes every WebView cookie, so the next screen rebuilds them through synCookies.
        removeCookie(this);
        if (progressDlg != null) {
            progressDlg.cancel();
        }
        if (mWebView != null) {
            // The WebView is detached from its parent before destroy is called.
            mMainView.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroyDrawingCache();
            mWebView.destroy();
        }
        if (loginReceiver != null) {
            try {
                unregisterReceiver(loginReceiver);
                unregisterReceiver(mDownloadReceiver);
            } catch (Exception ignore) {
            }
        }
        if (locationService != null){
            locationService.onDestroy();
        }
        mJavaScript = null;
        jmmJavascript = null;
        mDownload = null;
        super.onDestroy();
    }

    private String getToken() {
        return SharedPreferenceUtil.getStringSPAttrs(this, SharedPreferenceUtil.AttrInfo.USER_TOKEN, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity launched with this request code triggers a reload, whatever result it
        // returns.
        if (requestCode == NoBarWebViewActivity.RESULT_CODE_REOAD){
            this.mWebView.reload();
        }else if(resultCode == RESULT_OK && data != null){
            if (requestCode == 66){
                // Request 66 (gallery bridge): the picked paths are kept, handed to the android
                // bridge, then compressed and appended to the page as base64.
                mSelectorImages = (ArrayList<String>) data.getSerializableExtra("outputList");
                if (mSelectorImages == null || mSelectorImages.isEmpty()) return;
                mJavaScript.setSelecterImages(mSelectorImages);
                compressImages(mSelectorImages);
            }
            if (requestCode == 65){
                // The array callback from onShowFileChooser takes priority. The legacy single-Uri
                // callback receives only the first path, or null.
                if(mUploadCallbackAboveL != null){
                    onActivityResultAboveL(requestCode, resultCode, data);
                }else if (mUploadMessage != null){
                    if(data != null){
                        ArrayList<String> imagePaths = (ArrayList<String>) data.getSerializableExtra("outputList");
                        if(imagePaths != null && imagePaths.size() > 0){
                            mUploadMessage.onReceiveValue(Uri.fromFile(new File(imagePaths.get(0))));
                        }else {
                            mUploadMessage.onReceiveValue(null);
                        }
                    }
                    mUploadMessage = null;
                }
            }
            // Room counts default to 0 and orderNo may be null when the result omits them.
            if (requestCode == JMMJavascript.NEW_HOUSE || requestCode == JMMJavascript.OPEN_HOUSE) {
                jmmJavascript.completeHouseCallback(data.getIntExtra("beddingRooms", 0), data.getIntExtra("livingRooms", 0),
                        data.getIntExtra("washingRooms", 0), data.getStringExtra("orderNo"));
            }
        }else if (requestCode == 65){
            if (mUploadCallbackAboveL != null){
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
            if (mUploadMessage != null){
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }
    }

    public void compressImages(List<String> list){
        LubanUtils.compress(this, list, new LubanUtils.ICompressListener() {
            @Override
            public void onStart() {
                mHandler.sendEmptyMessage(MSG_SHOW_DIALOG);
            }

            @Override
            public void onAccept(ArrayList<String> list) {
                // For two compressed files the script is javascript:appendImg('<base64
                // 1>','<base64 2>'). Each image is decoded, scaled down and base64-encoded in
                // turn.
                StringBuffer sb = new StringBuffer("javascript:appendImg('");
                for (int i=0; i<list.size(); i++){
                    Bitmap bit = BitmapUtils.getBitmap(new File(list.get(i)));
                    String base64Str = BitmapUtils.bitmapToBase64Str(BitmapUtils.compressScale(bit));
                    sb.append(base64Str);
                    if (i == list.size() -1){
                        sb.append("')");
                    }else {
                        sb.append("','");
                    }
                }
                callJsMethod(sb.toString());
            }
        });
    }

    private String appendJS(List<String> list, String url){
        // For list ["x", "y"] and prefix "javascript:save", the result is
        // javascript:save('x','y').
        StringBuffer buffer = new StringBuffer(url);
        buffer.append("('");
        for (int i = 0; i < list.size(); i++) {
            buffer.append(list.get(i));
            if (i == list.size() - 1) {
                buffer.append("')");
            }else {
                buffer.append("','");
            }
        }
        return buffer.toString();
    }

    public void callJsMethod(final String js) {
        LogUtils.d(js);
        // Below KitKat, scripts run through loadUrl with the javascript: prefix; from KitKat on,
        // evaluateJavascript is used. Both are posted, so callers on any thread can use this
        // method.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(js);
                }
            });
        } else {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.evaluateJavascript(js, null);
                }
            });
        }
        // The dismiss message is sent right away, before the posted script has run.
        mHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
    }

    private void onActivityResultAboveL (int requestCode, int resultCode, Intent intent) {
        if (requestCode != 65
                || mUploadCallbackAboveL == null) {
            return;
        }

        // With no intent or no "outputList", results stays null and the page receives an empty
        // array rather than null. Two paths become two file Uris.
        Uri[] results = null;
        if(intent != null){
            List<String> imagePaths = (ArrayList<String>) intent.getSerializableExtra("outputList");
            if(imagePaths != null){
                int length = imagePaths.size();
                results = new Uri[length];
                for (int i = 0; i < length; i++){
                    results[i] = Uri.fromFile(new File(imagePaths.get(i)));
                }
            }
        }
        if(results != null){
            mUploadCallbackAboveL.onReceiveValue(results);
        }else {
            mUploadCallbackAboveL.onReceiveValue(new Uri[0]);
        }
        mUploadCallbackAboveL = null;
    }

    private void selectImage(int requestCode, int modeSingle) {
        Intent intent = new Intent(this, ImageSelectorActivity.class);
        // The selector allows up to 20 images with the camera on, preview and crop off. The picked
        // paths come back in "outputList".
        intent.putExtra("MaxSelectNum", 20);
        intent.putExtra("SelectMode", modeSingle);
        intent.putExtra("ShowCamera", true);
        intent.putExtra("EnablePreview", false);
        intent.putExtra("EnableCrop", false);
        intent.putStringArrayListExtra("outputList", new ArrayList<String>());
        startActivityForResult(intent, requestCode);
    }

    private void removeCookie(Context context) {
        // Uses CookieSyncManager on every API level, unlike synCookies.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    private void showProgressDialog(String text) {
        // Only one progress dialog exists at a time: showing a new one dismisses the old one
        // first.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(text);
        pDialog.setIndeterminate(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 is the success case. Only then are the coordinates updated; a null location
        // is ignored entirely.
        if (null != aMapLocation && aMapLocation.getErrorCode() == 0) {
            mLatitude = aMapLocation.getLatitude();
            mLongitude = aMapLocation.getLongitude();
            if (isFirstLoc) {
                LocationCustomUtils.logLocationInfo(aMapLocation);
                isFirstLoc = false;
            }
        }else if (aMapLocation != null) {
            Log.e("AmapError",
                    "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
        }
    }

    private void showHintDialog(String fileName, String filePath){
        // Any hint dialog still open is dismissed before the new one replaces it.
        if(mCadHintDialog != null && mCadHintDialog.isShowing()){
            mCadHintDialog.dismiss();
        }
        mCadHintDialog = DialogUtil.showHintDialog(NoBarWebViewActivity.this,
                "图纸下载完成，请安装CAD快速看图软件查看。\n 图纸路径是" + filePath + ",文件名是" + fileName);
    }

    /**
     * Returns true only if a row exists for the id and its status is successful. A removed or
     * unknown id returns false, and the cursor is always closed.
     */
    private boolean isDownloadSuccessful(long id) {
        DownloadManager dm = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = dm.query(new DownloadManager.Query().setFilterById(id));
        try {
            return c != null && c.moveToFirst()
                    && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Removing an unknown id may throw IllegalArgumentException, which is logged and swallowed.
     */
    public void clearCurrentTask(long id) {
        DownloadManager dm = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            dm.remove(id);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventMainThread(PkgChangeEvent event){
        // Reloads the current page when a package change event arrives on the main thread.
        if (mWebView != null)
            this.mWebView.reload();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageAreaListEvent(AreaListEvent event){
        // Opens the other web screen under the key "url", not the "web_url" key this screen reads.
        Intent intent = new Intent(NoBarWebViewActivity.this,
                IkjWebViewActivity.class);
        Bundle bun = new Bundle();
        bun.putString("url", event.getUrl());
        intent.putExtras(bun);
        startActivity(intent);
    }
    /**
     * The back navigation runs on the UI thread. isBack is set on the calling thread, so the page
     * reached by going back reloads once when it finishes.
     */
    private void goBack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NoBarWebViewActivity.this.mWebView.goBack();
            }
        });
        isBack = true;
    }
}
