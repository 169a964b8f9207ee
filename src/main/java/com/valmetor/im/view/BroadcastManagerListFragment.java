/*
 * Shows a paged, filterable list of broadcast records in an expandable list, with four filter tabs
 * above it that each open a drop-down list of choices. Filter choices are read from a cached JSON
 * string in shared preferences and then fetched again from the network. They fill four lists of
 * key/value items whose selected keys are kept in one shared request-parameter map. Each tab
 * choice resets the filters after it, rewrites the parameter map and reloads page 1.
 * Pull-to-refresh reloads from page 1, pull-up loading asks for the next page, and a page counter
 * lets late responses for an older page be ignored. Data is loaded only once the fragment both has
 * its view and is visible to the user.
 */
package com.valmetor.im.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.easeui.entity.BroadSelectEntity;
import com.hyphenate.easeui.entity.BroadcastManagerEntity;
import com.hyphenate.easeui.http.HttpCallBack;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.ui.EaseBaseFragment;
import com.valmetor.im.R;
import com.valmetor.im.adapter.BroadcastManagerAdapter;
import com.valmetor.im.adapter.ProjectStatusItemAdapter;
import com.valmetor.im.easemob.DemoHelper;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.widget.RefreshLayout;
import com.valmetor.im.widget.SupportPopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the popup dismiss listener so that closing a filter drop-down, by selection or by
 * touch, turns the current tab's arrow back down.
 */
public class BroadcastManagerListFragment extends EaseBaseFragment implements PopupWindow.OnDismissListener {
    private static final int REQUEST_CODE_USER_PROFILE = 1;
    private ExpandableListView listView;
    private BroadcastManagerAdapter broadcastManagerAdapter;

    /**
     * The four tab layouts below the status bar; a tab is hidden when its item list is null or
     * empty.
     */
    private RelativeLayout statusBarLayout, orderStatusLayout, dateLayout, broadcastLayout, evaluateLayout;
    private TextView orderStatusSelectedItem, dateSelectedItem, broadcastSelectedItem, evaluateSelectedItem;

    /**
     * Filter choices for each tab, rebuilt from the cached or fetched selection data; each item's
     * val is shown and its key is sent as a request parameter.
     */
    private ArrayList<BroadSelectEntity.ChildSelect> orderStatusItems, dateItems, broadcastItems, evaluateItems;
    private SupportPopupWindow popupWindow;
    private ImageView currentTabArrow;
    private TextView currentTabName;
    /**
     * Selected index for each tab. The order-status default is index 2 and the others default to
     * 0, matching what isShowStatusItem and refresh apply.
     */
    private int currentOrderStatusItemPosition = 2;
    private int currentDateItemPosition = 0;
    private int currentBroadcastItemPosition = 0;
    private int currentEvaluateItemPosition = 0;

    private int workerType;
    /**
     * Page requested by the next call to loadProjectStatusList; reloadList and
     * setSelectRequestParam reset it to 1, pull-up loading increments it, and a failed later page
     * decrements it.
     */
    private int pageNum = 1;

    // message list layout
    private RefreshLayout mRefreshLayout;
    /**
     * Layout and message shown when a first page is empty or a request fails.
     */
    private LinearLayout mNotResultsLayout;
    private TextView promptMsg;
    private ProgressBar progressBar;
    private TextView textMore;
    /**
     * List footer holding the load-more text and progress bar; it is inflated in onCreateView and
     * attached to the list in initView.
     */
    private View footerLayout;

    private String queryDate;

    /**
     * Parallel to tabItemItems by index: row i of tabItemIds holds the label and arrow view ids of
     * the tab whose layout id is tabIds[i], which is how selectedStatusItemViewChange pairs them.
     */
    private int[] tabIds = new int[]{
            R.id.order_status_layout,
            R.id.date_layout,
            R.id.broadcast_layout,
            R.id.evaluate_layout
    };
    private int[][] tabItemIds = {
            {R.id.order_status_selected_item, R.id.order_status_arrow},
            {R.id.date_selected_item, R.id.date_arrow},
            {R.id.broadcast_selected_item, R.id.broadcast_arrow},
            {R.id.evaluate_selected_item, R.id.evaluate_arrow}
    };
    /**
     * Identifies which tab opened the drop-down, so the item click handler knows which position to
     * store and which later filters to reset.
     */
    enum QueryType {
        ORDER_STATUS,
        DATE,
        BROADCAST,
        EVALUATE
    }

