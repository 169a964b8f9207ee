/*
 * Debounces clicks with one static, synchronized record of the last accepted click's time and
 * button id, shared by all buttons.
 */
package com.valmetor.im.util;

import android.os.SystemClock;

/**
 * 防止按钮连续点击
 */
public class ButtonUtils {
    private static final long DIFF = 1000;
    private static long lastClickTime = 0;
    private static int lastButtonId = -1;

    /**
     * 任意按钮：距上次点击不到 1 秒即为连击
     */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(-1, DIFF);
    }

    /**
     * 同一个按钮：距上次点击不到 1 秒即为连击
     */
    public static boolean isFastDoubleClick(int buttonId) {
        return isFastDoubleClick(buttonId, DIFF);
    }

    public static synchronized boolean isFastDoubleClick(int buttonId, long diff) {
        long time = SystemClock.elapsedRealtime();
        long timeD = time - lastClickTime;
        // A rejected click does not update the record, so the window runs from the last accepted
        // click: clicks at 0, 600 and 1100 ms return false, true and false.
        if (lastButtonId == buttonId && lastClickTime > 0 && 0 < timeD && timeD < diff) {
            return true;
        }
        lastClickTime = time;
        lastButtonId = buttonId;
        return false;
    }
}
