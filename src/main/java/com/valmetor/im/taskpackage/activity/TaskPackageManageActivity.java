/*
 * Shows a pull-to-refresh list of task packages fetched with RequestService.getTaskPacManList and
 * opens TaskPackageActivity for a tapped row. findViews creates the adapter and starts the
 * spinner. setListener then runs the first request and registers the click handler, so findViews
 * must have run first or the adapter is null. Each response's "redata" array replaces the adapter
 * data and toggles the empty view.
 */
package com.valmetor.im.taskpackage.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.taskpackage.adapter.TaskPacManageAdapter;
import com.valmetor.im.taskpackage.entity.TaskPacManageEntity;
import com.valmetor.im.util.JSONUtils;
import com.valmetor.im.widget.RecycleViewDivider;

import java.util.HashMap;
import java.util.List;

public class TaskPackageManageActivity extends BaseActivity {
    @BindView(R.id.rlv_taskPackage)
    RecyclerView recyclerView;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.page_title_text)
    TextView titleBar;
    @BindView(R.id.empty_view)
    RelativeLayout rlEmpty;

    private TaskPacManageAdapter mTaskPacManageAdapter;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_task_package);
    }

    @Override
    public void findViews() {
        titleBar.setText(getResources().getString(R.string.task_package_manage));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.gray_line)));
        mTaskPacManageAdapter = new TaskPacManageAdapter();
        recyclerView.setAdapter(mTaskPacManageAdapter);
        setRefreshLayout();
    }

    private void setRefreshLayout() {
        mRefreshLayout.measure(0, 0);
        //圆盘加载动画
        mRefreshLayout.setRefreshing(true);
        //设置圆盘动画的颜色
        mRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // A pull only re-runs requestData; the spinner is turned off in the success and error
        // callbacks.
        mRefreshLayout.setOnRefreshListener(() -> requestData());
    }

    private void requestData() {
        RequestService.getTaskPacManList(this, res -> {
            // The response must parse as a JSON object. Its "redata" value becomes the entity
            // list, and a null or empty list shows the empty view.
            JSONObject object = JSON.parseObject(res);
            String data = object.getString("redata");
            List<TaskPacManageEntity> datas = JSONUtils.parseArray(data, TaskPacManageEntity.class);
            mTaskPacManageAdapter.setNewData(datas);
            //判断是否空布局隐藏
            if (rlEmpty != null && mRefreshLayout != null) {
                if (datas == null || datas.isEmpty()) {
                    rlEmpty.setVisibility(View.VISIBLE);
                } else {
                    rlEmpty.setVisibility(View.GONE);
                }
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        }, error -> {
            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void setListener() {
        requestData();
        // Each tap passes the row's userName, address and order number under the keys
        // TaskPackageActivity reads, with list type "task_list". It uses "task_package" as the
        // bundle key, which is the one TaskPackageActivity looks up.
        mTaskPacManageAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<TaskPacManageEntity> datas = adapter.getData();
            TaskPacManageEntity entity = datas.get(position);
            HashMap<String, String> map = new HashMap<>();
            map.put("task_title", entity.userName);
            map.put("task_address", entity.address);
            map.put("task_order_no", entity.ordersNo);
            map.put("task_list_type", "task_list");
            goNext(TaskPackageActivity.class, "task_package", map);
        });
    }

    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.task_package_manage);
    }
}
