/*
 * Wraps the runtime-permission flow. hasPermissions checks, and requestPermissions asks,
 * optionally after an explanatory dialog. After a denial, somePermissionPermanentlyDenied tells
 * whether the system prompt is gone for good; if it is, goSettings2Permissions sends the user to
 * the app's settings screen. Request results arrive in the activity's onRequestPermissionsResult
 * and the settings return in its onActivityResult, both keyed by the caller's requestCode.
 */
package com.valmetor.im.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

/**
 * 运行时权限：检查、申请（需要时先说明理由）、被永久拒绝后引导去设置页。
 * 申请结果回到 Activity 的 onRequestPermissionsResult。
 */
public class EasyPermissionsEx {

    public static boolean hasPermissions(Context context, String... perms) {
        // Before Android 6.0 permissions are granted at install time, so every check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Stops at the first missing permission; an empty perms list yields true.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限；若系统建议先说明理由，则先弹出 rationale，确定后再申请
     */
    public static void requestPermissions(final Activity activity, String rationale,
                                          final int requestCode, final String... perms) {
        boolean shouldShowRationale = false;
        for (String perm : perms) {
            // The rationale is shown if the system suggests it for any one of the permissions.
            shouldShowRationale = shouldShowRationale
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        // A null rationale skips the dialog and requests directly.
        if (shouldShowRationale && rationale != null) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        // Only the positive button triggers the request; cancel closes the dialog
                        // without asking.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, perms, requestCode);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
        }
    }

    /**
     * 拒绝后调用：有未授予且系统不再弹出申请框（勾选了“不再询问”）的权限
     */
    public static boolean somePermissionPermanentlyDenied(Activity activity, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 说明理由，点按钮后打开本应用的设置页（startActivityForResult 用 requestCode）
     */
    public static void goSettings2Permissions(final Activity activity, String rationale,
                                              String positiveButton, final int requestCode) {
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's details screen, where the user can grant permissions by
                        // hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
