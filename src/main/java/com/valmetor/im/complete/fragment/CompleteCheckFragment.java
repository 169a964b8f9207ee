/*
 * Shows the completion check list for one order and lets the user grade each check item before
 * going on to the completion application step. setUpView calls requestData, which loads the
 * order's check detail, parses it with Gson into categories with their items plus a log, and fills
 * two lists through CompleteCheckItemAdapter and CompleteCheckLogAdapter. The confirm button is
 * wired only after a successful load. Depending on the server's button flag, it either checks and
 * saves the grades held in the item adapter's entities and then moves on, or moves on directly.
 * Moving on replaces this fragment in container fl with ApplyCompletedFragment.
 */
package com.valmetor.im.complete.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.hyphenate.easeui.http.ApiResponse;
import com.hyphenate.easeui.http.HttpCallBack;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseFragment;
import com.valmetor.im.complete.adapter.CompleteCheckItemAdapter;
import com.valmetor.im.complete.adapter.CompleteCheckLogAdapter;
import com.valmetor.im.entity.CompleteCheckEntity;
import com.valmetor.im.entity.CompleteCheckProEntity;
import com.valmetor.im.entity.CompleteSaveCheckRequest;
import com.valmetor.im.kuake.entity.CheckDetailsContentEntity;
import com.valmetor.im.kuake.fragment.CheckSubmitReportDetailsDialogFragment;
import com.valmetor.im.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompleteCheckFragment extends BaseFragment implements CompleteCheckItemAdapter.IOnClickListener {

    TextView pageTitleText;
    TextView tvNameAddress;
    RecyclerView rclItem;
    RecyclerView rclLog;
    Button btConfirm;
    /**
     * Argument keys: param1 holds the order number, param2 the name and address text, and param3
     * the completion status handed on to ApplyCompletedFragment.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private String mOrderNo;
    private String mNameAddress;
    private int mCompleteStatus;

    /**
     * para1 is the order number used by both requests, para2 the text shown under the title, and
     * para3 a status passed on unchanged.
     */
    public static CompleteCheckFragment newInstance(String para1, String para2, int para3) {
        CompleteCheckFragment fragment = new CompleteCheckFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, para1);
        args.putString(ARG_PARAM2, para2);
        args.putInt(ARG_PARAM3, para3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the order number and text stay null and the status stays 0.
        if (getArguments() != null) {
            mOrderNo = getArguments().getString(ARG_PARAM1);
            mNameAddress = getArguments().getString(ARG_PARAM2);
            mCompleteStatus = getArguments().getInt(ARG_PARAM3);
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_complete_check;
    }

    @Override
    protected void initView() {
        pageTitleText.setText("竣工验收检查单");
        tvNameAddress.setText(mNameAddress);
        rclItem.setLayoutManager(new LinearLayoutManager(mActivity, OrientationHelper.VERTICAL, false));
        rclLog.setLayoutManager(new LinearLayoutManager(mActivity, OrientationHelper.VERTICAL, false));
    }

    @Override
    protected void setUpView() {
        requestData();
    }


    @Override
    protected String getFragmentTitle() {
        return null;
    }

    private void requestData(){
        // res is filled only inside the success callback and is rebuilt on each call.
        List<MultiItemEntity> res = new ArrayList<>();
        RequestService.getCompleteCheckDetail(mActivity, mOrderNo, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // Missing keys fall back to empty strings, so a response without code takes
                    // the else branch and shows msg.
                    String msg = jsonObject.has("msg") ? jsonObject.getString("msg") : "";
                    String code = jsonObject.has("code") ? jsonObject.getString("code") : "";

                    String data = jsonObject.has("data") ? jsonObject.getString("data") : "";
                    if (code.equals("0")) {
                        if (!TextUtils.isEmpty(data)) {
                            CompleteCheckEntity completeCheckEntity = new Gson().fromJson(data, CompleteCheckEntity.class);
                            List<CompleteCheckProEntity> categoryList = completeCheckEntity.categoryList;
                            if (categoryList != null && !categoryList.isEmpty()){
                                // Each category goes into res even when it has no items; its items
                                // are attached as sub items instead of being added to res
                                // directly.
                                for (CompleteCheckProEntity pro : categoryList) {
                                    List<CheckDetailsContentEntity> itemList = pro.itemList;
                                    if (itemList != null && !itemList.isEmpty()){
                                        for (int i = 0; i < itemList.size(); i++) {
                                            pro.addSubItem(itemList.get(i));
                                        }
                                    }
                                    res.add(pro);
                                }
                            }
                            CompleteCheckItemAdapter adapter = new CompleteCheckItemAdapter(res);
                            rclItem.setAdapter(adapter);
                            // expandAll inserts each category's sub items after it, so the list
                            // shows the items and adapter.getData later contains the type 1
                            // entries that saveCompleteCheck checks.
                            adapter.expandAll();
                            adapter.setDetailsClickListener(CompleteCheckFragment.this::onShowDetailsDialog);
                            List<CompleteCheckEntity.LogList> logLists = completeCheckEntity.logList;
                            CompleteCheckLogAdapter logAdapter = new CompleteCheckLogAdapter(logLists);
                            rclLog.setAdapter(logAdapter);
                            // The button flag comes from the response, and the listener keeps this
                            // load's adapter, so a click reads the grades the user set in its
                            // entities.
                            setButtonConfirm(adapter, completeCheckEntity.button);
                        }
                    } else {
                        ToastUtils.show(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    private void setButtonConfirm(CompleteCheckItemAdapter adapter, int button){
        btConfirm.setText(button == 1 ? "确认并下一步" : "下一步");
        btConfirm.setOnClickListener(view -> {
            // button == 1: grades must be saved before moving on
            if (button == 1) {
                saveCompleteCheck(adapter);
            } else {
                goApplyComplete();
            }
        });
    }


    /**
     * 提交完工每个检查项的评级
     * @param adapter
     */
    private void saveCompleteCheck(CompleteCheckItemAdapter adapter) {
        List<CompleteSaveCheckRequest> list = new ArrayList<>();
        List<MultiItemEntity> data = adapter.getData();
        // Category rows are skipped and only type 1 rows are checked. Checking stops at the first
        // grade below 6 (under 3 stars) and sends nothing; for example, grades 10, 6, 4 stop at
        // the third item.
        for (int i = 0; i < data.size(); i++) {
            MultiItemEntity multiItemEntity = data.get(i);
            if (multiItemEntity.getItemType() == 1) {
                CheckDetailsContentEntity contentEntity = (CheckDetailsContentEntity) multiItemEntity;
                if (contentEntity.grade < 6) {
                    ToastUtils.show("有检查项不合格或评分不足3颗星，无法进行下一步");
                    return;
                }
                CompleteSaveCheckRequest completeSaveCheckRequest = new CompleteSaveCheckRequest();
                completeSaveCheckRequest.checkItemNo = contentEntity.checkItemNo;
                completeSaveCheckRequest.grade = contentEntity.grade;
                list.add(completeSaveCheckRequest);
            }
        }
        // Loading shows only after every item passes, and it is dismissed on both success and
        // failure.
        showLoading(mActivity, "请稍等...");
        // All grades go in one request as a single JSON string that Gson builds from the list.
        String completeSaveCheckNoList = new Gson().toJson(list);
        RequestService.saveCompleteCheck(mActivity, mOrderNo, completeSaveCheckNoList, new HttpCallBack<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse demandResponse) {
                dismissLoading();
                // Moves on only after the server accepts the grades.
                goApplyComplete();
            }

            @Override
            public void onFail(String msg) {
                dismissLoading();
            }
        });
    }

    public void onViewClicked() {

    }

    @Override
    public void onShowDetailsDialog(CheckDetailsContentEntity entity) {
        // The dialog is shown through the child fragment manager, so it belongs to this fragment
        // rather than to the activity.
        CheckSubmitReportDetailsDialogFragment
                .newInstance(entity)
                .show(getChildFragmentManager());
    }

    private void goApplyComplete(){
        // Hands the status from newInstance to the next step unchanged, with this fragment kept on
        // the back stack.
        replaceFragNoBack(R.id.fl ,ApplyCompletedFragment.newInstance(mOrderNo, mCompleteStatus));
    }

}
