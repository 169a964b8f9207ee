/*
 * Array adapter that shows each TypeItem's getName in a row inflated from the layout given to the
 * constructor. That layout must contain a TextView with id name.
 */
package com.valmetor.im.healthy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valmetor.im.R;
import com.valmetor.im.healthy.entity.TypeItem;

public class VehicleAdapter extends ArrayAdapter<TypeItem> {

    private int resourceId;
    public VehicleAdapter(Context context, int textViewResourceId,
                                  TypeItem[] objects) {
        super(context, textViewResourceId, objects);
        resourceId=textViewResourceId;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated, with no parent, only when no recycled view is offered; otherwise
        // convertView is reused.
        if(convertView==null){
            convertView = LayoutInflater.from(getContext()).inflate(resourceId,null);
        }
        // The text is set on every call, so a reused row always shows the item at its current
        // position.
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TypeItem vehicle=getItem(position);
        name.setText(vehicle.getName());
        return convertView;
    }
}
