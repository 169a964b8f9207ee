/*
 * Shows one task package's planned and actual dates and its delay days. It lists the delay causes
 * with the days given to each cause, lets the user adjust those days, and submits them once they
 * add up to the delay days. onCreate reads the package number, type number and title from the
 * arguments. setUpView attaches the adapter and registers this fragment as its callback before
 * requestData fills the rows. The adapter's addDate, reduceDate and onEditDay callbacks all update
 * mTotalDate, the shared running total, and copy it into every row's addDay. onConfirmClick checks
 * and builds the request with getReqJson, and on success switches to TaskPkgConfirmMoneyFragment.
 */
package com.valmetor.im.taskpackage.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.utils.LogUtils;
import com.valmetor.im.R;
import com.valmetor.im.base.BaseFragment;
import com.valmetor.im.taskpackage.adapter.TaskDelayCauseAdjustDateAdapter;
import com.valmetor.im.taskpackage.entity.ReqTaskPacAdjustCauseDateEntity;
import com.valmetor.im.taskpackage.entity.ReqTaskPacAdjustCauseEntity;
import com.valmetor.im.taskpackage.entity.TaskDelayCauseAdjustEntity;
import com.valmetor.im.util.ButtonUtils;
import com.valmetor.im.util.JSONUtils;
import com.valmetor.im.util.ToastUtils;
import com.valmetor.im.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class TaskPkgAdjustCauseFragment extends BaseFragment implements TaskDelayCauseAdjustDateAdapter.CallBackDateListener {

    TextView titleBar;
    TextView tvProjectName;
    TextView tvPlanData;
    TextView tvActualData;
    TextView tvDelayData;
    RecyclerView rcvCause;
    EditText etCause;
    private String mTitle;
    /**
     * Argument keys: param1 holds the package number, param2 the package type number and param3
     * the title shown in tvProjectName.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    /*** 工程包号 */
    private String mPkgNo;
    private String mPkgTypeNo;
    /*** 延期天数 */
    private String mDelayDay;
    private TaskDelayCauseAdjustDateAdapter causeListAdapter;
    /**
     * Running sum of the positive pkgDelayDays over all rows. It is seeded by sumDay when the list
     * loads and changed only by addDate, reduceDate and onEditDay. Every row's addDay mirrors it.
     */
    private int mTotalDate = 0;
    private CustomDialog mEditDialog;

    public TaskPkgAdjustCauseFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the three strings into the fragment arguments, so onCreate can read them back into
     * mPkgNo, mPkgTypeNo and mTitle.
     */
    public static TaskPkgAdjustCauseFragment newInstance(String param1, String param2, String param3) {
        TaskPkgAdjustCauseFragment fragment = new TaskPkgAdjustCauseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mPkgNo, mPkgTypeNo and mTitle stay null.
        if (getArguments() != null) {
            mPkgNo = getArguments().getString(ARG_PARAM1);
            mPkgTypeNo = getArguments().getString(ARG_PARAM2);
            mTitle = getArguments().getString(ARG_PARAM3);
        }
    }

    @Override
    protected void initView() {
        titleBar.setText(mActivity.getResources().getString(R.string.task_package_delay_adjust));
        tvProjectName.setText(mTitle);
    }

    @Override
    protected void setUpView() {
        // The adapter and the callback are set before requestData runs, so the response has an
        // adapter to fill and row actions reach this fragment.
        rcvCause.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        causeListAdapter = new TaskDelayCauseAdjustDateAdapter();
        rcvCause.setAdapter(causeListAdapter);
        causeListAdapter.setCallbackDateListener(this);

        requestData();
    }

    private void requestData() {
        RequestService.getTaskPackageDelayAdjust(mActivity, mPkgNo, (c) -> {
            // The views are checked for null because the response can arrive after the binding's
            // unbind has cleared these fields.
            if (tvPlanData != null) {
                tvPlanData.setText(c.redata.get("pkgStartDate") + "至" + c.redata.get("pkgEndDate"));
            }
            if (tvActualData != null) {
                tvActualData.setText(c.redata.get("pkgBuildDate") + "至" + c.redata.get("pkgcompleteDate"));
            }
            // mDelayDay is set only here. The row setup below and the later day checks parse
            // it as an integer when it is set.
            if (c.redata.containsKey("delayDays")) {
                mDelayDay = c.redata.get("delayDays").toString();
                if (tvDelayData != null) {
                    tvDelayData.setText(mDelayDay + "天");
                }
            }
            if (c.redata.containsKey("causeList") && c.redata.get("causeList") != null) {
                List<TaskDelayCauseAdjustEntity> causeList = JSONUtils.parseArray(
                        c.redata.get("causeList").toString(),
                        TaskDelayCauseAdjustEntity.class);
                if (causeList != null) {
                    // Example: rows of 2, 0 and 3 days give a total of 5. Each row then gets
                    // addDay 5 and, when mDelayDay is set, that limit as delayDay.
                    mTotalDate = sumDay(causeList);
                    List<TaskDelayCauseAdjustEntity> list = new ArrayList<>();
                    for (TaskDelayCauseAdjustEntity d : causeList) {
                        if (!TextUtils.isEmpty(mDelayDay)) {
                            // mDelayDay must hold a whole number here; Integer.valueOf throws
                            // NumberFormatException on a value such as 2.5.
                            d.delayDay = Integer.valueOf(mDelayDay);
                        }
                        d.addDay = mTotalDate;
                        list.add(d);
                    }
                    if (rcvCause != null) {
                        causeListAdapter.setNewData(list);
                    }
                }
            }
            if (etCause != null) {
                // The description is only overwritten when the response contains one; otherwise
                // the field keeps its current text.
                if (c.redata.get("delayDescribe") != null) {
                    etCause.setText(c.redata.get("delayDescribe").toString());
                }
            }
        });
    }

    @Override
    protected String getFragmentTitle() {
        return mActivity.getResources().getString(R.string.task_package_delay_adjust);
    }

    @Override
    protected int getViewId() {
        return R.layout.ikj_fragment_task_pkg_adjust_cause;
    }

    @Override
    public void addDate(TextView addView, TaskDelayCauseAdjustEntity info) {
        mTotalDate++;
        for (TaskDelayCauseAdjustEntity d : causeListAdapter.getData()) {
            d.addDay = mTotalDate;
        }
        causeListAdapter.notifyDataSetChanged();
    }

    @Override
    public void reduceDate(TaskDelayCauseAdjustEntity info) {
        // Mirrors addDate, taking one day off the shared total.
        mTotalDate--;
        for (TaskDelayCauseAdjustEntity d : causeListAdapter.getData()) {
            d.addDay = mTotalDate;
        }
        causeListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEditDay(TaskDelayCauseAdjustEntity info) {
        // A one-element array lets the later lambdas reach the dialog's EditText, which is handed
        // over in getEditContent, because lambdas can only capture effectively final locals.
        EditText[] editText = new EditText[1];
        mEditDialog = new CustomDialog.Builder(mActivity, 3)
                .setTitle("修改天数")
                .setEditText(String.valueOf(info.pkgDelayDays))
                .getEditContent((e) -> {
                    editText[0] = e;
                    // Puts the cursor after the prefilled day count.
                    editText[0].setSelection(String.valueOf(info.pkgDelayDays).length());
                })
                .setEditSureListener(v -> {
                    if (editText[0].getText() == null
                            || editText[0].getText().toString().isEmpty()) {
                        ToastUtils.show("请输入天数");
                        return;
                    }
                    // The three branches all give mTotalDate + n - info.pkgDelayDays. Example:
                    // with a total of 5 and a row at 2, entering 4 gives 7 and entering 0 gives 3.
                    int n = Integer.valueOf(editText[0].getText().toString());
                    int count = 0;
                    if (n < info.pkgDelayDays) {
                        count = mTotalDate - (info.pkgDelayDays - n);
                    } else if (n > info.pkgDelayDays) {
                        count = mTotalDate + (n - info.pkgDelayDays);
                    } else {
                        count = mTotalDate;
                    }
                    // A total above the delay days shows a toast and leaves the dialog open with
                    // nothing changed. When mDelayDay is unset, there is no cap.
                    if (!TextUtils.isEmpty(mDelayDay) && count > Integer.valueOf(mDelayDay)) {
                        ToastUtils.show("总天数不能超过延期天数" + mDelayDay + "天");
                    } else {
                        for (TaskDelayCauseAdjustEntity d : causeListAdapter.getData()) {
                            d.addDay = count;
                        }
                        // The row's days, the shared total and every row's addDay change together,
                        // only after the check passes. The dialog closes only on this path.
                        info.pkgDelayDays = Integer.valueOf(editText[0].getText().toString());
                        mTotalDate = count;
                        mEditDialog.close();
                    }
                    // The list is redrawn on both paths.
                    if (causeListAdapter != null) {
                        causeListAdapter.notifyDataSetChanged();
                    }
                }).setEditCancelListener((v) -> {
                }).build();
        mEditDialog.show();
        // Opens the soft keyboard 100 ms after the dialog is shown.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                showInputMethod();
            }

        }, 100);
    }

    /**
     * Bound to the tv_true view by the view binding. Rapid repeat taps are dropped by
     * ButtonUtils.isFastDoubleClick.
     */
    public void onConfirmClick() {
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        // An empty result means getReqJson has already shown the error toast. On success,
        // getReqJson runs a second time below, so its check and log run twice.
        if (TextUtils.isEmpty(getReqJson())) {
            return;
        }
        RequestService.saveTaskPacDelayAdjust(mActivity, mPkgNo, getReqJson(), res -> {
            if (TextUtils.isEmpty(res)) {
            } else {
                if ("".equals(res)) {
                } else {
                    // recode "1" replaces this fragment with the confirm-money step, passing the
                    // package and type numbers. Any other code shows remsg. An empty response or
                    // an error callback does nothing.
                    JSONObject resObj = JSON.parseObject(res);
                    String code = resObj.getString("recode");
                    String msg = resObj.getString("remsg");
                    if (code.equals("1")) {
                        hideAndShowFragmentNoBack(this, TaskPkgConfirmMoneyFragment.newInstance(mPkgNo, mPkgTypeNo));
                    } else {
                        ToastUtils.show(msg);
                    }
                }
            }
        }, errListener -> {

        });
    }

    private String getReqJson() {
        ArrayList<ReqTaskPacAdjustCauseDateEntity> dataList = new ArrayList<>();
        // The days must add up exactly to the delay days. Example: a delay of 5 passes with rows 2
        // and 3 and fails with 2 and 2. The int sum is widened to double for the comparison.
        if (TextUtils.isEmpty(mDelayDay) || sumDay(causeListAdapter.getData()) != Double.valueOf(mDelayDay)) {
            ToastUtils.show(R.string.task_delay_days_err);
            return "";
        }
        for (TaskDelayCauseAdjustEntity d : causeListAdapter.getData()) {
            // Only rows with positive days are sent. Each sent row's ids is a StringBuffer started
            // from d.id, followed by a comma and pkgChangeReason.
            if (d.pkgDelayDays > 0) {
                ReqTaskPacAdjustCauseDateEntity date = new ReqTaskPacAdjustCauseDateEntity();
                StringBuffer str = new StringBuffer(d.id);
                str.append(",").append(d.pkgChangeReason);
                date.ids = str.toString();
                date.changeReasonExplain = d.changeReasonExplain;
                date.pkgDelayDays = d.pkgDelayDays;
                dataList.add(date);
            }
        }
        // The request carries the free-text description plus the row list. It is logged, then
        // serialized with fastjson.
        ReqTaskPacAdjustCauseEntity entity = new ReqTaskPacAdjustCauseEntity(etCause.getText().toString(), dataList);
        LogUtils.json(entity);
        return JSON.toJSONString(entity);
    }

    /**
     * Days of zero or less are skipped. Example: 3, 0, -1 and 2 sum to 5. Both the initial total
     * and the submit check use this.
     */
    private int sumDay(List<TaskDelayCauseAdjustEntity> list) {
        int count = 0;
        for (TaskDelayCauseAdjustEntity d : list) {
            if (d.pkgDelayDays > 0) {
                count += d.pkgDelayDays;
            }
        }
        return count;
    }
}
