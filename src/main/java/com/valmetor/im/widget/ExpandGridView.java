/*
 * A GridView that measures itself tall enough to show every row instead of scrolling, and claims
 * sideways drags from its parent. isOnMeasure is true from a measure pass until the following
 * layout pass.
 */
package com.valmetor.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 自定义GridView
 */
public class ExpandGridView extends GridView {
    public ExpandGridView(Context context) {
        super(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Public and not read inside this class; it tells callers whether a measure pass has run
     * without a layout yet.
     */
    public boolean isOnMeasure = false;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        isOnMeasure = true;
        // 以最大高度(AT_MOST)测量，使所有项完全展开
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST));
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        isOnMeasure = false;
        super.onLayout(changed, left, top, right, bottom);
    }

    private float startx;
    private float offset;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startx = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // The drift is truncated and then divided by 3. A 33 px move gives 11, which
                // passes the check below; a 32 px move gives 10, which does not.
                offset = (int) (ev.getX() - startx);
                offset = (int) offset / 3;
                if(Math.abs(offset)>10){
                    // Once set, the parent stops intercepting this gesture until the up or cancel
                    // below.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Released on both up and cancel so the parent can intercept the next gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Scrolling and clicks are still handled by GridView whatever happened above.
        return super.onTouchEvent(ev);
    }
}
