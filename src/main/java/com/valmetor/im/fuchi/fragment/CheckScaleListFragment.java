/*
 * Shows the worker's check-scale list for one flag, with pull-to-refresh. initView reads the role
 * from shared preferences, wires the refresh layout and sets up the list. initData, a swipe and
 * any CheckScaleEvent all call the manager or designer request, chosen by mWorkerType. Each
 * response stops the refresh spinner, parses the "redata" array and installs a fresh adapter of
 * the matching type, built with mFlag.
 */
package com.valmetor.im.fuchi.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseLazyFragment;
import com.valmetor.im.event.CheckScaleEvent;
import com.valmetor.im.fuchi.adapter.CheckScaleDesignerListAdapter;
import com.valmetor.im.fuchi.adapter.CheckScaleManagerListAdapter;
import com.valmetor.im.fuchi.entity.CheckScaleDesignerListEntity;
import com.valmetor.im.fuchi.entity.CheckScaleManagerListEntity;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.JSONUtils;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.widget.RecycleViewDivider;
import com.valmetor.im.widget.WrapContentLinearLayoutManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 复尺列表
 */
public class CheckScaleListFragment extends BaseLazyFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout mRefreshLayout;

    private static final String ARG_PARAM1 = "param1";
    /**
     * Sent with the list request and also given to the adapter.
     */
    private String mFlag;

    /**
     * -1 when the preference is missing, which falls to the designer path.
     */
    private int mWorkerType;//工人类型

    public CheckScaleListFragment() {
    }


    public static CheckScaleListFragment newInstance( String param1) {
        CheckScaleListFragment fragment = new CheckScaleListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered so that an accept on the details screen, which posts CheckScaleEvent, reloads
        // this list.
        isRegisterEventBus = true;
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFlag = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.ikj_common_no_bar_list;
    }

    @Override
    protected boolean setFragmentTarget() {
        return true;
    }

    @Override
    protected void initView() {
        // The role must be read before initData and refreshes use it to pick a request.
        mWorkerType = SharedPreferenceUtil.getIntSPAttrs(mActivity.getApplicationContext(), SharedPreferenceUtil.AttrInfo.USER_WORKERTYPE, -1);
        onRefreshLayout();
        WrapContentLinearLayoutManager layoutManage = new WrapContentLinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManage);
        // Adds vertical dividers between rows in the gray_line color.
        recyclerView.addItemDecoration(new RecycleViewDivider(mActivity, LinearLayout.VERTICAL, 20, getContext().getResources().getColor(R.color.gray_line)));

    }

    @Override
    protected void initData() {
        if (mWorkerType == 3) {
            requestManagerData();
        } else {
            requestDesignerData();
        }
    }


    private void onRefreshLayout() {
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // A swipe reruns the same role-based request as the first load.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mWorkerType == 3) {
                    requestManagerData();
                } else {
                    requestDesignerData();
                }
            }
        });

    }

    /**
     * 设计师复尺列表
     */
    private void requestDesignerData() {
        RequestService.getDesignerCheckScaleList(mActivity, mFlag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The spinner is stopped before parsing, so it ends even if the body cannot be
                // parsed.
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                JSONObject jsonObject = JSON.parseObject(response);
                String result = jsonObject.getString("redata");
                List<CheckScaleDesignerListEntity> mData = JSONUtils.parseArray(result, CheckScaleDesignerListEntity.class);
                // If the view is gone, the parsed data is discarded.
                if (recyclerView == null) {
                    return;
                }
                // A new adapter is installed on every load, so the list is replaced wholesale and
                // the scroll position starts over.
                CheckScaleDesignerListAdapter adapter = new CheckScaleDesignerListAdapter(mFlag);
                recyclerView.setAdapter(adapter);
                adapter.setNewData(mData);
                // Shown when mData holds no rows.
                adapter.setEmptyView(CommonUtils.getEmptyView(mActivity));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors also end the spinner so that a failed refresh does not keep it spinning.
                if (null != mRefreshLayout) mRefreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * 经理复尺列表
     */
    private void requestManagerData() {
        RequestService.getManagerCheckScaleList(mActivity, mFlag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                JSONObject jsonObject = JSON.parseObject(response);
                String result = jsonObject.getString("redata");
                List<CheckScaleManagerListEntity> mData = JSONUtils.parseArray(result, CheckScaleManagerListEntity.class);
                if (recyclerView == null) {
                    return;
                }
                // The manager adapter uses the same flag, so the two roles' lists follow the same
                // filter.
                CheckScaleManagerListAdapter adapter = new CheckScaleManagerListAdapter(mFlag);
                recyclerView.setAdapter(adapter);
                adapter.setNewData(mData);
                adapter.setEmptyView(CommonUtils.getEmptyView(mActivity));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != mRefreshLayout) mRefreshLayout.setRefreshing(false);
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUi(CheckScaleEvent event) {
        // Reloads through the same role branch as initData.
        if (mWorkerType == 3) {
            requestManagerData();
        } else {
            requestDesignerData();
        }
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
