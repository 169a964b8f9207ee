/*
 * Container whose height is driven through its layout params: 0 when collapsed, WRAP_CONTENT when
 * expanded. expand and collapse flip the flag at once, animate the height from its current value
 * to a target with a ValueAnimator, and then pin the final height. initExpand sets the state with
 * no animation. Only one animator exists at a time, and each new change cancels the running one.
 */
package com.valmetor.im.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 可展开 / 收起的容器：收起时高度为 0，展开时恢复为内容高度，切换时有高度动画。
 */
public class ExpandLayout extends FrameLayout {

    private static final long DURATION = 300;

    /** 未调用 initExpand 时按收起状态起步（第一次 toggleExpand 即展开） */
    private boolean isExpand = false;
    private ValueAnimator mAnimator;

    public ExpandLayout(Context context) {
        super(context);
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置初始状态（无动画）
     */
    public void initExpand(boolean expand) {
        cancelAnimation();
        isExpand = expand;
        setViewHeight(expand ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void toggleExpand() {
        if (isExpand) {
            collapse();
        } else {
            expand();
        }
    }

    public void expand() {
        isExpand = true;
        // Animates towards the measured content height but ends on WRAP_CONTENT, so later content
        // changes still resize the view.
        animateHeight(getHeight(), measureContentHeight(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void collapse() {
        isExpand = false;
        animateHeight(getHeight(), 0, 0);
    }

    /**
     * Measures the children at the current width, or the parent's width if this view has none yet,
     * with unbounded height. It returns the tallest child plus vertical padding; with no children
     * it returns just the padding.
     */
    private int measureContentHeight() {
        int width = getWidth();
        if (width <= 0 && getParent() instanceof ViewGroup) {
            width = ((ViewGroup) getParent()).getWidth();
        }
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthSpec, heightSpec);
            height = Math.max(height, getChildAt(i).getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
        }
        return height;
    }

    private void animateHeight(int from, int to, final int endHeight) {
        cancelAnimation();
        // Before the first layout, or when from equals to, the end height is applied directly with
        // no animation.
        if (!isLaidOut() || from == to) {
            setViewHeight(endHeight);
            return;
        }
        mAnimator = ValueAnimator.ofInt(from, to);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Every frame rewrites the layout-param height, which requests a new layout.
                setViewHeight((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setViewHeight(endHeight);
            }
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            // Listeners are removed before cancel because cancel would otherwise fire
            // onAnimationEnd and apply a stale end height over the new state.
            mAnimator.removeAllListeners();
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void setViewHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // With no existing params a new MATCH_PARENT-wide set is created; otherwise only the
        // height changes.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        setLayoutParams(params);
    }
}
