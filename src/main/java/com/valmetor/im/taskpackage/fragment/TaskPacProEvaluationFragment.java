/*
 * Shows an evaluation page for one task package: its title, optional pictures, and two scoring
 * sections built from the package's inspection rules, followed by a next button. initView prepares
 * the vlayout RecyclerView and immediately calls requestData, whose callback rebuilds mAdapters in
 * display order and hands them to mDelegateAdapter. Rules are split by ruleCategory, and the
 * button checks that every fetched rule has a positive score before it serializes the scores and
 * passes them to saveJudge. The class is marked @Deprecated.
 */
package com.valmetor.im.taskpackage.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.adapter.BaseDelegateAdapter;
import com.valmetor.im.base.BaseFragment;
import com.valmetor.im.taskpackage.adapter.TaskDelayTrueTitleAdapter;
import com.valmetor.im.taskpackage.adapter.TaskPacPictureItemAdapter;
import com.valmetor.im.taskpackage.adapter.TaskPackageEvaluationAdapter;
import com.valmetor.im.taskpackage.entity.ReqTaskJudgeRuleEntity;
import com.valmetor.im.taskpackage.entity.TaskPacJudgeRuleEntity;
import com.valmetor.im.taskpackage.entity.TaskPackageSignInEntity;
import com.valmetor.im.util.ButtonUtils;
import com.valmetor.im.util.JSONUtils;
import com.valmetor.im.util.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@Deprecated
public class TaskPacProEvaluationFragment extends BaseFragment {
    /**
     * Bundle keys for newInstance; ARG_PARAM4 carries the sign-in entity as a Serializable.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";


    /**
     * Package-private so that TaskPacProEvaluationFragment_ViewBinding can assign them before
     * initView reads them.
     */
    RecyclerView recyclerView;
    TextView titleBar;

    private String mPkgNo;
    private String mPkgTypeNo;
    private String mTitle;
    private DelegateAdapter mDelegateAdapter;
    private List<DelegateAdapter.Adapter> mAdapters;
    private TaskPackageSignInEntity mSignInEntity;
    /**
     * Every rule from the last response, in any category; the button's score check walks this
     * whole list.
     */
    private List<TaskPacJudgeRuleEntity> mInspectRuleList;
    /**
     * View-type ids passed to the sub-adapters; both scoring sections share EVALUATION_VIEW_TYPE
     * and all titles share TITLE_VIEW_TYPE.
     */
    interface  Config {
        int TITLE_VIEW_TYPE = 1;
        int EVALUATION_VIEW_TYPE = 2;
        int IMAGE_VIEW_TYPE = 3;
        int BOTTOM_VIEW_TYPE = 5;
    }

    public TaskPacProEvaluationFragment() {
        // Required empty public constructor
    }


