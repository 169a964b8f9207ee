/*
 * Plain stand-in for the Easemob IM SDK (no server; messages kept in memory).
 * EMClient: sign-in is not rebuilt, so login accepts any user name and password. The signed-in
 * user is kept in the app's preferences ("em_client"), so a restarted app stays signed in;
 * conversations and groups live in memory and start empty with every init.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;

public class EMClient {

    static final int ERROR_NOT_INITIALIZED = 1;
    static final int ERROR_INVALID_USER_NAME = 101;
    static final int ERROR_GROUP_NOT_FOUND = 600;
    static final int ERROR_FILE_DOWNLOAD_FAILED = 400;

    private static final String PREFS = "em_client";
    private static final String KEY_USER = "current_user";
    private static final String KEY_NICK = "current_nick";

    private static final EMClient instance = new EMClient();

    private volatile Context appContext;
    private volatile String currentUser;
    private volatile EMChatManager chatManager = new EMChatManager();
    private volatile EMGroupManager groupManager = new EMGroupManager();

    public static EMClient getInstance() {
        return instance;
    }

    /** 初始化：记住应用、读出上次登录的用户，会话与群组从空开始 */
    public synchronized void init(Context context, EMOptions options) {
        appContext = context.getApplicationContext();
        currentUser = prefs().getString(KEY_USER, null);
        chatManager = new EMChatManager();
        groupManager = new EMGroupManager();
    }

    public Context getContext() {
        return appContext;
    }

    /** Any non-empty user name signs in, whatever the password; the callback runs on the calling thread. */
    public void login(String userName, String password, EMCallBack callback) {
        if (appContext == null) {
            callback.onError(ERROR_NOT_INITIALIZED, "EMClient.init has not been called");
            return;
        }
        if (TextUtils.isEmpty(userName)) {
            callback.onError(ERROR_INVALID_USER_NAME, "invalid user name");
            return;
        }
        synchronized (this) {
            if (!userName.equals(currentUser)) {
                chatManager = new EMChatManager();
                groupManager = new EMGroupManager();
            }
            currentUser = userName;
            prefs().edit().putString(KEY_USER, userName).apply();
        }
        callback.onSuccess();
    }

    /** Signs out and forgets the user's conversations and groups. No push service, so no device token to unbind. */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
            chatManager = new EMChatManager();
            groupManager = new EMGroupManager();
            if (appContext != null) {
                prefs().edit().clear().apply();
            }
        }
        callback.onSuccess();
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /** 保存当前用户昵称；未登录时返回 false */
    public synchronized boolean updateCurrentUserNick(String nickname) {
        if (currentUser == null || appContext == null) {
            return false;
        }
        prefs().edit().putString(KEY_NICK, nickname).apply();
        return true;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
