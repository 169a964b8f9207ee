/*
 * Plays an add-to-cart animation: a 50 by 50 copy of a start image flies along a quadratic curve
 * to a target icon inside a shared RelativeLayout, then the icon pulses and the copy is removed.
 * The listener given to the constructor receives the amount passed to addCart only once the flight
 * ends, so callers see it in that callback, not when addCart returns.
 */
package com.valmetor.im.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class CartHelper {

    public interface OnCartResultListener {
        /**
         * 累加支付结果
         *
         */
        void onAddTotalAmount(double totalAmount);
    }

    /**
     * Called directly at the end of each animation, so it must not be null.
     */
    private OnCartResultListener onCartResultListener;

    public CartHelper(OnCartResultListener listener) {
        this.onCartResultListener = listener;
    }

    /**
     * All three views must already be laid out, since positions come from getLocationInWindow and
     * from the target's width.
     */
    public void addCart(Context context, RelativeLayout parentLayout, ImageView startImage, ImageView targetImage, double totalAmount) {
        //动画图片
        ImageView newImage = new ImageView(context);
        newImage.setImageDrawable(startImage.getDrawable());
        // The copy has no layout rules or margins, so it sits at the parent's top-left and its
        // translation equals parent-relative coordinates; 50 by 50 are pixels.
        parentLayout.addView(newImage, new RelativeLayout.LayoutParams(50, 50));
        // 开始动画
        float[] mCurrentPosition = new float[2];
        // 父容器的坐标
        int[] parentLocation = new int[2];
        parentLayout.getLocationInWindow(parentLocation);
        // 开始掉落的商品的起始点：商品起始点-父容器起始点
        int startLoc[] = new int[2];
        startImage.getLocationInWindow(startLoc);
        // 结束掉落的商品（购物车图标）的结束点：购物车的起始点-父容器起始点+购物车图片的1/5
        int endLoc[] = new int[2];
        targetImage.getLocationInWindow(endLoc);
        // Subtracting the parent's window position makes both points relative to parentLayout.
        float startX = startLoc[0] - parentLocation[0];
        float startY = startLoc[1] - parentLocation[1];
        // The end point shifts right by a fifth of the target width in integer pixels: a 100-pixel
        // icon at window x 900 in a parent at x 0 gives toX 920.
        float toX = endLoc[0] - parentLocation[0] + targetImage.getWidth() / 5;
        float toY = endLoc[1] - parentLocation[1];
        //开始绘制贝塞尔曲线
        Path mPath = new Path();
        //移动到起始点（贝塞尔曲线的起点）
        mPath.moveTo(startX, startY);
        //使用二次贝塞尔曲线：注意第一个起始坐标越大，贝塞尔曲线的横向距离就会越大，一般按照下面的式子取即可
        mPath.quadTo((startX + toX) / 3, startY, toX, toY);
        // mPathMeasure用来计算贝塞尔曲线的曲线长度和贝塞尔曲线中间插值的坐标，
        // 如果是true，path会形成一个闭环
        PathMeasure mPathMeasure = new PathMeasure(mPath, false);
        //★★★★★属性动画实现（从0到贝塞尔曲线的长度之间进行插值计算，获取中间过程的的距离值）
        ValueAnimator mValueAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
        mValueAnimator.setDuration(800);
        // 匀速线性插值器
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 当插值计算进行时，获取中间的每个值，
                // 这里这个值是中间过程中的曲线长度（下面根据这个值来得出中间点的坐标值）
                float value = (float) animation.getAnimatedValue();
                // ★★★★★获取当前点坐标封装到mCurrentPosition
                // boolean getPosTan(float distance, float[] pos, float[] tan) ：
                // 传入一个距离distance(0<=distance<=getLength)，然后会计算当前距离的坐标点和切线，
                // pos会自动填充上坐标，这个方法很重要。
                mPathMeasure.getPosTan(value, mCurrentPosition, null);
                // mCurrentPosition此时就是中间距离点的坐标值
                // 把商品图片新图添加自定义动画里
                newImage.setTranslationX(mCurrentPosition[0]);
                newImage.setTranslationY(mCurrentPosition[1]);
            }
        });

        // 开始执行动画
        mValueAnimator.start();
        // ★★★★★动画结束后的处理
        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //累加结果
                setTotalAmount(totalAmount, 1);

                // 购物车执行缩放动画
                ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(targetImage, "scaleY", 1.0f, 1.2f, 1.0f);
                ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(targetImage, "scaleX", 1.0f, 1.2f, 1.0f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(animatorScaleY).with(animatorScaleX);
                // Both scale animators run together over the same 1.0, 1.2, 1.0 keyframes, so the
                // icon grows by a fifth and returns to its size.
                animatorSet.start();
                //把商品图片从父布局中移除
                parentLayout.removeView(newImage);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * 累计支付总金额
     */
    private void setTotalAmount(double totalAmount, int count) {
        onCartResultListener.onAddTotalAmount(totalAmount);
    }

}