    public static TaskPacProEvaluationFragment newInstance(String pkgNo, String pkgTypeNo, String titlement, TaskPackageSignInEntity signInEntity) {
        TaskPacProEvaluationFragment fragment = new TaskPacProEvaluationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, pkgNo);
        args.putString(ARG_PARAM2, pkgTypeNo);
        args.putString(ARG_PARAM3, titlement);
        args.putSerializable(ARG_PARAM4, signInEntity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPkgNo = getArguments().getString(ARG_PARAM1);
            mPkgTypeNo = getArguments().getString(ARG_PARAM2);
            mTitle = getArguments().getString(ARG_PARAM3);
            mSignInEntity = (TaskPackageSignInEntity)getArguments().getSerializable(ARG_PARAM4);

        }
    }

    @Override
    protected String getFragmentTitle() {
        // Returns null; the visible title is set on titleBar in initView.
        return null;
    }

    @Override
    protected int getViewId() {
        return R.layout.ikj_fragment_task_pkg_check;
    }

    @Override
    protected void initView() {
        titleBar.setText(mActivity.getResources().getString(R.string.task_package_project_eva));

        mAdapters = new LinkedList<>();
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 20);
        mDelegateAdapter = new DelegateAdapter(layoutManager, true);
        DelegateAdapter delegateAdapter = mDelegateAdapter;
        recyclerView.setAdapter(delegateAdapter);
        // The request starts here rather than in setUpView, so it needs mAdapters and
        // mDelegateAdapter created just above.
        requestData();
    }

    @Override
    protected void setUpView() {

    }

    private void requestData() {
        RequestService.getTaskPacProjectJudge(mActivity, mPkgNo, mPkgTypeNo, jsonObj -> {
            // Emptying the list first means a later response rebuilds the page instead of
            // appending to it.
            if (mAdapters != null && mAdapters.size() > 0) {
                mAdapters.clear();
            }
            // The package-name title always comes first; its last constructor argument is false
            // here, unlike the section titles.
            addPkgName();
            // A rule list key that is present with a null value ends the callback before
            // setAdapters is reached. A missing key, or a null image list, only skips that section.
            if(jsonObj.redata.get("pkgImgList") != null){
                if (jsonObj.redata.get("pkgImgList") == null){
                    return;
                }
                // The picture list is parsed as strings and shown in one item that holds the whole
                // list.
                addImageView((ArrayList<String>) JSONUtils.parseArray(jsonObj.redata.get("pkgImgList").toString(),String.class));
            }
            if(jsonObj.redata.containsKey("pkgInspectRuleList")){
                if (jsonObj.redata.get("pkgInspectRuleList") == null){
                    return;
                }
                 // Replaces any earlier list, so the button validates only the latest response's
                 // rules.
                 mInspectRuleList = JSONUtils.parseArray(jsonObj.redata.get("pkgInspectRuleList").toString(),TaskPacJudgeRuleEntity.class);
                List<TaskPacJudgeRuleEntity> qualityEvaList = new ArrayList<>();
                List<TaskPacJudgeRuleEntity> serveEvaList = new ArrayList<>();
                // Category 1 goes to quality and 3 to service; any other category is shown in
                // neither section. For categories [1, 3, 2, 1], quality gets two rules and service
                // one, while the category-2 rule stays in mInspectRuleList.
                for (TaskPacJudgeRuleEntity ruleEntity:mInspectRuleList){
                    if (ruleEntity.ruleCategory == 1 ){
                        qualityEvaList.add(ruleEntity);
                    }else if (ruleEntity.ruleCategory == 3){
                        serveEvaList.add(ruleEntity);
                    }
                }
                addQualityEvaView(qualityEvaList);
                addServiceEvaView(serveEvaList);
            }
            // The button and setAdapters are reached whenever the callback does not return early,
            // even without a rule key.
            addButtonView();
            mDelegateAdapter.setAdapters(mAdapters);
        }, errerListener -> {
        });
    }

    private void addPkgName() {
        // Shows mTitle, the text passed to newInstance as titlement.
        TaskDelayTrueTitleAdapter pkgNameAdapter = new TaskDelayTrueTitleAdapter(mActivity, new LinearLayoutHelper(), R.layout.item_task_delay_true_title, 1, Config.TITLE_VIEW_TYPE, mTitle, false);
        mAdapters.add(pkgNameAdapter);
    }

    private void addImageView(ArrayList<String> imgaeList) {
        TaskPacPictureItemAdapter imageAdapter = new TaskPacPictureItemAdapter(mActivity, new LinearLayoutHelper(), R.layout.item_picture_recylcerview, 1, Config.IMAGE_VIEW_TYPE, imgaeList);
        mAdapters.add(imageAdapter);
    }

    private void addQualityEvaView(List<TaskPacJudgeRuleEntity> list) {
        TaskDelayTrueTitleAdapter qualityTitle = new TaskDelayTrueTitleAdapter(mActivity, new LinearLayoutHelper(), R.layout.item_task_delay_true_title, 1, Config.TITLE_VIEW_TYPE, "质量评定", true);
        mAdapters.add(qualityTitle);
        // The item count equals the rule count, so an empty category yields a title with no rows.
        TaskPackageEvaluationAdapter qualityEvaluationAdapter = new TaskPackageEvaluationAdapter(mActivity, new LinearLayoutHelper(), R.layout.item_task_package_evaluation, list.size(), Config.EVALUATION_VIEW_TYPE,list);
        mAdapters.add(qualityEvaluationAdapter);
    }


    private void addServiceEvaView(List<TaskPacJudgeRuleEntity> list) {
        TaskDelayTrueTitleAdapter qualityTitle = new TaskDelayTrueTitleAdapter(mActivity, new LinearLayoutHelper(), R.layout.item_task_delay_true_title, 1, Config.TITLE_VIEW_TYPE, "服务评定", true);
        mAdapters.add(qualityTitle);
        TaskPackageEvaluationAdapter qualityEvaluationAdapter = new TaskPackageEvaluationAdapter(mActivity, new LinearLayoutHelper(), R.layout.item_task_package_evaluation, list.size(), Config.EVALUATION_VIEW_TYPE,list);
        mAdapters.add(qualityEvaluationAdapter);
    }

    private void addButtonView() {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        // Top and bottom margins of 40 separate the button row from the last section and from the
        // list end.
        helper.setMargin(0, 40, 0, 40);
        BaseDelegateAdapter adapter = new BaseDelegateAdapter(mActivity, helper, R.layout.item_task_delay_true_button, 1, Config.BOTTOM_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // The shared button layout has two buttons; this page hides the adjust-cause one
                // and relabels the other.
                holder.setGone(R.id.tv_adjustCause, false);
                holder.setText(R.id.tv_true, "下一步");
                holder.getView(R.id.tv_true).setOnClickListener(view -> {
                    if (!ButtonUtils.isFastDoubleClick()) {
                        List<ReqTaskJudgeRuleEntity> entityList = new ArrayList<>();
                        // With no rules loaded, a click sends nothing.
                        if (mInspectRuleList == null) {
                            return;
                        }
                        // The sublists hold the same objects as mInspectRuleList, so a score
                        // changed through either section is read here. One rule with a score of
                        // zero or less shows a toast and aborts, and nothing is sent.
                        for (TaskPacJudgeRuleEntity ruleEntity :mInspectRuleList){
                            if (ruleEntity.score > 0){
                                entityList.add(new ReqTaskJudgeRuleEntity(ruleEntity.ruleCategory, ruleEntity.score, ruleEntity.rules));
                            }else {
                                ToastUtils.show("请评定每一项");
                                return;
                            }
                        }
                        // Sends the category, score and rules of every rule as a JSON array.
                        saveJudge(JSON.toJSONString(entityList));
                    }
                });
            }
        };

        mAdapters.add(adapter);
    }

    private void saveJudge(String json) {
        // The request carries mPkgNo and the serialized scores; its error listener is empty.
        RequestService.saveTaskPacProjectJudge(mActivity, mPkgNo, json, jsonObj -> {
            if(mPkgNo != null && mPkgTypeNo != null  && mSignInEntity != null && !TextUtils.isEmpty(jsonObj)){
                if ("".equals(jsonObj)){
                    return;
                }
            }
        }, errorListener -> {

        });
    }
}
