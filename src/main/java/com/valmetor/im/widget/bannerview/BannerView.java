/*
 * A carousel that wraps a ViewPager and builds one page per data item through a caller-supplied
 * ViewFactory. mRunning and the self-reposting mAutoScroll runnable drive auto paging. start posts
 * the runnable, each run advances one page and posts itself again, and stop, touches and window
 * detach cancel or reschedule it. Pages appear only once both a factory and data are set, since
 * the adapter reports no pages without a factory.
 */
package com.valmetor.im.widget.bannerview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager + 自动翻页。每页的视图由 ViewFactory 创建；手指按住时暂停，
 * 到最后一页后回到第一页。
 */
public class BannerView<T> extends FrameLayout {

    public interface ViewFactory<T> {
        View create(T item, int position, ViewGroup container);
    }

    private static final long INTERVAL = 3000;

    private final ViewPager mViewPager;
    private final List<T> mDataList = new ArrayList<T>();
    private ViewFactory<T> mViewFactory;
    private boolean mRunning;

    /**
     * Runs every INTERVAL milliseconds while mRunning is set. With fewer than two pages it returns
     * without reposting, so start must be called again after more data arrives.
     */
    private final Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            int count = mDataList.size();
            if (!mRunning || count < 2) {
                return;
            }
            // With 3 pages the order is 0, 1, 2, 0. Wrapping back to 0 jumps without animation;
            // the other steps scroll smoothly.
            int next = (mViewPager.getCurrentItem() + 1) % count;
            mViewPager.setCurrentItem(next, next != 0);
            postDelayed(this, INTERVAL);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.setAdapter(new BannerAdapter());
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setViewFactory(ViewFactory<T> viewFactory) {
        mViewFactory = viewFactory;
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * The items are copied into the internal list, so later changes to the caller's list are not
     * seen, and null clears the banner. The display then jumps back to the first page.
     */
    public void setDataList(List<T> dataList) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        mViewPager.getAdapter().notifyDataSetChanged();
        mViewPager.setCurrentItem(0, false);
    }

    /** 开始自动翻页 */
    public void start() {
        // Cancelling first keeps at most one pending runnable, even when start is called twice.
        stop();
        mRunning = true;
        postDelayed(mAutoScroll, INTERVAL);
    }

    /** 停止自动翻页 */
    public void stop() {
        mRunning = false;
        removeCallbacks(mAutoScroll);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mRunning) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // A press cancels the pending page turn so the page does not move under the
                // finger.
                removeCallbacks(mAutoScroll);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(mAutoScroll);
                // On release, the full interval starts again from zero.
                postDelayed(mAutoScroll, INTERVAL);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending callbacks are dropped on detach, but mRunning is kept, so onAttachedToWindow
        // resumes paging.
        removeCallbacks(mAutoScroll);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRunning) {
            removeCallbacks(mAutoScroll);
            postDelayed(mAutoScroll, INTERVAL);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // No factory means no pages, so instantiateItem never runs with a null factory.
            return mViewFactory == null ? 0 : mDataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The factory's view is added to the container and returned as the page key, which
            // isViewFromObject compares by identity.
            View view = mViewFactory.create(mDataList.get(position), position, container);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 数据更换后重新创建全部页面
            return POSITION_NONE;
        }
    }
}
