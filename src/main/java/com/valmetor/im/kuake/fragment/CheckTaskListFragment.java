/*
 * Shows check tasks grouped by year, fetched through RequestService, and loads a group's items
 * only when the group is expanded. requestData fetches the year groups for mFlag and an optional
 * search text, refills list and sets a new CheckTaskListAdapter over it. onExpanded either reports
 * a group that already has items or fetches them, attaches them to the matching year entry and
 * joins their check numbers into entity.checkNos. It then tells the outer ICheckTaskExpandListener
 * the position. EventBus events start a full reload or a filtered search, and the views come from
 * CheckTaskListFragment_ViewBinding.
 */
package com.valmetor.im.kuake.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseLazyFragment;
import com.valmetor.im.event.CheckListEvent;
import com.valmetor.im.event.CheckListSearchEvent;
import com.valmetor.im.kuake.adapter.CheckTaskListAdapter;
import com.valmetor.im.kuake.entity.ChTaskItemEntity;
import com.valmetor.im.kuake.entity.ChTaskYearEntity;
import com.valmetor.im.util.CommonUtils;
import com.valmetor.im.util.JSONUtils;
import com.valmetor.im.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckTaskListFragment extends BaseLazyFragment implements CheckTaskListAdapter.ICheckExpandedListener {
    /**
     * Key under which newInstance stores the flag and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * Filled by CheckTaskListFragment_ViewBinding from R.id.recyclerView; mRefreshLayout below
     * comes from R.id.srl_refresh.
     */
    RecyclerView recyclerView;
    private CheckTaskListAdapter mAdapter;

    /*
     * 标记
     * */
    private int mFlag;

    /**
     * Backing list of the adapter, holding only ChTaskYearEntity groups; requestData clears it and
     * refills it.
     */
    private List<MultiItemEntity> list = new ArrayList<>();

    /*
     * 数据模型
     * */
    private ChTaskYearEntity mYearEntity;
    /**
     * The last parsed year groups; onExpanded searches it and attaches items to its entries, so it
     * is expected to be non-null by then.
     */
    private List<ChTaskYearEntity> mYearList;
    /**
     * Last search text, also sent with each group's item request so expanded groups are filtered
     * the same way; null until the first search.
     */
    private String mSearceContent;
    /**
     * Optional; null skips every notification.
     */
    private ICheckTaskExpandListener mExpandListener;

    SwipeRefreshLayout mRefreshLayout;

    /**
     * @param param1 This is my flag.
     * @return A new instance of fragment CheckTaskListFragment.
     */
    public static CheckTaskListFragment newInstance(int param1) {
        // The flag travels in the arguments Bundle, which Android restores when it recreates the
        // fragment.
        CheckTaskListFragment fragment = new CheckTaskListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            // With no arguments mFlag stays 0; both requests send it as a string.
            mFlag = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    protected void initView() {
        // Turns the spinner on and hooks pull-to-refresh before the list gets its layout manager.
        onRefreshLayout();
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    protected void initData() {
        // First load uses no search filter (null content).
        requestData(null);
    }

    @Override
    protected int getViewId() {
        return R.layout.ikj_common_no_bar_list;
    }

    @Override
    protected boolean setFragmentTarget() {
        return true;
    }

    private void onRefreshLayout() {
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Measuring first lets the spinner show even though the layout has not been laid out yet.
        mRefreshLayout.measure(0, 0);
        mRefreshLayout.setRefreshing(true);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Reloads with no filter, but mSearceContent is kept, so later group expansions
                // still send the last search text.
                requestData(null);
            }
        });
    }

    private void requestData(String content) {
        // The adapter is built over this list. It is emptied before the request and again in the
        // callback, so overlapping replies (one per search keystroke) don't add the groups twice.
        if (!list.isEmpty()) {
            list.clear();
        }
        // On success the spinner stops, the "redata" array is parsed, list is refilled and a new
        // adapter is set; on error only the spinner stops.
        RequestService.getCheckDateList(mActivity, String.valueOf(mFlag), content, (response) -> {
            try {
                mRefreshLayout.setRefreshing(false);
                JSONObject object = JSON.parseObject(response);
                String redata = object.getString("redata");
                // If parseArray returns null, list stays empty and the adapter shows the empty
                // view.
                mYearList = JSONUtils.parseArray(redata, ChTaskYearEntity.class);
                list.clear();
                if (mYearList != null) {
                    for (int i = 0; i < mYearList.size(); i++) {
                        // mYearEntity is used only here, so after the loop it just holds the last
                        // group.
                        mYearEntity = mYearList.get(i);
                        list.add(mYearEntity);
                    }
                }
                // Inside the lambda, this is the fragment, so the adapter gets the fragment as its
                // owner and as its expand listener.
                mAdapter = new CheckTaskListAdapter(this, mFlag, list);
                mAdapter.setICheckExpandedListener(this);
                recyclerView.setAdapter(mAdapter);
                mAdapter.setEmptyView(CommonUtils.getEmptyView(mActivity));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, (error) -> {
            // The reply can arrive after unbind has cleared the view fields, so a null layout ends
            // the callback.
            if (mRefreshLayout == null) return;
            mRefreshLayout.setRefreshing(false);
        });
    }

    @Override
    public void onExpanded(ChTaskYearEntity entity, int pos) {
        // A group whose items are already attached is only reported. A matching group with no
        // items falls through to the request below.
        for (ChTaskYearEntity checkYearEntity : mYearList) {
            if (checkYearEntity.checkTime.equals(entity.checkTime)) {
                if (checkYearEntity.getSubItems() != null && !checkYearEntity.getSubItems().isEmpty()) {
                    if (mExpandListener != null) mExpandListener.onExpand(pos);
                    return;
                }
            }
        }
        // Fetches the group's items for mFlag, its checkTime and the current search text.
        RequestService.getCheckList(mActivity, String.valueOf(mFlag), entity.checkTime, mSearceContent, (data) -> {
            JSONObject object = JSON.parseObject(data);
            String redata = object.getString("redata");
            List<ChTaskItemEntity> list = JSONUtils.parseArray(redata, ChTaskItemEntity.class);
            // A null parse result counts as no items, which leaves entity.checkNos as "".
            if (list == null) list = new ArrayList<>();
            StringBuffer sb = new StringBuffer();
            // Items are added only to the year with a matching checkTime, with commas between
            // check numbers. For checkNo A, B and C this gives "A,B,C". checkNos is reassigned on
            // every outer pass, so it ends as the full join.
            for (ChTaskYearEntity yearEntity : mYearList) {
                for (int i = 0; i < list.size(); i++) {
                    if (entity.checkTime.equals(yearEntity.checkTime)) {
                        yearEntity.addSubItem(list.get(i));
                        if (i != list.size() - 1) {
                            sb.append(list.get(i).checkNo);
                            sb.append(",");
                        } else {
                            sb.append(list.get(i).checkNo);
                        }
                    }
                }
                entity.checkNos = sb.toString();
            }
            // Called only after the items are attached, so the listener can show them.
            if (mExpandListener != null) mExpandListener.onExpand(pos);
        }, (error) -> {
            if (mRefreshLayout == null) return;
            mRefreshLayout.setRefreshing(false);
        });
    }

    /**
     * Only an event with isRefresh set reloads; mYearList is emptied in place, so an expansion
     * before the reply finds no old group.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshList(CheckListEvent event) {
        if (event.isRefresh) {
            if (mYearList != null && !mYearList.isEmpty()) {
                mYearList.clear();
            }
            requestData(null);
        }
    }

    /**
     * Stores the text for later expansions and reloads with it unchanged, even when it is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearch(CheckListSearchEvent event) {
        if (mYearList != null && !mYearList.isEmpty()) {
            mYearList.clear();
        }
        mSearceContent = event.content;
        requestData(mSearceContent);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops the adapter's reference back to this fragment.
        if (mAdapter != null) mAdapter.setICheckExpandedListener(null);
        super.onDestroy();
    }

    public void setExpandListener(ICheckTaskExpandListener listener) {
        this.mExpandListener = listener;
    }

    /**
     * pos is the position onExpanded received.
     */
    public interface ICheckTaskExpandListener {
        void onExpand(int pos);
    }
}
