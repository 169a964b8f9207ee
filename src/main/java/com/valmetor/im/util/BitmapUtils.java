/*
 * Converts images between Base64 text, files, content URIs, drawables and Bitmap objects, and
 * shrinks photos by size and quality. compressScale recompresses at JPEG quality 80 when the data
 * exceeds 1 MB. It then decodes only the bounds to pick a sample size aiming at a 512-pixel longer
 * side, decodes the subsampled image and hands it to compressImage, which lowers JPEG quality in
 * steps of ten until the data is at most 100 KB. getThumbnail uses the same bounds-then-decode
 * pattern with a power-of-two sample from getPowerOfTwoForSampleRatio. Several methods print and
 * swallow errors and return null instead of throwing.
 */
package com.valmetor.im.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具类
 *
 */
public class BitmapUtils {
    /**
     * 将base64字符转为bitmap类型
     *
     * @param base64Str base64字符串，可带 data:image/ 前缀
     * @return Bitmap
     */
    public static Bitmap convertImage(String base64Str) {
        // Stays null when decoding fails; a null string, a prefixed string with no comma, or
        // invalid Base64 each throws inside the try and ends with null.
        Bitmap bitmap = null;
        try {
            byte[] barr;
            // A data URI such as data:image/png;base64,xxxx is cut at the first comma, and only
            // the part after it is decoded.
            if (base64Str.contains("data:image/") || base64Str.contains("base64")) {
                barr = Base64.decode(base64Str.split(",")[1], Base64.DEFAULT);
            } else {
                barr = Base64.decode(base64Str, Base64.DEFAULT);
            }
            // decodeByteArray returns null, without throwing, when the bytes are not a supported
            // image.
            bitmap = BitmapFactory.decodeByteArray(barr, 0, barr.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap getBitmap(File imgFile) {
        if (imgFile == null) {
            return null;
        }
        // decodeFile returns null if the path is unreadable or not an image.
        return BitmapFactory.decodeFile(imgFile.getAbsolutePath());
    }

    public static String bitmapToBase64Str(Bitmap bitmap) {
        String str = null;
        ByteArrayOutputStream baos = null;
        if (null != bitmap) {
            try {
                baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument has no effect and transparency is kept.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                baos.flush();
                baos.close();
                // Closing a ByteArrayOutputStream has no effect, so its bytes are still available
                // here.
                byte[] barr = baos.toByteArray();
                // NO_WRAP yields a single line with no line breaks.
                str = Base64.encodeToString(barr, Base64.NO_WRAP);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (baos != null) {
                        baos.flush();
                        baos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return str;
    }

    public static Bitmap compressScale(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Quality 100 here only measures the full-quality size against the 1 MB limit.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        if (os.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            os.reset();// 重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);// 这里按80%质量压缩，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass fills outWidth and outHeight without allocating
        // pixels.
        BitmapFactory.decodeStream(is, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 512f;// 这里设置高度为512f
        float ww = 512f;// 这里设置宽度为512f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            // Example: a 2048 by 1024 image gives be = 4, so the decode below yields 512 by 256;
            // for 1600 by 1200 be = 3, and BitmapFactory rounds a non-power-of-two sample down to
            // 2.
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        is = new ByteArrayInputStream(os.toByteArray());
        bitmap = BitmapFactory.decodeStream(is, null, newOpts);
        return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
    }

    private static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 90;
        // The loop stops once the size is at most 100 KB in whole kilobytes, or after quality 0.
        // The quality steps through 90, 80, 70 and so on.
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) {    // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        // The decoded bitmap has the same dimensions as the input but carries the JPEG loss, and
        // any transparency is gone.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
    }


    /**
     * 根据大小获取缩略图
     *
     * @param context
     * @param imageUri 图片的uri
     * @param size     缩略图的较长边
     * @return 缩略图，读取失败时为null
     */
    public static Bitmap getThumbnail(Context context, Uri imageUri, int size) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            // The URI is opened twice because the bounds pass consumes the first stream.
            inputStream = context.getContentResolver().openInputStream(imageUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            // A bound of -1 means the stream could not be decoded as an image.
            if ((options.outWidth == -1) || (options.outHeight == -1)) {
                return null;
            }
            int originalSize;
            if (options.outHeight > options.outWidth) {
                originalSize = options.outHeight;
            } else {
                originalSize = options.outWidth;
            }
            // The division is between ints, so the fraction is dropped: a 3000-pixel longer side
            // gives 3.0 with size 1000 and also 3.0 with size 800.
            double ratio = (originalSize > size) ? (originalSize / size) : 1.0;
            BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
            bitmapFactoryOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
            bitmapFactoryOptions.inDither = true;
            // The RGB_565 setting above only applied to the bounds pass; the real decode uses
            // ARGB_8888.
            bitmapFactoryOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            inputStream = context.getContentResolver().openInputStream(imageUri);
            bitmap = BitmapFactory.decodeStream(inputStream, null, bitmapFactoryOptions);
            inputStream.close();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    private static int getPowerOfTwoForSampleRatio(double ratio) {
        // Flooring and then keeping the highest set bit gives the largest power of two not above
        // the ratio: 3.0 gives 2 and 5.0 gives 4, while ratios below 1 give 0, which is raised to
        // 1.
        int k = Integer.highestOneBit((int) Math.floor(ratio));
        if (k == 0)
            return 1;
        else
            return k;
    }

    /**
     * drawable转bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // 取 drawable 的长宽
        int w = drawable.getIntrinsicWidth();
        // Both intrinsic sizes must be positive, because createBitmap rejects zero or negative
        // sizes and a drawable without an intrinsic size reports -1.
        int h = drawable.getIntrinsicHeight();
        // 取 drawable 的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        // A drawable paints into its bounds, so they are set to the full bitmap before drawing.
        drawable.setBounds(0, 0, w, h);
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }
}