    /**
     * Request parameter names under which the selected keys of the four tabs are stored in
     * mParams.
     */
    private final String ORDER_STATE= "orderState";
    private final String QUERY_NOW = "queryNow";
    private final String NEWS_STATE = "newsState";
    private final String COMT_STAR = "comtStar";

    /**
     * Request parameters reused by every list request; entries persist between requests and are
     * overwritten when filters or the page change.
     */
    private HashMap<String, String> mParams = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent because it is only used as a list footer view, not placed in
        // the fragment layout.
        footerLayout = inflater.inflate(R.layout.listview_footer, null);
        return inflater.inflate(R.layout.ikj_fragment_broadcast_manager_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One of the three conditions lazyInitData waits for; the other two are visibility and the
        // data not yet loaded.
        isPrepareView = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // When the saved state carries the isConflict flag, setup stops before the superclass
        // call, so the default query date is not set.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // backTime 0 gives today's date in year-month-day form.
        queryDate = getDate(0, "yyyy-MM-dd");
    }

    /**
     * init view
     */
    @Override
    protected void initView() {
        titleBar.setRightImageResource(R.drawable.ikj_search_black);
        titleBar.getLeftImage().setVisibility(View.GONE);

        // All views are looked up from getView(), so this must run after onCreateView has returned
        // the layout.
        mNotResultsLayout = getView().findViewById(R.id.search_not_results_layout);
        mRefreshLayout = getView().findViewById(R.id.search_refresh_layout);

        statusBarLayout = getView().findViewById(R.id.status_bar);
        orderStatusLayout = getView().findViewById(R.id.order_status_layout);
        dateLayout = getView().findViewById(R.id.date_layout);
        broadcastLayout = getView().findViewById(R.id.broadcast_layout);
        evaluateLayout = getView().findViewById(R.id.evaluate_layout);

        orderStatusSelectedItem = getView().findViewById(R.id.order_status_selected_item);
        dateSelectedItem = getView().findViewById(R.id.date_selected_item);
        broadcastSelectedItem = getView().findViewById(R.id.broadcast_selected_item);
        evaluateSelectedItem = getView().findViewById(R.id.evaluate_selected_item);

        currentTabName = getView().findViewById(R.id.order_status_selected_item);
        currentTabArrow = getView().findViewById(R.id.order_status_arrow);

        promptMsg = getView().findViewById(R.id.prompt_msg);
        listView = getView().findViewById(R.id.result_list);
        textMore = footerLayout.findViewById(R.id.text_more);
        progressBar = footerLayout.findViewById(R.id.load_progress_bar);
        listView.setHeaderDividersEnabled(false);
        // The footer must be added before setAdapter on the next lines, so that the list wraps the
        // adapter together with the footer.
        listView.addFooterView(footerLayout);

        // Hands the list to the refresh layout, which detects pull-up loading through it.
        mRefreshLayout.setChildView(listView);

        // Starts with an empty list; loadProjectStatusList later replaces or appends the data.
        broadcastManagerAdapter = new BroadcastManagerAdapter(getActivity(), new ArrayList<BroadcastManagerEntity>());
        listView.setAdapter(broadcastManagerAdapter);

        mRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green,
                R.color.google_red, R.color.google_yellow);

