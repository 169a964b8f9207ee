/*
 * Keeps one shared instance over the private SharedPreferences file saveInfo, built from the
 * application context so it holds no activity. init has to run before getInstance, which otherwise
 * throws IllegalStateException; calling init again replaces the instance. Writes use apply, which
 * updates memory at once and saves to disk in the background.
 */
package com.valmetor.im.easemob.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 环信相关的本地设置：当前用户的昵称、头像，新消息通知开关（SharedPreferences "saveInfo"）。
 */
public class PreferenceManager {

    public static final String PREFERENCE_NAME = "saveInfo";

    private static final String SHARED_KEY_SETTING_NOTIFICATION = "shared_key_setting_notification";
    private static final String SHARED_KEY_CURRENTUSER_NICK = "SHARED_KEY_CURRENTUSER_NICK";
    private static final String SHARED_KEY_CURRENTUSER_AVATAR = "SHARED_KEY_CURRENTUSER_AVATAR";

    /**
     * Set only by init; both static methods synchronize on the class, so each sees the value the
     * other last wrote.
     */
    private static PreferenceManager mPreferenceManager;
    private final SharedPreferences mSharedPreferences;

    private PreferenceManager(Context context) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /** 由 DemoHelper.init 调用，之后才能 getInstance */
    public static synchronized void init(Context context) {
        mPreferenceManager = new PreferenceManager(context);
    }

    public static synchronized PreferenceManager getInstance() {
        if (mPreferenceManager == null) {
            throw new IllegalStateException("PreferenceManager.init(context) has not been called");
        }
        return mPreferenceManager;
    }

    public void setSettingMsgNotification(boolean paramBoolean) {
        mSharedPreferences.edit().putBoolean(SHARED_KEY_SETTING_NOTIFICATION, paramBoolean).apply();
    }

    public boolean getSettingMsgNotification() {
        // Defaults to true, so notifications stay on until someone turns them off.
        return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_NOTIFICATION, true);
    }

    public void setCurrentUserNick(String nick) {
        mSharedPreferences.edit().putString(SHARED_KEY_CURRENTUSER_NICK, nick).apply();
    }

    public void setCurrentUserAvatar(String avatar) {
        mSharedPreferences.edit().putString(SHARED_KEY_CURRENTUSER_AVATAR, avatar).apply();
    }

    public String getCurrentUserNick() {
        // Returns null if no nickname has been saved, or after removeCurrentUserInfo.
        return mSharedPreferences.getString(SHARED_KEY_CURRENTUSER_NICK, null);
    }

    public String getCurrentUserAvatar() {
        return mSharedPreferences.getString(SHARED_KEY_CURRENTUSER_AVATAR, null);
    }

    public void removeCurrentUserInfo() {
        // Both keys go in one edit so nick and avatar are cleared together; the notification
        // setting is kept.
        mSharedPreferences.edit()
                .remove(SHARED_KEY_CURRENTUSER_NICK)
                .remove(SHARED_KEY_CURRENTUSER_AVATAR)
                .apply();
    }
}
