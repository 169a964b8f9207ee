/*
 * Shows one approval list inside a swipe-to-refresh RecyclerView; the list is picked by the type
 * number passed to newInstance and kept in mFlag. Loading starts from initData, from a pull to
 * refresh, and from an EventBus BackEvent whose isRefresh is set. Each of these calls requestData,
 * which asks RequestService for the list and replaces the adapter's whole data set with the parsed
 * redata array. The success and error handlers both stop the refresh spinner and set the empty
 * view, and both do nothing once the bound views or the adapter are gone.
 */
package com.valmetor.im.approve.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.approve.adapter.ApprovalListAdapter;
import com.valmetor.im.approve.entity.ApprovalListEntity;
import com.valmetor.im.base.BaseLazyFragment;
import com.valmetor.im.event.BackEvent;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.JSONUtils;
import com.valmetor.im.widget.RecycleViewDivider;
import com.valmetor.im.widget.RefreshLayout;
import com.valmetor.im.widget.WrapContentLinearLayoutManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Describe 审批-TabLayout
 */
public class ApprovalListFragment extends BaseLazyFragment {

    /**
     * Package-private so that ApprovalListFragment_ViewBinding can set this field and
     * refreshLayout.
     */
    RecyclerView recyclerView;

    RefreshLayout refreshLayout;

    private ApprovalListAdapter mListAdapter;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private long TAG_ID = -1;
    private long mLastId = -1;

    private TextView textMore;
    private ProgressBar progressBar;

    /**
     * List type read from the arguments, 1 to 4 as chosen by ApprovalActivity's pager. It stays 0
     * if no arguments were set.
     */
    private int mFlag;

    public ApprovalListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ApprovalListFragment.
     */

    public static ApprovalListFragment newInstance(int param1) {
        // The type goes into the arguments Bundle rather than a field, so it survives the system
        // recreating the fragment with its empty constructor.
        ApprovalListFragment fragment = new ApprovalListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Turns on EventBus registration, which onRefreshList relies on. It is set before
        // super.onCreate runs.
        isRegisterEventBus = true;
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFlag = getArguments().getInt(ARG_PARAM1);
        }
    }


    @Override
    protected int getViewId() {
        return R.layout.ikj_fragment_approval_list;
    }

    @Override
    protected boolean setFragmentTarget() {
        return true;
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mActivity));
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // Keeps up to 20 detached views of type 0 for reuse, instead of RecyclerView's default of
        // 5.
        recycledViewPool.setMaxRecycledViews(0, 20);
        recyclerView.setRecycledViewPool(recycledViewPool);

        mListAdapter = new ApprovalListAdapter();

        mListAdapter.openLoadAnimation();
        mListAdapter.setEnableLoadMore(true);
        recyclerView.setAdapter(mListAdapter);

        recyclerView.addItemDecoration(new RecycleViewDivider( // 添加分割线
                mActivity, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.common_bg)));

        refreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        // The layout is measured before the spinner is turned on, so it can show before the first
        // layout pass. It stays on until a requestData callback turns it off.
        refreshLayout.measure(0, 0);
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mLastId = TAG_ID;
                // A refresh always asks again from 0, and the result replaces the current rows
                // rather than adding to them.
                requestData(0);
            }
        });
    }

    @Override
    protected void initData() {
        requestData(0);
    }


    private void requestData(long flag) {
        // Both values are sent as strings: flag, which is 0 from every caller here, and the list
        // type mFlag.
        RequestService.requestApprovalList(mActivity, String.valueOf(flag), String.valueOf(mFlag),
                response -> {
                    // The reply can arrive after unbind has nulled the view fields, so in that
                    // case nothing is touched.
                    if (refreshLayout != null && mListAdapter != null) {
                        refreshLayout.setRefreshing(false);
                        JSONObject jsonObject = JSON.parseObject(response);
                        List<ApprovalListEntity> list = JSONUtils.parseArray(jsonObject.getString("redata"), ApprovalListEntity.class);
                        // setNewData swaps in the parsed list wholesale, and the empty view set
                        // next is what shows when that list has no rows.
                        mListAdapter.setNewData(list);
                        mListAdapter.setEmptyView(CommonUtils.getEmptyView(mActivity));
                    }
                },
                error -> {
                    if (refreshLayout != null && mListAdapter != null) {
                        mListAdapter.setEmptyView(CommonUtils.getEmptyView(mActivity));
                        refreshLayout.setRefreshing(false);
                    }
                });
    }


    /**
     * 延时一秒结束加载更多
     */
    private void loadComplete() {
        // The Handler is tied to the calling thread's Looper, so loadMoreComplete runs on that
        // thread one second later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListAdapter.loadMoreComplete();
            }
        }, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshList(BackEvent event) {
        // Events without isRefresh are ignored. If the view is gone, the spinner step is skipped,
        // but the request still runs and its callback then does nothing.
        if (event.isRefresh) {
            if (refreshLayout != null) {
                refreshLayout.measure(0, 0);
                refreshLayout.setRefreshing(true);
            }
            requestData(0);
        }
    }

}
