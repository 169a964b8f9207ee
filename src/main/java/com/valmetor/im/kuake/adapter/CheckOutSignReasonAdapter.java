/*
 * Lists reason strings with at most one row marked as chosen: setSelection stores a position and
 * redraws every row, and convert checks the box and selects the text only on the row whose adapter
 * position equals it.
 */
package com.valmetor.im.kuake.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.R;

public class CheckOutSignReasonAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * -1 matches no position, so nothing is checked until setSelection is called.
     */
    public int selected = -1;

    public CheckOutSignReasonAdapter() {
        super(R.layout.item_check_out_sign_reason);
    }

    public void setSelection(int selected) {
        this.selected = selected;
        // Every row is rebound so that the row chosen before is unchecked too, not only the new
        // one checked.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tvTitle = helper.getView(R.id.tv_cause);
        tvTitle.setText(item);
        if (selected == helper.getAdapterPosition()) {
            helper.setChecked(R.id.cb_selected, true);
            tvTitle.setSelected(true);
        } else {
            helper.setChecked(R.id.cb_selected, false);
            tvTitle.setSelected(false);
        }
    }
}
