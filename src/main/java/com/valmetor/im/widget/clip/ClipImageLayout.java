/*
 * Stacks a zoomable image view under a border overlay; both fill this layout and compute the same
 * square clip area through getClipRect. The image view keeps a Matrix of uniform scale plus
 * translation. initMatrix sets a center-crop fit to the square, and pinch and drag gestures change
 * it. After every change, checkBounds shifts the image back so it still covers the square. clip()
 * renders the image view into a bitmap and cuts out that square.
 */
package com.valmetor.im.widget.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 头像裁剪：中间一个正方形裁剪框（左右各留 20dp），图片可双指缩放、拖动，但始终盖满裁剪框；
 * clip() 返回框内的图像。
 */
public class ClipImageLayout extends FrameLayout {

    private final ClipZoomImageView mZoomImageView;
    private final ClipImageBorderView mBorderView;
    private final int mHorizontalPadding;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 20 dp in pixels, e.g. 60 px at density 3.
        mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        mZoomImageView = new ClipZoomImageView(context);
        mBorderView = new ClipImageBorderView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The image is added first so the border view draws on top of it.
        addView(mZoomImageView, lp);
        addView(mBorderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getZoomImageView() {
        return mZoomImageView;
    }

    /** 裁剪框内的图像 */
    public Bitmap clip() {
        return mZoomImageView.clip();
    }

    /** 裁剪框在本视图中的位置 */
    private RectF getClipRect(int width, int height) {
        // The square is the width minus both paddings, capped at the height, and centered. Width
        // 1080, padding 60 and height 1600 give a size of 960 at left 60, top 320.
        float size = width - 2 * mHorizontalPadding;
        if (size > height) {
            size = height;
        }
        float left = (width - size) / 2f;
        float top = (height - size) / 2f;
        return new RectF(left, top, left + size, top + size);
    }

    /**
     * 可缩放、拖动的图片，限制在裁剪框内
     */
    private class ClipZoomImageView extends ImageView {
        private static final float MAX_ZOOM = 4f;
        private final Matrix mMatrix = new Matrix();
        private final float[] mValues = new float[9];
        private final ScaleGestureDetector mScaleDetector;
        private final GestureDetector mGestureDetector;
        /**
         * The scale at which the image just covers the clip square. initMatrix sets it, and it is
         * the zoom floor.
         */
        private float mMinScale = 1f;

        ClipZoomImageView(Context context) {
            super(context);
            setScaleType(ScaleType.MATRIX);
            mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float scale = getScale();
                    // The target scale is clamped to mMinScale..4 × mMinScale. For example, min
                    // 0.5, current 1.8 and a gesture factor of 1.2 give 2.16, capped to 2.0. The
                    // matrix is then scaled by 2.0 / 1.8 ≈ 1.11 around the fingers' focus.
                    float target = Math.max(mMinScale, Math.min(mMinScale * MAX_ZOOM, scale * detector.getScaleFactor()));
                    float factor = target / scale;
                    mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    checkBounds();
                    return true;
                }
            });
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // Dragging is ignored while a pinch is in progress, so the two gestures do not
                    // fight.
                    if (!mScaleDetector.isInProgress()) {
                        // distanceX and distanceY are the old position minus the new, so they are
                        // negated to move the image with the finger.
                        mMatrix.postTranslate(-distanceX, -distanceY);
                        checkBounds();
                    }
                    return true;
                }
            });
        }

        private float getScale() {
            mMatrix.getValues(mValues);
            // The matrix only ever holds uniform scale and translation, so the X scale is the
            // scale.
            return mValues[Matrix.MSCALE_X];
        }

        @Override
        public void setImageDrawable(Drawable drawable) {
            super.setImageDrawable(drawable);
            // The fit is redone on every new drawable and on every size change, so it is right
            // whichever happens first.
            initMatrix();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            initMatrix();
        }

        /** 初始：按裁剪框居中铺满（center crop） */
        private void initMatrix() {
            Drawable d = getDrawable();
            // mMatrix is still null if ImageView's own constructor calls these overrides before
            // this class's field initializers run. Without a view size or a known image size,
            // there is nothing to fit.
            if (d == null || mMatrix == null || getWidth() == 0 || getHeight() == 0
                    || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
                return;
            }
            RectF clip = getClipRect(getWidth(), getHeight());
            int dw = d.getIntrinsicWidth();
            int dh = d.getIntrinsicHeight();
            // The larger ratio makes the image cover the square on both axes. A 2000 × 1000 image
            // and a 960 px square give max(0.48, 0.96) = 0.96, so the image becomes 1920 × 960.
            mMinScale = Math.max(clip.width() / dw, clip.height() / dh);
            mMatrix.reset();
            mMatrix.postScale(mMinScale, mMinScale);
            // Centers the scaled image on the square. Continuing the example, with the square
            // centered at x 540, the image's left edge goes to 540 − 960 = −420.
            mMatrix.postTranslate(clip.centerX() - dw * mMinScale / 2f, clip.centerY() - dh * mMinScale / 2f);
            setImageMatrix(mMatrix);
        }

        /** 图片不能离开裁剪框 */
        private void checkBounds() {
            Drawable d = getDrawable();
            if (d == null) {
                return;
            }
            // The drawable's bounds are mapped through the current matrix to find where the image
            // sits in the view.
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mMatrix.mapRect(rect);
            RectF clip = getClipRect(getWidth(), getHeight());
            float dx = 0;
            float dy = 0;
            // If an image edge has moved inside the square, it is shifted back to the square's
            // edge; a left of 80 against a clip left of 60 gives dx = −20. The scale never drops
            // below mMinScale, so the image is at least as large as the square and one correction
            // per axis is enough.
            if (rect.left > clip.left) {
                dx = clip.left - rect.left;
            } else if (rect.right < clip.right) {
                dx = clip.right - rect.right;
            }
            if (rect.top > clip.top) {
                dy = clip.top - rect.top;
            } else if (rect.bottom < clip.bottom) {
                dy = clip.bottom - rect.bottom;
            }
            mMatrix.postTranslate(dx, dy);
            setImageMatrix(mMatrix);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            mScaleDetector.onTouchEvent(event);
            mGestureDetector.onTouchEvent(event);
            // Always consuming the event keeps the whole gesture stream flowing to both detectors.
            return true;
        }

        Bitmap clip() {
            int width = getWidth();
            int height = getHeight();
            if (width == 0 || height == 0) {
                // 尚未布局：按图片本身裁出居中的正方形
                measure(MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().heightPixels, MeasureSpec.EXACTLY));
                // Laying out at screen size gives getClipRect and initMatrix a real size to work
                // with.
                layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
                width = getWidth();
                height = getHeight();
                initMatrix();
            }
            // The whole view is drawn, then the square is cut out. The border view is a sibling
            // and is not part of this drawing, so the mask and frame do not appear in the result.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            draw(canvas);
            RectF clip = getClipRect(width, height);
            return Bitmap.createBitmap(bitmap, (int) clip.left, (int) clip.top,
                    (int) clip.width(), (int) clip.height());
        }
    }

    /**
     * 裁剪框：框外半透明遮罩，框线白色
     */
    private class ClipImageBorderView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ClipImageBorderView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            RectF clip = getClipRect(getWidth(), getHeight());
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor("#aa000000"));
            // Four bands cover the area outside the square without overlapping. Full-width bands
            // go above and below it, and the side bands run only between its top and bottom, so no
            // area is darkened twice.
            canvas.drawRect(0, 0, getWidth(), clip.top, mPaint);
            canvas.drawRect(0, clip.bottom, getWidth(), getHeight(), mPaint);
            canvas.drawRect(0, clip.top, clip.left, clip.bottom, mPaint);
            canvas.drawRect(clip.right, clip.top, getWidth(), clip.bottom, mPaint);
            // The shared paint's style and color are set on every draw, because the mask and the
            // frame use it differently.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            // The white frame is 1 dp wide and drawn on the square's edge.
            mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                    getResources().getDisplayMetrics()));
            canvas.drawRect(clip, mPaint);
        }
    }
}
