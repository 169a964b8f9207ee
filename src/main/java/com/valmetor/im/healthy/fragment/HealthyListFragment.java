/*
 * Shows the health records for one date in a pull-to-refresh list, loaded from
 * RequestService.getHealthyDate. newInstance stores the date, and onCreate enables EventBus
 * registration and reads the date back. initView puts the date in the title and starts the
 * spinner. setUpView creates the adapter, opens HealthyCheckDialogFragment for a tapped record,
 * and loads data. A HealthyEvent, posted after a successful submission, restarts the spinner and
 * reloads.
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
import com.valmetor.im.healthy.adapter.HealthyAdapter;
import com.valmetor.im.healthy.entity.HealthyEntity;
import com.valmetor.im.widget.RecycleViewDivider;
import com.valmetor.im.widget.WrapContentLinearLayoutManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HealthyListFragment extends BaseFragment {

    private static final String ARG_DATE = "arg_date";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.page_title_text)
    TextView pageTitleText;
    private HealthyAdapter mAdapter;

    private String mDate;

    public static HealthyListFragment newInstance(String date) {
        HealthyListFragment fragment = new HealthyListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DATE, date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.isRegisterEventBus = true;
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments mDate stays null, so the title starts with "null" and null is sent
            // as the request date.
            mDate = getArguments().getString(ARG_DATE);
        }
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    protected void initView() {
        // The date is placed directly before the fixed title text.
        pageTitleText.setText(mDate + "健康异常");
        refreshLayout.setEnabled(true);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.measure(0, 0);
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
        mAdapter = new HealthyAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setItemListener(entity -> {
            // The dialog receives this list's date, so the submission is tied to the same day.
            HealthyCheckDialogFragment.newInstance(entity, mDate).show(getFragmentManager());
        });
        refreshUi();
    }

    private void refreshUi() {
        RequestService.getHealthyDate(mActivity, mDate, new HttpCallBack<List<HealthyEntity>>() {
            @Override
            public void onSuccess(List<HealthyEntity> data) {
                // Guards against the views having been unbound before the response arrives.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                // Replaces the records wholesale; on failure the old records stay.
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
        // The spinner is shown before reloading, so the list visibly refreshes after a submission.
        refreshLayout.measure(0, 0);
        refreshLayout.setRefreshing(true);
        refreshUi();
    }
}
