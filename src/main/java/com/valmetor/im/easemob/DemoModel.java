/*
 * Keeps no state: both methods go straight to the PreferenceManager singleton, which
 * DemoHelper.init sets up.
 */
package com.valmetor.im.easemob;

import com.valmetor.im.easemob.utils.PreferenceManager;

/**
 * 本地设置项（存于 PreferenceManager）。
 */
public class DemoModel {

    public void setSettingMsgNotification(boolean paramBoolean) {
        PreferenceManager.getInstance().setSettingMsgNotification(paramBoolean);
    }

    public boolean getSettingMsgNotification() {
        return PreferenceManager.getInstance().getSettingMsgNotification();
    }
}
