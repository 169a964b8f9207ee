/*
 * Lists system messages page by page, with pull-down refresh and pull-up loading of further pages.
 * The pageNum field carries the paging state. onResume and refresh reset it to 1 and load-more
 * increments it, then loadMsgList requests that page. On page 1 the response replaces the
 * adapter's data; on later pages it appends. totalPageNum from the response decides whether
 * pulling up stays available. Tapping an item opens SystemMsgDetailActivity with the message's id.
 * loadViewLayout must inflate the footer before findViews looks up views inside it.
 */
package com.valmetor.im.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.ResponseEntity;
import com.valmetor.im.R;
import com.valmetor.im.adapter.SystemMsgListAdapter;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.entity.SysMsgEntity;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：系统消息列表Activity
 */
public class SystemMsgListActivity extends BaseActivity {

    public static final String TAG = "SystemMsgListActivity";

    private TextView msgPrompt; // 消息列表提示
    private ListView mListView;
    private SystemMsgListAdapter systemMsgListAdapter; // 消息列表
    private View footerLayout;
    private TextView textMore;
    private ProgressBar progressBar;

    private RefreshLayout mRefreshLayout;
    private int pageNum = 1;
    /**
     * Stays 0 until a response carries "totalPageNum", and keeps its last value when a response
     * omits it.
     */
    private int totalPageNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads from page 1 on every resume (read states may have changed in a
        // detail), so the first page replaces the list instead of a later page being appended again.
        pageNum = 1;
        loadMsgList(); // 查询消息列表
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_sys_msg_list);
        // Inflated without a parent because it is attached as the list footer in findViews.
        footerLayout = getLayoutInflater().inflate(R.layout.listview_footer, null);
    }

    @Override
    public void findViews() {
        msgPrompt = (TextView) findViewById(R.id.msg_prompt);
        mListView = (ListView) findViewById(R.id.list);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.swipe_container);
        textMore = (TextView) footerLayout.findViewById(R.id.text_more);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        // The footer is added before setAdapter, which older Android releases require.
        mListView.addFooterView(footerLayout);
        mRefreshLayout.setChildView(mListView);
        systemMsgListAdapter = new SystemMsgListAdapter(this, R.layout.ikj_adapter_sys_msg_list_item,
                new ArrayList<SysMsgEntity>());
        mListView.setAdapter(systemMsgListAdapter);

        // Set up the refresh layout.
        mRefreshLayout.setColorSchemeResources(R.color.google_blue,
                R.color.google_green,
                R.color.google_red,
                R.color.google_yellow);
        // Posted so it runs after the layout is attached; calling setRefreshing directly this
        // early may not show the spinner.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void setListener() {
        // 列表点击监听器
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has a footer, so getItem goes through the list's wrapping adapter; a
                // tap on the footer yields null, which the check below skips.
                SysMsgEntity sysMsgEntity = (SysMsgEntity) mListView.getAdapter().getItem(position);
                if (sysMsgEntity != null) {
                    // Reuses this activity's own intent, so any extras it already holds go to the
                    // detail along with msgId.
                    Intent intent = getIntent();
                    intent.setClass(SystemMsgListActivity.this, SystemMsgDetailActivity.class);
                    intent.putExtra("msgId", sysMsgEntity.getId());
                    startActivity(intent);
                }
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the response replace the list instead of appending.
                pageNum = 1;
                loadMsgList();
            }
        });

        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // 显示底部加载框
                textMore.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                // Incremented before the request, since loadMsgList reads pageNum. For example,
                // after page 2 a pull-up asks for page 3.
                pageNum++;
                loadMsgList();
            }
        });
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.sys_msg_list_title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 返回
     */
    @Override
    public void back(View v) {
        finish();
    }

    /**
     * 获取消息列表
     *
     */
    public void loadMsgList() {
        String workerNo = SharedPreferenceUtil.getStringSPAttrs(this, SharedPreferenceUtil.AttrInfo.USER_WORKERNO, "");
        // Captures the page at send time so the callback can compare it with pageNum. If page 2 is
        // in flight and a refresh resets pageNum to 1, the page-2 response sees 2 != 1 and is
        // ignored.
        final int requestPage = pageNum;

        RequestService.getNbearSystemMsgList(getApplicationContext(), workerNo, String.valueOf(pageNum), new Response.Listener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity responseEntity) {
                // A response for a page that is no longer current is dropped; the newer request handles the list.
                if (requestPage != pageNum) {
                    return;
                }
                List<SysMsgEntity> firstArray;
                if (responseEntity.modelData.containsKey("totalPageNum")) {
                    // The cast assumes the parsed number is an Integer; any other numeric type
                    // throws ClassCastException.
                    totalPageNum = (Integer) responseEntity.modelData.get("totalPageNum");
                }
                if (responseEntity.modelData.containsKey("msgList")) {
                    String msgArray = JSON.toJSONString(responseEntity.modelData.get("msgList"));
                    // Same round trip as the detail screen: the map value is re-serialized and
                    // parsed into typed entities.
                    firstArray = JSONArray.parseArray(msgArray, SysMsgEntity.class);
                    int msgRows = firstArray.size();
                    if (pageNum == 1) {
                        systemMsgListAdapter.setData(firstArray);
                        systemMsgListAdapter.notifyDataSetChanged();
                    } else {
                        // 底部加载其他数据
                        if (msgRows > 0) {
                            systemMsgListAdapter.addData(firstArray);
                            systemMsgListAdapter.notifyDataSetChanged();
                        } else {
                            // 底部提示
                            textMore.setText("没有更多数据了");
                            textMore.setVisibility(View.VISIBLE);
                            mRefreshLayout.setDisablePullingUp(false);
                        }
                    }
                }
                // With totalPageNum 3, pages 1 and 2 take the else branch and keep the footer
                // text, while page 3 hides it. If totalPageNum is still 0, no page number equals
                // it, so the else branch always runs.
                if (totalPageNum == pageNum) {
                    textMore.setVisibility(View.GONE);
                    // 设置禁用底部加载
                    mRefreshLayout.setDisablePullingUp(false);
                } else {
                    // 设置可用底部加载
                    mRefreshLayout.setDisablePullingUp(true);
                    textMore.setVisibility(View.VISIBLE);
                }
                // Runs for every current response, whichever gesture started it: the footer
                // spinner, the load-more state and the refresh spinner all end together.
                progressBar.setVisibility(View.GONE);
                mRefreshLayout.setLoading(false);
                mRefreshLayout.setRefreshing(false);
            }
        });
    }
}
