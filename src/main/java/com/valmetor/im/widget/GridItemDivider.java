/*
 * Item decoration for grid lists. getItemOffsets reserves space between columns and above every
 * row after the first, and onDraw fills each item's reserved area with the paint colour. The
 * column is the adapter position modulo the span count, and any layout manager other than
 * GridLayoutManager counts as one column.
 */
package com.valmetor.im.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格（GridLayoutManager）间隔：列与列、行与行之间留 space 像素，用 color 填充；
 * 每列分到的间隔相同，所以各列等宽。
 */
public class GridItemDivider extends RecyclerView.ItemDecoration {

    private final int mSpace;
    private final Paint mPaint;

    public GridItemDivider(int space, int color) {
        mSpace = space;
        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = getSpanCount(parent);
        int column = position % spanCount;
        // 第 column 列左边留 column*space/spanCount，右边留 space - (column+1)*space/spanCount
        outRect.left = column * mSpace / spanCount;
        outRect.right = mSpace - (column + 1) * mSpace / spanCount;
        // Items in the first row (position below spanCount) get no top gap.
        outRect.top = position >= spanCount ? mSpace : 0;
        outRect.bottom = 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // The four rectangles cover the decorated bounds minus the child's own rectangle, so
            // only the gaps are painted.
            Rect bounds = new Rect();
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // 四周间隔区域（装饰区减去子视图本身）
            c.drawRect(bounds.left, bounds.top, bounds.right, child.getTop(), mPaint);
            c.drawRect(bounds.left, child.getBottom(), bounds.right, bounds.bottom, mPaint);
            c.drawRect(bounds.left, child.getTop(), child.getLeft(), child.getBottom(), mPaint);
            c.drawRect(child.getRight(), child.getTop(), bounds.right, child.getBottom(), mPaint);
        }
    }
}
