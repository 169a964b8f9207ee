/*
 * Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.PDFView. Rendering needs pdfium's
 * Android-only native libraries, so this view does not draw the pages' content: it opens the file
 * (com.shockwave.pdfium.PdfDocument stand-in) off the main thread, then on the main thread calls
 * the load listener with the page count and the page-change listener with the default page, and
 * draws a blank sheet with the current page number ("3 / 12"). A tap on the lower half goes to the
 * next page, on the upper half to the previous one. A file that can't be opened goes to the
 * page-error listener (for the default page).
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;
import com.valmetor.im.R;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Extends a plain View, while AndroidPdfViewer's PDFView is a RelativeLayout, so this stub cannot
 * hold child views.
 */
public class PDFView extends View {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Paint mSheetPaint = new Paint();
    private final Paint mBorderPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PdfDocument mDocument;
    private Configurator mConfig;
    private boolean mFailed;
    private int mCurrentPage;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSheetPaint.setColor(Color.WHITE);
        mBorderPaint.setColor(Color.rgb(0xBD, 0xBD, 0xBD));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setColor(Color.rgb(0x42, 0x42, 0x42));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Null until a document has loaded. */
    public PdfDocument.Meta getDocumentMeta() {
        return mDocument == null ? null : mDocument.getMeta();
    }

    /**
     * Always an empty list in this stub, unlike the library, which returns the document's bookmark
     * tree.
     */
    public List<PdfDocument.Bookmark> getTableOfContents() {
        return Collections.emptyList();
    }

    private void loaded(Configurator config, PdfDocument document) {
        if (config != mConfig) return;
        mDocument = document;
        mCurrentPage = Math.max(0, Math.min(config.mDefaultPage, document.getPageCount() - 1));
        if (config.mOnLoad != null) {
            config.mOnLoad.loadComplete(document.getPageCount());
        }
        showPage(mCurrentPage);
    }

    private void failed(Configurator config, IOException e) {
        if (config != mConfig) return;
        mFailed = true;
        invalidate();
        // A file that cannot be opened reaches the page-error listener here, with the default page
        // as its page number; the library reports such a load failure to its onError listener
        // instead.
        if (config.mOnPageError != null) {
            config.mOnPageError.onPageError(config.mDefaultPage, e);
        }
    }

    private void showPage(int page) {
        mCurrentPage = page;
        invalidate();
        if (mConfig.mOnPageChange != null) {
            mConfig.mOnPageChange.onPageChanged(page, mDocument.getPageCount());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDocument == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A tap on the lower or upper half steps one page forward or back in this stub; the
            // library's view scrolls between pages and does not turn a page on a tap.
            int page = mCurrentPage + (event.getY() > getHeight() / 2f ? 1 : -1);
            if (page >= 0 && page < mDocument.getPageCount()) {
                showPage(page);
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        if (mDocument == null) {
            canvas.drawText(getContext().getString(mFailed ? R.string.stub_pdf_error : R.string.stub_pdf_loading),
                    x, y, mTextPaint);
            return;
        }
        float inset = mConfig.mSpacing * getResources().getDisplayMetrics().density;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, mSheetPaint);
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, mBorderPaint);
        canvas.drawText((mCurrentPage + 1) + " / " + mDocument.getPageCount(), x, y, mTextPaint);
    }

    /** Collects the options of one file; load() opens it. */
    public class Configurator {
        private final File mFile;
        private int mDefaultPage;
        private int mSpacing;
        private boolean mAnnotationRendering;
        private DefaultScrollHandle mScrollHandle;
        private OnLoadCompleteListener mOnLoad;
        private OnPageChangeListener mOnPageChange;
        private OnPageErrorListener mOnPageError;

        private Configurator(File file) {
            mFile = file;
        }

        public Configurator defaultPage(int page) {
            mDefaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            mOnPageChange = listener;
            return this;
        }

        /**
         * This value and the scroll handle are stored but never read in this stub; the library
         * renders annotations and attaches the handle to the view.
         */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            mAnnotationRendering = annotationRendering;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            mOnLoad = listener;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            mScrollHandle = scrollHandle;
            return this;
        }

        /** Space around the page, in dp. */
        public Configurator spacing(int spacing) {
            mSpacing = spacing;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            mOnPageError = listener;
            return this;
        }

        public void load() {
            final Configurator config = this;
            mConfig = config;
            mDocument = null;
            mFailed = false;
            invalidate();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final PdfDocument document = PdfDocument.open(mFile);
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                loaded(config, document);
                            }
                        });
                    } catch (final IOException e) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                failed(config, e);
                            }
                        });
                    }
                }
            }, "PDFView-load").start();
        }
    }
}
