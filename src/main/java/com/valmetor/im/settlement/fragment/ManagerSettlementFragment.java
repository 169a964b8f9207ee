/*
 * Shows a flat list of settlements with pull-to-refresh and paged loading of 10 items. Lifecycle
 * setup, swipe and refresh events all call requestData, which reads the shared mPageNum. Its reply
 * either replaces the adapter data (page 1) or appends to it. A request counter lets only the
 * newest reply update state, and a failed later page rolls the page number back.
 */
package com.valmetor.im.settlement.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyphenate.easeui.http.HttpCallBack;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseLazyFragment;
import com.valmetor.im.event.BackEvent;
import com.valmetor.im.settlement.adapter.ManagerSettlementListAdapter;
import com.valmetor.im.settlement.entity.ManagerSettlementEntity;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.widget.WrapContentLinearLayoutManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 结算列表
 */
public class ManagerSettlementFragment extends BaseLazyFragment {

    private static final String ARG_PARAM1 = "param1";

    RecyclerView recyclerView;
    SwipeRefreshLayout srlRefresh;

    private ManagerSettlementListAdapter mAdapter;

    private int mFlag;
    private int mPageNum = 1;
    /**
     * Total field of the latest accepted reply; load-more continues only while it is at least 10,
     * the fixed page size.
     */
    private int mTotal;
    /**
     * Request counter; replies whose captured number no longer matches it are discarded.
     */
    private int mRequestSeq;

    public static ManagerSettlementFragment newInstance(int flag) {
        ManagerSettlementFragment fragment = new ManagerSettlementFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getViewId() {
        return R.layout.ikj_common_no_bar_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isRegisterEventBus = true;
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFlag = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    protected boolean setFragmentTarget() {
        return true;
    }

    @Override
    protected void initView() {
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter takes the flag and must exist before onRefreshLayout registers listeners on
        // it. It is attached to the RecyclerView afterwards.
        mAdapter = new ManagerSettlementListAdapter(mFlag);
        onRefreshLayout();
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        requestData();
    }

    private void onRefreshLayout() {
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        srlRefresh.measure(0, 0);
        srlRefresh.setRefreshing(true);
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageNum = 1;
                requestData();
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: total 25 fetches the next page; total 8 ends load-more with gone set to
                // true.
                if (mTotal >= 10) {
                    mPageNum++;
                    requestData();
                } else {
                    mAdapter.loadMoreEnd(true);
                }
            }
        }, recyclerView);
        // Load-more is switched off right after the listener is registered.
        mAdapter.setEnableLoadMore(false);
    }

    private void requestData() {
        final int requestSeq = ++mRequestSeq;
        // The page number is read from mPageNum at call time, so callers set it before calling.
        RequestService.getSettlementList(mActivity, String.valueOf(mFlag), mPageNum, 10, new HttpCallBack<ManagerSettlementEntity>() {
            @Override
            public void onSuccess(ManagerSettlementEntity data) {
                if (requestSeq != mRequestSeq) {
                    return;
                }
                if (srlRefresh != null) {
                    srlRefresh.setRefreshing(false);
                }
                mTotal = data.total;
                List<ManagerSettlementEntity.SettlementList> dataList = data.list;
                if (mPageNum == 1) {
                    // Page 1 replaces the adapter's data with the reply list as it stands.
                    mAdapter.setNewData(dataList);
                } else {
                    if (dataList != null && !dataList.isEmpty()) {
                        // The loading state is completed before the new items are appended.
                        mAdapter.loadMoreComplete();
                        mAdapter.addData(dataList);
                    } else {
                        // An empty later page ends load-more with gone set to false, and mPageNum
                        // stays advanced.
                        mAdapter.loadMoreEnd(false);
                    }
                }
                mAdapter.setEmptyView(CommonUtils.getEmptyView(mActivity));
            }

            @Override
            public void onFail(String error) {
                if (requestSeq != mRequestSeq) {
                    return;
                }
                if (srlRefresh != null) {
                    srlRefresh.setRefreshing(false);
                }
                // Rolling back lets the next load-more retry the page that failed; a failed page 1
                // leaves the shown data.
                if (mPageNum > 1) {
                    mPageNum--;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshList(BackEvent refreshView) {
        // Acts only on events with isRefresh set and while the views are bound, restarting at page
        // 1.
        if (refreshView.isRefresh) {
            if (srlRefresh != null) {
                srlRefresh.measure(0, 0);
                srlRefresh.setRefreshing(true);
                mPageNum = 1;
                requestData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
