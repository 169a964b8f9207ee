/*
 * Fills a three-column grid of square cells from WorkerImg items, led by an add tile when
 * isSelectPicture is set. Remote http images go through the app's universal image loader. Local
 * paths are shown from ImageCache when present and are decoded off the UI thread by
 * ImageHandleTask. That task downsamples the image to fit within 800 pixels, applies the EXIF
 * rotation, caches the result and sets it only if the view's tag still holds that path. The flag
 * chooses the add tile's label.
 */
package com.valmetor.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetor.im.IKJIMApplication;
import com.valmetor.im.R;
import com.valmetor.im.domain.WorkerImg;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.ImageCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BroadcastImageGridAdapter extends BaseAdapter {

    /**
     * Flag values chosen by the caller; in this adapter they only change the label on the add
     * tile.
     */
    public final static int NIGHT_BROADCAST = 1;
    public final static int PKG_CHANGE = 2;
    public final static int NIGHT_WL_CHANGE = 3;

    private LayoutInflater inflater;
    private Context mContext;
    private ArrayList<WorkerImg> data = new ArrayList<WorkerImg>();
    private String saveDir;
    private Integer flag;
    private boolean isSelectPicture;

    public BroadcastImageGridAdapter(Context mContext, String saveDir, Integer flag, boolean isSelectPicture) {
        this.inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.saveDir = saveDir;
        this.flag = flag;
        this.isSelectPicture = isSelectPicture;
    }

    /**
     * Replaces the list reference rather than copying items, and neither this method nor add
     * notifies the grid.
     */
    public void addAll(final ArrayList<WorkerImg> list) {
        this.data = list;
    }

    public void add(final WorkerImg item) {
        this.data.add(item);
    }

    public ArrayList<WorkerImg> getData() {
        return this.data;
    }

    @Override
    public int getCount() {
        Log.d(BroadcastImageGridAdapter.class.getSimpleName(), "getCount=" + data.size());
        // With isSelectPicture the add tile takes position 0, so the count is one more than the
        // data size: three images give four cells.
        if (isSelectPicture) {
            return data.size() + 1;
        } else {
            return data.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_broadcast_grida, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.addView = (LinearLayout) convertView.findViewById(R.id.add);
            holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.showImageLayout = (FrameLayout) convertView.findViewById(R.id.show_image_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // flag must not be null here, because comparing it with an int unboxes it. NIGHT_WL_CHANGE
        // gets the logistics label and NIGHT_BROADCAST the construction label. Any other flag,
        // PKG_CHANGE included, gets the on-site label with its 1 to 10 limit.
        if (position == 0 && isSelectPicture) {
            if (this.flag == NIGHT_WL_CHANGE) {
                holder.text.setText("物流图片");
            } else {
                holder.text.setText((this.flag == NIGHT_BROADCAST) ? "施工图片" : "现场图片\n(1-10张) ");
            }
            holder.image.setVisibility(View.GONE);
            holder.addView.setVisibility(View.VISIBLE);
        } else {
            holder.addView.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            // Shifts past the add tile: with isSelectPicture set, position 2 shows data item 1.
            final WorkerImg img = data.get(isSelectPicture ? position - 1 : position);
            String url = img.getImageUri();
            // The path is stored as the view's tag, so a decode that finishes after this cell was
            // recycled for another image will not overwrite it.
            holder.image.setTag(url);
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("http")) {
                    // Remote images are cached in memory only, and one default drawable serves as
                    // the placeholder, the empty-URI image and the failure image.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showStubImage(R.drawable.ikj_toolbox_grid_default)
                            .showImageForEmptyUri(R.drawable.ikj_toolbox_grid_default)
                            .showImageOnFail(R.drawable.ikj_toolbox_grid_default)
                            .cacheInMemory(true)
                            .cacheOnDisk(false)
                            .displayer(new RoundedBitmapDisplayer(0))
                            .build();
                    IKJIMApplication.getImageLoader().displayImage(url, holder.image, options);
                } else {
                    Bitmap bitmap = ImageCache.getInstance().get(url);
                    if (bitmap != null) {
                        holder.image.setImageBitmap(bitmap);
                    }
                    // A cache hit is shown at once, but a decode still starts on every bind and
                    // refreshes the cache entry when it finishes. On a miss, the view keeps
                    // whatever it showed until the decode completes.
                    new ImageHandleTask(url, holder.image).execute();
                }
            }

            String name = img.getName();
            if (!TextUtils.isEmpty(name)) {
                holder.name.setText(name);
                holder.name.setVisibility(View.VISIBLE);
            } else {
                holder.name.setVisibility(View.GONE);
            }
        }
        // Cell side is the screen width minus four 8 dp gaps, split in three. On a 1080 px screen
        // where 8 dp is 24 px, (1080 - 96) / 3 gives 328 px square cells.
        int img_width = (CommonUtils.getScreenWidth(mContext) - CommonUtils.Dp2Px(mContext, 8) * 4) / 3;
        convertView.setLayoutParams(new AbsListView.LayoutParams(img_width, img_width));
        return convertView;
    }

    /**
     * Decodes a local image off the UI thread, then caches it by path and sets it on the view it
     * was given, if that view still shows this path.
     */
    private static class ImageHandleTask extends AsyncTask<Integer, Integer, Bitmap> {
        private ImageView mImageView;
        private String mPath;

        public ImageHandleTask(final String path, ImageView imageView) {
            this.mImageView = imageView;
            this.mPath = path;
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = null;
            try {
                // A missing file or an IOException yields null, and onPostExecute then leaves both
                // the view and the cache untouched.
                if (new File(mPath).exists()) {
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
                if (mPath.equals(mImageView.getTag())) {
                    mImageView.setImageBitmap(bitmap);
                    mImageView.postInvalidate();
                }
            }
            super.onPostExecute(bitmap);
        }


        /**
         * 对图片进行压缩处理
         *
         * @param photosPath 保存到本地的选择图片路径
         */
        private Bitmap revisionImageSize(String photosPath) throws IOException {
            int degree = CommonUtils.getExifOrientation(photosPath);
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(photosPath)));

            // 获得图片的宽，高
            BitmapFactory.Options options_sample = new BitmapFactory.Options();
            // The first pass reads only the image size, and the stream is reopened afterwards
            // because this bounds pass has consumed it.
            options_sample.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options_sample);
            in.close();

            int dimension = 800;

            int i = 0;
            // Finds the smallest shift that brings both sides to 800 or less. A 3000 by 2000 image
            // needs i = 2 (750 by 500), so inSampleSize becomes 4.
            while (true) {
                if ((options_sample.outWidth >> i <= dimension)
                        && (options_sample.outHeight >> i <= dimension)) {
                    break;
                }
                i++;
            }
            in = new BufferedInputStream(new FileInputStream(new File(photosPath)));
            options_sample.inSampleSize = (int) Math.pow(2.0D, i);
            options_sample.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeStream(in, null, options_sample);
            in.close();
            if (bmp == null) {
                return null;
            }
            Matrix matrix = new Matrix();
            // Rotating by the EXIF degree makes the photo display upright, and the filter flag
            // passed to createBitmap smooths the rotated pixels.
            matrix.postRotate(degree);
            return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        }
    }

    public class ViewHolder {
        public TextView text;
        public LinearLayout addView;
        public ImageView image;
        public TextView name;
        public FrameLayout showImageLayout;
    }
}
