/*
 * Shows one order's schedule. findViews binds the views and then at once requests the detail for
 * the "orderNo" intent extra, with a progress dialog up while it waits. On success the callback
 * fills the header lines with dates and day counts, putting "--" in place of empty values, and
 * hands the stage list to ProgressStageDetailsAdapter. On failure it shows the error text in the
 * prompt view.
 */
package com.valmetor.im.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.entity.ProgressDetailEntity;
import com.hyphenate.easeui.http.HttpCallBack;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.R;
import com.valmetor.im.adapter.ProgressStageDetailsAdapter;
import com.valmetor.im.base.BaseActivity;

/**
 * 进度详情：按订单号（extra orderNo）取工期信息和各施工阶段的计划/实际完成日期。
 */
public class ProgressDetailActivity extends BaseActivity {

    private TextView mProjectInfo;
    private TextView mWorkingDate;
    private TextView mPlanCompleteDate;
    private TextView mDelayPlanCompleteDate;
    private TextView mDays;
    private TextView mPromptMsg;
    private ListView mListView;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_progress_detail);
    }

    @Override
    public void findViews() {
        mProjectInfo = (TextView) findViewById(R.id.project_info);
        mWorkingDate = (TextView) findViewById(R.id.working_date);
        mPlanCompleteDate = (TextView) findViewById(R.id.plan_complete_date);
        mDelayPlanCompleteDate = (TextView) findViewById(R.id.delay_plan_complete_date);
        mDays = (TextView) findViewById(R.id.days);
        mPromptMsg = (TextView) findViewById(R.id.prompt_msg);
        mListView = (ListView) findViewById(R.id.list);
        // The request is sent only after every view field is assigned, because both callbacks
        // write straight into those fields.
        requestProgressDetail(getIntent().getStringExtra("orderNo"));
    }

    @Override
    public void setListener() {
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.progress_detail_title);
    }

    private void requestProgressDetail(String orderNo) {
        // Both callbacks dismiss this dialog first, so it closes whether the request succeeds or
        // fails.
        showPdDialog(this, null);
        RequestService.getProgressDetail(getApplicationContext(), orderNo, new HttpCallBack<ProgressDetailEntity>() {
            @Override
            public void onSuccess(ProgressDetailEntity detail) {
                dismissPdDialog();
                mProjectInfo.setText(detail.projectInfo);
                mWorkingDate.setText("实际开工：" + text(detail.workingDate));
                mPlanCompleteDate.setText("计划竣工：" + text(detail.planCompleteDate));
                mDelayPlanCompleteDate.setText("预计竣工：" + text(detail.delayPlanCompleteDate));
                // For example, startDays "30" and stopDays "" give "已开工30天，距竣工--天".
                String days = "已开工" + text(detail.startDays) + "天，距竣工" + text(detail.stopDays) + "天";
                // The delay clause is added only for a value that is non-empty and not "0". So "3"
                // appends "，延期3天", while "" and "0" append nothing.
                if (!TextUtils.isEmpty(detail.delayPlain) && !"0".equals(detail.delayPlain)) {
                    days += "，延期" + detail.delayPlain + "天";
                }
                mDays.setText(days);
                // With a null stage list no adapter is set and the list stays empty.
                if (detail.projectProcess != null) {
                    mListView.setAdapter(new ProgressStageDetailsAdapter(ProgressDetailActivity.this, detail.projectProcess));
                }
            }

            @Override
            public void onFail(String error) {
                dismissPdDialog();
                mPromptMsg.setText(error);
                mPromptMsg.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Null or "" becomes "--"; any other value is returned unchanged.
     */
    private static String text(String value) {
        return TextUtils.isEmpty(value) ? "--" : value;
    }
}
