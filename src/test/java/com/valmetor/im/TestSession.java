/*
 * Puts the app in a signed-in state without the login screen. It stores the values login keeps in
 * shared preferences, sets the static token and member code used for request headers, and starts
 * an IM sign-in whose outcome is ignored. Both public methods call the same signIn with one of two
 * fixed users, so a test chooses its user by calling one of them before opening any screen.
 */
package com.valmetor.im;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.http.UserEntity;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.util.SharedPreferenceUtil.AttrInfo;

import org.robolectric.RuntimeEnvironment;

/**
 * A signed-in session for screen tests: what the login stores (user_info, the request-header
 * statics, the IM sign-in), for the two users of stubs/server/data/ikjim/app/im/login.json.
 */
public final class TestSession {

    /** The project manager (workerType 3). */
    public static void projectManager() {
        // The worker number here becomes the memberCode that later requests carry, such as the
        // detail URL in the approval test.
        signIn("T-PM-1001", "W1001", "13800000001", "w1001", 3, "项目经理");
    }

    /** The designer (workerType 5). */
    public static void designer() {
        signIn("T-DS-2001", "W2001", "13800000002", "w2001", 5, "设计师");
    }

    /**
     * The phone number is stored as the login name and imUser as the IM login name. Together with
     * the token these are the values the backend's login data holds for each user.
     */
    private static void signIn(String token, String workerNo, String phone, String imUser, int workerType,
                               String position) {
        Context c = RuntimeEnvironment.getApplication();
        // The has-login flag is set first, along with every attribute below, so a screen opened
        // afterwards sees a complete session.
        SharedPreferenceUtil.setBooleanSPAttrs(c, AttrInfo.USER_HAS_LOGIN, true);
        SharedPreferenceUtil.setStringSPAttrs(c, AttrInfo.USER_TOKEN, token);
        SharedPreferenceUtil.setStringSPAttrs(c, AttrInfo.USER_WORKERNO, workerNo);
        SharedPreferenceUtil.setStringSPAttrs(c, AttrInfo.USER_LOGINNAME, phone);
        SharedPreferenceUtil.setStringSPAttrs(c, AttrInfo.USER_LOGINNAME_IM, imUser);
        SharedPreferenceUtil.setIntSPAttrs(c, AttrInfo.USER_WORKERTYPE, workerType);
        SharedPreferenceUtil.setStringSPAttrs(c, AttrInfo.USER_POSITION, position);
        // The statics are set directly because screens read them from memory rather than from
        // preferences.
        UserEntity.token = token;
        UserEntity.memberCode = workerNo;
        // The password is empty and every callback is empty, so a failed IM sign-in goes unnoticed
        // and does not stop the test.
        EMClient.getInstance().login(imUser, "", new EMCallBack() {
            @Override public void onSuccess() { }
            @Override public void onError(int code, String error) { }
            @Override public void onProgress(int progress, String status) { }
        });
    }

    /**
     * Only the static methods are used, so no instance is ever created.
     */
    private TestSession() {
    }
}
