/*
 * Lists the goods in a delivery application, one row per AssistAccessor, showing its goods name,
 * level-four category name and requested quantity. Rows are recycled through a holder, and the
 * list is read directly from the caller.
 */
package com.valmetor.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmetor.im.R;
import com.valmetor.im.entity.AssistAccessor;

import java.util.ArrayList;

public class ApplyDeliveryAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<AssistAccessor> datalist;

    public ApplyDeliveryAdapter(Context mContext, ArrayList<AssistAccessor> datalist) {
        this.mContext = mContext;
        this.datalist = datalist;
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position, so row identity comes from position alone.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeliveryHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.delivery_detail_list_item,
                    null);
            holder = new DeliveryHolder();
            holder.longname = (TextView) convertView
                    .findViewById(R.id.delivery_detail_list_item_longname);
            holder.shortname = (TextView) convertView
                    .findViewById(R.id.delivery_detail_list_item_shortname);
            holder.askNum = (TextView) convertView
                    .findViewById(R.id.delivery_detail_list_item_apply_number);
            convertView.setTag(holder);
        } else {
            holder = (DeliveryHolder) convertView.getTag();
        }

        // Position indexes the caller's list directly, with no header offset.
        AssistAccessor accessor = datalist.get(position);

        holder.longname.setText(accessor.getGoodsName());
        holder.shortname.setText(accessor.getCategoryNameL4());
        // The apply_number string resource is a format pattern filled with the asked amount first
        // and its unit second, so its placeholders must accept those two values in that order.
        holder.askNum.setText(String.format(mContext.getText(R.string.apply_number).toString(),
                accessor.getAskNum(), accessor.getAskUnit()));

        return convertView;
    }

    static class DeliveryHolder {
        public TextView longname;
        public TextView shortname;
        public TextView askNum;
    }
}
