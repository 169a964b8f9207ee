/*
 * Binds a vlayout delegate cell whose base is given the title 完工图片 (completion pictures) and which
 * holds a horizontal RecyclerView of those pictures. onBindViewHolder gives the nested list a
 * fresh horizontal LinearLayoutManager. When there is data, it also sets a
 * GalleryCompletePicAdapter over the shared URL list. GalleryAdapter is an inner picture adapter
 * with the same loading and viewer behaviour, reading the outer context.
 */
package com.valmetor.im.taskpackage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.IKJIMApplication;
import com.valmetor.im.R;
import com.valmetor.im.adapter.BaseDelegateAdapter;
import com.valmetor.im.view.SeeBigPictureActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class TaskPacPictureItemAdapter extends BaseDelegateAdapter {

    /**
     * Shared by reference with each nested adapter and with the viewer intents; null is accepted
     * here.
     */
    private ArrayList<String> mData;
    /**
     * Must be an Activity, since picture taps cast it to start the viewer.
     */
    private Context mContext;

    public TaskPacPictureItemAdapter(Context context, LayoutHelper layoutHelper, int viewType, int layId, int count, ArrayList<String> data) {
        super(context, layoutHelper, viewType, layId, count, "完工图片");
        mData = data;
        mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RecyclerView rv = (RecyclerView) holder.getView(R.id.recyclerView);


        // Built before the empty check, so even with no pictures the nested list gets a horizontal
        // layout manager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);

        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(layoutManager);
        // With no pictures the method returns before an adapter is set.
        if (mData == null || mData.isEmpty()) {
            return;
        }
        // A new adapter is made on every bind, wrapping the same list.
        rv.setAdapter(new GalleryCompletePicAdapter(mContext,mData));
    }


    /**
     * Non-static, so it uses the enclosing adapter's mContext to build and start the viewer
     * intent. An instance needs an outer TaskPacPictureItemAdapter.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

        private LayoutInflater mInflater;
        private ArrayList<String> mDatas;

        public GalleryAdapter(Context context, ArrayList<String> datats) {
            mInflater = LayoutInflater.from(context);
            mDatas = datats;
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
            viewHolder.pic = (ImageView) view
                    .findViewById(R.id.iv_image);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Set again on each bind, so a recycled image opens the viewer at its current
            // position, with type 2 and the full list.
            holder.pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, SeeBigPictureActivity.class);
                    intent.putExtra("type", 2);
                    intent.putStringArrayListExtra("broadcastImages", mDatas);
                    intent.putExtra("currentposition", position);
                    ((Activity)mContext).startActivity(intent);
                }
            });
            String s = mDatas.get(position);
            // Null or empty strings show the default drawable without calling the loader. Other
            // strings load with that drawable as the stub, empty and failure image, cached in
            // memory only, with square corners.
            if (s != null && !"".equals(s)) {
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
}
