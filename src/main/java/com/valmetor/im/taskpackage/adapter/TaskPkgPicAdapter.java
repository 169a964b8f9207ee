/*
 * Binds a list of local image file paths into grid cells. Each bind shows any bitmap already in
 * ImageCache, then starts an ImageHandleTask. The task decodes the file scaled down to at most 800
 * px per side, rotates it by its EXIF orientation, saves a copy and caches it. The view tag under
 * R.id.iv_image holds the path the cell is currently bound to. A finished task draws its bitmap
 * only while that tag still matches its path, so a recycled cell never shows another item's
 * picture.
 */
package com.valmetor.im.taskpackage.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.R;
import com.valmetor.im.constant.Constance;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.FileUtil;
import com.valmetor.im.util.ImageCache;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class TaskPkgPicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public TaskPkgPicAdapter() {
        super(R.layout.item_picture_grid);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        Bitmap bitmap = ImageCache.getInstance().get(item);
        if(bitmap != null) {
            holder.setImageBitmap(R.id.iv_image, bitmap);
        }
        // A new task runs on every bind, even on a cache hit. Its result replaces the image when
        // it finishes, if the view is still bound to the same path.
        holder.getView(R.id.iv_image).setTag(R.id.iv_image, item);
        ImageHandleTask mTask = new ImageHandleTask(Constance.TASK_PACKAGE_CHECK_ACCEPT, item, holder.getView(R.id.iv_image));
        mTask.execute();
    }

    private static class ImageHandleTask extends AsyncTask<Integer, Integer, Bitmap> {

        private ImageView mImageView;
        private Bitmap loadedImage;
        private String mPath;
        /**
         * Directory handed to FileUtil.saveLocalImage; convert always passes
         * Constance.TASK_PACKAGE_CHECK_ACCEPT.
         */
        private String mSaveDir;
        private String name;

        public ImageHandleTask(String saveDir, String path, ImageView imageView) {
            mSaveDir = saveDir;
            mImageView = imageView;
            mPath = path;
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {

            File file = null;
            Bitmap bmp = null;

            try {
                file = new File(mPath);
                // A path with no file yields a null bitmap, so nothing is saved or cached and the
                // cell keeps whatever it already showed.
                if (file.exists()) {
                    bmp = revisionImageSize(mPath);
                }

                if (bmp != null) {
                    // The name keeps its leading separator, so "/sdcard/dcim/a.jpg" gives
                    // "/a.jpg".
                    String fileName = mPath.substring(mPath.lastIndexOf(File.separator));
                    FileUtil.saveLocalImage(mSaveDir, bmp, fileName, 90);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bmp;
        }


        @Override
        protected void onPostExecute(Bitmap result) {

            if(result != null) {
                // The cache is filled even when the view now shows another path, so the next bind
                // of this path starts from the scaled copy.
                ImageCache.getInstance().put(mPath, result);
                if (mPath.equals(mImageView.getTag(R.id.iv_image))) {
                    mImageView.setImageBitmap(result);
                    mImageView.postInvalidate();
                }
            }
            super.onPostExecute(result);
        }

        // 按2的幂缩小到宽高不超过800，再按EXIF方向旋转
        private Bitmap revisionImageSize(String path) throws IOException {
            int degree = CommonUtils.getExifOrientation(path);
            BufferedInputStream in = new BufferedInputStream(
                    new FileInputStream(new File(path)));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions without allocating pixels. It consumes the
            // stream, which is why a new stream is opened for the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int i = 0;
            Bitmap bitmap = null;
            while (true) {
                // Finds the smallest power of two that brings both sides to 800 or less. For
                // 3000x2000 the check fails at i=0 (3000) and i=1 (1500) and passes at i=2
                // (750x500), so inSampleSize is 4. If the bounds pass could not read the file,
                // outWidth and outHeight are -1, which passes at i=0.
                if ((options.outWidth >> i <= 800)
                        && (options.outHeight >> i <= 800)) {
                    in = new BufferedInputStream(new FileInputStream(
                            new File(path)));
                    options.inSampleSize = (int) Math
                            .pow(2.0, i);
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                    in.close();
                    break;
                }
                i += 1;
            }
            // A failed full decode returns null, which doInBackground handles the same way as a
            // missing file.
            if (bitmap == null) {
                return null;
            }
            Matrix m = new Matrix();
            // The new bitmap is built from the whole scaled image with filtering, rotated by the
            // degree read from the EXIF data.
            m.postRotate(degree);
            Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
                    .getHeight(), m, true);
            return resultBitmap;
        }

    }

}
