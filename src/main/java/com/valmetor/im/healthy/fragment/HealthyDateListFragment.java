/*
 * Lists dates with their counts in a pull-to-refresh list, loaded from
 * RequestService.getHealthyDateNum. onCreate turns on EventBus registration, initView sets the
 * title and starts the spinner, and setUpView creates the adapter, wires row clicks and runs the
 * first load. Tapping a date opens HealthyListFragment for that date. A HealthyEvent reloads the
 * counts.
 */
package com.valmetor.im.healthy.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import com.hyphenate.easeui.http.HttpCallBack;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseFragment;
import com.valmetor.im.event.HealthyEvent;
import com.valmetor.im.healthy.adapter.HealthyDateAdapter;
import com.valmetor.im.healthy.entity.HealthyDateEntity;
import com.valmetor.im.widget.RecycleViewDivider;
import com.valmetor.im.widget.WrapContentLinearLayoutManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HealthyDateListFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.page_title_text)
    TextView pageTitleText;

    private HealthyDateAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class sees it; the @Subscribe method below only
        // receives events while registered.
        this.isRegisterEventBus = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getFragmentTitle() {
        // No title comes from the base class; the page title is set directly in initView.
        return null;
    }

    @Override
    protected void initView() {
        pageTitleText.setText("健康异常");
        refreshLayout.setEnabled(true);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.measure(0, 0);
        // The spinner is turned on here for the first load and turned off only by refreshUi's
        // callbacks.
        refreshLayout.setRefreshing(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mActivity));
        recyclerView.addItemDecoration(new RecycleViewDivider(mActivity, LinearLayoutManager.VERTICAL,
                20, getResources().getColor(R.color.common_bg)));
        refreshLayout.setOnRefreshListener(() -> {
            refreshUi();
        });
    }

    @Override
    protected int getViewId() {
        return R.layout.ikj_common_list;
    }

    @Override
    protected void setUpView() {
        mAdapter = new HealthyDateAdapter();
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The clicked row's date string becomes the argument of the per-date list.
            HealthyListFragment fragment = HealthyListFragment.newInstance(mAdapter.getData().get(position).date);
            hideAndShowFragment(HealthyDateListFragment.this, fragment);
        });
        recyclerView.setAdapter(mAdapter);
        refreshUi();
    }

    private void refreshUi() {
        RequestService.getHealthyDateNum(mActivity, new HttpCallBack<List<HealthyDateEntity>>() {
            @Override
            public void onSuccess(List<HealthyDateEntity> data) {
                // The null check matters because the callback can arrive after unbind has set this
                // field to null.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                // Replaces the whole list with the server result. On failure the previous list is
                // kept.
                mAdapter.setNewData(data);
            }

            @Override
            public void onFail(String errMsg) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUi(HealthyEvent event) {
        refreshUi();
    }
}
