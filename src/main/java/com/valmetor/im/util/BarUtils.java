/*
 * Static status-bar helpers for Activities: one draws content under a black, partly transparent
 * bar, and the other passes light mode on to ScreenUtils.
 */
package com.valmetor.im.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：透明沉浸、文字颜色
 */
public class BarUtils {

    /**
     * 内容延伸到状态栏下面，状态栏为黑色、透明度 alpha（0 全透明 – 255 不透明）
     */
    public static void setStatusBarAlpha(Activity activity, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect with the translucent-status flag cleared and system
        // bar backgrounds drawn by the window.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Alpha is clamped to 0–255, so 300 acts as 255 and -5 acts as 0.
        window.setStatusBarColor(Color.argb(Math.max(0, Math.min(255, alpha)), 0, 0, 0));
        View decor = window.getDecorView();
        // The layout flags are ORed in, so visibility bits that were already set are kept.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * 状态栏浅色模式（深色文字），6.0 以下不支持
     */
    public static void setStatusBarLightMode(Activity activity, boolean isLightMode) {
        ScreenUtils.setStatusBarTextColor(activity, isLightMode);
    }
}
