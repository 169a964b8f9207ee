/*
 * Draws a row of star ImageViews in a horizontal LinearLayout and lights the first stars according
 * to a float rating. The constructor reads the layout attributes. buildStars then creates one
 * child per star, each with a click handler, and updateStars repaints every child from mRating.
 * setStar, setStarCount and clicks all end in updateStars, so mRating, mStarCount and the child
 * list must stay in step. setStarCount rebuilds the children, while setStar only repaints them.
 */
package com.valmetor.im.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valmetor.im.R;

/**
 * 星级评分：一排星星，点第 n 颗即评 n 星（可关闭点击）。
 * 布局属性见 attrs.xml 的 RatingBar（starCount、starEmpty、starFill、starImageSize、
 * starPadding、starStep、ratingClickable）。
 */
public class RatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private int mStarCount = 5;
    private float mStarSize;
    private float mStarPadding;
    private Drawable mStarEmpty;
    private Drawable mStarFill;
    private float mRating;
    private boolean mRatingClickable = true;
    private OnRatingChangeListener mListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The 16 and 4 defaults are in dp and are turned into pixels with the screen density, e.g.
        // 16 × 3.0 = 48 px on a density-3 screen.
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);
        mStarCount = a.getInteger(R.styleable.RatingBar_starCount, 5);
        mStarSize = a.getDimension(R.styleable.RatingBar_starImageSize, 16 * density);
        mStarPadding = a.getDimension(R.styleable.RatingBar_starPadding, 4 * density);
        mStarEmpty = a.getDrawable(R.styleable.RatingBar_starEmpty);
        mStarFill = a.getDrawable(R.styleable.RatingBar_starFill);
        // The initial rating is read from the starStep attribute and is stored unclamped until
        // setStar is called.
        mRating = a.getFloat(R.styleable.RatingBar_starStep, 0f);
        mRatingClickable = a.getBoolean(R.styleable.RatingBar_ratingClickable, true);
        a.recycle();
        // The attribute drawables are optional. Missing ones fall back to the bundled star images,
        // so updateStars never sees null.
        if (mStarEmpty == null) {
            mStarEmpty = getResources().getDrawable(R.drawable.rating_star_empty);
        }
        if (mStarFill == null) {
            mStarFill = getResources().getDrawable(R.drawable.rating_star_fill);
        }
        buildStars();
    }

    private void buildStars() {
        // Clearing first lets setStarCount rebuild with a new count without leaving old stars
        // behind.
        removeAllViews();
        for (int i = 0; i < mStarCount; i++) {
            ImageView star = new ImageView(getContext());
            LayoutParams lp = new LayoutParams((int) mStarSize, (int) mStarSize);
            // Only stars after the first get the left margin, so the padding sits between stars
            // and not before the row.
            if (i > 0) {
                lp.leftMargin = (int) mStarPadding;
            }
            star.setLayoutParams(lp);
            star.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The loop index is copied into a final local so each click handler keeps its own
            // star. Clicking the third star (index 2) sets a rating of 3.
            final int index = i;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mRatingClickable) {
                        return;
                    }
                    // The listener fires only for taps, never for setStar calls made from code.
                    setStar(index + 1);
                    if (mListener != null) {
                        mListener.onRatingChange(mRating);
                    }
                }
            });
            addView(star);
        }
        updateStars();
    }

    private void updateStars() {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView star = (ImageView) getChildAt(i);
            // Each star gets its own drawable, copied from the shared constant state. The rating
            // is rounded only here: 2.5 rounds to 3 and lights indices 0–2, while 2.4 lights
            // indices 0–1.
            star.setImageDrawable(i < Math.round(mRating) ? mStarFill.getConstantState().newDrawable() : mStarEmpty.getConstantState().newDrawable());
        }
    }

    /**
     * 设置点亮的星数（四舍五入到整颗，超出范围时截到 0 – 星星总数）
     */
    public void setStar(float rating) {
        // Clamps into 0..mStarCount but keeps the fraction. With 5 stars, 7 becomes 5 and -1
        // becomes 0.
        mRating = Math.max(0, Math.min(mStarCount, rating));
        updateStars();
    }

    public float getStar() {
        return mRating;
    }

    /**
     * 设置星星总数
     */
    public void setStarCount(int starCount) {
        mStarCount = Math.max(0, starCount);
        // Shrinking the count below the current rating pulls the rating down to the new total.
        if (mRating > mStarCount) {
            mRating = mStarCount;
        }
        buildStars();
    }

    /**
     * setClickable writes the same flag, so whichever of the two is called last decides.
     */
    public void setRatingClickable(boolean clickable) {
        mRatingClickable = clickable;
    }

    /**
     * setClickable 同时决定能否点星评分
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        mRatingClickable = clickable;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }
}
