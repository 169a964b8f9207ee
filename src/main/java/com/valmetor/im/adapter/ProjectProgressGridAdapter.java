/*
 * Backs a grid of construction progress nodes built from ProgressInfo items. Each cell shows a
 * 1-based order, the node name, an image and up to one of two quality tags. A qualityState of "1"
 * shows the not-finished tag, "2" shows the needs-inspection tag, and any other value, including
 * null, shows neither. setData swaps the list without notifying the view.
 */
package com.valmetor.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseUserUtils;
import com.valmetor.im.R;
import com.valmetor.im.domain.ProgressInfo;

import java.util.List;

public class ProjectProgressGridAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<ProgressInfo> mList;

    /**
     * These codes are compared with ProgressInfo.getQualityState(). getView does not compare
     * against DEFAULT_QUALITY_STATE; its final branch handles "0" together with null and unknown
     * values.
     */
    public final static String YSE_CHECK_QUALITY_STATE = "2";
    public final static String NOT_QUALITY_STATE = "1";
    public final static String DEFAULT_QUALITY_STATE = "0";//默认显示样式

    public ProjectProgressGridAdapter(Context context, List<ProgressInfo> lst) {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mList = lst;
    }
    
    /**
     * Replaces only the reference. The caller must call notifyDataSetChanged for the grid to
     * update.
     */
    public void setData(List<ProgressInfo> lst){
    	this.mList = lst;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_construction_progress, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.order = (TextView) convertView.findViewById(R.id.order);
            holder.showCheckTagging = (TextView) convertView.findViewById(R.id.show_check_tagging);
            holder.showNotCheckTagging = (TextView) convertView.findViewById(R.id.show_not_check_tagging);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        ProgressInfo entity = mList.get(position);
        // String.valueOf makes setText take text rather than treating the int as a resource id.
        // Position 0 shows "1".
        holder.order.setText(String.valueOf(position + 1));
        holder.name.setText(entity.nodeName);

        // The image is loaded through EaseUserUtils, with the default progress drawable passed for
        // both of its fallback images.
        EaseUserUtils.setUserAvatar(mContext, entity.getImgUrl(), holder.img, 360, R.drawable.d_construction_progress_default_icon, R.drawable.d_construction_progress_default_icon);
        if(entity.getQualityState() != null && entity.getQualityState().equals(NOT_QUALITY_STATE)){//未施工完成，不需要显示请验按钮
            holder.showNotCheckTagging.setVisibility(View.VISIBLE);
            holder.showCheckTagging.setVisibility(View.INVISIBLE);
        }else if(entity.getQualityState() != null && entity.getQualityState().equals(YSE_CHECK_QUALITY_STATE)){//需请验收
            holder.showCheckTagging.setVisibility(View.VISIBLE);
            holder.showNotCheckTagging.setVisibility(View.INVISIBLE);
        }else{
            // The needs-inspection tag becomes GONE so it takes no space, while the other tag
            // stays INVISIBLE and keeps its space.
            holder.showCheckTagging.setVisibility(View.GONE);
            holder.showNotCheckTagging.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public class ViewHolder {
        public ImageView img;
        public TextView name;
        public TextView order;
        public TextView showCheckTagging;//需验收
        public TextView showNotCheckTagging;//未施工完成
    }
}
