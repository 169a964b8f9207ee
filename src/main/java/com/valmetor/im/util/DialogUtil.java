/*
 * Shows short toast messages and a one-button notice dialog on the caller's context.
 */
package com.valmetor.im.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

/**
 * 提示框、Toast
 */
public class DialogUtil {

    public static void ToastMessage(Context context, String msg) {
        // A null context or message shows nothing instead of failing.
        if (context == null || msg == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 只有一个“知道了”按钮的提示框，显示后返回，调用者可再次 show()。
     */
    public static Dialog showHintDialog(Activity activity, String msg) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        // The dialog is already visible when it is returned. Its button only dismisses it, so a
        // caller that keeps the instance can show it again.
        dialog.show();
        return dialog;
    }
}
