/*
 * Binds a list of AssistAccessor entries to RecyclerView rows. Each row shows a name, a level-4
 * category, a price per unit and an editable count with plus and minus buttons. Count changes are
 * written straight into the shared list entries (askNum, a string) and then reported through the
 * AddCartListener given to setAddCartListener. A count changes in three ways: typing a number and
 * pressing the keyboard's done action, the plus button capped by the entry's limit, and the minus
 * button, which also rebinds every row. An entry flagged out-of-limit gets a red count on that
 * bind, and the flag is cleared on each bind.
 */
package com.valmetor.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmetor.im.R;
import com.valmetor.im.entity.AssistAccessor;
import com.valmetor.im.util.StringUtil;
import com.valmetor.im.util.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 类描述：订购器材 清单列表适配器
 */
public class CommodityUnitPriceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    protected LayoutInflater layoutInflater;
    /**
     * Shared with the caller by reference, so count updates made here are visible to whoever holds
     * the same list.
     */
    protected ArrayList<AssistAccessor> list;
    /**
     * May be null; the plus and minus buttons then do nothing.
     */
    protected AddCartListener mAddCartListener;


    public CommodityUnitPriceListAdapter(Context context, ArrayList<AssistAccessor> list) {
        this.list = list;
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.ikj_adapter_materials_list_item, parent, false));
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            final AssistAccessor as = list.get(position);
            // A null or empty count becomes "0" on the entity itself, so the parsing further down
            // never sees null or an empty string.
            if (TextUtils.isEmpty(as.getAskNum())) {
                as.setAskNum("0");
            }
            String name = as.getGoodsName();
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Recycling is turned off because every listener set below captures this position,
            // this entry and this holder, so each holder stays tied to the row it was bound for.
            viewHolder.setIsRecyclable(false);
            viewHolder.nameView.setText(name);
            double costPrice = as.getPrice();
            // A zero price shows only the unit: price 12.5 with unit "个" gives "12.5元/个", while
            // price 0 gives just "个".
            if (costPrice != 0) {
                viewHolder.tv_categoryName.setText(as.getCategoryNameL4());
                viewHolder.tv_price.setText(costPrice + "元" + "/" + as.getAskUnit());
            } else {
                viewHolder.tv_categoryName.setText(as.getCategoryNameL4());
                viewHolder.tv_price.setText(as.getAskUnit());
            }

            try {
                // The minus button and count field are shown only for a positive count, so "0" or
                // "-1" hides both; a non-numeric count throws NumberFormatException, caught below,
                // which also skips setting the editor listener.
                if (!TextUtils.isEmpty(as.getAskNum()) && !(Double.parseDouble(as.getAskNum()) <= 0)) {
                    viewHolder.reduceView.setVisibility(View.VISIBLE);
                    viewHolder.amount.setVisibility(View.VISIBLE);
                    viewHolder.reduceView.setEnabled(true);
                } else {
                    viewHolder.reduceView.setVisibility(View.GONE);
                    viewHolder.amount.setVisibility(View.GONE);
                    viewHolder.reduceView.setEnabled(false);
                }
                viewHolder.amount.setPadding(20, 0, 20, 0);
                viewHolder.amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // 6 = EditorInfo.IME_ACTION_DONE
                        if (actionId == 6) {
                            viewHolder.amount.clearFocus();
                            // An empty field or "0" is ignored, and returning false leaves the
                            // action unconsumed.
                            if (TextUtils.isEmpty(viewHolder.amount.getText().toString()) || viewHolder.amount.getText().toString().equals("0")) {
                                return false;
                            }
                            // Only text that differs from the stored string is reported; for
                            // example, stored "3" and typed "5" continue, typed "3" stops here.
                            if (!TextUtils.isEmpty(viewHolder.amount.getText().toString()) && !viewHolder.amount.getText().toString().equals(list.get(position).getAskNum())) {
                                // The old count is read before it is overwritten, so a larger typed
                                // count adds and a smaller one reduces.
                                int askNumFront = Integer.parseInt(StringUtil.subsPointBefore(list.get(position).getAskNum()));
                                list.get(position).setAskNum(viewHolder.amount.getText().toString());
                                int askNum = Integer.parseInt(viewHolder.amount.getText().toString());
                                // Worked example: stored "3", typed "5" gives askNumFront 3 < 5,
                                // so onAddClick; typed "2" gives 3 >= 2, so onReduceClick.
                                if (!TextUtils.isEmpty(as.getAskNum()) && askNumFront >= askNum) {
                                    mAddCartListener.onReduceClick(viewHolder.plusView, list.get(position));
                                } else {
                                    if (mAddCartListener != null) {
                                        mAddCartListener.onAddClick(viewHolder.plusView, list.get(position));
                                    }

                                }
                            }
                            return true;

                        }
                        return false;
                    }
                });
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Set on every bind from the entry, so the field follows the list, including the "0"
            // written above for an empty count.
            viewHolder.amount.setText(StringUtil.subsPointBefore(as.getAskNum()));
            viewHolder.amount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAddCartListener.onClick(list.get(position));
                }
            });
            // The flag is read and then cleared on the next line, so the red marking comes from
            // one bind only.
            if (as.getOutLimit()) {
                viewHolder.amount.setTextColor(mContext.getResources().getColor(R.color.red));
            }
            as.setOutLimit(false);
            viewHolder.plusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (mAddCartListener != null) {
                        String limitNum = as.getLimitNum();
                        // An empty or "0" limit is treated as a cap of 999.
                        if (TextUtils.isEmpty(limitNum) || "0".equals(limitNum)) {
                            limitNum = "999";
                        }
                        // BigDecimal compares the stored string exactly; for example, "2.0"
                        // against "999" is below the cap and the count rises, while at "999" a
                        // toast with the limit is shown instead.
                        BigDecimal num = new BigDecimal(as.getAskNum());
                        BigDecimal num_max = new BigDecimal(limitNum);
                        if (num.compareTo(num_max) < 0) {
                            // The count is written before onAddClick, so the listener sees the
                            // incremented entry; no notify happens on this path, so the field text
                            // changes only on a later bind.
                            addAskNum(position, as.getAskNum(), limitNum);
                            mAddCartListener.onAddClick(v, as);
                        } else {
                            ToastUtils.show(String.format(mContext.getResources().getString(R.string.mater_limit_num).toString(), limitNum));
                        }
                    }
                }
            });
            viewHolder.reduceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (mAddCartListener != null) {
                        try {
                            // Only a positive count is lowered; reduceAskNum notifies the adapter,
                            // so at 0 the rebind hides the minus button and field, and the
                            // out-of-limit colour is reset to black here.
                            if (Double.parseDouble(list.get(position).getAskNum()) > 0) {
                                reduceAskNum(position, as.getAskNum());
                                mAddCartListener.onReduceClick(v, as);
                                as.setOutLimit(false);
                                viewHolder.amount.setTextColor(mContext.getResources().getColor(R.color.black));
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the shared entry itself, so changes to it show up in the adapter's list.
     */
    public AssistAccessor getItem(int position) {
        return list.get(position);
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView tv_price;
        ImageView reduceView;
        ImageView plusView;
        TextView tv_categoryName;
        EditText amount;

        ViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.name);
            tv_categoryName = (TextView) view.findViewById(R.id.tv_categoryName);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            plusView = (ImageView) view.findViewById(R.id.iv_plus);
            reduceView = (ImageView) view.findViewById(R.id.iv_reduce);
            amount = (EditText) view.findViewById(R.id.ikj_adapter_materials_list_item_amount);
        }
    }

    /**
     * Parses the whole-number parts through StringUtil.subsPointBefore and adds one only while
     * below the limit, writing a plain integer string. For example, "4" with limit "5" becomes
     * "5", and "5" stays "5". A parse failure leaves the entry unchanged.
     */
    private void addAskNum(int position, String askNum, String limitNum) {
        int num;
        try {
            num = Integer.parseInt(StringUtil.subsPointBefore(askNum));
            if (num < Integer.parseInt(StringUtil.subsPointBefore(limitNum))) {
                num += 1;
            }
            list.get(position).setAskNum(String.valueOf(num));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no lower bound of its own; the minus click checks for a positive count first.
     * notifyDataSetChanged rebinds all rows, so visibility of the minus button and field follows
     * the new count.
     */
    private void reduceAskNum(int position, String askNum) {
        int num;
        try {
            num = Integer.parseInt(StringUtil.subsPointBefore(askNum));
            num = num - 1;
            list.get(position).setAskNum(String.valueOf(num));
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
     * Each callback receives an entry that already holds its new count. onAddClick follows a plus
     * click or a larger typed count. onReduceClick follows a minus click or a smaller or equal
     * typed count. onClick follows a tap on the count field.
     */
    public interface AddCartListener {
        void onAddClick(View v, AssistAccessor as);

        void onReduceClick(View v, AssistAccessor as);

        void onClick(AssistAccessor assistAccessor);

    }

    public void setAddCartListener(AddCartListener addCartListener) {
        this.mAddCartListener = addCartListener;
    }

    private class EditTextWatcher implements TextWatcher {

        private int position;
        private AddCartListener mLis;
        private AssistAccessor as;
        private ViewHolder viewHolder;

        public EditTextWatcher(int position, AddCartListener mLis, AssistAccessor as, ViewHolder viewHolder) {
            this.position = position;
            this.mLis = mLis;
            this.as = as;
            this.viewHolder = viewHolder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString()) || s.toString().equals("0")) {
                return;
            }
            if (!TextUtils.isEmpty(s.toString())) {
                list.get(position).setAskNum(s.toString());
                int askNum = Double.valueOf(s.toString()).intValue();
                if (!TextUtils.isEmpty(as.getAskNum()) && Integer.parseInt(StringUtil.subsPointBefore(list.get(position).getAskNum())) >= askNum) {
                    mAddCartListener.onReduceClick(viewHolder.plusView, as);
                } else {
                    if (mLis != null) {
                        mLis.onAddClick(viewHolder.plusView, list.get(position));
                    }

                }
            }
        }


    }
}
