/*
 * A RecyclerView adapter that shows a worker's name and avatar in each row. The row layout id
 * comes from the caller and must contain iv_image and tv_name. onCreateViewHolder looks those
 * views up once, and onBindViewHolder only fills them.
 */
package com.valmetor.im.kuake.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmetor.im.IKJIMApplication;
import com.valmetor.im.R;
import com.valmetor.im.kuake.entity.CheckHeaderPicListEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class HeaderPicListAdapter extends RecyclerView.Adapter<HeaderPicListAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<CheckHeaderPicListEntity> mData;
    private int mId;
    private Context mContext;

    public HeaderPicListAdapter(Context context, int id, List<CheckHeaderPicListEntity> list) {
        mInflater = LayoutInflater.from(context);
        // The caller's list is held by reference, not copied, so changes to it show only after the
        // adapter is notified.
        mData = list;
        mId = id;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the layout's parameters without adding
        // the view, which RecyclerView does itself.
        View view = mInflater.inflate(mId, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.pic = (ImageView) view.findViewById(R.id.iv_image);
        viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvName.setText(mData.get(position).workerName);

        // A null or empty url gets the default picture. Setting it explicitly also clears an image
        // left over in a recycled holder.
        String url = mData.get(position).imgUrl;
        // 加载图片
        if (url!=null && !"".equals(url)) {
            // Options are rebuilt on every bind; images are cached in memory but not on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.ikj_toolbox_grid_default)  //设置图片在下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.ic_header_default_square) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.ic_header_default_square)  // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true)  // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(false)  // 设置下载的图片是否缓存在SD卡中
                    .displayer(new RoundedBitmapDisplayer(0))  //圆角半径为0
                    .build();  // 构建完成
            IKJIMApplication.getImageLoader().displayImage(url, holder.pic, options);
        } else {
            holder.pic.setImageResource(R.drawable.ic_header_default_square);
        }
    }

    /**
     * Its view fields are filled by onCreateViewHolder, not by this constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView pic;
        TextView tvName;

        public ViewHolder(View arg0) {
            super(arg0);
        }

    }

}
