/*
 * Shows a read-only summary of one task package's delay and lets the user either confirm it or go
 * on to adjust its cause. requestData fetches the delay record for mPkgNo, and the add* methods
 * append vlayout sub-adapters to mAdapters in display order: a title with the passed content, then
 * the planned, actual and delay-day rows, an optional cause list, the delay explanation and a
 * button row. Only after every section is appended is the list handed to mDelegateAdapter, so the
 * page is replaced in one step. The confirm button posts a request and, when the reply's recode is
 * "1", swaps this fragment for the money confirmation fragment.
 */
package com.valmetor.im.taskpackage.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.utils.LogUtils;
import com.valmetor.im.R;
import com.valmetor.im.adapter.BaseDelegateAdapter;
import com.valmetor.im.base.BaseFragment;
import com.valmetor.im.taskpackage.adapter.TaskDelayTrueCauseAdapter;
import com.valmetor.im.taskpackage.adapter.TaskDelayTrueContentAdapter;
import com.valmetor.im.taskpackage.adapter.TaskDelayTrueTitleAdapter;
import com.valmetor.im.taskpackage.entity.ReqTaskPacAdjustCauseDateEntity;
import com.valmetor.im.taskpackage.entity.ReqTaskPacAdjustCauseEntity;
import com.valmetor.im.taskpackage.entity.TaskPacDelayDateEntity;
import com.valmetor.im.taskpackage.entity.TaskPackageDelayConfirmCauseEntity;
import com.valmetor.im.taskpackage.entity.TaskPkgDelayCauseEntity;
import com.valmetor.im.util.ButtonUtils;
import com.valmetor.im.util.JSONUtils;
import com.valmetor.im.util.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Use the {@link TaskPacDelayTrueFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TaskPacDelayTrueFragment extends BaseFragment {
    /**
     * Bundle keys for the factory arguments; newInstance fills the first three, and onCreate reads
     * the same three back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";


    /**
     * Package-private so that TaskPacDelayTrueFragment_ViewBinding can assign them; both must be
     * set before initView runs, because initView dereferences them.
     */
    RecyclerView recyclerView;
    TextView titleBar;

    private String mPkgNo;
    private String mPkgTypeNo;
    private String mContent;
    private DelegateAdapter mDelegateAdapter;
    private List<DelegateAdapter.Adapter> mAdapters;
    private List<TaskPackageDelayConfirmCauseEntity> mCauseList;
    /**
     * Rows for the date section, three per response: planned period, actual period and delay days.
     */
    private List<TaskPacDelayDateEntity> dateEntities = new ArrayList<TaskPacDelayDateEntity>();
    /**
     * View-type ids passed to each sub-adapter; every section title uses TITLE_VIEW_TYPE, so
     * titles are all of one type.
     */
    interface  Config {
        int TITLE_VIEW_TYPE = 1;
        int CAUSE_VIEW_TYPE = 2;
        int DATE_VIEW_TYPE = 3;
        int EXPLAIN_VIEW_TYPE =4;
        int BOTTOM_VIEW_TYPE = 5;
    }

    public TaskPacDelayTrueFragment() {
        // Required empty public constructor
    }


    /**
     * pkgNo selects the package to fetch and save, and content becomes the first section title;
     * all three values are forwarded to the adjust-cause fragment.
     */
    public static TaskPacDelayTrueFragment newInstance(String pkgNo, String pkgTypeNo, String content) {
        TaskPacDelayTrueFragment fragment = new TaskPacDelayTrueFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, pkgNo);
        args.putString(ARG_PARAM2, pkgTypeNo);
        args.putString(ARG_PARAM3, content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the three fields stay null, and requestData then asks for a null
        // package number.
        if (getArguments() != null) {
            mPkgNo = getArguments().getString(ARG_PARAM1);
            mPkgTypeNo = getArguments().getString(ARG_PARAM2);
            mContent = getArguments().getString(ARG_PARAM3);

        }
    }

    @Override
    protected String getFragmentTitle() {
        return "延期确认";
    }

    @Override
    protected int getViewId() {
        return R.layout.ikj_fragment_task_pkg_check;
    }

    @Override
    protected void initView() {
        // The title text comes from a string resource, separate from the value that
        // getFragmentTitle returns.
        titleBar.setText(mActivity.getResources().getString(R.string.task_package_delay_confirm));

        // A LinkedList because sections are only appended in order and then handed over as a
        // whole.
        mAdapters = new LinkedList<>();
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // A pool owned by this RecyclerView alone, holding up to 20 recycled views of view type 0.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 20);
        // With true, vlayout takes view types from each sub-adapter's own item type, so the
        // several title adapters that share TITLE_VIEW_TYPE can reuse one another's views.
        mDelegateAdapter = new DelegateAdapter(layoutManager, true);
        DelegateAdapter delegateAdapter = mDelegateAdapter;
        recyclerView.setAdapter(delegateAdapter);
    }

    @Override
    protected void setUpView() {
        // Needs mAdapters and mDelegateAdapter from initView, since the response callback writes
        // to both.
        requestData();
    }

    private void requestData(){
        // The error listener does nothing, so a failed request leaves whatever the list was
        // already showing.
        RequestService.getTaskPackageDelayConfirm(mActivity, mPkgNo, response -> {
            if(!mAdapters.isEmpty() && mAdapters.size() > 0){
                mAdapters.clear();
            }
            // The server wraps the payload: the "redata" field holds the JSON of the delay record.
            JSONObject object = JSON.parseObject(response);
            String redata = object.getString("redata");
            TaskPkgDelayCauseEntity delayCauseEntity = JSONUtils.parseObject(redata, TaskPkgDelayCauseEntity.class);
            // If redata does not parse, mAdapters has already been emptied but is never handed to
            // mDelegateAdapter, so the adapter keeps its previous sections.
            if(delayCauseEntity == null){
                return;
            }
            // Each range is "start至end"; for example, a delayDays of 3 gives the row value "3天".
            dateEntities.add(new TaskPacDelayDateEntity("计划施工", delayCauseEntity.pkgStartDate+"至"+delayCauseEntity.pkgEndDate));
            dateEntities.add(new TaskPacDelayDateEntity("实际施工", delayCauseEntity.pkgBuildDate+"至"+delayCauseEntity.pkgcompleteDate));
            dateEntities.add(new TaskPacDelayDateEntity("延期天数", delayCauseEntity.delayDays+"天"));
            // May be null, in which case addCauseView adds nothing and the page has five sections
            // instead of seven.
            mCauseList = delayCauseEntity.delayDetailList;
            addContentView(dateEntities);
            addCauseView(mCauseList);
            addCauseExplainView(delayCauseEntity.delayDescribe);
            addButtonView();
            // Called last so that the delegate adapter sees the complete, ordered list of
            // sections.
            mDelegateAdapter.setAdapters(mAdapters);
        }, volleyError -> {

        });
    }

    private void addContentView(List<TaskPacDelayDateEntity> list) {
        // The title row shows mContent, the text that newInstance received as content.
        TaskDelayTrueTitleAdapter titleAdapter = new TaskDelayTrueTitleAdapter(mActivity, new LinearLayoutHelper(), R.layout.item_task_delay_true_title, 1, Config.TITLE_VIEW_TYPE, mContent, true);
        mAdapters.add(titleAdapter);
        LinearLayoutHelper helper = new LinearLayoutHelper();
        TaskDelayTrueContentAdapter contentAdapter = new TaskDelayTrueContentAdapter(mActivity, helper, R.layout.item_task_delay_true_content, list.size(), Config.DATE_VIEW_TYPE, list);
        mAdapters.add(contentAdapter);
    }

    private void addCauseView(List<TaskPackageDelayConfirmCauseEntity> list) {
        // A null list skips both the cause title and the cause rows; an empty list still adds the
        // title with zero rows.
        if(list == null){
            return;
        }
        TaskDelayTrueTitleAdapter titleAdapter = new TaskDelayTrueTitleAdapter(mActivity, new LinearLayoutHelper(), R.layout.item_task_delay_true_title, 1, Config.TITLE_VIEW_TYPE, "延期原因", true);
        mAdapters.add(titleAdapter);
        TaskDelayTrueCauseAdapter causeAdapter = new TaskDelayTrueCauseAdapter(mActivity, new LinearLayoutHelper(), R.layout.item_task_delay_true_cause, list.size(), Config.CAUSE_VIEW_TYPE, list);
        mAdapters.add(causeAdapter);
    }

    private void addCauseExplainView(String delayDescribe) {
        TaskDelayTrueTitleAdapter titleAdapter = new TaskDelayTrueTitleAdapter(mActivity, new LinearLayoutHelper(), R.layout.item_task_delay_true_title, 1, Config.TITLE_VIEW_TYPE, "延期说明", true);
        mAdapters.add(titleAdapter);
        LinearLayoutHelper helper = new LinearLayoutHelper();
        // A single-item section; its only customization happens in onBindViewHolder.
        BaseDelegateAdapter adapter = new BaseDelegateAdapter(mActivity, helper, R.layout.item_task_delay_true_explain, 1, Config.EXPLAIN_VIEW_TYPE){
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                EditText editText = holder.getView(R.id.et_cause);
                // Disabling the field, clearing its hint and blocking touch focus turn the input
                // into display-only text.
                editText.setEnabled(false);
                editText.setHint("");
                editText.setFocusableInTouchMode(false);
                // A null description is shown as an empty field instead of being passed to
                // setText.
                holder.setText(R.id.et_cause ,delayDescribe != null ?delayDescribe : "" );
            }
        };
        mAdapters.add(adapter);
    }

    private void addButtonView() {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        // Top and bottom margins of 60 and 40 separate the buttons from the sections above and
        // from the list end.
        helper.setMargin(0,60,0,40);
        BaseDelegateAdapter adapter = new BaseDelegateAdapter(mActivity, helper, R.layout.item_task_delay_true_button, 1, Config.BOTTOM_VIEW_TYPE){
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Listeners are attached on every bind, and each button is debounced through
                // ButtonUtils by its own view id.
                holder.getView(R.id.tv_adjustCause).setOnClickListener(view ->  {
                    if (!ButtonUtils.isFastDoubleClick(R.id.tv_adjustCause)) {
                        // Passes the same three arguments on, so the adjust-cause page refers to
                        // the same package.
                        hideAndShowFragmentNoBack(TaskPacDelayTrueFragment.this, TaskPkgAdjustCauseFragment.newInstance(mPkgNo,mPkgTypeNo,mContent));
                    }
                });
                holder.getView(R.id.tv_true).setOnClickListener(view ->  {
                    if (!ButtonUtils.isFastDoubleClick(R.id.tv_true)) {
                        // The body comes from getReqJson; its error listener ignores failures,
                        // leaving the user on this page.
                        RequestService.saveTaskPacDelayAdjust(mActivity, mPkgNo, getReqJson(), response -> {
                            // An empty reply stops here, before fastjson parses it.
                            if (TextUtils.isEmpty(response) || "".equals(response)){
                                return;
                            }
                            JSONObject jsonObject = JSON.parseObject(response);
                            String recode = jsonObject.getString("recode");
                            String remsg = jsonObject.getString("remsg");
                            // Only the recode "1" moves on; any other code shows the server's
                            // remsg as a toast.
                            if (recode.equals("1")){
                                hideAndShowFragmentNoBack(TaskPacDelayTrueFragment.this, TaskPkgConfirmMoneyFragment.newInstance(mPkgNo, mPkgTypeNo));
                            }else {
                                ToastUtils.show(remsg);
                            }
                        }, volleyError -> {

                        });
                    }
                });
            }
        };
        mAdapters.add(adapter);
    }

    /**
     * Builds the confirm request body: a ReqTaskPacAdjustCauseEntity made from an empty string and
     * an empty date list, logged and then serialized with fastjson.
     */
    private String getReqJson(){
        ArrayList<ReqTaskPacAdjustCauseDateEntity> list = new ArrayList<ReqTaskPacAdjustCauseDateEntity>();
        ReqTaskPacAdjustCauseEntity reqTaskPacAdjustCauseEntity = new ReqTaskPacAdjustCauseEntity("", list);
        LogUtils.json(reqTaskPacAdjustCauseEntity);
        return JSON.toJSONString(reqTaskPacAdjustCauseEntity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
