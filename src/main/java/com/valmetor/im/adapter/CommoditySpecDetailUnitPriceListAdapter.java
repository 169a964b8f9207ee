/*
 * Shows a RecyclerView of SpecAccessor items, each row with a quantity field and plus and minus
 * buttons, and reports quantity changes to an AddCartListener. Each item's askNum string is the
 * shared state. onBindViewHolder reads it to set the field text and visibility, the plus and minus
 * handlers change it through addAskNum and reduceAskNum before calling the listener, and an editor
 * action on the field writes the typed value back. Values are parsed as doubles and stored with
 * String.valueOf, so a plus on "2" leaves "3.0".
 */
package com.valmetor.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmetor.im.R;
import com.valmetor.im.entity.SpecAccessor;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.ToastUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * RecyclerView集合_购物车adapter
 */
public class CommoditySpecDetailUnitPriceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected LayoutInflater layoutInflater;
    protected List<SpecAccessor> list;

    /**
     * Receives add, reduce and field-tap events; the plus and minus buttons do nothing while it is
     * null.
     */
    protected AddCartListener mAddCartListener;
    private Context mContext;

    public void setAddCartListener(final AddCartListener listener) {
        this.mAddCartListener = listener;
    }

    public CommoditySpecDetailUnitPriceListAdapter(Context context, List<SpecAccessor> list) {
        this.list = list;
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(layoutInflater.inflate(R.layout.ikj_adapter_materials_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ViewHolder) {
            // accessor is the list element itself, so setAskNum on it changes the backing list
            // too.
            final SpecAccessor accessor = list.get(position);
            // A missing quantity becomes "0" in the item itself, so the parse used for the amount
            // text below gets a number.
            if (accessor.getAskNum() == null) {
                accessor.setAskNum("0");
            }
            final String name = accessor.getGoodsName();
            final ViewHolder holder = (ViewHolder) viewHolder;

            // Rows are never recycled, because the listeners set below capture this holder and
            // position.
            viewHolder.setIsRecyclable(false);

            // 商品名称
            holder.nameView.setText(name);
            // 规格描述
            if (accessor.getPrice() != 0) {
                holder.tv_categoryName.setText(accessor.getCategoryNameL4());
                // 商品单位返回
                holder.tv_price.setText(accessor.getPrice() + "元/" + accessor.getAskUnit());
            } else {
                holder.tv_categoryName.setText(accessor.getCategoryNameL4());
            }

            holder.amount.setMaxEms(6);
            // The field takes digits and a decimal point, and its width is limited to 6 ems.
            holder.amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            holder.amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only action id 6 is handled; empty or "0" input leaves the field without
                    // focus and reports the event as unhandled.
                    if (actionId == 6) {
                        holder.amount.clearFocus();
                        if (TextUtils.isEmpty(holder.amount.getText().toString()) || holder.amount.getText().toString().equals("0")) {
                            return false;
                        }
                        // This is a string comparison. A stored "2.0" and a typed "2" differ and
                        // reach the numeric check, where equal values are skipped.
                        if (!TextUtils.isEmpty(holder.amount.getText().toString()) && !holder.amount.getText().toString().equals(list.get(position).getAskNum())) {
                            // 记下修改前的数量，用于判断增减
                            double askNumFront = Double.parseDouble(list.get(position).getAskNum());
                            // An unparseable entry such as "." is swallowed: the event counts as
                            // handled and askNum stays unchanged.
                            double askNumLast;
                            try {
                                askNumLast = Double.parseDouble(holder.amount.getText().toString());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                return true;
                            }
                            // Catches values that are numerically equal but spelled differently,
                            // for example a stored "2.0" and a typed "2".
                            if (askNumFront == askNumLast) {
                                return true;
                            }
                            // The typed text is stored as is, so "05" stays "05" until a plus or
                            // minus rewrites it.
                            list.get(position).setAskNum(holder.amount.getText().toString());
                            // After the store, accessor's askNum is the typed text, so the
                            // direction comes from the numeric comparison: 3 to 5 calls
                            // onAddClick, and 3 to 1 calls onReduceClick, each with the plus view
                            // and the updated item.
                            if (TextUtils.isEmpty(accessor.getAskNum()) || askNumFront < askNumLast) {
                                // 添加到购物车
                                if (mAddCartListener != null) {
                                    mAddCartListener.onAddClick(holder.plusView, list.get(position));
                                }
                            } else {
                                mAddCartListener.onReduceClick(holder.plusView, list.get(position));
                            }
                        }
                        return true;
                    }
                    return false;
                }
            });
            // 根据askNum判断减号和输入框显示状态
            try {
                // Zero or less hides and disables both the minus button and the field, so only the
                // plus button remains; "1.5" shows them.
                if (TextUtils.isEmpty(accessor.getAskNum())||Double.parseDouble(accessor.getAskNum())<=0) {

                    holder.reduceView.setVisibility(View.GONE);
                    holder.amount.setVisibility(View.GONE);
                    holder.reduceView.setEnabled(false);
                    holder.amount.setEnabled(false);
                } else {
                    holder.reduceView.setVisibility(View.VISIBLE);
                    holder.amount.setVisibility(View.VISIBLE);
                    holder.reduceView.setEnabled(true);
                    holder.amount.setEnabled(true);
                }
                // Tapping the field forwards the item to the listener's onClick.
                holder.amount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAddCartListener.onClick(list.get(position));
                    }
                });
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            holder.amount.setText(CommonUtils.doubleToString(Double.parseDouble(accessor.getAskNum())));
            holder.plusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAddCartListener != null) {
                        // The limit tests the value before the increment: 998.5 passes and becomes
                        // 999.5, while 999 is refused and a toast quotes "999.99" through the
                        // mater_limit_num format.
                        if (new BigDecimal(Double.parseDouble(accessor.getAskNum())).compareTo(new BigDecimal("999")) < 0) {
                            // addAskNum does not call notifyDataSetChanged, so the field text and
                            // minus visibility change only when the row is bound again.
                            addAskNum(position, accessor.getAskNum());
                            mAddCartListener.onAddClick(view, accessor);
                        } else {
                            ToastUtils.show(String.format(mContext.getText(R.string.mater_limit_num).toString(), "999.99"));
                        }
                    }
                }
            });

            holder.reduceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAddCartListener != null) {
                        try {
                            // The current list value is re-read, so a quantity already at 0 does
                            // nothing and the listener is not called.
                            if (Double.parseDouble(list.get(position).getAskNum()) > 0) {
                                reduceAskNum(position, accessor.getAskNum());
                                mAddCartListener.onReduceClick(view, accessor);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    public SpecAccessor getItem(int position) {
        return list.get(position);
    }

    /**
     * Adds one only below 999 and stores the result with String.valueOf: "2" becomes "3.0" and
     * "999" becomes "999.0"; unparseable input leaves the item untouched.
     */
    private void addAskNum(int position, String askNum) {
        try {
            double dAskNum = Double.parseDouble(askNum);
            if (new BigDecimal(dAskNum).compareTo(new BigDecimal("999")) < 0) {

                dAskNum += 1;
            }
            list.get(position).setAskNum(String.valueOf(dAskNum));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


    }

    /**
     * Subtracts one, and anything below 1 drops to zero: "2.5" becomes "1.5" and "0.5" becomes
     * "0.0". Then all rows are rebound, so a zero hides the minus button and the field.
     */
    private void reduceAskNum(int position, String askNum) {
        try {
            double dAskNum = Double.parseDouble(askNum);
            if (dAskNum >= 1) {
                dAskNum -= 1;
            } else if (dAskNum < 1) {
                dAskNum = 0;
            }
            list.get(position).setAskNum(String.valueOf(dAskNum));
            notifyDataSetChanged();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once, when the row is created.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView plusView;
        ImageView reduceView;
        TextView tv_price;
        TextView tv_categoryName;

        EditText amount;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            tv_categoryName = (TextView) itemView.findViewById(R.id.tv_categoryName);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);

            plusView = (ImageView) itemView.findViewById(R.id.iv_plus);
            reduceView = (ImageView) itemView.findViewById(R.id.iv_reduce);
            amount = (EditText) itemView.findViewById(R.id.ikj_adapter_materials_list_item_amount);
        }
    }

    /**
     * onAddClick and onReduceClick receive the item after its askNum has already been updated, and
     * onClick is called when the quantity field is tapped.
     */
    public interface AddCartListener {
        public void onAddClick(View view, SpecAccessor accessor);

        public void onReduceClick(View view, SpecAccessor accessor);

        public void onClick(SpecAccessor accessor);
    }
}
