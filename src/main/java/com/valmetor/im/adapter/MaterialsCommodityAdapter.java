/*
 * Drives a horizontal or vertical list of assist work types where one position is selected and
 * each type carries a count badge. Selection lives in mSelectedPosition and counts in a map keyed
 * by type code. The caller changes counts through notifyData and clears them through clear. Taps
 * on unselected rows move the selection and report the new position to the listener.
 */
package com.valmetor.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmetor.im.R;
import com.valmetor.im.entity.AssistWorkType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MaterialsCommodityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * View type for the selected row; every other row uses the default type from the base adapter.
     */
    private static final int TYPE_SELECTED = 1;
    private final LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;
    /**
     * Starts at 0, so the first row is selected before any tap or setItemSelected call.
     */
    private int mSelectedPosition = 0;

    /**
     * Maps each type code to its count, with one entry seeded per code in the list given to the
     * constructor.
     */
    private Map<String, Integer> map = new HashMap<>();
    private ArrayList<AssistWorkType> mList;


    public MaterialsCommodityAdapter(Context context, ArrayList<AssistWorkType> list) {
        mList = list;
        layoutInflater = LayoutInflater.from(context);
        // A null list leaves the map empty.
        if (list != null) {
            for (AssistWorkType entity : list) {
                map.put(entity.getCode(), 0);
            }
        }
    }

    public void setItemSelected(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Resets every count to 0 but does not refresh the list; the caller must trigger a redraw for
     * the badges to disappear.
     */
    public void clear() {
        for (AssistWorkType entity : mList) {
            map.put(entity.getCode(), 0);
        }
    }


    public int getSelectedPostion() {
        return mSelectedPosition;
    }

    public void notifyData(String code, boolean isAdd) {
        if (!isAdd) {
            // The code must be one seeded in the constructor, since an unknown code makes map.get
            // return null and unboxing it throws. Removing floors at zero (0 stays 0) while adding
            // has no cap (2 becomes 3).
            int newValue = map.get(code);
            if (newValue > 0) {
                newValue--;
                map.put(code, newValue);
            }
        } else {
            int newValue = map.get(code);
            newValue++;
            map.put(code, newValue);
        }
        // Refreshing the whole list redraws every badge.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The selected row gets its own layout and no click listener, so tapping it again does
        // nothing.
        if (viewType == TYPE_SELECTED) {
            return new ViewHolder(layoutInflater.inflate(R.layout.ikj_adapter_materials_commodity_selected_item, parent, false));
        }
        View view = layoutInflater.inflate(R.layout.ikj_adapter_materials_commodity_item, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position comes from the tag set in onBindViewHolder. Changing
                // mSelectedPosition changes view types, so the full refresh swaps the old and new
                // selected rows' layouts.
                mSelectedPosition = (int) view.getTag();
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(mSelectedPosition);
                }
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == mSelectedPosition) {
            return TYPE_SELECTED;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolder) {
            String name = mList.get(position).getName();
            ViewHolder viewHolder = (ViewHolder) holder;
            // The tag stores the current position for the click listener.
            viewHolder.itemView.setTag(position);
            viewHolder.nameView.setText(name);
            // The badge shows the count for this row's code when above zero and is hidden at zero.
            if (map.get(mList.get(position).getCode()) > 0) {
                viewHolder.selectSize.setVisibility(View.VISIBLE);
                viewHolder.selectSize.setText(String.valueOf(map.get(mList.get(position).getCode())));
            } else {
                viewHolder.selectSize.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView selectSize;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            selectSize = (TextView) itemView.findViewById(R.id.ikj_select_count);
        }
    }
}
