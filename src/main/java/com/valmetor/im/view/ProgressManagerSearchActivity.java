/*
 * Searches progress-manager projects by keyword on a server and shows them page by page in an
 * expandable list, with a total header and a load-more footer. A search key action or a pull-down
 * refresh goes through reloadList, which resets to page 1 and bumps searchGeneration; a pull-up
 * load asks for the next page. Both end in loadProgressManagerList, whose callbacks compare a
 * captured generation with the field so that only the latest search updates the views. Page 1
 * replaces the adapter data and chooses the result or empty layout; later pages append or mark the
 * end of data.
 */
package com.valmetor.im.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.ResponseEntity;
import com.valmetor.im.IKJIMApplication;
import com.valmetor.im.R;
import com.valmetor.im.adapter.ProgressManagerAdapter;
import com.valmetor.im.entity.ProgressManagerEntity;
import com.valmetor.im.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ProgressManagerSearchActivity extends  AppCompatActivity {



    private EditText searchEditText;
    private ExpandableListView listView;
    private View footerLayout;
    private TextView textMore;
    private ProgressBar progressBar;
    /**
     * Last page count the server reported; a reply without the key keeps the earlier value, and
     * only the value 1 is acted on, to hide the footer.
     */
    private int totalPageNum;
    /**
     * Page most recently requested; reloadList resets it to 1 and each pull-up load pre-increments
     * it, so the first pull-up asks for page 2 and the next for page 3.
     */
    private int pageNum = 1;
    /**
     * Counter bumped by every reloadList; each request copies it, and a callback whose copy no
     * longer matches is ignored, e.g. a page-2 reply that arrives after a new search moved the
     * counter from 4 to 5.
     */
    private int searchGeneration;
    private RefreshLayout mRefreshLayout;
    private ProgressManagerAdapter progressManagerAdapter;
    private InputMethodManager inputMethodManager;
    private View mTotalLayout;
    private TextView totalTextView;
    private LinearLayout mNotResultsLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden, and the window resizes around it when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The light status bar flag exists only from API 23, hence the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.ikj_activity_manager_search);
        RelativeLayout searchCloseLayout = (RelativeLayout) this.findViewById(R.id.search_close);
        searchCloseLayout.setVisibility(View.VISIBLE);
        searchEditText = (EditText) this.findViewById(R.id.query);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setHint("输入项目管家、客户姓名、小区");

        final ImageButton clearButton = (ImageButton) this.findViewById(R.id.search_clear);
        mNotResultsLayout = (LinearLayout) findViewById(R.id.search_not_results_layout);
        mRefreshLayout = ( RefreshLayout) this.findViewById(R.id.search_refresh_layout);
        listView = (ExpandableListView) this.findViewById(R.id.result_list);

        mTotalLayout = getLayoutInflater().inflate(R.layout.totallayout,null);
        totalTextView = (TextView) mTotalLayout.findViewById(R.id.total);
        footerLayout = getLayoutInflater().inflate(R.layout.listview_footer, null);
        textMore = (TextView) footerLayout.findViewById(R.id.text_more);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);

        // The header holds the total text that each response fills in; the footer shows the
        // more/end text, or a spinner while a page loads.
        this.listView.addHeaderView(mTotalLayout,null,true);
        listView.setHeaderDividersEnabled(false);
        listView.addFooterView(footerLayout);
        this.mRefreshLayout.setChildView(this.listView);
        // The adapter starts empty; page-1 responses replace its data with setData and later pages
        // append with addData.
        progressManagerAdapter = new ProgressManagerAdapter(this,new ArrayList<ProgressManagerEntity>());
        listView.setAdapter(progressManagerAdapter);
        this.mRefreshLayout.setColorSchemeResources(R.color.google_blue,
                R.color.google_green,
                R.color.google_red,
                R.color.google_yellow);
        // Expanding a group collapses every other group, so at most one group is open at a time.
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            public void onGroupExpand(int groupPosition) {

                for (int i = 0; i < progressManagerAdapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        listView.collapseGroup(i);// 关闭其他分组
                    }
                }

            }
        });

        searchEditText.setOnEditorActionListener(new EditText.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed: it hides the keyboard when a view has focus,
                // then starts a fresh search from page 1. Other actions return false and get
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (getWindow().getAttributes().softInputMode != 2 &&
                            getCurrentFocus() != null) {
                        inputMethodManager.hideSoftInputFromWindow(ProgressManagerSearchActivity.this.getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    reloadList();
                    return true;
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while there is text.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.getText().clear();
            }
        });
        searchCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Pull-down re-runs the current query from page 1, the same as the search action.
        this.mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadList();
            }
        });

        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Swaps the footer text for a spinner while the next page loads; the response or
                // the error hides the spinner again.
                textMore.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                String keyword = String.valueOf(searchEditText.getText());
                // The increment happens before the call, so after page 1 this requests page 2.
                loadProgressManagerList(keyword,++pageNum);
            }
        });
    }


    private void reloadList() {
        // Restores the footer text and the pull-up setting that an end-of-data reply changes,
        // since a new search may have more pages.
        textMore.setText("更多内容");
        textMore.setVisibility(View.VISIBLE);
        mRefreshLayout.setDisablePullingUp(true);
        mRefreshLayout.setRefreshing(true);
        // Bumping the generation before the request makes any reply still in flight for the old
        // query stale.
        searchGeneration++;
        pageNum = 1;
        loadProgressManagerList(String.valueOf(searchEditText.getText()),pageNum);
    }

    private void loadProgressManagerList(String keyword, int pageNum) {
        // Copy of the counter that both callbacks compare with the live field.
        final int generation = searchGeneration;
        // uid stays null unless the app flags an IM user, in which case the chat client's current
        // user is sent.
        String uid = null;
        if (IKJIMApplication.isIMUser) {
            uid = EMClient.getInstance().getCurrentUser();
        }
        RequestService.searchProgressManagerList(getApplicationContext(),uid,keyword,String.valueOf(pageNum), new Response.Listener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity responseEntity) {
                // Responses that belong to an earlier search are dropped.
                if (generation != searchGeneration) {
                    return;
                }
                if (responseEntity.modelData.containsKey("totalPageNum")) {
                    totalPageNum = (int) responseEntity.modelData.get("totalPageNum");
                }
                totalTextView.setText("共" + responseEntity.modelData.get("total") +"个项目");

                if (responseEntity.modelData.containsKey("NbearProjectProcessManageList")) {

                    // Round-trips the list through JSON text to turn the generic map data into
                    // typed entities.
                    List<ProgressManagerEntity> appendList = JSON.parseArray(JSON.toJSONString(responseEntity.modelData.get("NbearProjectProcessManageList")),ProgressManagerEntity.class);
                    int appendListSize = appendList.size();
                    // Here pageNum is this method's parameter, not the field, so the page-1 test
                    // uses the page this request asked for, even if the field has moved since.
                    if (pageNum == 1) {
                        showListView(appendList);
                        progressManagerAdapter.setData(appendList);
                        progressManagerAdapter.notifyDataSetChanged();
                    } else {
                        // An empty later page means the end: the footer says there is no more data
                        // and pull-up is passed false.
                        if (appendListSize > 0) {
                            progressManagerAdapter.addData(appendList);
                            progressManagerAdapter.notifyDataSetChanged();
                        } else {
                            textMore.setText("没有更多数据了");
                            textMore.setVisibility(View.VISIBLE);
                            mRefreshLayout.setDisablePullingUp(false);
                        }
                    }
                }
                // With a single page the footer is hidden and pull-up is passed false, the same
                // state as an end-of-data reply.
                if (totalPageNum == 1) {
                    textMore.setVisibility(View.GONE);
                    mRefreshLayout.setDisablePullingUp(false);
                }
                // Clears both the load-more and the pull-down indicators, whichever one started
                // this request.
                progressBar.setVisibility(View.GONE);
                mRefreshLayout.setLoading(false);
                mRefreshLayout.setRefreshing(false);
        }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors for stale searches are ignored as well; otherwise only the indicators are
                // reset and the list stays as it was.
                if (generation != searchGeneration) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                mRefreshLayout.setLoading(false);
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 初始化搜索结果view
     *
     * @param appendList
     */
    private void showListView(List<ProgressManagerEntity> appendList) {
        // Called only for page 1: a non-empty result shows the list, an empty one swaps in the
        // no-results layout.
        if(appendList.size() > 0){
            mRefreshLayout.setVisibility(View.VISIBLE);
            mNotResultsLayout.setVisibility(View.GONE);
        }else{
            mRefreshLayout.setVisibility(View.GONE);
            mNotResultsLayout.setVisibility(View.VISIBLE);
        }
    }
}
