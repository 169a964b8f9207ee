/*
 * Searches broadcast-manager entries by the keyword in the search box and shows them page by page
 * in an expandable list inside a pull-to-refresh layout. A keyboard search action or a pull-down
 * calls reloadList, which resets to page 1, raises searchGeneration and sends the first request. A
 * pull-up at the bottom asks loadProgressManagerList for the next page. Each request remembers the
 * generation it was sent under, and its success callback drops the result if a newer search has
 * begun. Page 1 replaces the adapter data and chooses between the list and the no-results layout;
 * later pages append, or mark the end when empty. onCreate must run initView before
 * setViewListener, because the listeners use the views that initView finds.
 */
package com.valmetor.im.view;

import android.content.Context;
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

import com.hyphenate.easeui.entity.BroadcastManagerEntity;
import com.hyphenate.easeui.http.HttpCallBack;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.adapter.BroadcastManagerAdapter;
import com.valmetor.im.util.ScreenUtils;
import com.valmetor.im.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广播管理-搜索页面
 */
public class BroadcastManagerSearchActivity extends AppCompatActivity {

    private RelativeLayout cancel;
    private EditText searchEditText;
    private ImageButton clearBtn;
    private LinearLayout mNotResultsLayout;
    private RefreshLayout mRefreshLayout;
    private ExpandableListView listView;
    private View mTotalLayout;
    private View footerLayout;
    private TextView totalTextView;
    private TextView textMore;
    /**
     * 上拉加载更多控件
     */
    private ProgressBar progressBar;
    /**
     * 当前页码
     */
    private int pageNum = 1;
    /**
     * Raised by each reloadList, and each request keeps the value it was sent with. For example, a
     * search for "a" is sent under generation 1, then a search for "b" raises it to 2; when the
     * "a" response arrives, 1 != 2 and its rows are ignored.
     */
    private int searchGeneration;
    /**
     * 总页数
     */
    private int totalPageNum;
    private InputMethodManager inputMethodManager;
    /**
     * 适配器
     */
    private BroadcastManagerAdapter broadcastManagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the window while the keyboard is up, and STATE_ALWAYS_VISIBLE
        // opens the keyboard on entry so the user can type at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        ScreenUtils.setStatusBarTextColor(this, true);
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.ikj_activity_manager_search);
        initView();
        setViewListener();
    }

    private void initView() {
        cancel = findViewById(R.id.search_close);
        cancel.setVisibility(View.VISIBLE);
        searchEditText = (EditText) findViewById(R.id.query);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setHint("输入项目管家、客户姓名、小区");
        clearBtn = (ImageButton) findViewById(R.id.search_clear);
        mNotResultsLayout = (LinearLayout) findViewById(R.id.search_not_results_layout);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.search_refresh_layout);
        listView = (ExpandableListView) findViewById(R.id.result_list);
        // The header and footer are inflated without a parent so they can be attached to the list
        // as its header and footer views.
        mTotalLayout = getLayoutInflater().inflate(R.layout.totallayout, null);
        totalTextView = mTotalLayout.findViewById(R.id.total);
        footerLayout = getLayoutInflater().inflate(R.layout.listview_footer, null);
        textMore = footerLayout.findViewById(R.id.text_more);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        // Header and footer are added before setAdapter below, which older Android versions
        // require for header views.
        listView.addHeaderView(mTotalLayout, null, true);
        listView.setHeaderDividersEnabled(false);
        listView.addFooterView(footerLayout);
        mRefreshLayout.setChildView(listView);
        // The adapter starts with an empty list; the first successful page-1 response fills it
        // through setData.
        broadcastManagerAdapter = new BroadcastManagerAdapter(this, new ArrayList<BroadcastManagerEntity>());
        listView.setAdapter(broadcastManagerAdapter);
        mRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
    }

    private void setViewListener() {
        //拓展菜单展开事件
        // 拓展菜单选项唯一展开
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {

                // Collapsing every other group keeps at most one group open: expanding group 2
                // collapses groups 0, 1, 3 and so on.
                for (int index = 0; index < broadcastManagerAdapter.getGroupCount(); index++) {
                    if (i != index) {
                        listView.collapseGroup(index);
                    }
                }

            }
        });
        //输入法搜索动作监听
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled here; returning false for any other action
                // leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //强制隐藏虚拟键盘
                    if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                            && getCurrentFocus() != null)
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                                        .getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    reloadList();
                    return true;
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while there is text; INVISIBLE rather than GONE
                // keeps its space, so the layout does not shift.
                if (s.length() > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                } else {
                    clearBtn.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //清空按钮监听
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with length 0, which hides the button; it
                // does not start a new search.
                searchEditText.getText().clear();
            }
        });
        //取消按钮监听
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down runs the current text again as a fresh search from page 1.
                reloadList();
            }
        });
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The footer text gives way to the spinner while the next page loads.
                textMore.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // The keyword is read again here, so if the text was edited without searching, the
                // next page is requested with the new text.
                String keyword = String.valueOf(searchEditText.getText());
                // The page number is increased before the request is sent. reloadList sets it back
                // to 1; a failed request steps it back.
                loadProgressManagerList(keyword, ++pageNum);
            }
        });
    }

    /**
     * 重新加载
     */
    private void reloadList() {
        // Resets the footer text, which an earlier search may have set to the end-of-data message.
        textMore.setText("更多内容");
        textMore.setVisibility(View.VISIBLE);
        // A new search passes true to setDisablePullingUp; the end-of-data branch in the success
        // callback passes false.
        mRefreshLayout.setDisablePullingUp(true);
        mRefreshLayout.setRefreshing(true);
        // The generation is raised before sending, so replies to any earlier request are ignored
        // from now on.
        searchGeneration++;
        pageNum = 1;
        String keyword = String.valueOf(searchEditText.getText());
        loadProgressManagerList(keyword, pageNum);
    }

    /**
     * 查询项目经理
     */
    private void loadProgressManagerList(String keyword, int page) {
        // Captured at send time and compared in onSuccess against the field, which a later
        // reloadList may have raised.
        final int generation = searchGeneration;
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(page));
        params.put("userNameOrHouseKeeperHOrCommunity", keyword);
        RequestService.getProjectStatusList(getApplicationContext(), params, new HttpCallBack<List<BroadcastManagerEntity>>() {
            @Override
            public void onSuccess(List<BroadcastManagerEntity> projectStatusEntities) {
                // Responses that belong to an earlier search are dropped.
                if (generation != searchGeneration) {
                    return;
                }
                // The size matters only for later pages, where zero entries means the end has been
                // reached.
                int currSize = projectStatusEntities.size();
                // Page 1 replaces all data; a new search that returns 0 entries empties the
                // adapter and shows the no-results layout.
                if (page == 1) {
                    showListView(projectStatusEntities);
                    broadcastManagerAdapter.setData(projectStatusEntities);
                    broadcastManagerAdapter.notifyDataSetChanged();
                } else {
                    if (currSize > 0) {
                        broadcastManagerAdapter.addData(projectStatusEntities);
                        broadcastManagerAdapter.notifyDataSetChanged();
                    } else {
                        textMore.setText("没有更多数据了");
                        textMore.setVisibility(View.VISIBLE);
                        mRefreshLayout.setDisablePullingUp(false);
                    }
                }
                // Loading and refreshing are both cleared, whichever gesture started the request.
                progressBar.setVisibility(View.GONE);
                mRefreshLayout.setLoading(false);
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFail(String error) {
                // A failure on page 1 hides the list and shows the no-results layout. A failure on a
                // later page keeps the shown results and steps the page number back.
                if (page == 1) {
                    mRefreshLayout.setVisibility(View.GONE);
                    mNotResultsLayout.setVisibility(View.VISIBLE);
                } else {
                    // The page number steps back only if no other load has changed it meanwhile.
                    // If page 3 fails while pageNum is still 3, pageNum becomes 2 and the next
                    // pull-up asks for page 3 again. If a reloadList has already set it to 1, it
                    // stays 1.
                    if (pageNum == page) {
                        pageNum = page - 1;
                    }
                    // Showing the footer text again invites another pull-up to retry.
                    textMore.setVisibility(View.VISIBLE);
                }
                progressBar.setVisibility(View.GONE);
                mRefreshLayout.setLoading(false);
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 根据数据量是否为空判断显示数据列表还是无数据提示
     */
    private void showListView(List<BroadcastManagerEntity> managerEntityList) {
        // Called only for page-1 results, so the choice between list and no-results depends on the
        // first page alone.
        if (managerEntityList.size() > 0) {//展示列表
            mRefreshLayout.setVisibility(View.VISIBLE);
            mNotResultsLayout.setVisibility(View.GONE);
        } else {//展示无数据提示
            mRefreshLayout.setVisibility(View.GONE);
            mNotResultsLayout.setVisibility(View.VISIBLE);
        }
    }
}
