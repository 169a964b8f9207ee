/*
 * Shows photos from a list of file paths in a vlayout delegate. Each bind first shows the bitmap
 * cached for that path, if there is one. It then tags the ImageView with the path and starts an
 * ImageHandleTask. In the background, the task shrinks the file so both sides are at most 800 px,
 * rotates it by its EXIF orientation, and saves a copy under Constance.TASK_PACKAGE_CHECK_ACCEPT.
 * Back on the main thread, the task caches the bitmap by path and sets it only if the view's tag
 * still matches that path. Tapping an image reports its position to OnItemClickPictureListener.
 */
package com.valmetor.im.taskpackage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.R;
import com.valmetor.im.adapter.BaseDelegateAdapter;
import com.valmetor.im.constant.Constance;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.FileUtil;
import com.valmetor.im.util.ImageCache;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * @description:相机拍照的适配器
 */
public class TaskPackageCameraPictureAdapter extends BaseDelegateAdapter {
    private Context mContext;
    private OnItemClickPictureListener listener;
    private String saveDir;
    private ArrayList<String>data=new ArrayList<>();
    private boolean isSelectPicture;
    private LayoutInflater inflater;
    private Integer flag;

    public TaskPackageCameraPictureAdapter(Context context, LayoutHelper layoutHelper, int viewType, int layoutId, int itemCount, ArrayList<String> data) {
        super(context, layoutHelper, viewType, layoutId, itemCount, data);
        // The adapter holds the caller's list itself, so add() appends to that same list.
        this.data=data;

    }

    public interface OnItemClickPictureListener {
        void onItemClick(int position);
    }

    public void setOnItemClickPictureListener(OnItemClickPictureListener listener){
        this.listener=listener;
    }
    /**
     * Replaces the held list instead of appending to it. getData and later binds then read the new
     * list.
     */
    public void addAll(ArrayList<String> data) {
        this.data = data;

    }

    public void add(String data){
        this.data.add(data);
    }

    public ArrayList<String> getData() {
        return data;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // The position is used as an index into data, so nothing image-related is bound while the
        // list is null or empty.
        if(data!=null && !data.isEmpty()){
        String path = data.get(position);
        Bitmap bitmap = ImageCache.getInstance().get(path);
        if(bitmap!=null){
            holder.setImageBitmap(R.id.iv_image,bitmap);
            }
            // The path is stored under the key R.id.iv_image. onPostExecute compares it with its
            // own path, so a result is not applied to a view that has since been recycled for
            // another photo.
            holder.getView(R.id.iv_image).setTag(R.id.iv_image, path);
            // The task is started even on a cache hit, so every bind decodes and saves the file
            // again. The parameters of execute() are not used.
            new ImageHandleTask(Constance.TASK_PACKAGE_CHECK_ACCEPT,path,(ImageView) holder.getView(R.id.iv_image)).execute();
            holder.getView(R.id.iv_image).setOnClickListener(view->{
                // The position is captured at bind time, and the listener must be set before an
                // image is tapped.
                listener.onItemClick(position);
            });
        }
    }

    /**
     * This is a static class, so the task keeps a reference to the ImageView only and not to the
     * adapter.
     */
    private static class ImageHandleTask extends AsyncTask<Integer, Integer, Bitmap> {

        private String mSaveDir;
        private ImageView mImageView;
        private String mPath;
        private String name;
        private Bitmap loadedImage;

        public ImageHandleTask(String saveDir, String path, ImageView imageView) {
            mSaveDir = saveDir;
            mImageView = imageView;
            mPath = path;
        }
        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap thumb = null;
            try {
                //判断指定path所指向的物理路径中是否存在指定文件
                File file = new File(mPath) ;
                if (file.exists()) {
                    thumb = revisionImageSize(mPath);
                }
                if(thumb!=null){
                    //将截取的图片存储到特定的文件夹
                    String substring = mPath.substring(mPath.lastIndexOf(File.separator));
                    String name =  substring;
                    FileUtil.saveLocalImage(mSaveDir, thumb, name, 90);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return thumb;
        }


        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result leaves the view with whatever it already showed.
            if(result!=null){
                ImageCache.getInstance().put(mPath,result);
                if (mPath.equals(mImageView.getTag(R.id.iv_image))) {
                    mImageView.setImageBitmap(result);
                    mImageView.postInvalidate();
                }
            }
            super.onPostExecute(result);

        }

        /**
         * Decodes the file in two passes, so the stream is opened twice. The first pass reads only
         * the bounds. The shift s is then raised until both sides, halved s times, are at most
         * 800. For example, 3000×4000 gives 1500×2000 at s=1, 750×1000 at s=2 and 375×500 at s=3,
         * so inSampleSize is 8.
         */
        private Bitmap revisionImageSize(String path) throws IOException {
            int readPictureDegree = CommonUtils.getExifOrientation(path);

            BufferedInputStream in = new BufferedInputStream(
                    new FileInputStream(new File(path)));
            //除以2的次方写法：x=x>>s
            //1、求出宽高
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int s =0;
            while ((options.outWidth>>s)>800|| (options.outHeight>>s)>800){
                s++;
            }
            BufferedInputStream in2 = new BufferedInputStream(
                    new FileInputStream(new File(path)));
            options.inSampleSize = (int)Math.pow(2.0D, s);
            options.inJustDecodeBounds = false;
            //2、生成缩略图
            Bitmap bitmap = BitmapFactory.decodeStream(in2, null, options);
            in2.close();
            if (bitmap == null) {
                return null;
            }

            //3、旋转缩略图
            Matrix m = new Matrix();
            // The thumbnail is rotated by the EXIF angle, and filtering is enabled for the
            // transformed copy.
            m.postRotate(readPictureDegree);
            return  Bitmap.createBitmap(bitmap, 0, 0, bitmap
                    .getWidth(), bitmap.getHeight(), m, true);
        }

    }
}
