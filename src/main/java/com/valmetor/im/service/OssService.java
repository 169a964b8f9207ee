/*
 * Uploads local images with HTTP PUT to the backend's "oss/" path and reports the stored URLs to
 * listeners. Every public upload call fires onStart on the calling thread, then queues work on one
 * shared single-thread executor, so uploads from all calls run one at a time in submission order.
 * Each image goes through put, which may first shrink it with compress, builds a dated random key
 * and streams the file with httpPut. Results come back through the main-looper handler. Without an
 * earlier initList call, compress has no cache directory and the original file is sent instead.
 */
package com.valmetor.im.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.easeui.RemoteAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片上传到对象存储：每张图以 HTTP PUT 存到 后台地址 + "oss/" + 目录前缀 + 日期/随机名，
 * 存好的地址按原顺序交给监听（回调都在主线程）。有一张失败即 onFailure。
 * 带 Comp 含义的方法先把图片压缩（长边不超过 1280 像素的 JPEG）再上传，NoComp 的直接上传。
 */
public class OssService {

    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;
    /**
     * Used for both connect and read, so a stalled upload gives up instead of holding the single
     * worker thread and every upload queued behind it.
     */
    private static final int TIMEOUT_MS = 60 * 1000;

    private static final OssService instance = new OssService();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Application context, so the process-wide singleton does not hold an Activity; null until
     * initList runs.
     */
    private Context mContext;

    /**
     * onPutSuccess gets one URL per input path, in input order; otherwise onFailure is called once
     * instead.
     */
    public interface IOssListener {
        void onStart();

        void onPutSuccess(List<String> urls);

        void onFailure();
    }

    public interface IOneOssListener {
        void onStart();

        void onFailure();

        void onPutSuccess(String url);
    }

    private OssService() {
    }

    public static OssService getInstance() {
        return instance;
    }

    /** 上传前调用一次（压缩的临时文件放在应用缓存目录） */
    public void initList(Context context) {
        mContext = context.getApplicationContext();
    }

    /** 压缩后上传 */
    public void asyncPutImageList(String dir, List<String> paths, IOssListener listener) {
        putList(dir, paths, true, listener);
    }

    /** 不压缩，直接上传 */
    public void asyncNoCompPutImageList(String dir, List<String> paths, IOssListener listener) {
        putList(dir, paths, false, listener);
    }

    /** 不压缩，直接上传（与上一个相互独立，可以接着另一组上传） */
    public void async2NoCompPutImageList(String dir, List<String> paths, IOssListener listener) {
        putList(dir, paths, false, listener);
    }

    /** 网页选择的图片，目录前缀由网页给出；压缩后上传 */
    public void asyncPutImageH5List(String dir, ArrayList<String> paths, IOssListener listener) {
        putList(dir, paths, true, listener);
    }

    /** 单张图片，压缩后上传 */
    public void asyncOnePutImage(String dir, final String path, final IOneOssListener listener) {
        final String prefix = prefix(dir);
        // onStart runs synchronously on the calling thread before the work is queued, so it always
        // comes before the posted result.
        listener.onStart();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String url = put(prefix, path, true);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url != null) {
                            listener.onPutSuccess(url);
                        } else {
                            listener.onFailure();
                        }
                    }
                });
            }
        });
    }

    private void putList(String dir, List<String> paths, final boolean compress, final IOssListener listener) {
        final String prefix = prefix(dir);
        // The paths are copied now, so later changes to the caller's list do not affect the queued
        // upload. A null list becomes empty and leads straight to onPutSuccess with an empty list.
        final List<String> files = paths == null ? new ArrayList<String>() : new ArrayList<>(paths);
        listener.onStart();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<String> urls = new ArrayList<>();
                for (String path : files) {
                    // Images are uploaded one after another. The first null stops the loop and
                    // reports onFailure, and this loop does not delete the images that earlier
                    // iterations already stored.
                    String url = put(prefix, path, compress);
                    if (url == null) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure();
                            }
                        });
                        return;
                    }
                    urls.add(url);
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPutSuccess(urls);
                    }
                });
            }
        });
    }

    /** 目录前缀统一以 "/" 结尾（空前缀则放在根下） */
    private static String prefix(String dir) {
        // Examples: null or "" gives ""; "/chat/img" gives "chat/img/"; "avatar/" stays "avatar/".
        // Only one leading slash is removed, so "//x" becomes "/x/".
        if (TextUtils.isEmpty(dir)) {
            return "";
        }
        String prefix = dir.startsWith("/") ? dir.substring(1) : dir;
        return prefix.endsWith("/") ? prefix : prefix + "/";
    }

    /** 上传一张图片，返回存好的地址；失败返回 null */
    private String put(String prefix, String path, boolean compress) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File source = new File(path);
        if (!source.isFile()) {
            return null;
        }
        // compress returns null when it cannot produce a JPEG. The original file is then uploaded,
        // and because compressed stays false it is never deleted.
        File upload = compress ? compress(source) : null;
        boolean compressed = upload != null;
        if (!compressed) {
            upload = source;
        }
        String name = upload.getName();
        // The extension comes from the file actually uploaded, so compressed uploads always use
        // ".jpg". A name with no dot, or whose only dot is its first character, also falls back to
        // ".jpg"; "IMG_1.PNG" sent uncompressed gives ".png".
        String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.US) : ".jpg";
        // Key layout is prefix, then the device-local date as yyyyMMdd, "/", a 32-character UUID
        // with the dashes removed, and the extension, e.g. "chat/<yyyyMMdd>/<32 hex chars>.jpg".
        String key = prefix + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "/"
                + UUID.randomUUID().toString().replace("-", "") + ext;
        String url = RemoteAPI.BACKEND + "oss/" + key;
        try {
            return httpPut(url, upload, contentType(ext)) ? url : null;
        } finally {
            // The temporary compressed file is removed whether the PUT succeeded, failed or threw;
            // the caller's source file is left in place.
            if (compressed) {
                upload.delete();
            }
        }
    }

    private static boolean httpPut(String url, File file, String contentType) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestProperty("Content-Type", contentType);
            // Fixed-length streaming sends a Content-Length equal to the file size and streams the
            // body rather than buffering it all in memory first.
            conn.setFixedLengthStreamingMode(file.length());
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            int code = conn.getResponseCode();
            // Any 2xx code counts as stored. Other codes and any IOException return false, and the
            // connection is always disconnected.
            return code >= 200 && code < 300;
        } catch (IOException e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String contentType(String ext) {
        switch (ext) {
            case ".png":
                return "image/png";
            case ".gif":
                return "image/gif";
            case ".webp":
                return "image/webp";
            default:
                return "image/jpeg";
        }
    }

    /** 压缩成 JPEG 临时文件；图片解不开或写不成时返回 null（改传原图） */
    private File compress(File source) {
        if (mContext == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels. A zero or negative
        // size means the file cannot be decoded as an image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // The sample doubles until the longer side fits. For 4000x3000: 4000 > 1280, then 2000 >
        // 1280, then 1000, so sample = 4 and the bitmap is about 1000x750. Images already within
        // 1280 keep sample 1 but are still re-encoded as JPEG.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            return null;
        }
        File out = new File(mContext.getCacheDir(), "oss_" + UUID.randomUUID() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream)) {
                out.delete();
                return null;
            }
            return out;
        } catch (IOException e) {
            out.delete();
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}
