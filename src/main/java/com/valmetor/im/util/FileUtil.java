/*
 * Writes bitmaps to disk, deletes files and directory trees, looks up a file in the public
 * Downloads folder and formats byte counts. Both image savers go through saveBitmap, which creates
 * the folder if needed and reports success as an absolute path or failure as null.
 */
package com.valmetor.im.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 文件读写
 */
public class FileUtil {

    /**
     * 把图片以 JPEG 存到 dir/fileName，成功返回文件路径，失败返回 null
     */
    public static String saveLocalImage(String dir, Bitmap bitmap, String fileName, int quality) {
        return saveBitmap(dir, bitmap, fileName, Bitmap.CompressFormat.JPEG, quality);
    }

    /**
     * 把图片以 PNG 存到 dir/fileName（文件名原样使用），成功返回文件路径，失败返回 null
     */
    public static String savePngImage(String dir, Bitmap bitmap, String fileName) {
        return saveBitmap(dir, bitmap, fileName, Bitmap.CompressFormat.PNG, 100);
    }

    private static String saveBitmap(String dir, Bitmap bitmap, String fileName, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || dir == null || fileName == null) {
            return null;
        }
        File folder = new File(dir);
        // If the folder is missing and cannot be created, the method returns null before any file
        // is touched.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, fileName);
        FileOutputStream out = null;
        try {
            // An existing file with the same name is overwritten, because FileOutputStream
            // truncates it.
            out = new FileOutputStream(file);
            // A false result from compress also yields null; the finally block still closes the
            // stream.
            if (!bitmap.compress(format, quality, out)) {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 删除一个文件
     */
    public static boolean delete(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Directories and missing paths return false; only regular files are removed.
        return file.isFile() && file.delete();
    }

    /**
     * 删除目录下的全部文件和子目录；deleteSelf 为 true 时连目录本身一起删除
     */
    public static void deleteAll(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // listFiles returns null for an unreadable directory; its children are then skipped.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Each child is removed together with its own contents, so the directory is
                    // empty by the time it is deleted below.
                    deleteAll(child, true);
                }
            }
        }
        if (deleteSelf) {
            // The result of delete is ignored, so a failure goes unreported.
            file.delete();
        }
    }

    /**
     * 在下载目录（Download）中查找图纸，找到返回路径，否则返回空串
     */
    public static String searchDrawingExist(String fileName) {
        if (fileName == null) {
            return "";
        }
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
        return file.isFile() ? file.getAbsolutePath() : "";
    }

    /**
     * 可读的文件大小，例如 1536 → "1.5 KB"
     */
    public static String getReadableFileSize(long size) {
        if (size <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // Counts the factors of 1024 in size. For 1536, log10(1536)/log10(1024) ≈ 1.06 truncates
        // to 1, so 1536/1024 = 1.5 prints as "1.5 KB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // Sizes beyond the TB range still use TB.
        if (digitGroups >= units.length) {
            digitGroups = units.length - 1;
        }
        // The pattern keeps at most one decimal and adds grouping separators, e.g. 1023 becomes
        // "1,023 B".
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
