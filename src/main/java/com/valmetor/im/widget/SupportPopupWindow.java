/*
 * A PopupWindow that, on API 24 and later, shrinks its height before a drop-down show. The popup
 * then fits between the anchor's bottom edge and the bottom of the screen.
 */
package com.valmetor.im.widget;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 7.0 起全屏高度的 PopupWindow 用 showAsDropDown 会盖住锚点，这里把高度改成锚点下方的剩余高度。
 */
public class SupportPopupWindow extends PopupWindow {

    public SupportPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void showAsDropDown(View anchor) {
        fitHeight(anchor);
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        fitHeight(anchor);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    private void fitHeight(View anchor) {
        // For example, a 1920 px screen and an anchor whose visible bottom is at 300 give a height
        // of 1620. If the anchor ends at or past the screen bottom, the height is left as it was.
        // The new height stays set for later shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            if (height > 0) {
                setHeight(height);
            }
        }
    }
}
