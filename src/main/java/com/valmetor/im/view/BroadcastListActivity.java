/*
 * Shows a paged list of broadcasts fetched through RequestService.getBroadcastList and opens
 * BroadcastActivity for the tapped entry. A pull-down refresh restarts at page 1 and replaces the
 * adapter data. A load at the bottom increments pageNum and appends the next page, and an empty
 * later page ends paging with a "no more" footer message. Both paths end in the same callback,
 * which restores the list and stops the refresh and load indicators. A failure hides the list and
 * shows the returned message in the prompt layout instead.
 */
package com.valmetor.im.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.http.HttpCallBack;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.adapter.BroadcastListAdapter;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.entity.BroadcastListEntity;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 播报列表
 */
public class BroadcastListActivity extends BaseActivity {
    public static final String TAG = "BroadcastListActivity";

    private RefreshLayout mRefreshLayout;
    private ListView mListView;
    private RelativeLayout mPromptLayout; //异常提示布局
    private TextView broadcastPrompt;
    private TextView textMore;
    private ProgressBar progressBar; //进度条
    private View footerLayout;

    private BroadcastListAdapter broadcastListAdapter;
    /**
     * Page most recently requested: 1 after a refresh and incremented before each bottom load, so
     * two loads after a refresh request pages 2 and 3.
     */
    private int pageNum = 1;

    private String imUserName; //环信Id
    private int workerType; //用户类型

    public static final String NIGHT_BROADCAST_SUCCESS_ACTION = "com.valmetor.im.night.success.BROADCAST";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so both are already set when the base class runs its own
        // creation steps.
        imUserName = SharedPreferenceUtil.getStringSPAttrs(BroadcastListActivity.this, SharedPreferenceUtil.AttrInfo.USER_LOGINNAME_IM, "");
        workerType = SharedPreferenceUtil.getIntSPAttrs(BroadcastListActivity.this, SharedPreferenceUtil.AttrInfo.USER_WORKERTYPE, -1);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_broadcast_list);
        footerLayout = getLayoutInflater().inflate(R.layout.listview_footer, null);
    }

    @Override
    public void findViews() {
        mPromptLayout = (RelativeLayout) findViewById(R.id.prompt_layout);
        broadcastPrompt = (TextView) findViewById(R.id.broadcast_prompt);
        mListView = (ListView) findViewById(R.id.list);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.swipe_container);
        textMore = (TextView) footerLayout.findViewById(R.id.text_more);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);

        // The footer carries the "load more" text and spinner that the refresh, load and callback
        // code toggle.
        mListView.addFooterView(footerLayout);

        mRefreshLayout.setChildView(mListView);
        broadcastListAdapter = new BroadcastListAdapter(this, R.layout.ikj_adapter_broadcase_list_item, new ArrayList<BroadcastListEntity>());
        mListView.setAdapter(broadcastListAdapter);
        mRefreshLayout.setColorSchemeResources(
                R.color.google_blue,
                R.color.google_green,
                R.color.google_red,
                R.color.google_yellow);

        // The first page is requested as soon as the views exist, so the screen opens in the
        // refreshing state.
        onRefreshData();
    }

    @Override
    public void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the footer row yields null here, because the footer was added without
                // data; enterBroadCast ignores null.
                BroadcastListEntity broadcastItem = (BroadcastListEntity) parent.getAdapter().getItem(position);
                enterBroadCast(broadcastItem);
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshData();
            }
        });

        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                textMore.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // Incremented before the request. The callback decides between replace and append
                // using its own captured page number, not this field.
                pageNum++;
                loadBroadcastList(pageNum);
            }
        });
    }

    private void onRefreshData() {
        textMore.setText("");
        textMore.setVisibility(View.VISIBLE);
        // Paired with onSuccess, which passes false once a later page comes back empty.
        mRefreshLayout.setDisablePullingUp(true);
        mRefreshLayout.setRefreshing(true);
        pageNum = 1;
        loadBroadcastList(pageNum);
    }

    /**
     * 进入播报
     */
    private void enterBroadCast(BroadcastListEntity broadcastItem) {
        if (broadcastItem != null) {
            Intent intent = new Intent(BroadcastListActivity.this, BroadcastActivity.class);
            // Only the name and order number are passed, so userNo and groupId in
            // BroadcastActivity are null for entries opened here.
            intent.putExtra("name", broadcastItem.projectName);
            intent.putExtra(BroadcastActivity.ORDER_NO, broadcastItem.orderNo);
            startActivity(intent);
        }
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.project_broadcast_list_title);
    }

    @Override
    public void back(View view) {
        finish();
    }

    /**
     * 获取播报列表
     */
    public void loadBroadcastList(final int pageNum) {
        RequestService.getBroadcastList(getApplicationContext(), pageNum,
                new HttpCallBack<List<BroadcastListEntity>>() {
                    @Override
                    public void onSuccess(List<BroadcastListEntity> response) {
                        int currentPageSize = response.size();
                        // 首次加载
                        if (pageNum == 1) {
                            // A first page replaces whatever is shown, even when it is empty; in
                            // that case the list stays visible with no rows and no prompt.
                            broadcastListAdapter.setData(response);
                        } else {
                            if (currentPageSize > 0) {
                                broadcastListAdapter.addData(response);
                            } else {
                                textMore.setText("没有更多数据了");
                                textMore.setVisibility(View.VISIBLE);
                                // Only a page after the first can end paging. For example, if page
                                // 3 returns zero items, pages 1 and 2 stay on screen and the
                                // footer says there is no more data.
                                mRefreshLayout.setDisablePullingUp(false);
                            }
                        }
                        // The list that a failure hid shows again.
                        mListView.setVisibility(View.VISIBLE);
                        mPromptLayout.setVisibility(View.GONE);
                        broadcastListAdapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                        mRefreshLayout.setLoading(false);
                        mRefreshLayout.setRefreshing(false);
                    }
                    @Override
                    public void onFail(String response) {
                        mRefreshLayout.setLoading(false);
                        mRefreshLayout.setRefreshing(false);
                        // The list is hidden and the response text shown in its place; the next
                        // successful response makes the list visible again, and textMore is left
                        // unchanged here.
                        mListView.setVisibility(View.GONE);
                        mPromptLayout.setVisibility(View.VISIBLE);
                        broadcastPrompt.setText(response);
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }
}
