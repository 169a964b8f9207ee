/*
 * Shows a pageable, pull-to-refresh expandable list of project progress records, filtered by three
 * dropdown tabs: construction stage, project state and delay length. A tab click opens a popup
 * list, and a pick there updates the filter fields stage and projectState, resets paging to page 1
 * and calls loadProgressManagerList, which sends the filters and pageNum through RequestService.
 * Responses replace the adapter data on page 1 and append it on later pages, and the total header
 * and footer text are updated from each reply. pageNum is shared by swipe refresh, load-more,
 * filter picks and refresh(), and each response is checked against it so that only the latest page
 * request changes the list.
 */
package com.valmetor.im.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.hyphenate.easeui.ui.EaseBaseFragment;
import com.valmetor.im.IKJIMApplication;
import com.valmetor.im.R;
import com.valmetor.im.adapter.ProgressManagerAdapter;
import com.valmetor.im.adapter.ProjectStatusQueryItemAdapter;
import com.valmetor.im.easemob.DemoHelper;
import com.valmetor.im.entity.ProgressManagerEntity;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.widget.RefreshLayout;
import com.valmetor.im.widget.SupportPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers as the dismiss listener of its own filter popup so the active tab's arrow returns to
 * its resting image.
 */
public class ProgressManagerListFragment extends EaseBaseFragment implements PopupWindow.OnDismissListener{

    /**
     * Request code used when opening SettingActivity from the title bar's left layout.
     */
    private static final int REQUEST_CODE_USER_PROFILE = 1;
    private ExpandableListView listView;
    private LinearLayout noProjectLayout;
    private TextView totalTextView;
    private ProgressBar progressBar;
    private View footerLayout;
    private View mTotalLayout;
    private TextView textMore;
    /**
     * Page count reported by the server; when a reply omits it, the value from the previous reply
     * is kept.
     */
    private int totalPageNum;
    private TextView promptMsg;
    private RelativeLayout statusBarLayout, stageLayout, projectStateLayout, extensionTimeLayout;
    private TextView stageItem, projectStateItem, extensionTimeItem, currentTabName;
    private ImageView currentTabArrow;
    private ProgressManagerAdapter progressManagerAdapter;
    private RefreshLayout mRefreshLayout;
    private SupportPopupWindow popupWindow;
    /**
     * Labels for the stage popup; setStageValue maps each index from 0 to 6 to a query value, so
     * this order must match that switch.
     */
    private String[] constructionStageItems = new String[]{
            "全部", "拆除完成", "水电改造完成","厨卫瓷砖完成", "中期施工完成", "木作安装完成","竣工验收完成"
    };

    /**
     * setProjectStateValue maps index 0 to no filter, 1 to "1" and 2 to "-1".
     */
    private String[] projectStateItems = new String[] {
            "全部状态", "延后", "正常"
    };

    /**
     * setExtensionTimeValue maps indices 0 to 3 to "3", "4", "8" and "14", which are sent in the
     * projectState parameter.
     */
    private String[] extensionTimeItems = new String[] {
            "3天及以下", "4-7天", "8-14天", "15天以上"
    };

    /**
     * Selected index for each popup, passed to the popup adapter and compared with clicks so that
     * re-picking the same item skips the reload; -1 matches no index, so any first pick counts.
     */
    private int currentConstructionStageItemPosition = 0;
    private int currentProjectStatePosition = 0;
    private int currentExtensionTimePosition = -1;
    /**
     * Created for each filter pick and dismissed by both callbacks; it stays null until the first
     * pick, so swipe refresh and load-more show no dialog.
     */
    private ProgressDialog pd;
    private int workerType;
    /**
     * 当前查询阶段值
     */
    private String stage;
    /**
     * 项目状态值
     */
    private String projectState;
    /**
     * 当前页数
     */
    private int pageNum = 1;
    /**
     * Tells the shared popup click handler which tab opened it, and so which filter state to
     * update.
     */
    enum QueryType {
        CONSTRUCTION_STAGE, PROJECT_STATE, EXTENSION_TIME
    }

    /**
     * Paired by index with tabItemIds, where each entry holds {label id, arrow id}; both arrays
     * must keep the same order and length.
     */
    private int[] tabIds = {R.id.stage_layout, R.id.project_state_layout, R.id.extension_layout};

