/*
 * Fills a grid of toolbox entries from a fixed array, each cell showing a name and an icon.
 * getView recycles cells through a tagged ViewHolder and passes each item's image URL and default
 * resource to setImage. setImage either loads the URL through the application's shared image
 * loader or falls back to a local drawable.
 */
package com.valmetor.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmetor.im.IKJIMApplication;
import com.valmetor.im.R;
import com.valmetor.im.domain.ToolboxItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ToolboxGridAdapter extends ArrayAdapter<ToolboxItem> {

    private int mResource;
    /**
     * The adapter keeps its own reference to the array so that getItem and getCount read straight
     * from it.
     */
    private ToolboxItem[] data;

    public ToolboxGridAdapter(Context context, int resource, ToolboxItem[] data) {
        super(context, resource, data);
        mResource = resource;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(mResource, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.image = (ImageView) view.findViewById(R.id.image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        ToolboxItem item = getItem(position);
        // A null entry leaves the recycled cell showing whatever it last held.
        if (item != null) {
            holder.name.setText(item.getName());
            setImage(item.getImgUrl(), holder.image, 0, item.getDefImageResId(), R.drawable
                    .ikj_toolbox_grid_default);
        }

        return view;
    }

    @Override
    public ToolboxItem getItem(int position) {
        return data[position];
    }

    @Override
    public int getCount() {
        return data.length;
    }

    private class ViewHolder {
        TextView name;
        ImageView image;
    }

    private void setImage(String url, ImageView imageView, int margin, int imgResId, int errorImgResId) {
        if (url != null && !"".equals(url)) {
            // The item's default image serves as the placeholder while loading and for an empty
            // URI; errorImgResId appears only when loading or decoding fails. Downloads are cached
            // in memory only, and margin is the corner radius, which getView passes as 0.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showStubImage(imgResId) // 设置图片在下载期间显示的图片
                    .showImageForEmptyUri(imgResId) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(errorImgResId) // 设置图片加载/解码过程中错误时候显示的图片
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(false) // 设置下载的图片是否缓存在SD卡中
                    .displayer(new RoundedBitmapDisplayer(margin))
                    .build();
            IKJIMApplication.getImageLoader().displayImage(url, imageView, options);
        } else {
            // Without a URL, the item's default image is used, or the generic toolbox icon when
            // the item has none (resource id 0).
            imageView.setImageResource(imgResId == 0 ? errorImgResId : imgResId);
        }
    }
}
