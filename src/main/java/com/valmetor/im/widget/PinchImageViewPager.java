/*
 * ViewPager that yields to the current PinchImageView. It never intercepts multi-finger events or
 * an active pinch, and it turns IllegalArgumentException from the base pager's touch handling into
 * a plain false. Only the view last passed to setMainPinchImageView is consulted, so the caller
 * updates it when the page changes.
 */
package com.valmetor.im.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 配合 PinchImageView 的 ViewPager：当前页在缩放或放大后还能拖动时不翻页。
 */
public class PinchImageViewPager extends ViewPager {

    private PinchImageView mMainPinchImageView;

    public PinchImageViewPager(Context context) {
        super(context);
    }

    public PinchImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 当前显示的那一页 */
    public void setMainPinchImageView(PinchImageView pinchImageView) {
        mMainPinchImageView = pinchImageView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() > 1 || (mMainPinchImageView != null && mMainPinchImageView.isPinching())) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // 多指操作时 ViewPager 偶尔会因 pointerIndex 越界抛异常
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Same guard as in interception: an IllegalArgumentException from the base class is
            // treated as an unhandled event.
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