    private int[][] tabItemIds = {{R.id.stage_item, R.id.stage_arrow},
            {R.id.project_state_item, R.id.project_state_arrow}, {R.id.extension_time_item, R.id.extension_arrow}};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent because initView attaches them to the list later; initView
        // reads both views, so this must run first.
        mTotalLayout = inflater.inflate(R.layout.hand_totallayout, null);
        footerLayout = inflater.inflate(R.layout.listview_footer, null);
        View view = inflater.inflate(R.layout.ikj_fragment_progress_manager_list, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // When the saved state carries isConflict true, both the super call and the status bar
        // setup are skipped.
        if(savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return;
        super.onActivityCreated(savedInstanceState);
        // Relies on currentTabName and currentTabArrow, which initView points at the stage tab's
        // label and arrow.
        initStatusBarDefaultSelectedText();
        // The delay tab stays disabled until the "延后" project state enables it.
        setExtensionTimeEnabled(false);

    }

    @Override
    protected void initView() {
        // 布局与进度管理页面共用：页签显示自己的 EaseTitleBar（头像进个人中心、搜索），不显示页面的标题栏
        titleBar.setVisibility(View.VISIBLE);
        ((View) getView().findViewById(R.id.page_title_text).getParent()).setVisibility(View.GONE);
        titleBar.setTitle(getActivity().getResources().getString(R.string.progress_manager));
        titleBar.setRightImageResource(R.drawable.title_search_icon);
        mRefreshLayout = (RefreshLayout)getView().findViewById(R.id.swipe_container);
        textMore = (TextView) footerLayout.findViewById(R.id.text_more);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        totalTextView = (TextView) mTotalLayout.findViewById(R.id.total);
        noProjectLayout = (LinearLayout) getView().findViewById(R.id.no_project_layout);
        statusBarLayout = (RelativeLayout) getView().findViewById(R.id.status_bar);
        stageLayout = (RelativeLayout) getView().findViewById(R.id.stage_layout);
        projectStateLayout = (RelativeLayout) getView().findViewById(R.id.project_state_layout);
        extensionTimeLayout = (RelativeLayout) getView().findViewById(R.id.extension_layout);
        stageItem = (TextView) getView().findViewById(R.id.stage_item);
        projectStateItem = (TextView) getView().findViewById(R.id.project_state_item);
        extensionTimeItem = (TextView) getView().findViewById(R.id.extension_time_item);
        currentTabName = (TextView) getView().findViewById(R.id.stage_item);
        currentTabArrow = (ImageView) getView().findViewById(R.id.stage_arrow);
        promptMsg = (TextView) getView().findViewById(R.id.prompt_msg);
        listView = (ExpandableListView) getView().findViewById(R.id.list);
        // The header row shows the project total and the footer holds the load-more text and
        // spinner.
        listView.addHeaderView(mTotalLayout,null,true);
        listView.setHeaderDividersEnabled(false);
        listView.addFooterView(footerLayout);
        mRefreshLayout.setChildView(listView);
        progressManagerAdapter = new ProgressManagerAdapter(getActivity(), new ArrayList<ProgressManagerEntity>());
        listView.setAdapter(progressManagerAdapter);
        mRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red,
                R.color.google_yellow);
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // keep only one group expanded at a time
                for (int i = 0; i < progressManagerAdapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        listView.collapseGroup(i);
                    }
                }
            }
        });

    }

    @Override
    protected void setUpView() {
        workerType = SharedPreferenceUtil.getIntSPAttrs(getActivity(), SharedPreferenceUtil.AttrInfo.USER_WORKERTYPE, -1);
        showAndRefreshUserAvatar(DemoHelper.getInstance().getUserProfileManager().getCurrentUserInfo());
        stageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab passes its own labels, type and selected index; the index is read at
                // click time, so the popup marks the latest pick.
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

        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), SettingActivity.class), REQUEST_CODE_USER_PROFILE);
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, android.R.anim.slide_out_right);
            }
        });

        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ProgressManagerSearchActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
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

                // The footer text gives way to the spinner while the next page loads; pageNum is
                // raised before the request, so for example page 1 becomes 2 and both the request
                // and its requestPage carry 2.
                textMore.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                pageNum++;
                loadProgressManagerList();
            }
        });
        loadProgressManagerList();
    }


    /**
     * Restarts at page 1 with the current filters, shows the swipe spinner and restores the footer
     * text; used by swipe refresh and by refresh().
     */
    private void reloadList() {
        textMore.setText("更多内容");
        textMore.setVisibility(View.VISIBLE);
        // Passed true here and on each filter pick, and false once the last page is reached or the
        // result fits on one page.
        mRefreshLayout.setDisablePullingUp(true);
        mRefreshLayout.setRefreshing(true);
        pageNum = 1;
        loadProgressManagerList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected String getFragmentTitle() {
        return getResources().getString(R.string.progress_manager);
    }


    private void selectedStatusItemViewChange(final View v) {
        // Posted to v's message queue, so it runs after the current click handling; refresh()
        // relies on this order to queue its own arrow reset after it.
        v.post(new Runnable() {
            @Override
            public void run() {
                // i advances in step with tabIds, so tab j's label and arrow ids are read from
                // tabItemIds[j].
                int i = 0;
                for (int id : tabIds) {

                    int[] itemIds = tabItemIds[i];
                    TextView itemWidget = (TextView) getView().findViewById(itemIds[0]);
                    ImageView arrowWidget = (ImageView) getView().findViewById(itemIds[1]);

                    if (v.getId() == id) {
                        // Remembered so that onDismiss and refresh() later reset the arrow of the
                        // tab that opened the popup.
                        currentTabArrow = arrowWidget;
                        currentTabName = itemWidget;
                        itemWidget.setTextColor(getResources().getColor(R.color.orange_shallow));
                        arrowWidget.setImageResource(R.drawable.status_up_arrow);

                    } else {
                        itemWidget.setTextColor(getResources().getColor(R.color.black_shallow));
                        arrowWidget.setImageResource(R.drawable.status_default_arrow);
                    }
                    i++;
                }
            }
        });
    }

    /**
     * 还原状态栏默认选择文字
     */
    private void initStatusBarDefaultSelectedText() {
        stageItem.setText("当前阶段");
        projectStateItem.setText("项目状态");
        extensionTimeItem.setText("延后时间");
        // Colours only the tab held in currentTabName; the other labels keep their current colour.
        currentTabName.setTextColor(getResources().getColor(R.color.orange_shallow));
        currentTabArrow.setImageResource(R.drawable.status_down_arrow);
    }


    /**
     * 显示 查询项目窗口
     *
     * @param v
     */
    private void showStatusQueryItemWindow(View v, String[] items, final QueryType type, final int currentStatusItemPosition) {
        // Tab highlighting happens on a later message, not before the popup is built.
        selectedStatusItemViewChange(v);
        View conentView = LayoutInflater.from(getActivity()).inflate(R.layout.ikj_list_dialog, null);
        final ProjectStatusQueryItemAdapter adapter = new ProjectStatusQueryItemAdapter(getActivity(), 1, items);
        adapter.setCurrPosition(currentStatusItemPosition);
        ListView queryListView = (ListView) conentView.findViewById(R.id.list);
        queryListView.setAdapter(adapter);

        queryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Re-picking the selected item only closes the popup, with no reload.
                if (currentStatusItemPosition == position) {
                    closeStatusQueryItemWindow();
                    return;
                }
                adapter.setCurrPosition(position);
                adapter.notifyDataSetChanged();
                String selectItemText = (String)(parent.getAdapter().getItem(position));
                // Each new pick restarts paging so the reply replaces the list, and any in-flight
                // reply for an older page is then dropped by the requestPage check.
                pageNum = 1;
                textMore.setText("更多内容");
                textMore.setVisibility(View.VISIBLE);
                mRefreshLayout.setDisablePullingUp(true);
                switch (type) {
                    // A stage pick clears the project-state and delay picks and disables the delay
                    // tab; for example index 2 "水电改造完成" sets stage to "10" and projectState to
                    // null.
                    case CONSTRUCTION_STAGE:
                        currentConstructionStageItemPosition = position;
                        stageItem.setText(selectItemText);
                        projectStateItem.setText("项目状态");
                        // With -1 no item matches, so a following project-state click on index 0
                        // differs from it (0 != -1), reaches setProjectStateValue(0) and reloads
                        // with projectState null.
                        currentProjectStatePosition = -1;
                        extensionTimeItem.setText("延后时间");
                        currentExtensionTimePosition = -1;
                        projectState = null;
                        setExtensionTimeEnabled(false);
                        setStageValue(position);
                        break;
                    // Resets the delay label and index; setProjectStateValue then decides whether
                    // the delay tab is enabled.
                    case PROJECT_STATE:
                        currentProjectStatePosition = position;
                        projectStateItem.setText(selectItemText);
                        extensionTimeItem.setText("延后时间");
                        currentExtensionTimePosition = -1;
                        setProjectStateValue(position);
                        break;
                    // A delay pick writes into projectState; for example index 1 "4-7天" sets
                    // projectState to "4", replacing the "1" set by the "延后" pick.
                    case EXTENSION_TIME:
                        currentExtensionTimePosition = position;
                        extensionTimeItem.setText(selectItemText);
                        setExtensionTimeValue(position);
                        break;
                }
                // Closing the popup, showing the dialog and loading run 50 ms later through a new
                // Handler bound to the current thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeStatusQueryItemWindow();
                        // A new dialog is built for each pick and the field keeps only the latest
                        // one.
                        pd = new ProgressDialog(getActivity());
                        pd.setCanceledOnTouchOutside(false);
                        pd.setMessage(getString(R.string.loading));
                        pd.show();
                        loadProgressManagerList();
                    }
                }, 50);
            }
        });
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        // The popup spans the full width and takes its height from the default display, so the
        // tinted background covers the screen below the status bar.
        popupWindow = new SupportPopupWindow(conentView, ViewGroup.LayoutParams.MATCH_PARENT, d.getHeight(), true);
        popupWindow.setOnDismissListener(this);
        popupWindow.setAnimationStyle(R.style.status_popwin_anim_style);
        ColorDrawable dw = new ColorDrawable(0x99232323);
        popupWindow.setBackgroundDrawable(dw);
        // A touch anywhere on the popup's content view closes it; returning false leaves the event
        // unconsumed, so the list still receives it.
        conentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeStatusQueryItemWindow();
                return false;
            }
        });
        // Anchored below the status bar with a 3-pixel vertical offset.
        popupWindow.showAsDropDown(statusBarLayout, 0, 3);
    }

    /**
     * 关闭状态查询项目弹窗
     */
    private void closeStatusQueryItemWindow() {
        // The check turns repeated calls into no-ops, and clearing the field makes the next open
        // build a fresh popup; dismiss also triggers onDismiss.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow.setBackgroundDrawable(null);
            popupWindow = null;
        }
    }
    @Override
    public void onDismiss() {
        // Runs for every dismissal, whether from an item pick, a touch or a same-item click.
        currentTabArrow.setImageResource(R.drawable.status_down_arrow);
    }

    private void loadProgressManagerList() {
        // Stays null when the app is not in IM mode, so the request then carries no user name.
        String username = null;
        if(IKJIMApplication.isIMUser) {
            username = EMClient.getInstance().getCurrentUser();
        }
        // Page captured at send time for the stale check; for example, while a page-2 load-more is
        // in flight a filter pick sets pageNum to 1, so the page-2 reply sees 2 != 1 and returns
        // early.
        final int requestPage = pageNum;
        RequestService.getProgressManagerList(getActivity().getApplicationContext(), username,
                stage, projectState, String.valueOf(pageNum), new Response.Listener<ResponseEntity>() {
                    @Override
                    public void onResponse(ResponseEntity response) {
                        // The dialog is dismissed before the stale check, so it closes even when
                        // the reply is dropped.
                        if (pd != null) pd.dismiss();
                        // A response for a page that is no longer current is dropped; the newer request handles the list.
                        if (requestPage != pageNum) {
                            return;
                        }
                        if (response.modelData.containsKey("totalPageNum")) {
                            totalPageNum = (Integer) response.modelData.get("totalPageNum");
                        }
                        // Displayed as "共N个项目" through getTotalSpan.
                        Integer total = (Integer) response.modelData.get("total");
                        totalTextView.setText(getTotalSpan(total));
                        if (response.modelData.containsKey("NbearProjectProcessManageList")) {
                            // The raw list value is serialized back to JSON and parsed into
                            // ProgressManagerEntity objects.
                            List<ProgressManagerEntity> datas = JSON.parseArray(
                                    JSON.toJSONString(response.modelData.get("NbearProjectProcessManageList")),
                                    ProgressManagerEntity.class);
                            int datasSize = datas.size();
                            // Page 1 replaces the data and chooses between the list and the empty
                            // layout, a later non-empty page is appended, and an empty later page
                            // marks the end of the data.
                            if (pageNum == 1) {
                                showContent(datas);
                                progressManagerAdapter.setData(datas);
                                progressManagerAdapter.notifyDataSetChanged();
                            } else if (datasSize > 0) {
                                progressManagerAdapter.addData(datas);
                                progressManagerAdapter.notifyDataSetChanged();
                            } else {
                                textMore.setText("没有更多数据了");
                                textMore.setVisibility(View.VISIBLE);
                                mRefreshLayout.setDisablePullingUp(false);
                            }

                        }
                        // When the result fits on one page, the footer is hidden entirely.
                        if (totalPageNum == 1) {
                            textMore.setVisibility(View.GONE);
                            mRefreshLayout.setDisablePullingUp(false);
                        }
                        // Whatever branch ran, all loading indicators are cleared.
                        progressBar.setVisibility(View.GONE);
                        mRefreshLayout.setLoading(false);
                        mRefreshLayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (pd != null) pd.dismiss();
                        if (requestPage != pageNum) {
                            return;
                        }
                        // The list is left unchanged on error; only the indicators are cleared.
                        progressBar.setVisibility(View.GONE);
                        mRefreshLayout.setLoading(false);
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Called only for page 1, so the empty layout reflects the first page of the current filter.
     */
    private void showContent(List<ProgressManagerEntity> datas) {
        if (datas.size() > 0) {
            mRefreshLayout.setVisibility(View.VISIBLE);
            noProjectLayout.setVisibility(View.GONE);
        } else {
            mRefreshLayout.setVisibility(View.GONE);
            noProjectLayout.setVisibility(View.VISIBLE);
            promptMsg.setText(getResources().getString(R.string.no_project_results));
        }
    }

    private SpannableString getTotalSpan(int total) {
        SpannableString countSpan = new SpannableString("共" + total + "个项目");
        return countSpan;
    }

    /**
     * 设置当前阶段查询值
     * @param itemPostion
     */
    private void setStageValue(int itemPostion) {
        // Index 0 ("全部") and any index outside 1 to 6 clear stage, so the query sends no stage;
        // for example index 1 gives "60".
        switch (itemPostion) {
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

    /**
     * 设置项目状态值
     * @param itemPostion
     */
    private void setProjectStateValue(int itemPostion) {
        // Index 1 ("延后") gives "1" and enables the delay tab, index 2 gives "-1", and index 0
        // gives null; the last two disable the tab.
        switch (itemPostion) {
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
        setExtensionTimeEnabled("1".equals(projectState));
    }

    /**
     * 设置延后时间值
     * @param itemPostion
     */
    private void setExtensionTimeValue(int itemPostion) {
        // There is no default case, so an index outside 0 to 3 leaves projectState as it was.
        switch (itemPostion) {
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


    /**
     * A disabled layout receives no clicks, so the delay popup cannot be opened.
     */
    private void setExtensionTimeEnabled(boolean enable) {
        extensionTimeLayout.setEnabled(enable);
    }

    /**
     * 刷新方法
     * 1.还原状态栏
     * 2.信息IM用户头像显示
     */
    @Override
    public void refresh() {

        // Restores the default labels and marks the stage tab as selected again.
        initStatusBarDefaultSelectedText();
        setExtensionTimeEnabled(false);
        selectedStatusItemViewChange(stageLayout);
        // Posted to stageLayout after the runnable queued by selectedStatusItemViewChange, so it
        // runs second and turns the stage arrow from up back to down.
        stageLayout.post(new Runnable() {
            public void run() {
                currentTabArrow.setImageResource(R.drawable.status_down_arrow);
            }
        });
        // Indices return to their starting values: 0 for stage and state, and -1 for delay.
        currentConstructionStageItemPosition = 0;
        currentProjectStatePosition = 0;
        currentExtensionTimePosition = -1;
        pageNum = 1;
        stage = null;
        projectState = null;
        // Reloads page 1 with the filters cleared just above.
        reloadList();
        showAndRefreshUserAvatar(DemoHelper.getInstance().getUserProfileManager().getCurrentUserInfo());
    }
}
