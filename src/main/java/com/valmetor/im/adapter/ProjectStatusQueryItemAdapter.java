/*
 * An ArrayAdapter over a String array that shows each string as-is in a single TextView. The row
 * at currPosition gets the highlight colour and every other row gets the normal colour.
 * currPosition starts at 0, so the first row is highlighted until setCurrPosition is called and
 * the list is refreshed.
 */
package com.valmetor.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valmetor.im.R;

/**
 * @描述: 项目列表
 */
public class ProjectStatusQueryItemAdapter extends ArrayAdapter<String> {
    private LayoutInflater inflater;
    private Context context;
    private int currPosition;

    public ProjectStatusQueryItemAdapter(Context context, int textViewResourceId, String[] objects) {
        super(context, textViewResourceId, objects);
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
        textView.setText(getItem(position));
        // Both branches set a colour so a recycled row drops a previous highlight.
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
     * Only stores the index; the caller must notify the adapter to redraw.
     */
    public void setCurrPosition(int currPosition) {
        this.currPosition = currPosition;
    }
}
