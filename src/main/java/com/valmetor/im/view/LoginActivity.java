/*
 * Signs a user in with phone number and password against the business server. On a success code it
 * stores the returned profile and token in shared preferences and in UserEntity's static fields,
 * then logs into the chat SDK with credentials from the same response. Only when that second login
 * succeeds are groups and conversations loaded, the user profile refetched, and MainActivity
 * opened in place of this screen. The progress dialog opened in login stays up across both steps
 * and is dismissed on each exit path. EnvSwitchActivity can replace the server host shown at the
 * bottom.
 */
package com.valmetor.im.view;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.ResponseEntity;
import com.hyphenate.easeui.http.UserEntity;
import com.ixvitro.envtest.EnvSwitchActivity;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.easemob.DemoHelper;
import com.valmetor.im.easemob.ui.MainActivity;
import com.valmetor.im.util.DialogUtil;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.util.SharedPreferenceUtil.AttrInfo;

/**
 * 登录：手机号和密码登录业务服务器，把会话存进 user_info 并设好请求头，再登录环信，取当前用户资料，进入主页面。
 * 底部的测试环境地址点击后由 EnvSwitchActivity 切换环境名。
 */
public class LoginActivity extends BaseActivity {

    /** 切换测试环境的请求码 */
    private static final int REQUEST_CODE_ENV = 1;

    private EditText mUserNameView;
    private EditText mPasswordView;
    private TextView mEnvView;
    /** 测试环境的服务地址（api.<环境>.company.example） */
    private String mHost = "api.test5.company.example";

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_login);
    }

    @Override
    public void findViews() {
        mUserNameView = (EditText) findViewById(R.id.et_username);
        mPasswordView = (EditText) findViewById(R.id.et_password);
        mEnvView = (TextView) findViewById(R.id.tv_env);
        // 上次登录的手机号
        mUserNameView.setText(SharedPreferenceUtil.getStringSPAttrs(this, AttrInfo.USER_LOGINNAME, ""));
        mEnvView.setText(mHost);
    }

    @Override
    public void setListener() {
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
        // The environment screen receives the current host under the "host" extra and returns the
        // new one under the same key.
        mEnvView.setOnClickListener(v -> startActivityForResult(
                new Intent(this, EnvSwitchActivity.class).putExtra("host", mHost), REQUEST_CODE_ENV));
    }

    @Override
    public String getPageTitle() {
        return "登录";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling, or returning without data, keeps the previous host.
        if (requestCode == REQUEST_CODE_ENV && resultCode == RESULT_OK && data != null) {
            mHost = data.getStringExtra("host");
            mEnvView.setText(mHost);
        }
    }

    private void login() {
        String userName = mUserNameView.getText().toString().trim();
        String password = mPasswordView.getText().toString().trim();
        // Both fields are trimmed before these checks, so input made only of spaces counts as
        // empty.
        if (TextUtils.isEmpty(userName)) {
            DialogUtil.ToastMessage(this, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            DialogUtil.ToastMessage(this, "请输入密码");
            return;
        }
        // Stays visible until the server call fails or the chat login finishes.
        showPdDialog(this, "正在登录...");
        // A network-level error only closes the dialog; no message is shown.
        RequestService.login(this, userName, password, response -> {
            // 业务失败（如密码错误）显示服务器的说明
            if (response.code != ResponseEntity.BUSI_SUCCESS_CODE) {
                dismissPdDialog();
                DialogUtil.ToastMessage(this, response.description);
                return;
            }
            // Wraps modelData so fields can be read by key. The session is saved from this object
            // before the chat login starts.
            JSONObject user = new JSONObject(response.modelData);
            saveSession(user);
            loginIm(user.getString("loginnameIm"), user.getString("loginpasswordIm"));
        }, error -> dismissPdDialog());
    }

    /** 登录信息存进 user_info，token 和工号作为之后每个请求的请求头 */
    private void saveSession(JSONObject user) {
        SharedPreferenceUtil.setBooleanSPAttrs(this, AttrInfo.USER_HAS_LOGIN, true);
        // USER_FIRST_LOGIN is set to true on every successful server login.
        SharedPreferenceUtil.setBooleanSPAttrs(this, AttrInfo.USER_FIRST_LOGIN, true);
        SharedPreferenceUtil.setStringSPAttrs(this, AttrInfo.USER_TOKEN, user.getString("token"));
        SharedPreferenceUtil.setStringSPAttrs(this, AttrInfo.USER_WORKERNO, user.getString("workerNo"));
        SharedPreferenceUtil.setStringSPAttrs(this, AttrInfo.USER_LOGINNAME, user.getString("loginname"));
        SharedPreferenceUtil.setStringSPAttrs(this, AttrInfo.USER_LOGINNAME_IM, user.getString("loginnameIm"));
        SharedPreferenceUtil.setStringSPAttrs(this, AttrInfo.USER_LOGINPASSWORD_IM, user.getString("loginpasswordIm"));
        SharedPreferenceUtil.setIntSPAttrs(this, AttrInfo.USER_WORKERTYPE, user.getIntValue("workerType"));
        SharedPreferenceUtil.setStringSPAttrs(this, AttrInfo.USER_POSITION, user.getString("position"));
        SharedPreferenceUtil.setStringSPAttrs(this, AttrInfo.USER_HEAD_IMG, user.getString("headImg"));
        SharedPreferenceUtil.setStringSPAttrs(this, AttrInfo.USER_AREACODE, user.getString("areaCode"));
        SharedPreferenceUtil.setStringSPAttrs(this, AttrInfo.USER_ID, user.getString("id"));
        // These static fields take effect in this process at once, while the preference copies
        // persist across restarts.
        UserEntity.token = user.getString("token");
        UserEntity.memberCode = user.getString("workerNo");
    }

    private void loginIm(String imUser, String imPassword) {
        // Both callbacks are wrapped in runOnUiThread so that the dialog, toast and activity
        // changes run on the main thread.
        EMClient.getInstance().login(imUser, imPassword, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(() -> {
                    // make sure all group and conversation is loaded before enter the main screen
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                    // 上一个用户的资料不再用，重新从业务服务器取昵称和头像
                    DemoHelper.getInstance().getUserProfileManager().reset();
                    DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfoByIKJ();
                    dismissPdDialog();
                    // finish removes the login screen, so pressing Back in MainActivity does not
                    // return here.
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                });
            }

            @Override
            public void onError(int code, String error) {
                runOnUiThread(() -> {
                    dismissPdDialog();
                    // The chat SDK's error text is appended to the message, and the user stays on
                    // this screen to try again.
                    DialogUtil.ToastMessage(LoginActivity.this, "登录聊天服务失败：" + error);
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
