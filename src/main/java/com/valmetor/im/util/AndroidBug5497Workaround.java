/*
 * Keeps a full-screen Activity's content above the soft keyboard by watching layout passes and
 * setting the content child's height to the bottom of the visible window. The constructor takes
 * the first child of android.R.id.content and registers a global layout listener that is never
 * removed. Each layout pass then calls possiblyResizeChildOfContent.
 */
package com.valmetor.im.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏（状态栏透明）时 adjustResize 不起作用：软键盘弹出后把内容区高度改成可见区域高度，
 * 键盘收起后恢复。须在 setContentView 之后调用。
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams mLayoutParams;
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Acts only when the visible bottom has changed and is positive. mUsableHeightPrevious
        // starts at 0, so the first real layout pass always runs.
        if (usableHeightNow != mUsableHeightPrevious && usableHeightNow > 0) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // The keyboard counts as open when more than a quarter of the root height is hidden.
            // Root 2000 and visible bottom 1200 give a difference of 800 > 500, so the height
            // becomes 1200. A bottom of 1900 gives 100, which restores MATCH_PARENT.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // 键盘弹出
                mLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // 键盘收起
                mLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            mUsableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // 内容延伸到状态栏下，所以用 bottom 而不是 bottom - top
        return r.bottom;
    }
}
