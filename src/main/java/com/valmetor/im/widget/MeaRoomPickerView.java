/*
 * Bottom-sheet single-choice picker built in code: a 44 dp bar with cancel, an empty title and
 * submit, above a 220 dp list. Builder collects style values that the private constructor copies.
 * setPicker copies the options into an internal list, and show builds the Dialog on first use and
 * reuses it afterwards. Tapping a row only moves the highlight. Submit dismisses and reports the
 * highlighted index; cancel or a touch outside dismisses without a callback.
 */
package com.valmetor.im.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmetor.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 户型选择器：从屏幕底部弹出，一列选项（点选），顶部“取消 / 完成”；点“完成”回调所选位置。
 * 用 {@link Builder} 设置样式后 build()，再 setPicker(选项) 和 show()。
 */
public class MeaRoomPickerView {

    public interface OnOptionsSelectListener {
        /**
         * Only options1 carries the chosen index; this picker always passes 0 for options2 and
         * options3.
         */
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    /** 选择器面板的高度（像素），show() 后有效 */
    public int pvHeight;

    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    private final List<String> mItems = new ArrayList<String>();
    /**
     * Index of the highlighted row. It survives dismiss and reshow because the dialog is reused.
     */
    private int mSelected;
    private int mContentTextSize = 18;
    private int mDividerColor = 0xFFDDDDDD;
    private float mLineSpacingMultiplier = 1.6f;
    private int mTitleColor = Color.BLACK;
    private String mCancelText = "取消";
    private String mSubmitText = "确定";
    private int mTextColorCenter = Color.BLACK;
    private int mTextColorOut = Color.GRAY;
    private int mBackgroundColor = 0x60000000;
    private Dialog mDialog;
    private OptionAdapter mAdapter;

    private MeaRoomPickerView(Builder builder) {
        mContext = builder.context;
        mListener = builder.listener;
        mSelected = builder.selectOption;
        mContentTextSize = builder.contentTextSize;
        mDividerColor = builder.dividerColor;
        mLineSpacingMultiplier = builder.lineSpacingMultiplier;
        mTitleColor = builder.titleColor;
        mCancelText = builder.cancelText;
        mSubmitText = builder.submitText;
        mTextColorCenter = builder.textColorCenter;
        mTextColorOut = builder.textColorOut;
        mBackgroundColor = builder.backgroundColor;
    }

