/*
 * Shows material lines with the pending quantity, unit price and subtotal, plus an editable used
 * quantity. When flag is 1, each bind resets the used quantity to the pending quantity; otherwise
 * the stored actualNum is shown. While the field has focus, a TxtWatcher turns empty or
 * non-numeric input into 0 and caps the value at the pending quantity. It then recomputes the
 * subtotal as price × quantity, stores actualNum and totalPrice on the item, and reports the
 * position and quantity through OnMaterTotalPriceListener.
 */
package com.valmetor.im.taskpackage.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.R;
import com.valmetor.im.taskpackage.entity.TaskMaterSettlementEntity;
import com.valmetor.im.util.CalcUtils;
import com.valmetor.im.util.ToastUtils;

public class TaskPkgMaterialInventoryAdapter extends BaseQuickAdapter<TaskMaterSettlementEntity, BaseViewHolder> {
    private OnMaterTotalPriceListener mListener;
    /**
     * A value of 1 makes each bind copy num into actualNum, so any earlier value is replaced
     * whenever the row is bound again.
     */
    private int flag;

    public TaskPkgMaterialInventoryAdapter(int flag) {
        super(R.layout.item_task_pac_inventory);
        this.flag = flag;
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskMaterSettlementEntity item) {
        if (helper.getLayoutPosition() == 0) {
            helper.setGone(R.id.top_line, false);
        } else {
            helper.setGone(R.id.top_line, true);
        }
        helper.setText(R.id.tv_title, item.goodsName)
                .setText(R.id.tv_inventoryReckonNum, item.num + "")
                .setText(R.id.tv_inventoryReckonUnit, "待扣数量/" + item.baseUnit)
                .setText(R.id.tv_inventoryUnitPrice, item.price + "")
                .setText(R.id.tv_inventoryMoneyUnit, "单价/元")
                .setText(R.id.tv_inventoryUnit, "使用数量/" + item.baseUnit)
                .setText(R.id.tv_inventoryTotal, item.totalPrice + "")
                .setText(R.id.tv_inventoryTotalUnit, "小计/元");
        EditText et_inventoryNum = helper.getView(R.id.et_inventoryNum);
        // Removes the previous bind's watcher before setText, so filling the field does not
        // recompute a different item.
        if (et_inventoryNum.getTag() instanceof TxtWatcher) {
            et_inventoryNum.removeTextChangedListener((TxtWatcher) et_inventoryNum.getTag());
        }
        if (flag == 1) {
            helper.setText(R.id.et_inventoryNum, item.num + "");
            item.actualNum = item.num;
        } else {
            helper.setText(R.id.et_inventoryNum, item.actualNum + "");
        }

        // Places the cursor after the existing text.
        et_inventoryNum.setSelection(et_inventoryNum.getText().toString().trim().length());
        // A new watcher is made for each bind and tied to this holder and this item.
        TxtWatcher watcher = new TxtWatcher();
        watcher.buildWatcher(helper, item);
        //  防止多次条用addTextChangedListener
        et_inventoryNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_inventoryNum.addTextChangedListener(watcher);
                    et_inventoryNum.setTag(watcher);
                } else {
                    et_inventoryNum.removeTextChangedListener(watcher);
                }
            }
        });
    }

    public void setOnTotalListener(OnMaterTotalPriceListener listener) {
        mListener = listener;
    }

    public interface OnMaterTotalPriceListener {
        void onMaterTotalPrice(int position, String num);
    }

    /**
     * buildWatcher must be called before text changes, because afterTextChanged reads both the
     * item and the holder.
     */
    public class TxtWatcher implements TextWatcher {

        private BaseViewHolder mHolder;
        private TaskMaterSettlementEntity item;

        public void buildWatcher(BaseViewHolder helper, TaskMaterSettlementEntity item) {
            mHolder = helper;
            this.item = item;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String num;
            // Empty text counts as 0. Text that Double cannot parse, such as "." or "-", is also
            // changed to 0 by the check below.
            if (s == null || "".equals(s.toString())) {
                num = "0";
            } else {
                num = s.toString();
            }
            try {
                Double.valueOf(num);
            } catch (NumberFormatException e) {
                num = "0";
            }
            // The used quantity is capped at the pending quantity. For example, with num 5, input
            // 7 becomes 5 in the field too, and a toast is shown.
            if (CalcUtils.compareTo(Double.valueOf(num), Double.valueOf(item.num)) > 0) {
                ToastUtils.show(R.string.task_toast_num_min);
                num = String.valueOf(item.num);
                // The replacement re-enters this method with the capped value. That value passes
                // the check and updates the total.
                s.replace(0, s.length(), num);
            }

            // The subtotal is the product in CalcUtils' string form; for example, price 2.5 and
            // quantity 4 give 10, which is both shown and parsed into totalPrice.
            String total = CalcUtils.multiply(item.price, Double.valueOf(num));
            mHolder.setText(R.id.tv_inventoryTotal, total);
            item.actualNum = Double.valueOf(num);
            item.totalPrice = Double.valueOf(total);
            // 只有获取焦点才监听totalPrice
            EditText et_inventoryNum = mHolder.getView(R.id.et_inventoryNum);
            if (et_inventoryNum.hasFocus() && mListener != null) {
                mListener.onMaterTotalPrice(mHolder.getLayoutPosition(), num);
            }
        }
    }
}
