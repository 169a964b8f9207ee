/*
 * Screen listing the rectification records of one delivery package, which is named by the package
 * detail number given to newInstance. initView sets the title, turns on the pull-to-refresh
 * spinner, builds the list with dividers and then loads the data. requestData fetches the records,
 * writes the customer name and address into the header and replaces the adapter data. The same
 * load runs on each pull-down and whenever a CheckListEvent with isRefresh arrives over EventBus,
 * which is why onCreate enables registration before calling super.
 */
package com.valmetor.im.kuake.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import com.hyphenate.easeui.http.HttpCallBack;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.utils.LogUtils;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseFragment;
import com.valmetor.im.event.CheckListEvent;
import com.valmetor.im.kuake.adapter.CheckRectifyAdapter;
import com.valmetor.im.kuake.entity.CheckRectifyEntity;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.widget.RecycleViewDivider;
import com.valmetor.im.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 整改列表(一)（个人)
 * Use the {@link CheckRectifyListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CheckRectifyListFragment extends BaseFragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";

    /**
     * These views are filled in by CheckRectifyListFragment_ViewBinding after the layout is
     * inflated, and they are set back to null when it unbinds.
     */
    @BindView(R.id.page_title_text)
    TextView pageTitleText;
    @BindView(R.id.tv_nameAddress)
    TextView tvNameAddress;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;

    /**
     * Package detail number sent with every list request; it is null if no arguments were given.
     */
    private String mPkgDetailNo;
    private CheckRectifyAdapter mAdapter;

    public static CheckRectifyListFragment newInstance(String param1) {
        CheckRectifyListFragment fragment = new CheckRectifyListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate; onRefreshList only gets events while the fragment is
        // registered with EventBus.
        isRegisterEventBus = true;
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPkgDetailNo = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.ikj_fragment_check_rectify_list;
    }

    @Override
    protected void setUpView() {

    }

    @Override
    protected void initView() {
        pageTitleText.setText(R.string.rectify_list_title_bar);
        // Starts the spinner before the first request so it shows while the data loads; the
        // request callbacks turn it off.
        onRefreshLayout();

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mActivity));
        // Adds a vertical divider between rows with size argument 20 in the common background
        // colour.
        recyclerView.addItemDecoration(new RecycleViewDivider(mActivity, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.common_bg)));
        mAdapter = new CheckRectifyAdapter();
        recyclerView.setAdapter(mAdapter);

        requestData();
    }

    /**
     * 下拉刷新全局控制
     */
    private void onRefreshLayout() {
        //设置刷新进度条的颜色
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        //开始自动刷新
        srlRefresh.measure(0, 0);
        // Measuring first gives the layout a size, so the spinner can show before the first layout
        // pass.
        srlRefresh.setRefreshing(true);
        //监听下拉刷新动作
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
    }

    private void requestData() {
        List<CheckRectifyEntity> bannerList = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            CheckRectifyEntity entity = new CheckRectifyEntity();
            bannerList.add(entity);
        }
        // Requests the records of mPkgDetailNo; on success the spinner stops and the header shows
        // userName and address joined by a dash, so "A" and "B" give "A-B", and any exception
        // while updating the views is logged and not rethrown.
        RequestService.getPkgRectifyList(mActivity, mPkgDetailNo, new HttpCallBack<CheckRectifyEntity>() {
            @Override
            public void onSuccess(CheckRectifyEntity bean) {
                try {
                    srlRefresh.setRefreshing(false);
                    tvNameAddress.setText(bean.userName + "-" + bean.address);
                    mAdapter.setNewData(bean.changeList);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(e);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // The views may already be unbound when the reply arrives after the view has been
                // destroyed, so a null view is skipped.
                if (srlRefresh == null) {
                    return;
                }
                srlRefresh.setRefreshing(false);
            }
        });
        // Set right after the request is sent, so a list with no rows shows the empty view instead
        // of a blank area.
        mAdapter.setEmptyView(CommonUtils.getEmptyView(mActivity));
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    /**
     * 刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshList(CheckListEvent event) {
        // Events with isRefresh false are ignored.
        if (event.isRefresh) {
            requestData();
        }
    }
}
