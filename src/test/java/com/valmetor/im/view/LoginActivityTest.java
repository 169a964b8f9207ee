/*
 * Sign-in tests for LoginActivity. signIn builds the activity, fills in both fields and clicks the
 * login button without idling, so each test decides what to wait for. A successful sign-in sends
 * the phone and password, opens MainActivity, and stores the token, worker number, IM name, worker
 * type, position and login flag in preferences, in UserEntity's static fields and in the IM
 * client. A profile fetch with the new session's headers follows. Failed sign-ins show the
 * server's message and store nothing, empty fields are refused before any request, and the
 * environment label is switched through EnvSwitchActivity's result.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.http.UserEntity;
import com.ixvitro.envtest.EnvSwitchActivity;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.easemob.DemoHelper;
import com.valmetor.im.easemob.ui.MainActivity;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.util.SharedPreferenceUtil.AttrInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStandIn;

/** Signing in (the start opens LoginActivity when nobody is signed in). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule public final BackendRule backend = new BackendRule();
    /**
     * Application context used to read back what sign-in stored in SharedPreferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void projectManagerSignsIn() throws Exception {
        LoginActivity login = signIn("13800000001", "abc123");
        // The activity finishes only after the login reply has been handled, so all later reads of
        // stored state wait on this.
        backend.idleUntil(login::isFinishing);
        BackendStandIn.Request sent = backend.last("ikjim/app/im/login");
        assertEquals("13800000001", sent.params.get("userName"));
        assertEquals("abc123", sent.params.get("password"));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("T-PM-1001", SharedPreferenceUtil.getStringSPAttrs(app, AttrInfo.USER_TOKEN, ""));
        assertEquals("W1001", SharedPreferenceUtil.getStringSPAttrs(app, AttrInfo.USER_WORKERNO, ""));
        assertEquals("w1001", SharedPreferenceUtil.getStringSPAttrs(app, AttrInfo.USER_LOGINNAME_IM, ""));
        // Worker type is stored as an int; -1 as the default shows whether it was written at all.
        assertEquals(3, SharedPreferenceUtil.getIntSPAttrs(app, AttrInfo.USER_WORKERTYPE, -1));
        assertEquals("项目经理", SharedPreferenceUtil.getStringSPAttrs(app, AttrInfo.USER_POSITION, ""));
        assertTrue(SharedPreferenceUtil.getBooleanSPAttrs(app, AttrInfo.USER_HAS_LOGIN, false));
        // The session is also copied into UserEntity's static fields, next to the preferences.
        assertEquals("T-PM-1001", UserEntity.token);
        assertEquals("W1001", UserEntity.memberCode);
        assertEquals("w1001", EMClient.getInstance().getCurrentUser());
        // the current user's profile is fetched with the new session's headers
        backend.idleUntil(() -> "王建国".equals(DemoHelper.getInstance().getUserProfileManager().getCurrentUserInfo().getNickname()));
        assertEquals("T-PM-1001", backend.last("ikjim/app/im/getImUser").headers.get("token"));
        assertEquals("w1001", backend.last("ikjim/app/im/getImUser").params.get("imUserName"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = signIn("13800000001", "123456");
        backend.idleUntil(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login keeps the activity open, starts nothing, leaves the token at its empty
        // default and signs no user into the IM client.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", SharedPreferenceUtil.getStringSPAttrs(app, AttrInfo.USER_TOKEN, ""));
        assertNull(EMClient.getInstance().getCurrentUser());

        // A fresh activity is built for the second attempt; the toast again carries the server's
        // text, which differs from the first.
        signIn("13900000009", "abc123");   // an unknown phone: the server's text too
        backend.idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyFieldsAreRefusedAndTheTestHostCanBeSwitched() {
        LoginActivity login = signIn("", "");
        // The phone number is checked first, so the password message appears only once the phone
        // field has text.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000001");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Neither refusal reached the server.
        assertTrue(backend.requests("ikjim/app/im/login").isEmpty());

        TextView env = login.findViewById(R.id.tv_env);
        env.performClick();
        // The environment screen is started with the current host as an extra, and its OK result
        // with a new host updates the label.
        Intent asked = shadowOf(login).getNextStartedActivity();
        assertEquals(EnvSwitchActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals("api.test5.company.example", asked.getStringExtra("host"));
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("host", "api.test7.company.example"));
        assertEquals("api.test7.company.example", env.getText().toString());
    }

    /**
     * setup() takes the activity through create, start and resume before the fields are filled,
     * and the click then triggers validation or the login request.
     */
    private static LoginActivity signIn(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }
}
