/*
 * Lists inspection procedure items, each with budget quantity, unit price, an editable actual
 * quantity and a subtotal. Each bind fills the views from an InspectProcedureEntity and attaches a
 * TxtWatcher to the quantity field only while that field has focus. The watcher caps the entered
 * quantity at pkgNum minus a positive numeric remark and recomputes the subtotal. It then writes
 * actualNum and totalPrice back into the item and reports the change to the registered
 * OnProTotalPriceListener. The EditText tag holds the last watcher added, so a later bind can
 * detach it before setText fires change events.
 */
package com.valmetor.im.taskpackage.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.im.R;
import com.valmetor.im.taskpackage.entity.InspectProcedureEntity;
import com.valmetor.im.util.CalcUtils;
import com.valmetor.im.util.ToastUtils;

public class TaskPkgProInventoryAdapter extends BaseQuickAdapter<InspectProcedureEntity, BaseViewHolder> {

    private int flag;

    private OnProTotalPriceListener mListener;

    public TaskPkgProInventoryAdapter(int flag) {
        super(R.layout.item_task_pac_inventory);
        this.flag = flag;
    }

    @Override
    protected void convert(BaseViewHolder holder, InspectProcedureEntity item) {

        final int position = holder.getLayoutPosition();

        // Only the first row hides its top divider line.
        if (position == 0) {
            holder.setGone(R.id.top_line, false);
        } else {
            holder.setGone(R.id.top_line, true);
        }

        try {
            EditText et_inventoryNum = holder.getView(R.id.et_inventoryNum);
            // Detaches the watcher left by an earlier bind before setText below rewrites the
            // field, so that the earlier item is not updated with this item's quantity.
            if (et_inventoryNum.getTag() instanceof TxtWatcher) {
                et_inventoryNum.removeTextChangedListener((TxtWatcher) et_inventoryNum.getTag());
            }

            // tv_backSubsidy shows only when remark parses to a positive number. A non-numeric
            // remark counts as 0.
            holder.setText(R.id.tv_title, item.skuName)
                    .setText(R.id.tv_inventoryReckonNum, String.valueOf(item.pkgNum))
                    .setText(R.id.tv_inventoryReckonUnit, "预算数量/" + item.unit)
                    .setText(R.id.tv_inventoryUnitPrice, String.valueOf(item.price))
                    .setText(R.id.tv_inventoryMoneyUnit, "单价/元")
                    .setText(R.id.tv_inventoryUnit, "实际数量/" + item.unit)
                    .setText(R.id.tv_inventoryTotal, String.valueOf(item.totalPrice))
                    .setText(R.id.tv_inventoryTotalUnit, "小计/元")
                    .setGone(R.id.tv_backSubsidy, TextUtils.isEmpty(item.remark) ? false : parseRemark(item.remark) > 0 ? true : false )
                    .setText(R.id.tv_backSubsidy, "返补数量：" + item.remark)
                    .setText(R.id.et_inventoryNum, String.valueOf(item.actualNum));


            //游标所在位置
            int position2 = et_inventoryNum.getText().toString().trim().length();
            //设置eidttext光标的位置
            et_inventoryNum.setSelection(position2);

            // Each bind creates a new watcher tied to this holder and item; it has no effect until
            // focus attaches it.
            TxtWatcher txtWatcher = new TxtWatcher();
            txtWatcher.buildWatcher(holder, item);
            et_inventoryNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // The watcher is stored in the tag when attached, so the next bind can remove
                    // it even if focus never left the field.
                    if (hasFocus) {
                        et_inventoryNum.addTextChangedListener(txtWatcher);
                        et_inventoryNum.setTag(txtWatcher);

                    } else {
                        et_inventoryNum.removeTextChangedListener(txtWatcher);
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setOnTotalListener(OnProTotalPriceListener listener) {
        this.mListener = listener;
    }

    /**
     * Lenient parse used only to decide visibility: "2.5" gives 2.5, while "abc" gives 0 instead
     * of throwing.
     */
    private static double parseRemark(String remark) {
        try {
            return Double.parseDouble(remark);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public class TxtWatcher implements TextWatcher{

        private BaseViewHolder mHolder;
        private InspectProcedureEntity item;

        public void buildWatcher(BaseViewHolder holder, InspectProcedureEntity item) {
            this.mHolder = holder;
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
            try {
                // Uses remark when it is positive, else 0. Unlike parseRemark, a non-numeric
                // remark throws here, and the outer catch then skips the whole update.
                Double backSubsidy = TextUtils.isEmpty(item.remark) ? 0 : Double.valueOf(item.remark) > 0 ? Double.valueOf(item.remark) : 0;
                // An emptied field counts as quantity 0.
                String num = s == null || "".equals(s.toString()) ? "0" : s.toString();
                String sumNum = CalcUtils.add(Double.valueOf(num), backSubsidy);
                Double backSubtract = Double.valueOf(CalcUtils.sub(item.pkgNum, backSubsidy));
                // Caps actual quantity plus return quantity at the budget. With pkgNum 10, remark
                // 3 and input 8, the sum 11 exceeds 10, so the text becomes 7.0. The replace runs
                // this method again with 7.0, which passes the check.
                if (CalcUtils.compareTo(Double.valueOf(sumNum), (item.pkgNum)) > 0) {
                    num = String.valueOf(backSubtract);
                    s.replace(0, s.length(), num);
                    ToastUtils.showLong(backSubsidy <= 0 ? "实际数量不能大于预算数量":"实际数量不能大于预算数量减去返补数量");
                }
                // The subtotal is unit price times the possibly capped quantity. It goes both to
                // the view and into the item, so later binds show the same value.
                String unitPrice = CalcUtils.multiply(Double.valueOf(item.price), Double.valueOf(num));
                mHolder.setText(R.id.tv_inventoryTotal, unitPrice);
                item.actualNum = Double.valueOf(num);
                item.totalPrice = Double.valueOf(unitPrice);
                // Only edits made while the field has focus reach the listener, together with the
                // row's current layout position.
                if (mHolder.getView(R.id.et_inventoryNum).hasFocus()) {
                    if (mListener != null) {
                        mListener.onProTotalPrice(mHolder.getLayoutPosition(), num);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives actual quantity changes from TxtWatcher; it is registered through
     * setOnTotalListener.
     */
    public interface OnProTotalPriceListener {

        /**
         * 实际数量变更
         * @param position 位置
         * @param num 实际数量
         */
        void onProTotalPrice(int position, String num);

    }
}
