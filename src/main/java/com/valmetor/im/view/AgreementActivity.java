/*
 * Shows one of two bundled HTML agreements in a WebView, selected by the flag string passed to
 * startAgreementActivity, and sets the matching title in its own title view.
 */
package com.valmetor.im.view;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;

public class AgreementActivity extends BaseActivity {

    private static final String ARG_FLAG = "arg_flag";

    TextView tvTitle;

    private String mFlag;

    WebView webView;

    public static void startAgreementActivity(Context context,String flag){
        Intent intent= new Intent();
        intent.putExtra(ARG_FLAG,flag);
        intent.setClass(context,AgreementActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_agreement);
    }

    @Override
    public void findViews() {
        mFlag = getIntent().getStringExtra(ARG_FLAG);
        // Only "service_agree" and "privacy_agree" are recognised; any other flag, or a null one,
        // leaves the title and WebView unchanged.
        if("service_agree".equals(mFlag)){
            tvTitle.setText("服务协议");
            webView.loadUrl("file:///android_asset/service_agreement.html");
        }else if("privacy_agree".equals(mFlag)){
            tvTitle.setText("隐私政策");
            webView.loadUrl("file:///android_asset/privacy_agreement.html");
        }
    }


    /**
     * Returns null because the title is set on tvTitle in findViews.
     */
    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public void setListener() {

    }
}
