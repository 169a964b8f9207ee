/*
 * Lazily created singleton. init stores the application context, sets up PreferenceManager and the
 * Hyphenate client with default options, and then builds the UserProfileManager. After that the
 * helper reports login state and hands out one shared DemoModel and one profile manager.
 */
package com.valmetor.im.easemob;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.valmetor.im.easemob.parse.UserProfileManager;
import com.valmetor.im.easemob.utils.PreferenceManager;

/**
 * 环信的初始化与登录状态、当前用户资料、本地设置。
 */
public class DemoHelper {

    /** 联系人资料同步完成的通知 */
    public interface DataSyncListener {
        void onSyncComplete(boolean success);
    }

    private static DemoHelper instance;

    private final DemoModel demoModel = new DemoModel();
    private UserProfileManager userProManager;
    private Context appContext;

    private DemoHelper() {
    }

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /** 在 Application.onCreate 中调用一次 */
    public synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        // Dropping the old manager makes the call below build a fresh one with the new appContext,
        // so calling init again replaces it.
        userProManager = null;
        // Must come first, because DemoModel reads settings through PreferenceManager.getInstance.
        PreferenceManager.init(appContext);
        EMOptions options = new EMOptions();
        EMClient.getInstance().init(appContext, options);
        getUserProfileManager().init(appContext);
    }

    /** 上次登录过（自动登录） */
    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    public DemoModel getModel() {
        return demoModel;
    }

    public synchronized UserProfileManager getUserProfileManager() {
        // Before init, appContext is still null here and the manager would be built with null.
        if (userProManager == null) {
            userProManager = new UserProfileManager(appContext);
        }
        return userProManager;
    }
}
