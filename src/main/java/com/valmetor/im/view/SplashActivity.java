/*
 * Startup screen that decides the first screen after launch. It starts a user-info fetch, then
 * shows a privacy dialog until the user has agreed once; after that it requests runtime
 * permissions. Once permissions are granted, a delayed runnable opens MainActivity or
 * LoginActivity, depending on login state, and finishes the splash. A static activity reference
 * lets the static runnable reach the live instance. onStart and onStop cancel the pending runnable
 * and post it again, so navigation waits while the screen is in the background.
 */
package com.valmetor.im.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.easemob.DemoHelper;
import com.valmetor.im.easemob.ui.MainActivity;
import com.valmetor.im.util.SharedPreferenceUtil;

import java.util.List;

public class SplashActivity extends BaseActivity {

    private static final int SLEEP_TIME = 1000;

    /**
     * Cleared in onDestroy; startActivity returns early while it is null, so a runnable that fires
     * late does nothing.
     */
    private static SplashActivity activity;

    private Handler sleepTime = new Handler();
    /**
     * Null until permissions are granted; onStart and onStop act only once it is set.
     */
    private Runnable r;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfoByIKJ();
        // A stored value of false, which is also the default, means the privacy terms were never
        // accepted; only the agree button stores true.
        boolean isBoy = SharedPreferenceUtil.getBooleanSPAttrs(this, SharedPreferenceUtil.AttrInfo.IS_FIRST, false);
        if (!isBoy) {
            showPrivacyDialog(this);
        } else {
            doNext();
        }
    }

    @Override
    public String getPageTitle() {
        return "启动页";
    }

    @Override
    public void findViews() {

    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_splash);
    }

    @Override
    public void setListener() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each return to the foreground restarts the full SLEEP_TIME delay; onStop removes the
        // pending runnable so navigation does not start in the background.
        if (r != null) {
            sleepTime.removeCallbacks(r);
            sleepTime.postDelayed(r, SLEEP_TIME);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (r != null) {
            sleepTime.removeCallbacks(r);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null;
    }

    /**
     * 进入主页面
     */
    private static Runnable getRunnable(){
        return new Runnable() {
            @Override
            public void run() {
                startActivity();
            }
        };
    }

    /**
     * A logged-in user gets groups and conversations loaded before MainActivity opens; otherwise
     * LoginActivity opens. The splash is finished in both cases.
     */
    private static void startActivity() {
        if(activity==null){
            return;
        }
        if (DemoHelper.getInstance().isLoggedIn()) {
            // auto login mode, make sure all group and conversation is loaed before enter the main screen
            EMClient.getInstance().groupManager().loadAllGroups();
            EMClient.getInstance().chatManager().loadAllConversations();
            activity.startActivity(new Intent(activity, MainActivity.class));
        } else {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
        activity.finish();
    }

    private void showPrivacyDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View myView = LayoutInflater.from(context).inflate(R.layout.dialog_privacy, null);
        TextView tv_rela = myView.findViewById(R.id.tv_reject);
        TextView tv_yes = myView.findViewById(R.id.tv_agree);
        TextView tv_describe = myView.findViewById(R.id.tv_second);
        builder.setView(myView);
        final AlertDialog dialog = builder.create();
        // Rejecting stores false, so the dialog appears again on the next launch, and then closes
        // the splash.
        tv_rela.setOnClickListener(v -> {
            //拒绝按钮
            SharedPreferenceUtil.setBooleanSPAttrs(this, SharedPreferenceUtil.AttrInfo.IS_FIRST, false);
            activity.finish();
            dialog.dismiss();
        });
        tv_yes.setOnClickListener(v -> {
            //同意按钮
            SharedPreferenceUtil.setBooleanSPAttrs(this, SharedPreferenceUtil.AttrInfo.IS_FIRST, true);
            doNext();
            dialog.dismiss();
        });
        setTextClick(tv_describe);
        // With both cancel paths turned off, only the two buttons can close the dialog.
        dialog.setCanceledOnTouchOutside(false); // 点击边框外不能消失
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Colors characters 4 to 9 and 11 to 16 of the resource string and makes them clickable. The
     * first range opens the service agreement and the second the privacy agreement. The offsets
     * are fixed, so the string must be at least 17 characters long.
     */
    private void setTextClick(TextView tv_describe) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        String privacyStr = getResources().getString(R.string.privacy_home_second);
        spannableString.append(privacyStr);

        //改变字体颜色
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F08300"))
                , 4, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F08300"))
                , 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 这里的逻辑是实际点击要走的代码
                AgreementActivity.startAgreementActivity(SplashActivity.this, "privacy_agree");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super is not called, so ClickableSpan's default link color and underline are not
                // applied and the ForegroundColorSpan color shows.
                ds.setLinearText(false);
            }
        };


        //实现点击效果
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementActivity.startAgreementActivity(SplashActivity.this, "service_agree");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setLinearText(false);
            }
        }, 4, 10, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);


        spannableString.setSpan(privacySpan, 11, 17, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_describe.setText(spannableString);
        // LinkMovementMethod is needed for taps on a ClickableSpan to reach its onClick.
        tv_describe.setMovementMethod(LinkMovementMethod.getInstance());
        tv_describe.setText(spannableString);
    }

    /**
     * Any denied permission finishes the splash. Granting all of them schedules the navigation
     * runnable, and onStart and onStop then manage it.
     */
    private void doNext() {
        String[] permissions = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        requestRuntimePermissions(permissions, new OnRuntimePermissionListener() {
            @Override
            public void onGranted() {
                /**
                 * 进入主页面
                 */
                r = getRunnable();
                sleepTime.postDelayed(r, SLEEP_TIME);

            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                finish();
            }
        });
    }
}
