/*
 * Fills a grid with named icons from a list of LitReBookGridEntity, reusing recycled cells through
 * a tagged ViewHolder. getView looks up the entity, sets its name and hands its icon URL to
 * setImage, which either starts a remote load or falls back to a local drawable.
 */
package com.valmetor.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmetor.im.R;
import com.valmetor.im.entity.LitReBookGridEntity;
import com.valmetor.im.util.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class LittleRedBookGirdAdapter extends ArrayAdapter<LitReBookGridEntity> {
    private int mResource;
    private List<LitReBookGridEntity> data;

    public LittleRedBookGirdAdapter(Context context, int resource, List<LitReBookGridEntity> data) {
        // The same list goes to the base class and to the data field, and getItem and getCount
        // read the field directly.
        super(context, resource, data);
        mResource = resource;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh cell is inflated and its views looked up only once; recycled cells get their
        // holder back from the tag.
        if(convertView==null){
            convertView = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.iv_pm_name);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_pm_image);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        LitReBookGridEntity item = getItem(position);
        // A null entry is skipped, so a recycled cell keeps the name and image it showed before.
        if(item!=null){
            viewHolder.name.setText(item.name);
            // Corner radius and both fallback drawables are passed as 0 here.
            setImage(item.iconUrl,viewHolder.image,0,0,0);
        }
        return convertView;
    }

    @Override
    public LitReBookGridEntity getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    private class ViewHolder {
        ImageView image;
        TextView name;
    }

    private void setImage(final String url, final ImageView view, final int corner,
                                int stubImageResId , int failImageResId) {
        // Only a non-null, non-empty URL goes to ImageLoadingConfig.displayImage, with 0 as its
        // third argument.
        if (url != null && !"".equals(url)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showStubImage(stubImageResId) // 加载中显示占位图
                    .showImageForEmptyUri(stubImageResId) // url 为空时的显示图
                    .showImageOnFail(failImageResId) // 加载失败时显示图
                    .cacheInMemory(true) // 缓存在内存里
                    .cacheOnDisk(false) // 不缓存在 sdcard 上
                    .displayer(new RoundedBitmapDisplayer(corner)) //圆角处理
                    .build();//创建
            ImageLoadingConfig.displayImage(url, view, 0);
        } else {
            // The stub drawable wins unless it is 0, e.g. stub 0 and fail R.drawable.x gives
            // R.drawable.x; from getView both are 0, so 0 is set.
            int defaultImg = stubImageResId == 0 ? failImageResId : stubImageResId;
            view.setImageResource(defaultImg);
        }
    }
}
