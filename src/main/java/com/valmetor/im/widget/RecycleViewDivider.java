/*
 * Draws solid dividers between the items of a linear RecyclerView. getItemOffsets reserves a gap
 * of mDividerHeight pixels after every item. onDraw fills that same gap for each attached child
 * with the configured color. The two methods must agree on orientation and size, or the paint
 * would land on item content.
 */
package com.valmetor.im.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 线性列表的分割线：每项之后留 dividerHeight 像素，用 dividerColor 填充。
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final Paint mPaint;
    private final int mDividerHeight;
    private final int mOrientation;

    /**
     * @param orientation   LinearLayoutManager.VERTICAL 或 HORIZONTAL
     * @param dividerHeight 分割线宽度（像素）
     * @param dividerColor  分割线颜色
     */
    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        // Any other value is rejected, so the checks below can treat everything that is not
        // vertical as horizontal.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("orientation must be VERTICAL or HORIZONTAL");
        }
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // The space goes below each item in a vertical list and to its right in a horizontal
            // one, including after the last item.
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Vertical-list dividers span the parent's width inside its left and right padding.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The bar starts just past the child's bottom margin, matching the reserved
                // offset. A child ending at 100 px with no margin and a 2 px divider fills
                // 100–102.
                int top = child.getBottom() + lp.bottomMargin;
                c.drawRect(left, top, right, top + mDividerHeight, mPaint);
            }
        } else {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Same rule on the x axis: the bar starts after the child's right edge and margin
                // and runs between the top and bottom padding.
                int left = child.getRight() + lp.rightMargin;
                c.drawRect(left, top, left + mDividerHeight, bottom, mPaint);
            }
        }
    }
}
