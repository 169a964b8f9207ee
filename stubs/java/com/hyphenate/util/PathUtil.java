/*
 * Plain stand-in for the Easemob IM SDK (no server; messages kept in memory).
 * PathUtil: the directories the SDK keeps chat files in, under the app's external files
 * directory (its internal files directory when there is none).
 */
package com.hyphenate.util;

import android.content.Context;

import com.hyphenate.chat.EMClient;

import java.io.File;

public class PathUtil {

    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    /** 聊天图片目录 hyphenate/image，不存在时创建；需先调用 EMClient.init */
    public File getImagePath() {
        Context context = EMClient.getInstance().getContext();
        if (context == null) {
            throw new IllegalStateException("EMClient.init has not been called");
        }
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "hyphenate/image");
        dir.mkdirs();
        return dir;
    }
}
