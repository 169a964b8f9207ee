/*
 * Stand-in for Android-PickerView 3.x's OptionsPickerView, written from the app's calls: a
 * one-column option picker dialog built by OptionsPickerView.Builder over the list given to
 * setPicker (read when the dialog opens, so the list may be filled later); submit hands the
 * picked index to OnOptionsSelectListener (options2 and options3 are always 0).
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

public class OptionsPickerView extends BasePickerView {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener mOptionsSelectListener;
    private List<?> mOptions;
    private int mSelected;
    private NumberPicker mPicker;

    private OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        mOptionsSelectListener = listener;
    }

    /** 选项（显示其 toString） */
    public void setPicker(List<?> options) {
        mOptions = options;
    }

    /** 设置选中项（下次显示时生效） */
    public void setSelectOptions(int option1) {
        mSelected = option1;
    }

    @Override
    protected View createPickers(Context context) {
        mPicker = newNumberPicker(context);
        int size = mOptions == null ? 0 : mOptions.size();
        String[] values = new String[Math.max(1, size)];
        values[0] = "";
        for (int i = 0; i < size; i++) {
            values[i] = String.valueOf(mOptions.get(i));
        }
        mPicker.setDisplayedValues(null);
        mPicker.setMinValue(0);
        mPicker.setMaxValue(values.length - 1);
        mPicker.setDisplayedValues(values);
        mPicker.setValue(Math.max(0, Math.min(values.length - 1, mSelected)));
        return mPicker;
    }

    @Override
    protected void onSubmit(View clickView) {
        mSelected = mPicker.getValue();
        if (mOptionsSelectListener != null) {
            mOptionsSelectListener.onOptionsSelect(mSelected, 0, 0, clickView);
        }
    }

    public static class Builder {
        private final OptionsPickerView mView;

        public Builder(Context context, OnOptionsSelectListener listener) {
            mView = new OptionsPickerView(context, listener);
        }

        public Builder setTitleText(String titleText) {
            mView.mTitleText = titleText;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            mView.mTitleColor = titleColor;
            return this;
        }

        public Builder setSubmitText(String submitText) {
            mView.mSubmitText = submitText;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            mView.mSubmitColor = submitColor;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            mView.mCancelText = cancelText;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            mView.mCancelColor = cancelColor;
            return this;
        }

        public Builder setContentTextSize(int contentTextSize) {
            mView.mContentSize = contentTextSize;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            mView.mDividerColor = dividerColor;
            return this;
        }

        /** NumberPicker 的行距不可调，忽略 */
        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            mView.mTextColorCenter = textColorCenter;
            return this;
        }

        /** NumberPicker 各项同色（用 setTextColorCenter 的颜色），忽略 */
        public Builder setTextColorOut(int textColorOut) {
            return this;
        }

        /** 单列选项没有单位，忽略 */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        /** 外部遮罩颜色（透明则不变暗） */
        public Builder setBackgroundId(int backgroundColor) {
            mView.mBackgroundColor = backgroundColor;
            return this;
        }

        public Builder setSelectOptions(int option1) {
            mView.mSelected = option1;
            return this;
        }

        public Builder isDialog(boolean isDialog) {
            mView.mIsDialog = isDialog;
            return this;
        }

        public OptionsPickerView build() {
            return mView;
        }
    }
}
