/*
 * Settings screen with a switch for new-message notifications plus rows for changing the password,
 * checking for a new version, the privacy and service agreements, and logging out. All row clicks
 * go through onClick, which drops rapid repeat taps before dispatching by view id. The version
 * check parses the server reply and, by its forceupdate value, shows a latest-version notice, an
 * optional upgrade dialog or a forced upgrade dialog, all laid out by showDialog. Logout signs out
 * of the chat SDK and, only on success, closes the main screen and this one, clears stored login
 * state and opens the login screen.
 */
package com.valmetor.im.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.ActivityManager;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.easemob.DemoHelper;
import com.valmetor.im.easemob.ui.MainActivity;
import com.valmetor.im.entity.UpdateAppEntity;
import com.valmetor.im.service.AppUpgradeService;
import com.valmetor.im.service.ForeAppUpgrade;
import com.valmetor.im.util.ButtonUtils;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.JSONUtils;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 新 设置页
 */
public class NewSettingActivity extends BaseActivity implements View.OnClickListener {

    private Switch mViewSwitchNotify;
    /**
     * 新消息提醒
     */
    private boolean isMsgNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the stored setting so the switch starts in its saved state.
        isMsgNotification = DemoHelper.getInstance().getModel().getSettingMsgNotification();
        mViewSwitchNotify.setChecked(isMsgNotification);
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_new_setting);
    }

    @Override
    public void findViews() {
        TextView mTitle = (TextView) findViewById(R.id.page_title_text);
        mTitle.setText("设置");

        RelativeLayout re_changePassword = (RelativeLayout) findViewById(R.id.rl_changePassword);
        RelativeLayout re_notify = (RelativeLayout) findViewById(R.id.rl_notify);
        RelativeLayout reCheckVersion = (RelativeLayout) findViewById(R.id.rl_checkVersion);
        RelativeLayout rePrivacy = (RelativeLayout) findViewById(R.id.rl_privacy); //隐私条款
        RelativeLayout reService = (RelativeLayout) findViewById(R.id.rl_service); //服务条款
        TextView logoutBtn = (TextView) findViewById(R.id.tv_outLogin);
        mViewSwitchNotify = (Switch) findViewById(R.id.switch_notification);

        re_changePassword.setOnClickListener(this);
        re_notify.setOnClickListener(this);
        reCheckVersion.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        // this::onClick routes these rows into the same handler as the lines above.
        rePrivacy.setOnClickListener(this::onClick); //隐私条款
        reService.setOnClickListener(this::onClick); //服务条款

        TextView version = (TextView) findViewById(R.id.tv_version);
        // Label shows the app's version name from CommonUtils.
        version.setText("版本号 " + CommonUtils.getVersionName(this));
    }

    @Override
    public void setListener() {
        mViewSwitchNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isMsgNotification = isChecked;
                // Each toggle is written straight to the model, with no save step.
                DemoHelper.getInstance().getModel().setSettingMsgNotification(isChecked);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page view to the analytics library under the page title.
        MobclickAgent.onPageStart(getPageTitle());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        // When isFastDoubleClick reports a repeat tap, the click is ignored for every row.
        if (ButtonUtils.isFastDoubleClick()) { //双击事件
            return;
        }

        switch (v.getId()) {
            case R.id.rl_changePassword:
                Intent intent = new Intent();
                intent.setClass(this, EditPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_checkVersion: //新版本检查更新
                // Only starts the request; which dialog appears depends on the reply.
                checkUpgrade();
                break;
            case R.id.tv_outLogin:
                // MainActivity is finished only after logout succeeds.
                logout();
                break;
            case R.id.rl_privacy: //隐私条款
                // The string key selects which agreement page AgreementActivity opens.
                AgreementActivity.startAgreementActivity(this, "privacy_agree");
                break;
            case R.id.rl_service: //服务条款
                AgreementActivity.startAgreementActivity(this, "service_agree");
                break;
            default:
                break;
        }

    }

    private void logout() {
        // Touching outside cannot dismiss the dialog, so it stays until a logout callback closes
        // it.
        final ProgressDialog pd = new ProgressDialog(this);
        String st = getResources().getString(com.valmetor.im.R.string.Are_logged_out);
        pd.setMessage(st);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // The SDK's logout with true also unbinds the device token, which is what the failure
        // toast refers to.
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The callback is handled on the UI thread because dialogs, activities and toasts
                // must be touched there.
                runOnUiThread(new Runnable() {
                    public void run() {
                        pd.dismiss();
                        // Closes MainActivity through ActivityManager and then this screen, before
                        // resetting the first-login flag and the token.
                        ActivityManager.getInstance().finishActivity(MainActivity.class);
                        finish();
                        // 首次登陆
                        SharedPreferenceUtil.setBooleanSPAttrs(NewSettingActivity.this, SharedPreferenceUtil.AttrInfo.USER_FIRST_LOGIN, false);
                        SharedPreferenceUtil.setStringSPAttrs(NewSettingActivity.this, SharedPreferenceUtil.AttrInfo.USER_TOKEN, "");
                        Intent intent = new Intent();
                        // CLEAR_TOP removes activities above an existing LoginActivity in the
                        // task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(NewSettingActivity.this, LoginActivity.class);
                        startActivity(intent);
                        // Clears the "cache" preferences after the login screen has been started.
                        SharedPreferenceUtil.clearSP(NewSettingActivity.this, "cache");
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // On failure the user stays on this screen and no stored state is cleared.
                        pd.dismiss();
                        Toast.makeText(NewSettingActivity.this, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    @Override
    public String getPageTitle() {
        return "设置";
    }

    /**
     * 检查更新
     */
    public void checkUpgrade() {
        RequestService.newCheckUpdate(this, response -> {
            // The reply's "redata" string holds the update info.
            UpdateAppEntity updateApp = JSONUtils.parseObject(JSON.parseObject(response).getString("redata"), UpdateAppEntity.class);
            // forceupdate 0 or no entity means up to date, 2 an optional upgrade, 1 a forced one;
            // any other value shows nothing.
            if (updateApp == null || updateApp.forceupdate == 0) { //最新版本
                showLatestDialog(); //当前为最新版本
                return;
            }

            if (updateApp.forceupdate == 2) { //普通升级
                showUpgradeDialog(updateApp);

            } else if (updateApp.forceupdate == 1) { //强制升级
                showForeUpgradeDialog(updateApp);
            }
        }, error -> {

        });
    }

    /**
     * 当前为最新版本
     */
    public void showLatestDialog() {
        final Dialog mDialog = new Dialog(this, R.style.UpdateDialog);
        View mDialogView = LayoutInflater.from(this).inflate(R.layout.ikj_version_prompt_dialog, null);
        // The only button just closes the notice.
        Button mUpgradeButton = mDialogView.findViewById(R.id.btn_know);
        mUpgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        showDialog(mDialog, mDialogView);
    }

    /**
     * 强制升级提示弹窗
     */
    public void showForeUpgradeDialog(final UpdateAppEntity info) {
        final Dialog mDialog = new Dialog(this, R.style.UpdateDialog);
        View mDialogView = LayoutInflater.from(this).inflate(R.layout.ikj_force_upgrade_dialog, null);

        TextView mContentText = mDialogView.findViewById(R.id.force_updatetips_dialog_content);
        // Shows the server's change log for the new version.
        mContentText.setText(info.changelog);

        Button mUpgradeButton = mDialogView.findViewById(R.id.force_updatetips_dialog_confirm);
        mUpgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showDialog makes the dialog non-cancelable, so this button is its only way out
                // and always starts the forced download with the given version, create time and
                // URL.
                mDialog.dismiss();
                //强制升级
                new ForeAppUpgrade(NewSettingActivity.this, info.version, info.createtime).downloadApk(info.url);
            }
        });

        showDialog(mDialog, mDialogView);
    }

    /**
     * 普通升级提示弹窗
     */
    public void showUpgradeDialog(final UpdateAppEntity info) {
        final Dialog upDialog = new Dialog(this, R.style.UpdateDialog);
        View mDialogView = LayoutInflater.from(this).inflate(R.layout.ikj_upgrade_dialog, null);

        TextView mContentText = mDialogView.findViewById(R.id.updatetips_dialog_content);
        mContentText.setText(info.changelog);

        Button mConcelButton = mDialogView.findViewById(R.id.updatetips_dialog_ignore);
        mConcelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignoring closes the dialog without any download.
                upDialog.dismiss();
            }
        });

        Button mUpgradeButton = mDialogView.findViewById(R.id.updatetips_dialog_upgrade);
        mUpgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upDialog.dismiss();
                // The optional upgrade runs in AppUpgradeService, which gets the download URL as
                // "apkurl".
                Intent updateIntent = new Intent(NewSettingActivity.this, AppUpgradeService.class);
                updateIntent.putExtra("apkurl", info.url);
                startService(updateIntent);
            }
        });

        showDialog(upDialog, mDialogView);
    }

    private void showDialog(Dialog mDialog, View mDialogView) {
        // Full width with 20-pixel side margins, since setMargins takes pixels rather than dp.
        RelativeLayout.LayoutParams startMargin = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        startMargin.setMargins(20, 0, 20, 0);
        mDialog.setContentView(mDialogView, startMargin);
        // Back presses cannot close the dialog; only its own buttons can.
        mDialog.setCancelable(false);
        mDialog.show();
    }
}
