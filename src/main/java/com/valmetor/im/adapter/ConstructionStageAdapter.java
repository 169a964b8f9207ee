/*
 * Lists construction stages by name, drawing a stage whose point state is "4" in light grey and
 * disabled and every other stage in black and enabled. getView reuses a row's holder from its tag
 * and reads the stage through getItem, which indexes the list given to the constructor.
 */
package com.valmetor.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmetor.im.R;
import com.valmetor.im.domain.ProgressInfo;

import java.util.List;

public class ConstructionStageAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ProgressInfo> data;

    public ConstructionStageAdapter(Context context, List<ProgressInfo> progressInfos) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        data = progressInfos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            // Inflated with no parent, so layout params from the root of the item layout are not
            // applied.
            convertView = mInflater.inflate(R.layout.ikj_adapter_progress_stage_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }

        ProgressInfo progressInfo = (ProgressInfo) this.getItem(position);

        holder.name.setText(progressInfo.getName());
        // The state is compared as text and a null state counts as active, e.g. "4" greys the name
        // while null or "3" leaves it black.
        if (progressInfo.getPointState() != null && progressInfo.getPointState().equals("4")) {
            holder.name.setTextColor(Color.parseColor("#dddddd"));
            holder.name.setEnabled(false);


        } else {
            // Both branches set colour and enabled state so a recycled row never keeps the greyed
            // look.
            holder.name.setTextColor(Color.BLACK);
            holder.name.setEnabled(true);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public TextView name;
    }
}
