/*
 * Shows a paged, expandable list of project progress records that the user filters by stage,
 * project state and delay time, picking each from a dropdown popup under a status bar. Picking a
 * row, pulling to refresh or calling refresh() sets pageNum, stage and projectState and then calls
 * loadProgressManagerList. That method sends them in a Volley request and, in the callback, either
 * replaces the adapter's data (page 1) or appends to it (later pages). Scrolling to the bottom
 * increments pageNum for load-more. Each callback compares the page it requested with pageNum and
 * drops results that no longer match.
 */
package com.valmetor.im.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.valmetor.im.adapter.ProjectStatusQueryItemAdapter;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.entity.ProgressManagerEntity;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.widget.RefreshLayout;
import com.valmetor.im.widget.SupportPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 进度管理
 */
public class ProgressManagerListActivity extends BaseActivity implements PopupWindow.OnDismissListener {

    /**
     * Tells the shared popup item-click handler which filter's labels, positions and request
     * values to update.
     */
    enum QueryType {
        CONSTRUCTION_STAGE,//施工阶段
        PROJECT_STATE,//项目状态
        EXTENSION_TIME//延时时间
    }

    private ProgressManagerAdapter progressManagerAdapter;
    private ExpandableListView listView;
    private LinearLayout noProjectLayout;
    private View mTotalLayout;
    private View footerLayout;
    private TextView totalTextView;
    private RelativeLayout stageLayout, projectStateLayout, extensionTimeLayout;
    private TextView stageItem, projectStateItem, extensionTimeItem, currentTabName;
    private ImageView currentTabArrow;
    private TextView promptMsg;
    private ProgressDialog pd;
    private RelativeLayout statusBarLayout;
    private TextView textMore;
    private ProgressBar progressBar;
    private RefreshLayout mRefreshLayout;
    private ImageView iv_barSearch;

    private SupportPopupWindow popupWindow;//项目状态筛选数据项
    /**
     * Row positions in these arrays are what setStageValue, setProjectStateValue and
     * setExtensionTimeValue switch on, so reordering an array changes the value sent for each
     * label.
     */
    private String[] constructionStageItems = {"全部", "拆除完成", "水电改造完成", "厨卫瓷砖完成", "中期施工完成", "木作安装完成", "竣工验收完成"};
    private String[] projectStateItems = {"全部状态", "延后", "正常"};
    private String[] extensionTimeItems = {"3天及以下", "4-7天", "8-14天", "15天以上"};

    /**
     * Passed to the popup adapter as the highlighted row and compared on click, so picking the
     * already-highlighted row only closes the popup.
     */
    private int currentConstructionStageItemPosition = 0;
    private int currentProjectStatePosition = 0;
    private int currentExtensionTimePosition = -1;//默认-1，没有做任何选择


    /**
     * Sent as request parameters; null means no filter on that field.
     */
    private String stage;
    private String projectState;
    private int pageNum = 1;//请求参数，初始页1
    /**
     * Set from the server's totalPageNum; it keeps its previous value when a response lacks that
     * key.
     */
    private int totalPageNum;

    private static final int REQUEST_CODE_USER_PROFILE = 1;

    /**
     * Read from shared preferences in setListener, with -1 when nothing is stored.
     */
    private int workerType;//工种

    @Override
    public void onResume() {
        super.onResume();
    }

    //对应的顺序与constructionStageItems
    private void setStageValue(int clickedPosition) {
        // Position 0 ("全部") and any position outside 1..6 give null, so no stage filter is sent.
        // Example: position 2 ("水电改造完成") sets stage to "10".
        switch (clickedPosition) {
            case 1:
                stage = "60";
                break;
            case 2:
                stage = "10";
                break;
            case 3:
                stage = "20";
                break;
            case 4:
                stage = "30";
                break;
            case 5:
                stage = "40";
                break;
            case 6:
                stage = "50";
                break;
            default:
                stage = null;
                break;
        }

    }

