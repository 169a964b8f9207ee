/*
 * Shows chat groups by name in a list, reusing a row view when one is offered and setting its name
 * text from the group at that position.
 */
package com.valmetor.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMGroup;
import com.valmetor.im.R;

import java.util.List;

public class CustomGroupAdapter extends ArrayAdapter<EMGroup> {

    private LayoutInflater inflater;
    public CustomGroupAdapter(Context context, int textViewResourceId,
        List<EMGroup> objects) {
        super(context, textViewResourceId, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the item layout's root layout params are not applied;
            // the name view is looked up by id on every call because no holder is kept.
            convertView = inflater.inflate(R.layout.em_row_group, null);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).getGroupName());
        return convertView;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

}
