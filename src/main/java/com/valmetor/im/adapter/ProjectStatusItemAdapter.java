/*
 * An ArrayAdapter over BroadSelectEntity.ChildSelect items that shows each item's val in a single
 * TextView. The row at currPosition gets the highlight colour and every other row gets the normal
 * colour. currPosition starts at 0, so the first row is highlighted until setCurrPosition is
 * called. The caller must refresh the list after changing it.
 */
package com.valmetor.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hyphenate.easeui.entity.BroadSelectEntity;
import com.valmetor.im.R;

import java.util.ArrayList;

/**
 * @描述: 项目列表
 */
public class ProjectStatusItemAdapter extends ArrayAdapter<BroadSelectEntity.ChildSelect> {
    private LayoutInflater inflater;
    private Context context;
    private int currPosition;

    public ProjectStatusItemAdapter(Context context, int textViewResourceId, ArrayList<BroadSelectEntity.ChildSelect> select) {
        super(context, textViewResourceId, select);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null){
            // Inflating with a null parent means the layout params of the XML root are not
            // applied.
            convertView = inflater.inflate(R.layout.ikj_project_status_query_item,null);
        }
        convertView.setVisibility(View.VISIBLE);
        TextView textView = (TextView)convertView.findViewById(R.id.name);
        textView.setText(getItem(position).val);
        // Both branches set a colour because a recycled row may still carry the highlight.
        if(position == currPosition){
            textView.setTextColor(context.getResources().getColor(R.color.color_F18202));
        }else{
            textView.setTextColor(context.getResources().getColor(R.color.color_626262));
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * Only stores the index; the list does not redraw until the adapter is notified.
     */
    public void setCurrPosition(int currPosition) {
        this.currPosition = currPosition;
    }
}
