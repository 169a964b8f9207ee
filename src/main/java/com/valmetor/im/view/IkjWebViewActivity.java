/*
 * Shows the web page from the "url" extra inside this screen. Before loading, it sets cookies for
 * the page's host holding the stored login token and worker number. Links stay inside the view,
 * and the page title and progress drive the header and progress bar. Scripts on the page can open
 * a full-screen picture viewer through the "seebigpicture" bridge. Back steps through web history
 * first, and the caller always receives RESULT_CODE.
 */
package com.valmetor.im.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmetor.im.R;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.yongchun.library.utils.ScreenUtils;

/**
 * webview界面
 */
public class IkjWebViewActivity extends Activity {

    private WebView webView;
    private String mUrl;
    private ProgressBar progressBar;
    private TextView mTitleTextView;//webview标题

    /**
     * Result sent to the caller on every back press, whether the page went back or the screen
     * closed.
     */
    public static final int RESULT_CODE = 11;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtils.setStatusBarTextColor(this, true);
        setContentView(R.layout.ikj_webview);
        mTitleTextView = (TextView) findViewById(R.id.page_title_text);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);

        webView = (WebView) findViewById(R.id.wv);
        mUrl = getIntent().getStringExtra("url");
        // Cookies are written before the first loadUrl so the first request already carries them;
        // this needs a non-null "url" extra, since the host is parsed from it.
        synCookies();
        startWebView(mUrl);
    }

    public void synCookies() {
        //获取当前域名信息
        String domain = Uri.parse(mUrl).getHost();
        // Before API 21, CookieSyncManager must exist before cookies are used and must be synced
        // afterwards; from 21 on, flush writes them instead.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);//允许接受 Cookies
        // Session cookies are dropped before the token and member cookies are set, each for the
        // URL's host; a missing preference gives an empty value.
        cookieManager.removeSessionCookie();//移除
        //设置 Cookies 内容,可以添加多个 .
        cookieManager.setCookie(domain, "token=" + getToken());
        cookieManager.setCookie(domain, "memberCode=" + SharedPreferenceUtil.getStringSPAttrs(this, SharedPreferenceUtil.AttrInfo.USER_WORKERNO, ""));
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

    private String getToken() {
        return SharedPreferenceUtil.getStringSPAttrs(this, SharedPreferenceUtil.AttrInfo.USER_TOKEN, "");
    }

    private void startWebView(String url) {
        //设置WebChromeClient类
        webView.setWebChromeClient(new WebChromeClient() {

            //获取网站标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTitleTextView.setText(title);
            }

            //获取加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });

        //设置WebViewClient类
        webView.setWebViewClient(new WebViewClient() {
            ProgressDialog progressDialog;

            //在当前webview中打开链接
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every followed link in this view and returns true, so no external browser
                // takes the navigation.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 如果关闭了自动获取图片, 在页面加载完毕的时候判断是否获取
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(100);
            }
        });

        //支持javascript
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        /** 定义js对象,让网页也可以点击后调用android相应的方法 start */
        SeeBigPicture muzhiwan = new SeeBigPicture();
        // Page scripts reach SeeBigPicture under the name "seebigpicture"; only methods marked
        // @JavascriptInterface are callable.
        this.webView.addJavascriptInterface(muzhiwan, "seebigpicture");
        /** end */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        // 加载需要显示的网页
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CODE);
        // Walks back through the page history first; the screen closes only when there is no page
        // left to return to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 返回按钮
     *
     * @param view
     */
    public void back(View view) {
        this.onBackPressed();
    }

    /**
     * Bridge object for page scripts: goToSeeBigPicture hands the page's picture JSON and the
     * chosen index to SeeBigPictureActivity.
     */
    public class SeeBigPicture {
        @JavascriptInterface
        public void goToSeeBigPicture(String json, int position) {
            Log.i("查看大图json==============", json);
            Intent intent = new Intent(IkjWebViewActivity.this, SeeBigPictureActivity.class);
            intent.putExtra("type", 6);
            intent.putExtra("bigpicturejson", json);
            intent.putExtra("currentposition", position);
            startActivity(intent);
        }
    }
}
