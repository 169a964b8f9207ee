/*
 * Holds decoded bitmaps in one process-wide LRU cache keyed by path; get and put ignore null
 * arguments.
 */
package com.valmetor.im.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 本地图片的内存缓存（按路径取），大小为可用内存的 1/8。
 */
public class ImageCache {

    private static ImageCache sInstance;
    private final LruCache<String, Bitmap> mCache;

    private ImageCache() {
        // maxMemory is in bytes and sizeOf below also reports bytes, so the limit and the entry
        // sizes share one unit.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public static synchronized ImageCache getInstance() {
        if (sInstance == null) {
            sInstance = new ImageCache();
        }
        return sInstance;
    }

    public Bitmap get(String key) {
        if (key == null) {
            return null;
        }
        return mCache.get(key);
    }

    public Bitmap put(String key, Bitmap value) {
        if (key == null || value == null) {
            return null;
        }
        // Returns the bitmap previously stored under this key, or null.
        return mCache.put(key, value);
    }
}