    private void setProjectStateValue(int position) {
        // Position 1 gives "1", position 2 gives "-1", and 0 or anything else gives null.
        switch (position) {
            case 1:
                projectState = "1";
                break;
            case 2:
                projectState = "-1";
                break;
            default:
                projectState = null;
                break;
        }
        // The delay tab is enabled only when projectState is "1", which comes from position 1
        // ("延后").
        setExtensionTimeEnabled( "1".equals(projectState));
    }

    private void setExtensionTimeValue(int position) {
        // Writes the delay code into projectState, replacing the "1" set by the state tab. The
        // request then carries the delay code in the projectState parameter. Example: position 2
        // ("8-14天") sends "8". A position outside 0..3 leaves projectState unchanged.
        switch (position) {
            case 0:
                projectState = "3";
                break;
            case 1:
                projectState = "4";
                break;
            case 2:
                projectState = "8";
                break;
            case 3:
                projectState = "14";
                break;
        }
    }

    private void setExtensionTimeEnabled(boolean enabled) {

        // A disabled view does not fire its click listener on touch, so the delay popup cannot be
        // opened while this is false.
        extensionTimeLayout.setEnabled(enabled);
    }


    @Override
    public void loadViewLayout() {
        // Inflated before setContentView so that findViews can find views inside them and attach
        // them to the list as header and footer.
        mTotalLayout = LayoutInflater.from(this).inflate(R.layout.hand_totallayout, null);
        footerLayout = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
        setContentView(R.layout.ikj_fragment_progress_manager_list);
    }

