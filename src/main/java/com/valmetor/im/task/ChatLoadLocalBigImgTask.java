/*
 * Decodes a local image in the background at a given width and height and shows it in a
 * PinchImageView. A successful decode is stored in ImageCache under its path. The view is hidden
 * before decoding when the file reports a nonzero rotation and is shown again once the bitmap is
 * set.
 */
package com.valmetor.im.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import com.hyphenate.util.ImageUtils;
import com.valmetor.im.R;
import com.valmetor.im.util.ImageCache;
import com.valmetor.im.widget.PinchImageView;

public class ChatLoadLocalBigImgTask extends AsyncTask<Void, Void, Bitmap> {
    private Context context;
    private String path;
    private PinchImageView piv;
    private int height;
    private int width;

    public ChatLoadLocalBigImgTask(Context context, String path, PinchImageView imageView, int width, int height) {
        this.context = context;
        this.path = path;
        piv = imageView;
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // readPictureDegree reads the stored rotation: 90 hides the view until onPostExecute, and
        // 0 keeps it visible.
        if (ImageUtils.readPictureDegree(path) != 0) {
            piv.setVisibility(View.INVISIBLE);
        } else {
            piv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return ImageUtils.decodeScaleImage(path, width, height);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        piv.setVisibility(View.VISIBLE);
        if (bitmap != null) {
            ImageCache.getInstance().put(path, bitmap);
        } else {
            // A failed decode falls back to a drawable resource, and that fallback is not put in
            // the cache.
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.signin_local_gallry);
        }
        piv.setImageBitmap(bitmap);
    }
}
