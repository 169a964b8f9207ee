/*
 * Binds a list of acceptance beans to rows that each show one acceptance name. The adapter reads
 * the caller's list directly, so changes to that list appear once notifyDataSetChanged is called.
 */
package com.valmetor.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmetor.im.R;
import com.valmetor.im.entity.OrderApplyInfoEntity;

import java.util.List;

public class AcceptancesAdapter extends BaseAdapter {

    private Context mContext;
    private List<OrderApplyInfoEntity.AcceptancesBean> datas;

    public AcceptancesAdapter(Context mContext, List<OrderApplyInfoEntity.AcceptancesBean> datas) {
        this.datas = datas;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reuses a recycled row and its cached holder when one is given, so findViewById runs only
        // when a row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_apply_completed_acceptances, parent, false);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_applyAcceptanceName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Position indexes the list directly with no header offset; a null name from the bean
        // leaves the text empty.
        holder.tv_name.setText(datas.get(position).getAccepetanceName());

        return convertView;
    }

    private static class ViewHolder {
        public TextView tv_name;
    }
}
