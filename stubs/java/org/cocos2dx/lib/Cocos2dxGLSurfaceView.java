/*
 * Stand-in for cocos2d-x's org.cocos2dx.lib.Cocos2dxGLSurfaceView. The engine draws the house with
 * OpenGL ES from a native library that can't run here, so this view lays out like the GL surface
 * and draws a plain placeholder (the engine's name and whether it is running). Events queued for
 * the GL thread run in order on the main thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.valmetor.im.R;

public class Cocos2dxGLSurfaceView extends SurfaceView {
    private final Handler mGLHandler = new Handler(Looper.getMainLooper());
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Cocos2dxRenderer mRenderer;
    private int mRenderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean mPaused = true;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xEC, 0xEF, 0xF1));
        mTextPaint.setColor(Color.rgb(0x45, 0x5A, 0x64));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
        mRenderer = renderer;
    }

    /** No EGL display exists here, so the chooser is never asked. */
    public void setEGLConfigChooser(GLSurfaceView.EGLConfigChooser chooser) {
    }

    public void setRenderMode(int renderMode) {
        mRenderMode = renderMode;
    }

    public void onResume() {
        mPaused = false;
        invalidate();
    }

    public void onPause() {
        mPaused = true;
        invalidate();
    }

    public void queueEvent(Runnable r) {
        mGLHandler.post(r);
    }

    public void requestRender() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        canvas.drawText(getContext().getString(R.string.stub_engine_placeholder), x, y, mTextPaint);
        canvas.drawText(getContext().getString(mPaused ? R.string.stub_engine_paused : R.string.stub_engine_running),
                x, y + mTextPaint.getTextSize() * 1.5f, mTextPaint);
    }
}
