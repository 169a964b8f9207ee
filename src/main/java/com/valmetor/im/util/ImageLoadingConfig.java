/*
 * Loads network images into views with Universal Image Loader, building display options from a
 * placeholder and an error resource. Both displayImage overloads and getCaseBannerImageOptions
 * share buildOptions.
 */
package com.valmetor.im.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valmetor.im.R;

/**
 * 网络图片加载（Universal Image Loader）的显示参数
 */
public class ImageLoadingConfig {

    /**
     * 加载中、地址为空、加载失败都显示 defRes（0 表示不显示占位图）
     */
    public static void displayImage(String url, ImageView imageView, int defRes) {
        displayImage(url, imageView, defRes, defRes);
    }

    /**
     * 加载中、地址为空显示 defRes，加载失败显示 errRes
     */
    public static void displayImage(String url, ImageView imageView, int defRes, int errRes) {
        ImageLoader.getInstance().displayImage(url, imageView, buildOptions(defRes, errRes));
    }

    /**
     * 大图浏览用：占位图为 case_banner_default
     */
    public static DisplayImageOptions getCaseBannerImageOptions() {
        return buildOptions(R.drawable.case_banner_default, R.drawable.case_banner_default);
    }

    /**
     * Builds a new options object on each call. Images are cached in memory and on disk and
     * rotated by their EXIF orientation. They are decoded as RGB_565, which uses 2 bytes per pixel
     * instead of 4 and drops transparency.
     */
    private static DisplayImageOptions buildOptions(int defRes, int errRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defRes)
                .showImageForEmptyUri(defRes)
                .showImageOnFail(errRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
