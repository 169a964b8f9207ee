/*
 * Shows toasts through one shared Toast. It is created from the application context on first use
 * and afterwards reused with new text and duration.
 */
package com.valmetor.im.util;

import android.widget.Toast;

import com.valmetor.im.IKJIMApplication;

/**
 * 统一管理类，避免顶起其他的toast
 *
 */
public class ToastUtils {
    /**
     * The text is discarded and nothing is shown.
     */
    public static void showForDebug(String text) {
    }

    /**
     * show and showLong share this one instance, so whichever call comes last sets both the text
     * and the duration.
     */
    private static Toast sToast;
    public static void show(String text) {
        if (sToast == null) {
            sToast = Toast.makeText(IKJIMApplication.getInstance().getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(text);
            sToast.setDuration(Toast.LENGTH_SHORT);
        }
        sToast.show();
    }

    public static void showLong(String text) {
        if (sToast == null) {
            sToast = Toast.makeText(IKJIMApplication.getInstance().getApplicationContext(), text, Toast.LENGTH_LONG);
        } else {
            sToast.setText(text);
            sToast.setDuration(Toast.LENGTH_LONG);
        }
        sToast.show();
    }

    public static void show(int resId) {
        // The resource id is resolved against the application context and then shown as a short
        // toast.
        show(IKJIMApplication.getInstance().getApplicationContext().getString(resId));
    }
}
