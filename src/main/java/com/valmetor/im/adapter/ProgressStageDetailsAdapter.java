/*
 * Fills a ListView with one row per ProgressStageEntity, showing the node name, state name, a
 * running order number and the planned and actual finish dates. Each row is styled by its state
 * name. A name containing 完成 or 进行 gets the finished icons and colours and shows the actual date.
 * Any other name gets the not-started icons and colours and a blank actual date. The holder keeps
 * the status TextView's original colours so the not-started style can restore them on recycled
 * rows.
 */
package com.valmetor.im.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.entity.ProgressStageEntity;
import com.valmetor.im.R;

import java.util.List;

public class ProgressStageDetailsAdapter extends BaseAdapter{

    private Context mContext;
    private List<ProgressStageEntity> progressStageDetails;

    public ProgressStageDetailsAdapter(Context context, List<ProgressStageEntity> data){
        this.mContext = context;
        this.progressStageDetails = data;
    }

    @Override
    public int getCount() {
        return progressStageDetails.size();
    }

    @Override
    public ProgressStageEntity getItem(int position) {
        return progressStageDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ikj_adapter_progress_stage_item, parent, false);
        }

        // A freshly inflated view has no tag, so the holder is built here the first time only.
        ViewHolder holder = (ViewHolder)convertView.getTag();
        if(holder == null){
            holder = new ViewHolder();

            holder.order = (TextView) convertView.findViewById(R.id.order);
            holder.realLabel = (TextView) convertView.findViewById(R.id.real_label);
            holder.stageIcon = (ImageView) convertView.findViewById(R.id.stage_icon);
            holder.line = (ImageView) convertView.findViewById(R.id.item_vertical_line);
            holder.pointName = (TextView) convertView.findViewById(R.id.pointName);
            holder.pointStatus = (TextView) convertView.findViewById(R.id.pointStatus);
            // Captured once from the freshly inflated layout, before any colour override, so the
            // not-started branch can restore it later.
            holder.defaultStatusColors = holder.pointStatus.getTextColors();
            holder.formatPlantFinishDate = (TextView) convertView.findViewById(R.id.formatPlantFinishDate);
            holder.formatRealFinishDate = (TextView) convertView.findViewById(R.id.formatRealFinishDate);
            holder.realStageLayout = (LinearLayout) convertView.findViewById(R.id.real_stage_layout);


            convertView.setTag(holder);
        }
        ProgressStageEntity progressManagerData = getItem(position);

        holder.pointName.setText(progressManagerData.nodeName);
        holder.pointStatus.setText(progressManagerData.nodeStateName);
        // The order is "0" followed by the 1-based position. Position 0 gives "01", and position
        // 11 gives "012".
        holder.order.setText("0"+(position+1));

        // Requires nodeStateName to be non-null. Both branches set the same line, icon, colour,
        // text and background properties, so a recycled row keeps none of the styling from the
        // stage it showed before.
        if(!progressManagerData.nodeStateName.contains("完成") && !progressManagerData.nodeStateName.contains("进行")){
            holder.line.setImageDrawable(new ColorDrawable(Color.parseColor("#999999")));

            holder.stageIcon.setBackgroundResource(R.drawable.p_stage_not);
            holder.stageIcon.setImageResource(R.drawable.p_stage_solid_not_icon);

            holder.pointStatus.setTextColor(holder.defaultStatusColors);
            holder.realLabel.setTextColor(Color.WHITE);
            holder.formatRealFinishDate.setTextColor(Color.WHITE);
            // Cleared so a recycled row does not show another stage's actual date.
            holder.formatRealFinishDate.setText("");
            holder.realStageLayout.setBackground(new ColorDrawable(Color.parseColor("#999999")));
        }else {
            holder.stageIcon.setBackgroundResource(R.drawable.p_stage_finish);
            holder.stageIcon.setImageResource(R.drawable.p_stage_solid_finish_icon);

            holder.line.setImageDrawable(new ColorDrawable(Color.parseColor("#90be20")));

            holder.pointStatus.setTextColor(Color.parseColor("#ed6f00"));
            holder.realLabel.setTextColor(Color.parseColor("#333333"));
            holder.formatRealFinishDate.setTextColor(Color.parseColor("#333333"));
            holder.formatRealFinishDate.setText(progressManagerData.real);

            holder.realStageLayout.setBackground(new ColorDrawable(Color.parseColor("#d3e7a4")));
        }

        // The planned date is shown in both states, passed through formatPlantDateState.
        holder.formatPlantFinishDate.setText(formatPlantDateState(progressManagerData.plan));

        return convertView;
    }

    /**
     * 计划完成
     * @param PlantDate
     * @return
     */
    private String formatPlantDateState(String PlantDate){

        // A null or empty date gives "", and any other value gets " 完成" appended. For example, "X"
        // becomes "X 完成".
        if(TextUtils.isEmpty(PlantDate)){
            return "";
        }
        return PlantDate +" 完成";
    }

    private class ViewHolder{

        TextView order;
        TextView realLabel;
        ImageView stageIcon;
        ImageView line;
        TextView pointName;
        TextView pointStatus;
        ColorStateList defaultStatusColors;
        TextView formatPlantFinishDate;
        TextView formatRealFinishDate;
        LinearLayout realStageLayout;
    }


}
