/*
 * Adds load-more to a SwipeRefreshLayout that wraps a ListView. dispatchTouchEvent records where a
 * drag starts and ends. The finger lift and every list scroll callback both ask canLoad whether
 * the list shows its last item after an upward drag beyond the touch slop. If it does, loadData
 * marks loading and calls the listener. setChildView must be called before load-more can trigger,
 * and setLoading(false) rearms it.
 */
package com.valmetor.im.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新 + 上拉加载更多（子视图为 ListView）。
 * <p>
 * 列表滚到最后一项后再向上拖动，就回调 {@link OnLoadListener#onLoad()}，加载完成后调用
 * setLoading(false)。加载更多一开始就可用（数据已到底时调用者 setDisablePullingUp(false)）。
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad();
    }

    private final int mTouchSlop;
    private ListView mListView;
    private OnLoadListener mOnLoadListener;
    /** 是否允许上拉加载更多 */
    private boolean mPullUpEnabled = true;
    private boolean isLoading = false;
    private float mYDown;
    private float mLastY;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 设置加载更多所依附的列表
     */
    public void setChildView(ListView listView) {
        mListView = listView;
        // Registers this layout as the list's scroll listener, replacing any listener set on the
        // list earlier.
        mListView.setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    /**
     * true：可以上拉加载更多；false：不再加载（例如已到最后一页）
     */
    public void setDisablePullingUp(boolean enablePullUp) {
        // Passing true enables load-more and false disables it.
        mPullUpEnabled = enablePullUp;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        // Zeroing both positions makes isPullUp false until the next drag, so a scroll callback
        // right after loading ends does not load again.
        if (!loading) {
            mYDown = 0;
            mLastY = 0;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the measured distance independent of the list
                // scrolling under the finger.
                mYDown = event.getRawY();
                mLastY = mYDown;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                mLastY = event.getRawY();
                if (canLoad()) {
                    loadData();
                }
                break;
            default:
                break;
        }
        // Events are always passed on, so pull-to-refresh and list scrolling keep working.
        return super.dispatchTouchEvent(event);
    }

    private boolean canLoad() {
        // Refuses while loading or refreshing, so one drag produces at most one onLoad.
        return mPullUpEnabled && !isLoading && !isRefreshing() && mOnLoadListener != null
                && isBottom() && isPullUp();
    }

    /** 列表已显示到最后一项 */
    private boolean isBottom() {
        if (mListView == null || mListView.getAdapter() == null) {
            return false;
        }
        int count = mListView.getAdapter().getCount();
        // An empty adapter never counts as the bottom.
        return count > 0 && mListView.getLastVisiblePosition() == count - 1;
    }

    /** 手指向上拖动超过触摸阈值 */
    private boolean isPullUp() {
        // An upward drag lowers Y. Pressing at 800 and lifting at 760 with a slop of 24 gives 40 ≥
        // 24.
        return (mYDown - mLastY) >= mTouchSlop;
    }

    private void loadData() {
        // The flag is set before the callback, so scroll callbacks fired during onLoad see it and
        // do not call again.
        setLoading(true);
        mOnLoadListener.onLoad();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 拖动中滚到底部时立即加载
        if (canLoad()) {
            loadData();
        }
    }
}
