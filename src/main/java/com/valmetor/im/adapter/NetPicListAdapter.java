/*
 * Shows a RecyclerView of image thumbnails loaded from URL strings, and opens
 * SeeBigPictureActivity when one is tapped. Each row is inflated from the layout id passed to the
 * constructor, and that layout must contain an ImageView with id iv_image. The thumbnail list
 * mData sets the row count and the URLs to load. The optional mBigUrls list, when given, is what
 * the viewer receives instead. A null or empty URL shows the default grid drawable and does not
 * call the image loader.
 */
package com.valmetor.im.adapter;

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

public class NetPicListAdapter extends RecyclerView.Adapter<NetPicListAdapter.ViewHolder> {

    private ArrayList<String> mData;
    /**
     * Full-size URLs for the viewer. This is null when the three-argument constructor is used, and
     * the thumbnail list is sent instead. The viewer opens at the tapped position, so this list
     * must match mData index for index.
     */
    private ArrayList<String> mBigUrls;
    private Context mContext;
    /**
     * Layout resource inflated for every row by onCreateViewHolder.
     */
    private int mId;
    private LayoutInflater mInflater;

    public NetPicListAdapter(Context context, int id,  ArrayList<String> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mId = id;
        this.mContext = context;
    }

    public NetPicListAdapter(Context context, int id,  ArrayList<String> data,ArrayList<String> bigUrls) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mId = id;
        this.mContext = context;
        mBigUrls = bigUrls;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView pic;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(mId, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.pic = (ImageView) view.findViewById(R.id.iv_image);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // The listener is set before the empty-URL check, so rows showing only the placeholder
        // still open the viewer at their own position.
        viewHolder.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入查看大图
                Intent picIntent = new Intent(mContext, SeeBigPictureActivity.class);
                picIntent.putExtra("type", 2);
                picIntent.putStringArrayListExtra("broadcastImages", mBigUrls == null?mData:mBigUrls);
                picIntent.putExtra("currentposition", position);
                ((Activity)mContext).startActivity(picIntent);
            }
        });
        String url = mData.get(position);
        // Null or empty URLs set the placeholder and return early. Without this step, a recycled
        // holder would keep the previous row's bitmap.
        if(url == null || "".equals(url)){
            viewHolder.pic.setImageResource(R.drawable.ikj_toolbox_grid_default);
            return;
        }
        // Options are built on every bind. The placeholder shows while loading, for an empty URI
        // and on failure. Images are cached in memory but not on disk, and the displayer uses a
        // corner radius of 0 pixels.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ikj_toolbox_grid_default)
                .showImageForEmptyUri(R.drawable.ikj_toolbox_grid_default)
                .showImageOnFail(R.drawable.ikj_toolbox_grid_default)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
        IKJIMApplication.getImageLoader().displayImage(url, viewHolder.pic, options);
    }


}