        //只展开当前组其余收缩
        listView.setOnGroupExpandListener(new ExpandableListView.
                OnGroupExpandListener() {
            // Keeps at most one group open: expanding a group collapses every other group index in
            // the adapter.
            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < broadcastManagerAdapter.getGroupCount(); i++) {
                    if (groupPosition != i)
                        listView.collapseGroup(i);
                }
            }
        });
    }

    private boolean isInitData = false;
    private boolean isVisibleToUser = false;
    private boolean isPrepareView = false;
    /**
     * Visibility changes can come before or after the view exists, so each one records the flag
     * and retries the lazy load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 对用户可见时
        this.isVisibleToUser = isVisibleToUser;
        // Loads only if the view is ready and nothing has been loaded yet; otherwise it does
        // nothing.
        lazyInitData();
    }

    /**
     * setup view
     */
    @Override
    protected void setUpView() {
        // -1 is the default when no worker type is stored.
        workerType = SharedPreferenceUtil.getIntSPAttrs(getActivity(), SharedPreferenceUtil.AttrInfo.USER_WORKERTYPE, -1);
        showAndRefreshUserAvatar(DemoHelper.getInstance().getUserProfileManager().getCurrentUserInfo());
        // Each tab click first queues its highlight and then opens the drop-down with that tab's
        // items and current position; the four handlers differ only in those arguments.
        orderStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedStatusItemViewChange(view);
                showStatusQueryItemWindow(orderStatusItems, QueryType.ORDER_STATUS, currentOrderStatusItemPosition);
            }
        });
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedStatusItemViewChange(view);
                showStatusQueryItemWindow(dateItems, QueryType.DATE, currentDateItemPosition);
            }
        });
        broadcastLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedStatusItemViewChange(view);
                showStatusQueryItemWindow(broadcastItems, QueryType.BROADCAST, currentBroadcastItemPosition);
            }
        });
        evaluateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedStatusItemViewChange(view);
                showStatusQueryItemWindow(evaluateItems, QueryType.EVALUATE, currentEvaluateItemPosition);
            }
        });
        // The right title-bar button opens the search screen with a slide-in animation.
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BroadcastManagerSearchActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
        });

        //数据加载
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down refresh always restarts from page 1 with the current filters.
                reloadList();
            }
        });
        // Pull-up loading swaps the footer text for the progress bar and asks for the next page;
        // loadProjectStatusList steps the page back if that request fails.
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                textMore.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                pageNum++;
                loadProjectStatusList();
            }
        });

        // Retried here because setUserVisibleHint(true) may have come before setUpView.
        lazyInitData();
    }

    /**
     * All three flags must hold: not yet loaded, visible to the user, and view created. Setting
     * isInitData after the request starts keeps later visibility changes from loading again until
     * onDestroyView clears it.
     */
    private void lazyInitData() {
        if (!isInitData && this.isVisibleToUser && isPrepareView ) {
            //请求初始化数据
            requestBroadSelect();
            isInitData = true;
        }
    }

    /**
     * Fills the filter lists in two stages. A cached JSON string from shared preferences, if not
     * empty, is parsed and applied at once. A network request then replaces the cache and the
     * lists. The tabs are applied again only when no cache existed, so with a cache the fresh
     * lists are used for later drop-downs and selections without relabeling the tabs. A network
     * failure always calls isShowStatusItem, which hides tabs whose lists are still null.
     */
    private void requestBroadSelect() {
        String broadLoadSelect = SharedPreferenceUtil.getStringSPAttrs(getContext().getApplicationContext(), SharedPreferenceUtil.AttrInfo.BROADCAST_SELECT, "");
        if(!TextUtils.isEmpty(broadLoadSelect)) {
            BroadSelectEntity data = new Gson().fromJson(broadLoadSelect, BroadSelectEntity.class);
            dateItems = new ArrayList<>(data.date);
            orderStatusItems = new ArrayList<>(data.workState);
            broadcastItems = new ArrayList<>(data.broadState);
            evaluateItems = new ArrayList<>(data.assessType);
            isShowStatusItem();
        }
        RequestService.getBroadSelect(getContext().getApplicationContext(), new HttpCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                // The callback can arrive after the fragment has left its activity; then nothing
                // is touched.
                if(getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String redata = jsonObject.getString("redata");
                    // The raw redata string is cached before parsing, so the next
                    // requestBroadSelect can show the tabs without waiting for the network.
                    SharedPreferenceUtil.setStringSPAttrs(getContext().getApplicationContext(), SharedPreferenceUtil.AttrInfo.BROADCAST_SELECT, redata);
                    BroadSelectEntity data = new Gson().fromJson(redata, BroadSelectEntity.class);
                    dateItems = new ArrayList<>(data.date);
                    orderStatusItems = new ArrayList<>(data.workState);
                    broadcastItems = new ArrayList<>(data.broadState);
                    evaluateItems = new ArrayList<>(data.assessType);
                    // With a cache the tabs were already applied from it above, so they are not
                    // applied or reloaded a second time.
                    if(TextUtils.isEmpty(broadLoadSelect)) {
                        isShowStatusItem();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If the response cannot be parsed and no cache existed, the tabs are still
                    // set up with whatever the lists hold, so the page does not stay without a
                    // list load.
                    if(TextUtils.isEmpty(broadLoadSelect)) {
                        isShowStatusItem();
                    }
                }
            }
            @Override
            public void onFail(String errorMsg) {
                if(getActivity() == null) {
                    return;
                }
                isShowStatusItem();
            }
        });
    }

    /**
     * Applies the default selection of each tab with items: order status uses index 2 and the
     * others index 0, updating both the label and the request key in mParams. It then shows or
     * hides each tab depending on whether its list has items and starts a page-1 reload. The
     * order-status tab is also drawn as current, with highlighted text and a down arrow.
     */
    private void isShowStatusItem() {
        if (orderStatusItems != null && !orderStatusItems.isEmpty()) {
            orderStatusSelectedItem.setText(orderStatusItems.get(2).val);
            currentTabName.setTextColor(getResources().getColor(R.color.orange_shallow));
            currentTabArrow.setImageResource(R.drawable.status_down_arrow);
            mParams.put(ORDER_STATE, orderStatusItems.get(2).key);
        }
        if (dateItems != null && !dateItems.isEmpty()) {
            dateSelectedItem.setText(dateItems.get(0).val);
            mParams.put(QUERY_NOW, dateItems.get(0).key);
        }

        if (broadcastItems != null && !broadcastItems.isEmpty()) {
            broadcastSelectedItem.setText(broadcastItems.get(0).val);
            mParams.put(NEWS_STATE, broadcastItems.get(0).key);
        }

        if (evaluateItems != null && !evaluateItems.isEmpty()) {
            evaluateSelectedItem.setText(evaluateItems.get(0).val);
            mParams.put(COMT_STAR, evaluateItems.get(0).key);
        }

        // Overwritten again by loadProjectStatusList, which writes the current page before every
        // request.
        mParams.put("pageNum", String.valueOf(pageNum));
        orderStatusLayout.setVisibility(orderStatusItems != null && !orderStatusItems.isEmpty() ? View.VISIBLE : View.GONE);
        dateLayout.setVisibility(dateItems != null && !dateItems.isEmpty() ? View.VISIBLE : View.GONE);
        broadcastLayout.setVisibility(broadcastItems != null && !broadcastItems.isEmpty() ? View.VISIBLE : View.GONE);
        evaluateLayout.setVisibility(evaluateItems != null && !evaluateItems.isEmpty() ? View.VISIBLE : View.GONE);
        reloadList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Resets the footer and empty-result views, shows the refresh spinner and requests page 1.
     * Setting pageNum here also makes any response still pending for a later page stale, so
     * loadProjectStatusList drops it.
     */
    private void reloadList() {
        textMore.setText("");
        textMore.setVisibility(View.VISIBLE);
        mNotResultsLayout.setVisibility(View.GONE);
        // Set true on every reload; an empty later page sets it false in loadProjectStatusList.
        mRefreshLayout.setDisablePullingUp(true);
        mRefreshLayout.setRefreshing(true);
        pageNum = 1;
        loadProjectStatusList();
    }

    @Override
    protected String getFragmentTitle() {
        return getResources().getString(R.string.project_status);
    }

    /**
     * Posts the highlight to the view's message queue, so it runs after the click handler has
     * opened the drop-down. It walks tabIds and tabItemIds with one shared index: the tab whose id
     * matches the clicked view becomes current, with highlighted text and an up arrow, and every
     * other tab gets default text color and arrow. For example, a click on the date layout matches
     * index 1, so the date label and arrow become currentTabName and currentTabArrow.
     */
    private void selectedStatusItemViewChange(View view){
        view.post(new Runnable() {
            @Override
            public void run() {
                int index = 0;
                for (int tabId : tabIds) {
                    int[] tabItemId = tabItemIds[index];
                    TextView textView = getView().findViewById(tabItemId[0]);
                    ImageView imageView = getView().findViewById(tabItemId[1]);
                    if (view.getId() == tabId) {
                        currentTabArrow = imageView;
                        currentTabName = textView;
                        textView.setTextColor(getResources().getColor(R.color.orange_shallow));
                        imageView.setImageResource(R.drawable.status_up_arrow);
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.black_shallow));
                        imageView.setImageResource(R.drawable.status_default_arrow);
                    }
                    index += 1;
                }
            }
        });
    }

    /**
     * Builds a full-height drop-down under the status bar listing one tab's items, with the given
     * position highlighted. Picking an item stores its position for that tab and resets the tabs
     * after it to their first item, or to a fixed label when their list is empty. It then rebuilds
     * the request parameters and, after a short delay, closes the window and reloads page 1.
     */
    private void showStatusQueryItemWindow(final ArrayList<BroadSelectEntity.ChildSelect> items, final QueryType type, int currentPosition){
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.ikj_list_dialog, null);

        final ProjectStatusItemAdapter adapter = new ProjectStatusItemAdapter(getActivity(), 1, items);
        // Highlights the tab's current choice, so reopening a tab shows what was last picked.
        adapter.setCurrPosition(currentPosition);
        ListView statusItemListView = contentView.findViewById(R.id.list);
        statusItemListView.setAdapter(adapter);
        statusItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setCurrPosition(position);
                adapter.notifyDataSetChanged();
                // The shown text comes from the adapter's item; its key is read later from the
                // tab's own list by position in setSelectRequestParam.
                String selectItem = ((BroadSelectEntity.ChildSelect) parent.getAdapter().getItem(position)).val;
                switch (type) {
                    // Order status comes first: choosing it resets date, broadcast and evaluate to
                    // index 0.
                    case ORDER_STATUS:
                        currentOrderStatusItemPosition = position;
                        orderStatusSelectedItem.setText(selectItem);

                        dateSelectedItem.setText(dateItems != null && !dateItems.isEmpty() ? dateItems.get(0).val : "全部");
                        currentDateItemPosition = 0;
                        broadcastSelectedItem.setText(broadcastItems != null && !broadcastItems.isEmpty() ? broadcastItems.get(0).val : "播报");
                        currentBroadcastItemPosition = 0;
                        evaluateSelectedItem.setText(evaluateItems != null && !evaluateItems.isEmpty() ? evaluateItems.get(0).val : "评价");
                        currentEvaluateItemPosition = 0;
                        break;
                    // Date resets broadcast and evaluate but leaves the order status as it is.
                    case DATE:
                        currentDateItemPosition = position;
                        dateSelectedItem.setText(selectItem);

                        broadcastSelectedItem.setText(broadcastItems != null && !broadcastItems.isEmpty() ? broadcastItems.get(0).val : "播报");
                        currentBroadcastItemPosition = 0;
                        evaluateSelectedItem.setText(evaluateItems != null && !evaluateItems.isEmpty() ? evaluateItems.get(0).val : "评价");
                        currentEvaluateItemPosition = 0;
                        break;
                    case BROADCAST:
                        currentBroadcastItemPosition = position;
                        broadcastSelectedItem.setText(selectItem);

                        evaluateSelectedItem.setText(evaluateItems != null && !evaluateItems.isEmpty() ? evaluateItems.get(0).val : "评价");
                        currentEvaluateItemPosition = 0;
                        break;
                    // Evaluate resets only broadcast, and broadcast resets only evaluate.
                    case EVALUATE:
                        currentEvaluateItemPosition = position;
                        evaluateSelectedItem.setText(selectItem);

                        broadcastSelectedItem.setText(broadcastItems != null && !broadcastItems.isEmpty() ? broadcastItems.get(0).val : "播报");
                        currentBroadcastItemPosition = 0;
                        break;
                    default:
                        break;
                }
                // Parameters are written before the delayed reload, so the reload reads the new
                // keys; the 50 ms wait comes before the window is closed and the list is reloaded.
                setSelectRequestParam();
                //请求当前页
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeStatusQueryItemWindow();
                        reloadList();
                    }
                }, 50);
            }
        });
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // The popup takes the display height and is focusable, so it covers the screen below the
        // tab bar until it is dismissed.
        popupWindow = new SupportPopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, display.getHeight(), true);
        popupWindow.setOnDismissListener(this);
        popupWindow.setAnimationStyle(R.style.status_popwin_anim_style);
        ColorDrawable dw = new ColorDrawable(0x99232323);
        popupWindow.setBackgroundDrawable(dw);
        // A touch that reaches the content view itself closes the window; returning false leaves
        // the event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeStatusQueryItemWindow();
                return false;
            }
        });
        // Anchored below the whole status bar rather than the tapped tab, 3 pixels lower.
        popupWindow.showAsDropDown(statusBarLayout, 0, 3);
    }

    /**
     * Turns the stored tab positions into request keys and restarts paging at 1. A tab whose list
     * is null or empty leaves its earlier key in mParams unchanged. For example, date position 1
     * puts dateItems.get(1).key under queryNow.
     */
    private void setSelectRequestParam() {
        pageNum = 1;
        if (orderStatusItems != null && !orderStatusItems.isEmpty()) {
            mParams.put(ORDER_STATE, orderStatusItems.get(currentOrderStatusItemPosition).key);
        }
        if (dateItems != null && !dateItems.isEmpty()) {
            mParams.put(QUERY_NOW, dateItems.get(currentDateItemPosition).key);
        }
        if (broadcastItems != null && !broadcastItems.isEmpty()) {
            mParams.put(NEWS_STATE, broadcastItems.get(currentBroadcastItemPosition).key);
        }
        if (evaluateItems != null && !evaluateItems.isEmpty()) {
            mParams.put(COMT_STAR, evaluateItems.get(currentEvaluateItemPosition).key);
        }
    }

    /**
     * Dismissing fires onDismiss through the listener set in showStatusQueryItemWindow; clearing
     * the field means the next tab click builds a new window, and a second call does nothing.
     */
    private void closeStatusQueryItemWindow () {
        if(popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow.setBackgroundDrawable(null);
            popupWindow = null;
        }
    }

    /**
     * currentTabArrow may already point at the newly clicked tab, since
     * selectedStatusItemViewChange updates it from a posted runnable.
     */
    @Override
    public void onDismiss() {
        currentTabArrow.setImageResource(R.drawable.status_down_arrow);
    }

    /**
     * load message
     *
     */
    public void loadProjectStatusList() {
        //加载最新数据
        orderStatusLayout.setEnabled(false);
        // All four tabs are disabled while a request is in flight; on completion the order-status
        // tab is enabled again and setOrderStatusValue decides about the other three.
        otherStatusItemEnabled(false);
        mParams.put("pageNum", String.valueOf(pageNum));
        // Captured so the response can be matched with the page counter when it arrives. For
        // example, a page-2 pull-up followed by a pull-down refresh leaves pageNum at 1, so the
        // page-2 response is dropped.
        final int requestPage = pageNum;
        RequestService.getProjectStatusList(getContext().getApplicationContext(), mParams, new HttpCallBack<List<BroadcastManagerEntity>>() {
            @Override
            public void onSuccess(List<BroadcastManagerEntity> resultList) {
                // A response for a page that is no longer current is dropped; the newer request handles the list.
                if(getActivity() == null || requestPage != pageNum) {
                    return;
                }
                int resultListSize = resultList.size();
                // Page 1 replaces the adapter data and shows the empty-result layout when the list
                // is empty; a later page with items is appended; an empty later page shows the
                // end-of-data footer text instead.
                if (pageNum == 1) {
                    showProjectList(resultList);
                    broadcastManagerAdapter.setData(resultList);
                    broadcastManagerAdapter.notifyDataSetChanged();
                } else if (resultListSize > 0) {
                    broadcastManagerAdapter.addData(resultList);
                    broadcastManagerAdapter.notifyDataSetChanged();
                } else {
                    textMore.setText("没有更多数据了");
                    textMore.setVisibility(View.VISIBLE);
                    mRefreshLayout.setDisablePullingUp(false);
                }
                orderStatusLayout.setEnabled(true);
                // Reapplies the tab enabling rule from the currently shown order-status text.
                setOrderStatusValue(orderStatusSelectedItem.getText().toString());
                progressBar.setVisibility(View.GONE);
                mRefreshLayout.setLoading(false);
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFail(String errorMsg) {
                // Stepping back keeps the next pull-up on the page that failed: a failed page 3
                // leaves pageNum at 2, and onLoad raises it to 3 again. This happens before the
                // detached check, so the counter is corrected even when the UI is gone.
                if (pageNum > 1) {
                    pageNum--;
                }
                if(getActivity() == null) {
                    return;
                }
                orderStatusLayout.setEnabled(true);
                setOrderStatusValue(orderStatusSelectedItem.getText().toString());
                // Any failure, on a first or later page, shows the result layout with the error
                // message.
                mNotResultsLayout.setVisibility(View.VISIBLE);
                promptMsg.setText(errorMsg);
                progressBar.setVisibility(View.GONE);
                mRefreshLayout.setLoading(false);
                // 结束刷新
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Only page-1 results come here: a non-empty list hides the empty-result layout, and an empty
     * one shows it with the no-results string and clears the footer text.
     */
    private void showProjectList(List<BroadcastManagerEntity> broadcastManagerList) {
        if(broadcastManagerList.size() > 0) {
            mNotResultsLayout.setVisibility(View.GONE);
        }else {
            mNotResultsLayout.setVisibility(View.VISIBLE);
            promptMsg.setText(getContext().getApplicationContext().getResources().getString(R.string.no_project_results));
            textMore.setText("");
        }
    }

    /**
     * Returns the current date moved back by backTime days, formatted with the given pattern; for
     * example backTime 3 subtracts three days from the calendar, and 0 skips the add.
     */
    private String getDate(int backTime, String format) {
        Calendar c = Calendar.getInstance();
        //往前推 backTime 天
        if (backTime != 0) {
            c.add(Calendar.DATE, -backTime);
        }
        Date d = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(d);
    }

    /**
     * The date, broadcast and evaluate tabs are enabled only when the shown order-status text
     * contains a fixed substring; otherwise they are disabled and the date label is set to a fixed
     * text, while mParams keeps its date key.
     */
    private void setOrderStatusValue(String value){
        if(value.contains("施工")) {
            otherStatusItemEnabled(true);
        }else {
            otherStatusItemEnabled(false);
            dateSelectedItem.setText("全部");
        }
    }

    /**
     * Switches only the three filter tabs after order status; the order-status tab is enabled and
     * disabled separately.
     */
    private void otherStatusItemEnabled(boolean flag){
        dateLayout.setEnabled(flag);
        broadcastLayout.setEnabled(flag);
        evaluateLayout.setEnabled(flag);
    }

    /**
     * Resets the screen to its default state. It re-reads the worker type, requests the filter
     * data again and highlights the order-status tab. It also restores the default positions (2,
     * 0, 0, 0) and reloads page 1. The labels and parameter keys are rewritten only when
     * requestBroadSelect calls isShowStatusItem.
     */
    @Override
    public void refresh() {
        workerType = SharedPreferenceUtil.getIntSPAttrs(getActivity(), SharedPreferenceUtil.AttrInfo.USER_WORKERTYPE, -1);
        requestBroadSelect();
        selectedStatusItemViewChange(orderStatusLayout);
        // Queued after the highlight runnable posted by selectedStatusItemViewChange, so it runs
        // second and turns the up arrow set there back down.
        orderStatusLayout.post(new Runnable() {
            @Override
            public void run() {
                currentTabArrow.setImageResource(R.drawable.status_down_arrow);
            }
        });
        // Enabled at once; loadProjectStatusList disables them again during the reload, and
        // setOrderStatusValue sets them when it completes.
        otherStatusItemEnabled(true);
        currentOrderStatusItemPosition = 2;
        currentDateItemPosition = 0;
        currentBroadcastItemPosition = 0;
        currentEvaluateItemPosition = 0;
        pageNum = 1;
        reloadList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the next view load the data again once it is visible; isPrepareView stays true.
        isInitData = false;
    }
}
