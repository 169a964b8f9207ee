/*
 * Shows a paged chat history list for one group, fetched from the server by group id and page
 * number. The first page loads once, the first time the window gains focus. A pull-down refresh
 * restarts from page 1, and reaching the end of the list requests the next page.
 * loadChatHistoryList replaces the adapter data for page 1 and appends it for later pages; the
 * shared pageNo field decides which.
 */
package com.valmetor.im.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.ResponseEntity;
import com.valmetor.im.R;
import com.valmetor.im.adapter.ChatHistoryAdapter;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.entity.ChatHistoryEntity;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.DialogUtil;
import com.valmetor.im.widget.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录
 */
public class ChatHistoryActivity extends BaseActivity {

    private ListView listView;
    private ChatHistoryAdapter chatHistoryAdapter;
    private TextView titleText, textMore;
    private View footerLayout;
    private ProgressBar progressBar;
    private String groupId;
    private Context context;
    private RefreshLayout mRefreshLayout;
    /**
     * One-based number of the page requested next; onLoad advances it before loading, and a
     * response without data steps it back.
     */
    private int pageNo = 1;

    // 第一次加载
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Waiting for focus shows the refresh indicator on a laid-out window; isFirst keeps later
        // focus changes from reloading the list.
        if (hasFocus && isFirst) {
            reloadList();
            isFirst = false;
        }
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_chat_history);
        // The footer is inflated and context and groupId are set here because findViews reads
        // them, so this must run before findViews.
        footerLayout = getLayoutInflater().inflate(R.layout.listview_footer,null);
        context = this;
        groupId = getIntent().getStringExtra("groupId");
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPageTitle());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageTitle());
        MobclickAgent.onPause(this);
    }

    @Override
    public void findViews() {
        titleText = (TextView) findViewById(R.id.page_title_text);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(context.getResources().getString(R.string.im_chat_history));
        listView = (ListView)findViewById(R.id.activity_chathistory_list);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.swipe_container);
        textMore = (TextView) footerLayout.findViewById(R.id.text_more);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        // The footer holds the status text and the progress bar used while paging.
        listView.addFooterView(footerLayout);
        mRefreshLayout.setChildView(listView);
        // 刷新
        mRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        chatHistoryAdapter = new ChatHistoryAdapter(context,new ArrayList<ChatHistoryEntity>());
        listView.setAdapter(chatHistoryAdapter);
    }

    @Override
    public void setListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                reloadList();
            }
        });
        // 列表滚动监听
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener(){
            @Override
            public void onLoad() {
                // Swaps the footer text for the progress bar while the next page loads.
                textMore.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                pageNo++ ;
                loadChatHistoryList();
            }
        });
    }

    /**
     * Restarts paging at page 1 with the refresh indicator on, and blanks the footer text so an
     * earlier no-more-data notice disappears.
     */
    private void reloadList() {
        textMore.setText("");
        textMore.setVisibility(View.VISIBLE);
        mRefreshLayout.setDisablePullingUp(true);
        mRefreshLayout.setRefreshing(true);
        pageNo = 1;
        loadChatHistoryList();
    }


    public void loadChatHistoryList() {
        RequestService.getChatMessage(getApplicationContext(), groupId, String.valueOf(pageNo), new Response.Listener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity response) {
                // A response without "data" stops the loading and refreshing indicators and steps
                // back a page number that was advanced for it.
                if(response.modelData.containsKey("data")) {
                    mRefreshLayout.setLoading(false);
                    mRefreshLayout.setRefreshing(false);
                    List<ChatHistoryEntity> list = JSON.parseArray(response.modelData.get("data").toString(), ChatHistoryEntity.class);
                    // Page 1 replaces the list; an empty first page only shows a toast and returns
                    // before the footer views are reset.
                    if(pageNo == 1) {
                        if (list.size() == 0){
                            DialogUtil.ToastMessage(context, "抱歉，没有聊天记录");
                            return;
                        }
                        chatHistoryAdapter.setData(list);
                        chatHistoryAdapter.notifyDataSetChanged();
                    }else {
                        // Later pages are appended; an empty later page shows a no-more-data
                        // notice in the footer instead.
                        if (list.size() > 0) {
                            List<ChatHistoryEntity> chatHistoryEntities = new ArrayList<ChatHistoryEntity>();
                            for (ChatHistoryEntity e : list) {
                                chatHistoryEntities.add(e);
                            }
                            chatHistoryAdapter.addData(chatHistoryEntities);
                            chatHistoryAdapter.notifyDataSetChanged();
                        } else {
                            textMore.setText("没有更多数据了");
                            textMore.setVisibility(View.VISIBLE);
                            mRefreshLayout.setDisablePullingUp(false);
                        }
                    }

                    listView.setEnabled(true);
                    textMore.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    mRefreshLayout.setLoading(false);
                    mRefreshLayout.setRefreshing(false);
                    // Only a page reached by paging is stepped back, e.g. a failed page 3 sets
                    // pageNo to 2, so the next load asks for 3 again; page 1 is never lowered.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    textMore.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Stops any voice message still playing before the screen closes; the key event is
            // still passed on to the superclass.
            if (CommonUtils.currentvoiceimg != null) {
                CommonUtils.stopPlayVoice(CommonUtils.currentvoiceimg);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void back(View view) {
        // The title bar's back button stops voice playback the same way before the base class
        // handles it.
        if (CommonUtils.currentvoiceimg != null) {
            CommonUtils.stopPlayVoice(CommonUtils.currentvoiceimg);
        }
        super.back(view);
    }

    @Override
    public String getPageTitle() {
        return "聊天记录";
    }
}
