// Stand-in for the image selector's FileUtils (com.yongchun.library, not served); only
// LoadImgToBackground, which the app added: loads an image URL as a view's background with
// Universal Image Loader (HomeFragment grid tiles, MyFragment header).
package com.yongchun.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Map;
import java.util.WeakHashMap;

public class FileUtils {

    /** 每个 View 最后一次要加载的地址：列表复用 View 时，旧的加载结果不再设上去 */
    private static final Map<View, String> sPending = new WeakHashMap<>();

    /** 把 url 指向的图片设为 view 的背景；url 为空时不改背景 */
    public static void LoadImgToBackground(Context context, final String url, final View view) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            sPending.remove(view);
            return;
        }
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        sPending.put(view, url);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        loader.loadImage(url, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
                if (bitmap != null && url.equals(sPending.get(view))) {
                    sPending.remove(view);
                    view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
                }
            }
        });
    }
}
