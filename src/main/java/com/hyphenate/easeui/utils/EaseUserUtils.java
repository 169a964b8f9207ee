/*
 * Loads avatar images into ImageViews through the shared Universal Image Loader instance. The two
 * public methods differ only in how the bitmap is shaped: rounded corners or a circle. Both go
 * through display, which handles null checks, placeholders and caching.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 头像显示（Universal Image Loader，由 Application 初始化）。地址为空时显示默认图。
 */
public class EaseUserUtils {

    /** 圆角头像，radius 为圆角半径（像素） */
    public static void setUserAvatar(Context context, String url, ImageView imageView, int radius, int defRes, int errRes) {
        display(url, imageView, new RoundedBitmapDisplayer(radius), defRes, errRes);
    }

    /** 圆形头像 */
    public static void setNewUserAvatar(Context context, String url, ImageView imageView, int defRes, int errRes) {
        display(url, imageView, new CircleBitmapDisplayer(), defRes, errRes);
    }

    private static void display(String url, ImageView imageView, BitmapDisplayer displayer, int defRes, int errRes) {
        // A null target is ignored.
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // Cancelling first stops an earlier load into this view, such as one for a recycled
            // row, from later replacing the default image.
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setImageResource(defRes);
            return;
        }
        // defRes is shown while loading and for an empty URI, errRes only when loading fails.
        // Memory and disk caching are on, so repeated avatars can be served from cache.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defRes)
                .showImageForEmptyUri(defRes)
                .showImageOnFail(errRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(displayer)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
