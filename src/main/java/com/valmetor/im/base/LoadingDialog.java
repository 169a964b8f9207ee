/*
 * show(String) sets the text, passed through BaseActivity.loadingText, and calls show() only when
 * the dialog isn't visible yet, so calling it again while showing just replaces the message.
 */
package com.valmetor.im.base;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.valmetor.im.R;

/**
 * 基类共用的“加载中”对话框（布局 ikj_loading_dialog），点外面不消失。
 */
class LoadingDialog extends Dialog {

    private final TextView mMessage;

    LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
        setContentView(R.layout.ikj_loading_dialog);
        setCanceledOnTouchOutside(false);
        mMessage = findViewById(R.id.tv_loading_msg);
    }

    void show(String message) {
        mMessage.setText(BaseActivity.loadingText(getContext(), message));
        if (!isShowing()) {
            show();
        }
    }
}
