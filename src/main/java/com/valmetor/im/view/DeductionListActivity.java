/*
 * Lists deduction records ten per page in a RecyclerView. Pull-to-refresh restarts at page 1, and
 * the adapter's load-more callback asks for the next page. mCunPage and mHasNextPage are shared by
 * refresh, load-more and the response callbacks: each response sets mHasNextPage, and a failed
 * later page rolls mCunPage back. The view fields are filled by DeductionListActivity_ViewBinding
 * and used in findViews, so binding must happen before findViews runs.
 */
package com.valmetor.im.view;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.adapter.DeductionListAdapter;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.entity.DeductionEntity;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.JSONUtils;
import com.valmetor.im.widget.RecycleViewDivider;
import com.valmetor.im.widget.WrapContentLinearLayoutManager;

/**
 * 判责扣款列表
 */
public class DeductionListActivity extends BaseActivity {
    /**
     * mCunPage is the page sent with the next request and starts at 1. mPageSize is the row count
     * asked for per page.
     */
    private int mCunPage = 1,mPageSize = 10;
    private boolean mHasNextPage = true;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    TextView pageTitleText;
    private DeductionListAdapter mListAdapter;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_common_list);
    }

    @Override
    public void findViews() {
        pageTitleText.setText("判责扣款");
        refreshLayout.setEnabled(true);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.measure(0, 0);
        refreshLayout.setRefreshing(true);

        //列表滚动的那个框
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.common_bg)));
        refreshLayout.setOnRefreshListener(() -> refreshUi());
        mListAdapter = new DeductionListAdapter();
        recyclerView.setAdapter(mListAdapter);
        //加载更多
        mListAdapter.setOnLoadMoreListener(() -> loadMoreData(), recyclerView);
    }

    @Override
    public void setListener() {
        // The first request goes out with page 1, after findViews has set up the adapter that the
        // callback fills.
        requestData();
    }

    private void refreshUi() {
        mHasNextPage = true;
        mCunPage = 1;
        requestData();
    }

    private void loadMoreData() {
        // The page is raised even when there is no next page. For example, if mHasNextPage is
        // false at page 3, mCunPage becomes 4 with no request until a refresh resets it to 1.
        mCunPage++;
        if (mHasNextPage) {
            requestData();
        } else {
            mListAdapter.loadMoreEnd();
        }
    }

    private void requestData() {
        RequestService.getDeductionList(this, mCunPage, mPageSize, response -> {
            // unbind sets refreshLayout to null, so a response that arrives after unbinding is
            // dropped here.
            if (refreshLayout == null) {
                return;
            }

            refreshLayout.setRefreshing(false);
            JSONObject jsonObject = JSON.parseObject(response);
            // The records sit in the "redata" field of the response. The parsed entity supplies
            // both the hasNextPage flag and the rows.
            DeductionEntity userEntity = JSONUtils.parseObject(jsonObject.getString("redata"), DeductionEntity.class);
            mHasNextPage = userEntity.hasNextPage;
            // Page 1 replaces the rows. Later pages are appended, and the adapter's load-more
            // state is completed a second later.
            if (mCunPage == 1) {
                mListAdapter.setNewData(userEntity.list);
            } else {
                loadMoreComplete();
                mListAdapter.addData(userEntity.list);
            }

            mListAdapter.setEmptyView(CommonUtils.getEmptyView(this));

        }, error -> {
            if (refreshLayout == null) {
                return;
            }

            refreshLayout.setRefreshing(false);
            // A failed later page lowers mCunPage so the same page is requested again, and marks
            // load-more as failed. A failed page 1 only stops the refresh spinner.
            if (mCunPage > 1) {
                mCunPage--;
                mListAdapter.loadMoreFail();
            }
            mListAdapter.setEmptyView(CommonUtils.getEmptyView(this));
        });
    }

    private void loadMoreComplete() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListAdapter.loadMoreComplete();
            }
        },1000);
    }

    /**
     * 获取页面标题
     *
     * @return 页面标题
     */
    @Override
    public String getPageTitle() {
        // No title is given here; findViews writes the title straight into pageTitleText.
        return null;
    }
}
