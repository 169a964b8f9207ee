/*
 * Zoomable image viewer. The picture is fitted with a FIT_CENTER base matrix, and every gesture
 * edits a separate outer matrix that applyMatrix multiplies on top, clamps and pushes into the
 * view. Pinch scales around the focus point within 1–4×, drag pans only while zoomed, and double
 * tap toggles between fit and 2.5×. The bounds computed in applyMatrix are kept in mRect and
 * reused by canScrollHorizontally, which lets a parent pager decide whether a swipe pans the image
 * or turns the page.
 */
package com.valmetor.im.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动、双击放大的图片（看大图用）。
 * 图片先按 FIT_CENTER 放入视图，缩放范围 1 – 4 倍；单击、长按照常回调点击 / 长按监听。
 */
public class PinchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    /** 手势在基础矩阵之上叠加的变换 */
    private final Matrix mOuterMatrix = new Matrix();
    /**
     * Reused buffer for the base fit matrix.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * On-screen bounds of the image after the last applyMatrix.
     */
    private final RectF mRect = new RectF();
    private final float[] mValues = new float[9];
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls the superclass directly because this class's setScaleType ignores every value; the
        // image matrix only takes effect in MATRIX mode.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getCurrentScale();
                float factor = detector.getScaleFactor();
                // Clamps the resulting scale and then recomputes the factor. For example, at 3.5×
                // a factor of 1.5 would give 5.25, so the factor becomes 4 / 3.5 ≈ 1.14.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                mOuterMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is needed for the detector to go on to report scrolls,
                // taps and long presses.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are the previous position minus the current one, hence the
                // negation. Panning is ignored at fit scale and during a pinch.
                if (getCurrentScale() > 1f && !mScaleDetector.isInProgress()) {
                    mOuterMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above fit returns straight to fit; at fit the image zooms 2.5× about
                // the tapped point.
                if (getCurrentScale() > 1f) {
                    mOuterMatrix.reset();
                } else {
                    mOuterMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // 固定使用 MATRIX
    }

    /** 恢复到未缩放状态 */
    public void reset() {
        mOuterMatrix.reset();
        applyMatrix();
    }

    /** 当前相对 FIT_CENTER 的放大倍数 */
    public float getCurrentScale() {
        // Only uniform scales and translations reach the outer matrix, so its X scale is the zoom
        // relative to fit.
        mOuterMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor can set a drawable before this class's fields are initialised,
        // so the outer matrix may still be null here.
        if (mOuterMatrix != null) {
            mOuterMatrix.reset();
            applyMatrix();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (mOuterMatrix != null) {
            mOuterMatrix.reset();
            applyMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The base matrix depends on the view size, so it must be rebuilt after a resize.
        applyMatrix();
    }

    /** 图片按 FIT_CENTER 放入视图的矩阵 */
    private boolean getBaseMatrix(Matrix matrix) {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // Returns false until there is a drawable with a known size and a laid-out view;
        // applyMatrix then leaves the image matrix unchanged.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || vw <= 0 || vh <= 0) {
            return false;
        }
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        return true;
    }

    /** 合成矩阵并限制位置：放大后不留空白，未铺满的方向居中 */
    private void applyMatrix() {
        if (!getBaseMatrix(mDrawMatrix)) {
            return;
        }
        Drawable d = getDrawable();
        Matrix total = new Matrix(mDrawMatrix);
        total.postConcat(mOuterMatrix);
        mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        total.mapRect(mRect);
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        // On each axis, an image no larger than the view is centred, and a larger one is shifted
        // only to close a gap at one edge. For example, with view width 1080 and image width 800
        // at left 100, dx = (1080 - 800) / 2 - 100 = 40.
        if (mRect.width() <= vw) {
            dx = (vw - mRect.width()) / 2 - mRect.left;
        } else if (mRect.left > 0) {
            dx = -mRect.left;
        } else if (mRect.right < vw) {
            dx = vw - mRect.right;
        }
        if (mRect.height() <= vh) {
            dy = (vh - mRect.height()) / 2 - mRect.top;
        } else if (mRect.top > 0) {
            dy = -mRect.top;
        } else if (mRect.bottom < vh) {
            dy = vh - mRect.bottom;
        }
        if (dx != 0 || dy != 0) {
            // The correction also goes into the outer matrix, so the next gesture starts from the
            // clamped position, and into mRect, so it matches the drawn image.
            mOuterMatrix.postTranslate(dx, dy);
            total.postTranslate(dx, dy);
            mRect.offset(dx, dy);
        }
        setImageMatrix(total);
    }

    /**
     * 放大后图片还能向 direction 方向移动时返回 true，ViewPager 据此决定是否翻页
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getCurrentScale() <= 1f || getDrawable() == null) {
            return false;
        }
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        if (direction < 0) {
            // The half-pixel tolerance stops float rounding from reporting a scrollable edge when
            // the edge sits at the view border.
            return mRect.left < -0.5f;
        }
        return mRect.right > vw + 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While more than one finger is down, or the zoomed image can still pan, the parent is
        // told not to intercept, so a pager does not steal the gesture.
        if (event.getPointerCount() > 1 || getCurrentScale() > 1f) {
            getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally(1) || canScrollHorizontally(-1)
                    || event.getPointerCount() > 1);
        }
        // Always consumes the event so the detectors receive the whole gesture.
        return true;
    }

    /** 正在双指缩放 */
    public boolean isPinching() {
        return mScaleDetector.isInProgress();
    }
}