    /**
     * Items go into the picker's own list, so later changes to the caller's list do not show, and
     * a null list yields no options. A selection that no longer fits resets to 0; for example,
     * selection 5 with 3 items becomes 0.
     */
    public void setPicker(List<String> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        if (mSelected >= mItems.size()) {
            mSelected = 0;
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void show() {
        if (mDialog == null) {
            mDialog = createDialog();
        }
        // Refreshes the rows so options set while the picker was hidden are drawn. mAdapter is
        // non-null here because createDialog assigns it.
        mAdapter.notifyDataSetChanged();
        mDialog.show();
    }

    /**
     * Converts dp to px with the screen's metrics; for example, 44 dp at density 3 is 132 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }

    private Dialog createDialog() {
        LinearLayout panel = new LinearLayout(mContext);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);

        // 顶部：取消、标题、完成
        RelativeLayout bar = new RelativeLayout(mContext);
        bar.setBackgroundColor(0xFFF5F5F5);
        TextView cancel = makeBarButton(mCancelText);
        cancel.setId(R.id.mea_picker_cancel);
        RelativeLayout.LayoutParams cancelLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, dp(44));
        cancelLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bar.addView(cancel, cancelLp);
        TextView title = new TextView(mContext);
        title.setTextColor(mTitleColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(title, titleLp);
        TextView submit = makeBarButton(mSubmitText);
        submit.setId(R.id.mea_picker_submit);
        RelativeLayout.LayoutParams submitLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, dp(44));
        submitLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bar.addView(submit, submitLp);
        panel.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        // 选项列表
        final ListView listView = new ListView(mContext);
        listView.setId(R.id.mea_picker_list);
        listView.setDivider(new ColorDrawable(mDividerColor));
        listView.setDividerHeight(1);
        mAdapter = new OptionAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row click only records the selection and redraws the highlights; the dialog
                // stays open until submit or cancel.
                mSelected = position;
                mAdapter.notifyDataSetChanged();
            }
        });
        panel.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(220)));

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        // Touching outside dismisses like cancel, with no callback.
        dialog.setCanceledOnTouchOutside(true);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The range check skips the callback when there are no items, so submit on an
                // empty list just closes the dialog.
                if (mListener != null && mSelected >= 0 && mSelected < mItems.size()) {
                    mListener.onOptionsSelect(mSelected, 0, 0, v);
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background plus bottom gravity and full width make the white
            // panel sit flush at the bottom of the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 遮罩：透明时不变暗
            lp.dimAmount = Color.alpha(mBackgroundColor) / 255f;
            if (lp.dimAmount == 0) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            window.setAttributes(lp);
        }
        pvHeight = dp(44) + dp(220);
        return dialog;
    }

    private TextView makeBarButton(String text) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setTextColor(0xFF057DFF);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(16), 0, dp(16), 0);
        return tv;
    }

    /**
     * Rows are plain TextViews. The highlighted row uses the centre colour on light grey, and the
     * others use the outer colour on transparent.
     */
    private class OptionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = new TextView(mContext);
                tv.setGravity(Gravity.CENTER);
                // Size and padding are set only when a row is created; recycled rows keep them and
                // just get new text and colours.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mContentTextSize);
                // The padding splits the extra line height evenly above and below. For 18 sp at 3
                // px/sp the text is 54 px, and with a multiplier of 1.6 each side gets 54 × 0.6 /
                // 2 = 16 px.
                int padding = (int) (tv.getTextSize() * (mLineSpacingMultiplier - 1) / 2);
                tv.setPadding(0, padding, 0, padding);
            }
            tv.setText(mItems.get(position));
            boolean selected = position == mSelected;
            tv.setTextColor(selected ? mTextColorCenter : mTextColorOut);
            tv.setBackgroundColor(selected ? 0xFFEEEEEE : Color.TRANSPARENT);
            return tv;
        }
    }

    /**
     * The defaults match the picker's own field defaults, and each setter returns the builder for
     * chaining.
     */
    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int selectOption = 0;
        private int contentTextSize = 18;
        private int dividerColor = 0xFFDDDDDD;
        private float lineSpacingMultiplier = 1.6f;
        private int titleColor = Color.BLACK;
        private String cancelText = "取消";
        private String submitText = "确定";
        private int textColorCenter = Color.BLACK;
        private int textColorOut = Color.GRAY;
        private int backgroundColor = 0x60000000;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** 选项文字大小（sp） */
        public Builder setContentTextSize(int size) {
            contentTextSize = size;
            return this;
        }

        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        /** 默认选中的位置 */
        public Builder setSelectOptions(int option) {
            selectOption = option;
            return this;
        }

        /** 行高倍数（相对文字大小） */
        public Builder setLineSpacingMultiplier(float multiplier) {
            lineSpacingMultiplier = multiplier;
            return this;
        }

        public Builder setTitleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            submitText = text;
            return this;
        }

        /** 选中项文字颜色 */
        public Builder setTextColorCenter(int color) {
            textColorCenter = color;
            return this;
        }

        /** 其他项文字颜色 */
        public Builder setTextColorOut(int color) {
            textColorOut = color;
            return this;
        }

        /** 是否只在选中项显示单位标签；本选择器的选项不带标签，不影响显示 */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        /** 弹出时背后遮罩的颜色（透明则不变暗） */
        public Builder setBackgroundId(int color) {
            backgroundColor = color;
            return this;
        }

        /**
         * Each build creates a new picker with no items and no dialog yet.
         */
        public MeaRoomPickerView build() {
            return new MeaRoomPickerView(this);
        }
    }
}
