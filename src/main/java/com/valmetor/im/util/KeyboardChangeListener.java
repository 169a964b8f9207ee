/*
 * Detects the soft keyboard by registering itself as a global-layout listener on the activity's
 * content view. After every layout pass it compares the root view's height with the bottom of the
 * visible window frame. Only transitions between shown and hidden reach the KeyBoardListener.
 * Callers must call destroy to unregister and drop the listener.
 */
package com.valmetor.im.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘弹出 / 收起：比较窗口可见区域与根视图的高度差。
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyBoardListener {
        /**
         * @param isShow         键盘是否显示
         * @param keyboardHeight 键盘高度（收起时为 0）
         */
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private View mContentView;
    private KeyBoardListener mKeyBoardListener;
    /**
     * Holds the last reported state; it starts as hidden, so the first report comes when the
     * keyboard first appears.
     */
    private boolean mShowFlag = false;

    public KeyboardChangeListener(Activity activity) {
        if (activity == null) {
            return;
        }
        mContentView = activity.findViewById(android.R.id.content);
        if (mContentView != null) {
            mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        mKeyBoardListener = keyBoardListener;
    }

    @Override
    public void onGlobalLayout() {
        if (mContentView == null) {
            return;
        }
        View root = mContentView.getRootView();
        int rootHeight = root.getHeight();
        // The height is zero before the first layout; skipping that pass avoids reporting a wrong
        // state.
        if (rootHeight == 0) {
            return;
        }
        Rect r = new Rect();
        mContentView.getWindowVisibleDisplayFrame(r);
        // Example: a root height of 1920 with a visible bottom of 1080 gives 840, which is above
        // 480, so the keyboard counts as shown. A 126-pixel navigation bar alone stays below the
        // threshold.
        int keyboardHeight = rootHeight - r.bottom;
        // 高度差超过根视图的 1/4 才算键盘弹出（排除导航栏）
        boolean isShow = keyboardHeight > rootHeight / 4;
        // Height changes while the keyboard stays open are not reported.
        if (isShow != mShowFlag) {
            mShowFlag = isShow;
            if (mKeyBoardListener != null) {
                mKeyBoardListener.onKeyboardChange(isShow, isShow ? keyboardHeight : 0);
            }
        }
    }

    public void destroy() {
        if (mContentView != null) {
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        mKeyBoardListener = null;
    }
}
