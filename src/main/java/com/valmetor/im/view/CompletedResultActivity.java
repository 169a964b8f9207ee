/*
 * Shows a result page after a submission, with a text that closes the page when tapped. The
 * message from the "submitApplyMsg" intent extra replaces the layout's result text. findViews
 * relies on loadViewLayout having already read that message.
 */
package com.valmetor.im.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valmetor.im.R;
import com.valmetor.im.base.BaseActivity;

/**
 * 通用跳转未完成结果
 */
public class CompletedResultActivity extends BaseActivity implements View.OnClickListener {

    private TextView txtCompleted;
    private TextView tv_reContent;

    private String msg ; //提交后返回的结果信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.completed_result_activity);
        msg = getIntent().getStringExtra("submitApplyMsg");
    }


    @Override
    public void findViews() {
        txtCompleted=(TextView)findViewById(R.id.txt_completed);
        tv_reContent=(TextView) findViewById(R.id.tv_resultContent);
        // When the extra is missing or empty, the layout's own text for tv_resultContent is kept.
        if(msg != null && !msg.isEmpty()){
            tv_reContent.setText(msg);
        }
    }

    @Override
    public void setListener() {
        txtCompleted.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == txtCompleted) {
            finish();
        }
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.uncompleter_title);
    }
}
