/*
 * Enables a button only while every watched text field is non-empty. A TextChangeListener wraps
 * the button, and addAllView attaches one TextChange watcher per field. Each text change rechecks
 * all fields, reports the result to the ITextChangeListener and sets the button's enabled state.
 * Nothing runs until some field changes, so the button keeps its initial state until then.
 */
package com.valmetor.im.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.TextView;

/**
 * @describe 多个edittext都有值时，按钮才可以点击
 */
public class MoreTextWatcherUtil {

    public static class TextChangeListener {
        private TextView bt;
        private TextView[] textViews;
        /**
         * Each TextChangeListener has its own listener. It must be set before any watched field
         * changes, since it is called without a null check.
         */
        private ITextChangeListener mChangeListener;

        public TextChangeListener(TextView textView) {
            this.bt = textView;
        }

        /**
         * Calling this again adds more watchers to each field. Every watcher reads the textViews
         * field, so all of them then check the newest array.
         */
        public TextChangeListener addAllView(TextView... textViews) {
            this.textViews = textViews;
            initEditListener();
            return this;
        }

        private void initEditListener() {
            for (TextView editText : textViews) {
                editText.addTextChangedListener(new TextChange());
            }
        }

        private class TextChange implements TextWatcher {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //所有的edittext都有值时启用按钮，并通知监听器
                if (checkAllEdit()) {
                    Log.i("TAG", "所有edittext有值了");
                    // In this branch the listener is told before the button changes; in the else
                    // branch the button changes first.
                    mChangeListener.textChange(true);
                    bt.setEnabled(true);
                } else {
                    bt.setEnabled(false);
                    Log.i("TAG", "有edittext没值了");
                    mChangeListener.textChange(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

            /**
             * Stops at the first empty field: with fields holding "a" and "" it returns false, so
             * the button is disabled.
             */
            private boolean checkAllEdit() {
                for (TextView textView : textViews) {
                    if (TextUtils.isEmpty(textView.getText() + "")) {
                        return false;
                    }
                }
                return true;
            }
        }

        public void setChangeListener(ITextChangeListener changeListener) {
            this.mChangeListener = changeListener;
        }
    }

    public interface ITextChangeListener {
        void textChange(boolean istextChange);
    }
}
