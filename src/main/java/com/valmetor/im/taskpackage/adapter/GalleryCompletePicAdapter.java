/*
 * Shows a list of image URL strings as picture cells and opens a full-size viewer on tap.
 * onCreateViewHolder inflates the grid item and caches its ImageView. onBindViewHolder loads the
 * row's string through the application's Universal Image Loader, or shows a default drawable. It
 * also sets a click that hands the whole list and the tapped index to SeeBigPictureActivity.
 */
package com.valmetor.im.taskpackage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valmetor.im.IKJIMApplication;
import com.valmetor.im.R;
import com.valmetor.im.view.SeeBigPictureActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class GalleryCompletePicAdapter extends RecyclerView.Adapter<GalleryCompletePicAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    /**
     * Kept by reference, not copied: the same list object is counted, bound and sent to the
     * viewer. Changes the caller makes to it are seen here.
     */
    private ArrayList<String> mDatas;
    private Context mContext;

    /**
     * The context must be an Activity, because the click handler casts it to Activity to start the
     * viewer.
     */
    public GalleryCompletePicAdapter(Context context, ArrayList<String> datats) {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null.
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_picture_grid, parent,
                false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.pic = (ImageView) view.findViewById(R.id.iv_image);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The listener is set again on every bind, so a recycled ImageView opens the viewer at the
        // position it now shows.
        holder.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SeeBigPictureActivity.class);
                intent.putExtra("type", 2);
                intent.putStringArrayListExtra("broadcastImages", mDatas);
                intent.putExtra("currentposition", position);
                ((Activity) mContext).startActivity(intent);
            }
        });
            String s = mDatas.get(position);
            // A null or empty string skips the loader and sets the default drawable directly, so
            // the recycled cell drops the previous row's picture.
            if (s != null && !"".equals(s)) {

                // The same default drawable is used while loading, for an empty URI and on
                // failure. Images are cached in memory only, and a corner radius of 0 gives square
                // corners.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showStubImage(R.drawable.ikj_toolbox_grid_default)
                        .showImageForEmptyUri(R.drawable.ikj_toolbox_grid_default)
                        .showImageOnFail(R.drawable.ikj_toolbox_grid_default)
                        .cacheInMemory(true)
                        .cacheOnDisk(false)
                        .displayer(new RoundedBitmapDisplayer(0))
                        .build();
                IKJIMApplication.getImageLoader().displayImage(s, holder.pic, options);
            } else {
                holder.pic.setImageResource(R.drawable.ikj_toolbox_grid_default);
            }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView pic;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
