/*
 * Reads the display width and toggles the light-status-bar flag on an activity's window.
 */
package com.valmetor.im.util;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

/**
 * 屏幕相关
 */
public class ScreenUtils {

    /** 屏幕宽度（像素） */
    public static int getScreenWidth() {
        // Uses system resources, so no context is needed.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * 状态栏文字颜色：dark 为 true 时深色文字（浅色背景），false 时白色文字（6.0 以下不支持）
     */
    public static void setStatusBarTextColor(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Reads the current flags and changes only one bit, so the other system UI flags stay
        // intact.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
