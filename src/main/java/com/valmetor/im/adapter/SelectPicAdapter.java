/*
 * Shows image file paths as thumbnails in a quick-adapter grid. convert first shows any bitmap
 * already in the shared ImageCache and tags the ImageView with the path. It then starts an
 * ImageHandleTask, which decodes the file off the main thread at reduced size and rotates it by
 * its EXIF orientation. When the task finishes, it stores the result in the cache and sets it on
 * the view only if the view's tag still holds the same path, since a recycled view may meanwhile
 * have been bound to another item.
 */
package com.valmetor.im.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.R;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.ImageCache;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SelectPicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SelectPicAdapter() {
        super(R.layout.item_pic_80);
    }

    @Override
    protected void convert(BaseViewHolder helper, final String item) {
        Bitmap bitmap = ImageCache.getInstance().get(item);
        if (bitmap != null) {
            helper.setImageBitmap(R.id.iv_image, bitmap);
        }
        ImageView imageView = helper.getView(R.id.iv_image);
        // onPostExecute compares against the tag stored under R.id.iv_image, so the tag must be
        // set before the task starts.
        imageView.setTag(R.id.iv_image, item);
        new ImageHandleTask(item, imageView).execute();
    }

    private static class ImageHandleTask extends AsyncTask<Integer, Integer, Bitmap> {
        private ImageView mImageView;
        private String mPath;
        private Bitmap loadedImage;
        private String name;

        public ImageHandleTask(String path, ImageView imageView) {
            this.mImageView = imageView;
            this.mPath = path;
        }

        @Override
        protected Bitmap doInBackground(Integer... integers) {
            File file = new File(mPath);
            Bitmap bitmap = null;
            try {
                // A missing file or an IOException yields null, which onPostExecute ignores,
                // leaving the view as it was.
                if(file.exists()){
                    bitmap = revisionImageSize(mPath);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                ImageCache.getInstance().put(mPath, bitmap);
                if (mPath.equals(mImageView.getTag(R.id.iv_image))) {
                    mImageView.setImageBitmap(bitmap);
                    mImageView.postInvalidate();
                }
            }
            super.onPostExecute(bitmap);
        }

        private Bitmap revisionImageSize(String path) throws IOException {
            int angle = CommonUtils.getExifOrientation(path);
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(
                    new File(path)));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions without allocating pixels; the stream is
            // then reopened because this pass has consumed it.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int i = 0;
            // find the smallest power-of-two sample size that fits both sides into 800px
            while (true) {
                // For a 3000x2000 image: i=0 gives 3000, i=1 gives 1500, and i=2 gives 750 and
                // 500, so inSampleSize becomes 4 and the decode is about 750x500.
                if ((options.outWidth >> i <= 800)
                        && (options.outHeight >> i <= 800)) {
                    in = new BufferedInputStream(
                            new FileInputStream(new File(path)));
                    options.inSampleSize = (int) Math.pow(2.0D, i);
                    options.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                    in.close();
                    if (bitmap == null) {
                        return null;
                    }
                    Matrix m = new Matrix();
                    // Rotates by the EXIF angle so the thumbnail appears upright; createBitmap
                    // with filtering applies the matrix to the sampled bitmap.
                    m.postRotate(angle);
                    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), m, true);
                }
                i += 1;
            }
        }
    }

}
