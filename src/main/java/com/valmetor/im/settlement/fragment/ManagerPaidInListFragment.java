/*
 * Shows a month-grouped list of payment records that loads in pages of 3 with pull-to-refresh and
 * load-more. Both lifecycle setup and refresh events go through requestData. Its reply either
 * rebuilds mDataList (page 1) or appends months to it (later pages), and then hands the list to
 * the adapter. mPageNum, mTotal and mRequestSeq are shared by the refresh, load-more and event
 * paths. Only the reply to the newest request may change them or the list.
 */
package com.valmetor.im.settlement.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.hyphenate.easeui.http.HttpCallBack;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseLazyFragment;
import com.valmetor.im.event.BackEvent;
import com.valmetor.im.settlement.adapter.ManagerPaidInAdapter;
import com.valmetor.im.settlement.entity.ManagerSettlementEntity;
import com.valmetor.im.settlement.entity.SettlementMonthEntity;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付记录列表
 */
public class ManagerPaidInListFragment extends BaseLazyFragment {

    /**
     * Bundle key under which newInstance stores the flag and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";

    RecyclerView recyclerView;
    SwipeRefreshLayout srlRefresh;

    private ManagerPaidInAdapter mAdapter;

    private int mFlag;
    private int mPageNum = 1;
    /**
     * Page size used both for every request and for the load-more test.
     */
    private int mPageSize = 3;
    /**
     * Total field of the latest accepted reply; load-more asks for another page only while this is
     * at least mPageSize.
     */
    private int mTotal;
    /**
     * Request counter; each reply compares the number it captured with this, so replies to
     * superseded requests are dropped.
     */
    private int mRequestSeq;
    /**
     * Backing list shared with the adapter, holding month entries with their settlements attached
     * as sub-items.
     */
    private List<MultiItemEntity> mDataList = new ArrayList<>();

    public static ManagerPaidInListFragment newInstance(int flag) {
        ManagerPaidInListFragment fragment = new ManagerPaidInListFragment();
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
            // Without arguments mFlag stays 0; it is sent as a string with every request.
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
        // The adapter must exist before onRefreshLayout, which registers the load-more listener on
        // it.
        mAdapter = new ManagerPaidInAdapter(mDataList);
        recyclerView.setAdapter(mAdapter);
        onRefreshLayout();
    }

    @Override
    protected void initData() {
        requestData(mPageNum, mPageSize);
    }

    private void onRefreshLayout() {
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The layout is measured before setRefreshing(true) so the spinner can show on first
        // display.
        srlRefresh.measure(0, 0);
        srlRefresh.setRefreshing(true);
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1, whose reply clears and rebuilds mDataList.
                mPageNum = 1;
                requestData(mPageNum, mPageSize);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: total 5 and page size 3 fetch the next page; total 2 ends load-more
                // with gone set to true.
                if (mTotal >= mPageSize) {
                    mPageNum++;
                    requestData(mPageNum, mPageSize);
                } else {
                    mAdapter.loadMoreEnd(true);
                }
            }
        }, recyclerView);
    }

    private void requestData(int pageNum, int pageSize) {
        final int requestSeq = ++mRequestSeq;
        RequestService.getPaidInList(mActivity, String.valueOf(mFlag),
                pageNum, pageSize, new HttpCallBack<SettlementMonthEntity>() {
                    @Override
                    public void onSuccess(SettlementMonthEntity data) {
                        // A reply to an older request, for example a load-more overtaken by a
                        // refresh, is ignored here.
                        if (requestSeq != mRequestSeq) {
                            return;
                        }
                        if (srlRefresh != null) {
                            srlRefresh.setRefreshing(false);
                        }
                        mTotal = data.total;
                        List<SettlementMonthEntity.ListMonth> dataList = data.list;
                        // Only the latest request's reply gets here, so mPageNum is its page.
                        // Page 1 rebuilds the list from scratch, and later pages append months.
                        if (mPageNum == 1) {
                            mDataList.clear();
                            getDataList(dataList);
                            mAdapter.setNewData(mDataList);
                        } else {
                            // An empty later page ends load-more without touching the list, and
                            // mPageNum stays advanced.
                            if (dataList != null && !dataList.isEmpty()) {
                                getDataList(dataList);
                                mAdapter.setNewData(mDataList);
                            } else {
                                mAdapter.loadMoreEnd();
                            }
                        }
                        // Expanding every month makes its attached settlements visible as rows.
                        mAdapter.expandAll();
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
                        // A failed later page rolls mPageNum back so the next load-more retries
                        // the same page; a failed page 1 keeps the current list.
                        if (mPageNum > 1) {
                            mPageNum--;
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Each month gets its settleList entries added as sub-items and is then appended to mDataList.
     * Months with a null or empty settleList are still appended, without children. A null or empty
     * input adds nothing.
     */
    private void getDataList(List<SettlementMonthEntity.ListMonth> dataList) {
        if (dataList != null && !dataList.isEmpty()) {
            for (SettlementMonthEntity.ListMonth month : dataList) {
                List<ManagerSettlementEntity.SettlementList> settlementList = month.settleList;
                if (settlementList != null && !settlementList.isEmpty()) {
                    for (ManagerSettlementEntity.SettlementList settlementList1 : settlementList) {
                        month.addSubItem(settlementList1);
                    }
                }
                mDataList.add(month);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshList(BackEvent refreshView) {
        // Only events with isRefresh set, and only while the views are bound, restart from page 1
        // with the spinner showing.
        if (refreshView.isRefresh) {
            if (srlRefresh != null) {
                srlRefresh.measure(0, 0);
                srlRefresh.setRefreshing(true);
                mPageNum = 1;
                requestData(mPageNum, mPageSize);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
