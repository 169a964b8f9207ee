/*
 * Shows the construction log for one order. A summary request fills the adapter's header data,
 * then paged list requests fill the entries below it. The first load starts the first time the
 * window gains focus. Pull-to-refresh repeats it from page 1, and the load-more listener asks for
 * the next page. The pageNum field is shared between the listeners and the request callbacks:
 * load-more raises it before a request, and a failed later page rolls it back.
 */
package com.valmetor.im.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.easeui.http.HttpCallBack;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.adapter.ConstructionLogAdapter;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.domain.ConstructionBroadcast;
import com.valmetor.im.entity.DecorationLogInfoEntity;
import com.valmetor.im.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 施工日志主页面
 */
public class DecorationLogActivity extends BaseActivity {
    private ProgressBar progressBar;
    private TextView textMore;
    private RefreshLayout mRefreshLayout;
    private ListView mBroadcastList;
    private ConstructionLogAdapter mConstructionDailyBroadcastAdapter;
    // 上拉加载更多页脚
    private View footerLayout;
    private String orderNo;
    private TextView promptMsg;
    private LinearLayout mNotLogLayout;
    private String groupId;
    /**
     * Read from the intent with a default of 0, and passed unchanged to the adapter together with
     * the summary data.
     */
    private int isGroupType;
    private TextView emptyView;
    /**
     * Last page requested. It is 1 after each reload and grows by one for each load-more.
     */
    private int pageNum = 1;
    /**
     * Set from the summary response before any list request, so every list callback can check it.
     */
    private int totalPageNum;
    /**
     * 首次自动刷新 使用
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes happen many times, but isFirst limits this automatic reload to the first
        // time.
        if (hasFocus && isFirst) {
            reloadLog();
            isFirst = false;
        }
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_decoration_log_main);
        // The footer is inflated here with no parent so that findViews can look up its text and
        // progress bar and attach it to the list.
        footerLayout = getLayoutInflater().inflate(R.layout.listview_footer, null);
    }

    @Override
    public void findViews() {
        // The extras are read before the adapter is built, because groupId and orderNo go into its
        // constructor.
        orderNo = getIntent().getStringExtra("orderNo");
        groupId = getIntent().getStringExtra("groupId");
        isGroupType = getIntent().getIntExtra("isGroupType", 0);
        //初始化控件
        mBroadcastList = (ListView) findViewById(R.id.list);
        //初始化适配器
        mConstructionDailyBroadcastAdapter = new ConstructionLogAdapter(DecorationLogActivity.this, 1, groupId, orderNo, new ArrayList<ConstructionBroadcast>());
        //显示日志列表
        mBroadcastList.setAdapter(mConstructionDailyBroadcastAdapter);

        mRefreshLayout = (RefreshLayout) findViewById(R.id.swipe_container);
        mNotLogLayout = (LinearLayout) findViewById(R.id.not_log_layout);
        promptMsg = (TextView) findViewById(R.id.prompt_msg);
        textMore = (TextView) footerLayout.findViewById(R.id.text_more);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        mBroadcastList.addFooterView(footerLayout);
        mRefreshLayout.setChildView(mBroadcastList);
        mRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);

    }

    @Override
    public void setListener() {
        //刷新数据
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadLog();
            }
        });
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                textMore.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // The field is raised before the request is sent. For example, moving from 2 to 3
                // requests page 3, and onFail returns it to 2 if that page fails.
                loadDecorateLogList(++pageNum);
            }
        });

    }


    /**
     * Resets paging to page 1, clears the footer text and shows the refresh indicator, then
     * reloads the summary, whose success callback goes on to request page 1.
     */
    private void reloadLog() {

        textMore.setText("");
        textMore.setVisibility(View.VISIBLE);
        mRefreshLayout.setDisablePullingUp(true);
        mRefreshLayout.setRefreshing(true);
        pageNum = 1;
        loadDecorateLog();
    }

    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.decoration_log_title);
    }



    /*
        加载施工日志概况，随后加载第一页日志列表
     */
    public void loadDecorateLog() {
        // If the summary fails, the server message is shown over the list, which can still be
        // pulled to retry. No list request is made.
        RequestService.getDecorateLog(getApplicationContext(), orderNo, new HttpCallBack<DecorationLogInfoEntity>() {
            @Override
            public void onSuccess(DecorationLogInfoEntity decorationLogInfoEntity) {
                mNotLogLayout.setVisibility(View.GONE);
                // Stored first so that the page-1 callback can hide the footer when there is a
                // single page.
                totalPageNum = decorationLogInfoEntity.totalPageNum;
                try {
                    mConstructionDailyBroadcastAdapter.setDecorationLogData(isGroupType, decorationLogInfoEntity.broadBtn, decorationLogInfoEntity.houseInfo, decorationLogInfoEntity.proMemberList, decorationLogInfoEntity.proProcessList);
                    //延迟300ms加载日志列表
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadDecorateLogList(pageNum);
                        }
                    }, 300);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String message) {
                mNotLogLayout.setVisibility(View.VISIBLE);
                promptMsg.setText(message);
                mRefreshLayout.setLoading(false);
                mRefreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * 加载施工日志
     * @param pageNum 页码
     */
    public void loadDecorateLogList(final int pageNum) {
        // The parameter hides the field and is final, so each callback knows which page it asked
        // for even if the field has changed since.
        RequestService.getDecorateLogList(getApplicationContext(), orderNo, pageNum, new HttpCallBack<List<ConstructionBroadcast>>() {
            @Override
            public void onSuccess(List<ConstructionBroadcast> constructionBroadcasts) {
                // Page 1 replaces all rows with an extra ConstructionBroadcast(0) item followed by
                // the results. For example, 10 results give 11 rows.
                if (pageNum == 1) {
                    List<ConstructionBroadcast> constructionBroadcastList = new ArrayList<>();
                    constructionBroadcastList.add(new ConstructionBroadcast(0));
                    constructionBroadcastList.addAll(constructionBroadcasts);
                    mConstructionDailyBroadcastAdapter.setData(constructionBroadcastList);
                    mConstructionDailyBroadcastAdapter.notifyDataSetChanged();
                } else {
                    if (constructionBroadcasts.size() > 0) {
                        mConstructionDailyBroadcastAdapter.addData(constructionBroadcasts);
                        mConstructionDailyBroadcastAdapter.notifyDataSetChanged();
                    } else {
                        textMore.setText("没有更多数据了");
                        textMore.setVisibility(View.VISIBLE);
                        mRefreshLayout.setDisablePullingUp(false);
                    }
                }
                // With a single page in total, the footer text is hidden after any successful
                // page, whatever that page held.
                if (totalPageNum == 1) {
                    textMore.setVisibility(View.GONE);
                    mRefreshLayout.setDisablePullingUp(false);
                }
                progressBar.setVisibility(View.GONE);
                mRefreshLayout.setLoading(false);
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFail(String message) {
                // The rollback happens only if the field still equals the failed page. A reload
                // that has reset it to 1 in the meantime is left alone, and a failed page 1
                // changes nothing.
                if (pageNum > 1 && DecorationLogActivity.this.pageNum == pageNum) {
                    DecorationLogActivity.this.pageNum = pageNum - 1;
                }
                progressBar.setVisibility(View.GONE);
                textMore.setVisibility(View.VISIBLE);
                mRefreshLayout.setLoading(false);
                mRefreshLayout.setRefreshing(false);
            }

        });

    }

}