    @Override
    public void findViews() {
        TextView title = (TextView) findViewById(R.id.page_title_text);
        title.setText(getResources().getString(R.string.progress_manager));
        iv_barSearch = (ImageView) findViewById(R.id.iv_barSearch);
        iv_barSearch.setVisibility(View.VISIBLE);

        mRefreshLayout = (RefreshLayout) findViewById(R.id.swipe_container);
        // Looked up on footerLayout because the footer is not part of the content view until it is
        // added to the list.
        textMore = (TextView) footerLayout.findViewById(R.id.text_more);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        totalTextView = (TextView) mTotalLayout.findViewById(R.id.total);
        noProjectLayout = (LinearLayout) findViewById(R.id.no_project_layout);
        statusBarLayout = (RelativeLayout) findViewById(R.id.status_bar);
        stageLayout = (RelativeLayout) findViewById(R.id.stage_layout);
        projectStateLayout = (RelativeLayout) findViewById(R.id.project_state_layout);
        extensionTimeLayout = (RelativeLayout) findViewById(R.id.extension_layout);
        stageItem = (TextView) findViewById(R.id.stage_item);
        projectStateItem = (TextView) findViewById(R.id.project_state_item);
        extensionTimeItem = (TextView) findViewById(R.id.extension_time_item);
        // Starts on the stage tab, so initStatusBarDefaultSelectedText highlights the stage tab
        // first.
        currentTabName = (TextView) findViewById(R.id.stage_item);
        currentTabArrow = (ImageView) findViewById(R.id.stage_arrow);
        promptMsg = (TextView) findViewById(R.id.prompt_msg);

        listView = (ExpandableListView) findViewById(R.id.list);
        //begin 添加列表头部信息
        listView.addHeaderView(mTotalLayout, null, true);
        listView.setHeaderDividersEnabled(false);
        //begin 添加列表底部信息
        listView.addFooterView(footerLayout);
        mRefreshLayout.setChildView(listView);

        progressManagerAdapter = new ProgressManagerAdapter(this, new ArrayList<ProgressManagerEntity>());
        listView.setAdapter(progressManagerAdapter);

        mRefreshLayout.setColorSchemeResources(R.color.google_blue,
                R.color.google_green,
                R.color.google_red,
                R.color.google_yellow);

        // Accordion behaviour: expanding group 2 collapses every other group, so at most one group
        // stays open.
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < progressManagerAdapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        listView.collapseGroup(i);
                    }
                }
            }
        });


        initStatusBarDefaultSelectedText();
        // The delay tab starts disabled until a state that enables it is chosen.
        setExtensionTimeEnabled(false);

    }

    @Override
    public void setListener() {
        workerType = SharedPreferenceUtil.getIntSPAttrs(this, SharedPreferenceUtil.AttrInfo.USER_WORKERTYPE, -1);
        stageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab opens the same popup with its own items, type and highlighted position.
                showStatusQueryItemWindow(v, constructionStageItems, QueryType.CONSTRUCTION_STAGE, currentConstructionStageItemPosition);
            }
        });

        projectStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStatusQueryItemWindow(v, projectStateItems, QueryType.PROJECT_STATE, currentProjectStatePosition);
            }
        });

        extensionTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStatusQueryItemWindow(v, extensionTimeItems, QueryType.EXTENSION_TIME, currentExtensionTimePosition);
            }
        });

        iv_barSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProgressManagerListActivity.this,ProgressManagerSearchActivity.class));
                overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_left);

            }
        });


        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadList();
            }
        });

        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The footer switches to the spinner. pageNum is incremented before the request so
                // that the response's captured page matches it and goes down the append path, not
                // the page-1 replace path.
                textMore.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                pageNum++;
                loadProgressManagerList();
            }
        });

        // The first load runs with page 1 and both filters null.
        loadProgressManagerList();
    }

    /**
     * Shared by pull-to-refresh and refresh(). It resets the footer text, shows the refresh
     * spinner and restarts at page 1 without touching the filters.
     */
    private void reloadList() {
        textMore.setText("更多内容");
        textMore.setVisibility(View.VISIBLE);
        mRefreshLayout.setDisablePullingUp(true);
        mRefreshLayout.setRefreshing(true);

        pageNum = 1;
        loadProgressManagerList();
    }

    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.progress_manager);
    }

    /**
     * Parallel arrays: tabItemIds[i] holds the name and arrow ids of tab tabIds[i], so both must
     * keep the same order and length.
     */
    private int[] tabIds = {R.id.stage_layout, R.id.project_state_layout, R.id.extension_layout};
    private int[][] tabItemIds = {{R.id.stage_item, R.id.stage_arrow}, {R.id.project_state_item, R.id.project_state_arrow}, {R.id.extension_time_item, R.id.extension_arrow}};

    /*
     * 选中后更新视图
	 */
    private void selectedStatusItemViewChange(final View v) {
        // Posted to the view's queue, so it runs after the current event. refresh() relies on this
        // ordering to override the arrow it sets.
        v.post(new Runnable() {
            public void run() {
                int index = 0;
                for (int id : tabIds) {
                    int[] itemIds = tabItemIds[index];
                    TextView itemName = (TextView) findViewById(itemIds[0]);
                    ImageView itemArrow = (ImageView) findViewById(itemIds[1]);
                    // The clicked view's id picks the current tab. currentTabName and
                    // currentTabArrow are later used by onDismiss.
                    if (v.getId() == id) {
                        //选中改变颜色和箭头方向
                        currentTabName = itemName;
                        currentTabArrow = itemArrow;
                        itemName.setTextColor(getResources().getColor(R.color.orange_shallow));
                        itemArrow.setImageResource(R.drawable.status_up_arrow);
                    } else {
                        //其他设置为默认黑色和默认箭头
                        itemName.setTextColor(getResources().getColor(R.color.black_shallow));
                        itemArrow.setImageResource(R.drawable.status_default_arrow);
                    }
                    index++;
                }
            }
        });
    }

    private void initStatusBarDefaultSelectedText() {
        stageItem.setText("当前阶段");
        projectStateItem.setText("项目状态");
        extensionTimeItem.setText("延后时间");

        // Highlights whichever tab currentTabName points to, which is the stage tab on first call.
        currentTabName.setTextColor(getResources().getColor(R.color.orange_shallow));
        currentTabArrow.setImageResource(R.drawable.status_down_arrow);
    }

    private void showStatusQueryItemWindow(View v, String[] data, final QueryType type, final int currentStatusItemPosition) {
        selectedStatusItemViewChange(v);
        View dialog = LayoutInflater.from(this).inflate(R.layout.ikj_list_dialog, null);
        // A new adapter and popup are built on every tab click, with the current position marked.
        final ProjectStatusQueryItemAdapter adapter = new ProjectStatusQueryItemAdapter(this, 1, data);
        adapter.setCurrPosition(currentStatusItemPosition);
        ListView list = (ListView) dialog.findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Compares against the position captured when the popup opened, not the live
                // field.
                if (currentStatusItemPosition == position) {
                    closeStatusQueryItemWindow();
                    return;
                }
                adapter.setCurrPosition(position);
                adapter.notifyDataSetChanged();
                String name = (String) parent.getAdapter().getItem(position);
                // Any new choice restarts at page 1, so the response replaces the list instead of
                // appending to it.
                pageNum = 1;
                textMore.setText("更多内容");
                textMore.setVisibility(View.VISIBLE);
                mRefreshLayout.setDisablePullingUp(true);
                switch (type) {
                    case CONSTRUCTION_STAGE:
                        // Changing stage clears the state and delay choices and disables the delay
                        // tab. The state position becomes -1, so no row is highlighted in the
                        // state popup until one is picked.
                        stageItem.setText(name);
                        currentConstructionStageItemPosition = position;
                        projectStateItem.setText("项目状态");
                        currentProjectStatePosition = -1;
                        extensionTimeItem.setText("延后时间");
                        currentExtensionTimePosition = -1;
                        projectState = null;
                        setExtensionTimeEnabled(false);
                        setStageValue(position);
                        break;
                    case PROJECT_STATE:
                        // Changing state clears the delay choice. setProjectStateValue then
                        // overwrites any delay code left in projectState.
                        projectStateItem.setText(name);
                        currentProjectStatePosition = position;
                        extensionTimeItem.setText("延后时间");
                        currentExtensionTimePosition = -1;
                        setProjectStateValue(position);
                        break;
                    case EXTENSION_TIME:
                        extensionTimeItem.setText(name);
                        currentExtensionTimePosition = position;
                        setExtensionTimeValue(position);
                        break;
                }
                // The 50 ms delay lets the adapter redraw the new highlight before the popup
                // closes, the progress dialog appears and the load starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeStatusQueryItemWindow();
                        pd = new ProgressDialog(ProgressManagerListActivity.this);
                        pd.setCanceledOnTouchOutside(false);
                        pd.setMessage(getString(R.string.loading));
                        pd.show();
                        loadProgressManagerList();
                    }
                }, 50);
            }
        });

        Display display = getWindowManager().getDefaultDisplay();
        //需要设为全局变量，以便在点击其它项关闭状态查询框实使用
        popupWindow = new SupportPopupWindow(dialog, ViewGroup.LayoutParams.MATCH_PARENT, display.getHeight(), true);

        // Routes every dismissal to onDismiss, which resets the arrow.
        popupWindow.setOnDismissListener(this);

        popupWindow.setAnimationStyle(R.style.status_popwin_anim_style);
        ColorDrawable dw = new ColorDrawable(0x99232323);
        popupWindow.setBackgroundDrawable(dw);
        // Touching the popup's root closes it. Returning false lets the touch continue to the list
        // rows, so item clicks still arrive.
        dialog.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                closeStatusQueryItemWindow();
                return false;
            }
        });
        // Anchored under the filter bar, 3 px below it.
        popupWindow.showAsDropDown(statusBarLayout, 0, 3);
    }

    /*
     * 关闭项目状态查询框
     */
    private void closeStatusQueryItemWindow() {
        // The field is nulled after dismissing, so a repeated call does nothing and the next tab
        // click builds a fresh window.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow.setBackgroundDrawable(null);
            popupWindow = null;
        }
    }

    public void onDismiss() {
        // Runs for every dismissal (row pick, reselect or background touch) and turns the current
        // tab's arrow back down.
        currentTabArrow.setImageResource(R.drawable.status_down_arrow);
    }

    private void loadProgressManagerList() {
        String username = null;
        // Only IM users send their current user name; everyone else sends null.
        if (IKJIMApplication.isIMUser) {
            username = EMClient.getInstance().getCurrentUser();
        }
        // Captures the page this request is for, so the callbacks can detect that a newer load or
        // filter change has since moved pageNum.
        final int requestPage = pageNum;
        RequestService.getProgressManagerList(getApplicationContext(), username, stage, projectState, String.valueOf(pageNum), new Response.Listener<ResponseEntity>() {

            @Override
            public void onResponse(ResponseEntity response) {
                // The loading dialog is closed before the stale check, so it does not stay open
                // when a response is dropped.
                if (pd != null)
                    pd.dismiss();
                // A response for a page that is no longer current is dropped; the newer request handles the list.
                if (requestPage != pageNum) {
                    return;
                }

                if (response.modelData.containsKey("totalPageNum")) {
                    totalPageNum = (Integer) response.modelData.get("totalPageNum");
                }
                Integer total = (Integer) response.modelData.get("total");
                totalTextView.setText(getTotalSpan(total));

                if (response.modelData.containsKey("NbearProjectProcessManageList")) {
                    // Serialising the raw value and parsing it again turns the generic JSON
                    // structure into typed ProgressManagerEntity objects.
                    List<ProgressManagerEntity> totalList = JSON.parseArray(
                            JSON.toJSONString(response.modelData.get("NbearProjectProcessManageList")),
                            ProgressManagerEntity.class);
                    int listSize = totalList.size();
                    // Page 1 replaces the data and toggles the empty view. A later non-empty page
                    // is appended. A later empty page shows "没有更多数据了" and stops further pulling.
                    if (1 == pageNum) {
                        //初始化首页数据
                        showContent(totalList);
                        progressManagerAdapter.setData(totalList);
                        progressManagerAdapter.notifyDataSetChanged();
                    } else if (listSize > 0) {
                        //加载后续页数
                        progressManagerAdapter.addData(totalList);
                        progressManagerAdapter.notifyDataSetChanged();
                    } else {
                        textMore.setText("没有更多数据了");
                        textMore.setVisibility(View.VISIBLE);
                        mRefreshLayout.setDisablePullingUp(false);
                    }
                }
                // With only one page, the footer is hidden, because there is nothing to load more
                // of.
                if (totalPageNum == 1) {
                    textMore.setVisibility(View.GONE);
                    mRefreshLayout.setDisablePullingUp(false);
                }
                // Clears both spinners after every current response, whichever branch ran.
                progressBar.setVisibility(View.GONE);
                mRefreshLayout.setLoading(false);
                mRefreshLayout.setRefreshing(false);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pd != null)
                    pd.dismiss();
                // Uses the same stale check as onResponse, so an outdated failure does not stop
                // the spinners of the newer request.
                if (requestPage != pageNum) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                mRefreshLayout.setLoading(false);
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 是否显示项目列表
     *
     * @param totalList
     */
    private void showContent(List<ProgressManagerEntity> totalList) {
        int size = totalList.size();
        // Called only for page 1. An empty first page hides the list and shows the no-results
        // message.
        if (size > 0) {
            mRefreshLayout.setVisibility(View.VISIBLE);
            noProjectLayout.setVisibility(View.GONE);
        } else {
            mRefreshLayout.setVisibility(View.GONE);
            noProjectLayout.setVisibility(View.VISIBLE);
            promptMsg.setText(getResources().getString(R.string.no_project_results));
        }


    }

    private SpannableString getTotalSpan(int size) {
        // Example: 12 gives "共12个项目".
        String totalCount = "共" + size + "个项目";
        SpannableString totalSpan = new SpannableString(totalCount);
        return totalSpan;
    }

    /**
     * Resets all three tabs to their default labels and positions, clears both filters and reloads
     * from page 1.
     */
    public void refresh() {
        initStatusBarDefaultSelectedText();
        setExtensionTimeEnabled(false);
        selectedStatusItemViewChange(stageLayout);
        // Posted after the runnable queued by selectedStatusItemViewChange on the same view, so it
        // runs second and replaces that up arrow with the down arrow.
        stageLayout.post(new Runnable() {
            public void run() {
                currentTabArrow.setImageResource(R.drawable.status_down_arrow);
            }
        });
        currentConstructionStageItemPosition = 0;
        // Unlike a stage change, which sets the state position to -1, this restores row 0 ("全部状态")
        // as highlighted.
        currentProjectStatePosition = 0;
        currentExtensionTimePosition = -1;
        pageNum = 1;
        stage = null;
        projectState = null;
        reloadList();

    }
}
