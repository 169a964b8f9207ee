/*
 * Shows one system message, fetched by its id. onCreate starts loadMsgDetail, which sends the
 * locally stored worker number and the intent's msgId to the server. The response is parsed into a
 * SysMsgEntity that fills the type, title, time and HTML content views. The same response then
 * lowers the stored unread system-message count. The progress bar made visible in findViews is
 * hidden only at the end of that callback.
 */
package com.valmetor.im.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.android.volley.Response;
import com.hyphenate.easeui.http.RequestService;
import com.hyphenate.easeui.http.ResponseEntity;
import com.valmetor.im.R;
import com.valmetor.im.adapter.SystemMsgListAdapter;
import com.valmetor.im.base.BaseActivity;
import com.valmetor.im.entity.SysMsgEntity;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

/**
 * Description：系统消息详情Activity
 */
public class SystemMsgDetailActivity extends BaseActivity {

    public static final String TAG = "SystemMsgDetailActivity";

    private TextView type; // 消息类型
    private TextView title; // 消息标题
    private TextView time; // 消息时间
    private TextView content; // 消息内容
    private CircleProgressBar circleProgressBar; // 加载框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so the view fields the response callback writes to are
        // expected to be assigned by then.
        loadMsgDetail(); // 查询消息详情
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.ikj_activity_sys_msg_detail);

    }

    @Override
    public void findViews() {
        circleProgressBar = (CircleProgressBar) findViewById(R.id.progress_bar);
        circleProgressBar.setVisibility(View.VISIBLE);
        type = (TextView) findViewById(R.id.type);
        title = (TextView) findViewById(R.id.title);
        time = (TextView) findViewById(R.id.time);
        content = (TextView) findViewById(R.id.content);
        // With ScrollingMovementMethod the content view scrolls its own text when the text is
        // longer than the view is tall.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void setListener() {

    }

    @Override
    public String getPageTitle() {
        return getString(R.string.sys_msg_detail_title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 返回
     */
    @Override
    public void back(View v) {
        finish();
    }

    /**
     * 获取消息详情
     */
    public void loadMsgDetail() {
        // Falls back to an empty worker number when none has been stored.
        String workerNo = SharedPreferenceUtil.getStringSPAttrs(this, SharedPreferenceUtil.AttrInfo.USER_WORKERNO, "");
        // getExtras() must be non-null, so this activity has to be started with a "msgId" extra,
        // as the list activity does.
        String msgId = getIntent().getExtras().getString("msgId");

        RequestService.getNbearSystemMsg(getApplicationContext(), workerNo, msgId, new Response.Listener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity responseEntity) {
                // Without "msgModel" no view is filled; only the progress bar is hidden.
                if (responseEntity.modelData.containsKey("msgModel")) {
                    // The map value is written back to a JSON string and parsed again, turning the
                    // generic structure into a typed SysMsgEntity.
                    String msgModel = JSON.toJSONString(responseEntity.modelData.get("msgModel"));
                    SysMsgEntity sysMsgEntity = null;
                    try {
                        sysMsgEntity = JSONArray.parseObject(msgModel, SysMsgEntity.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Returning here also skips hiding the progress bar below, so the loader
                        // stays on screen after a parse failure.
                        return;
                    }
                    // The null check shows getMsgType can return null; in that case the type view
                    // keeps whatever the layout gave it.
                    SystemMsgListAdapter.MsgType msgType = SystemMsgListAdapter.MsgType.getMsgType(sysMsgEntity.getType());
                    if (msgType != null) {
                        type.setText(msgType.getName().replaceAll("\n", ""));
                        // Color.parseColor throws IllegalArgumentException if the type's colour
                        // string cannot be parsed.
                        type.setTextColor(Color.parseColor(msgType.getColor()));
                    }
                    title.setText(sysMsgEntity.getTitle());// 设置标题
                    time.setText("发布时间 " + sysMsgEntity.getApplyDate());// 设置发布时间
                    content.setText(Html.fromHtml(sysMsgEntity.getContent()));// 设置正文

                    // One decrement per loaded detail, floored at zero by the check: a stored 3
                    // becomes 2, and a stored 0 stays 0.
                    int unreadMsgCount = SharedPreferenceUtil.getIntSPAttrs(SystemMsgDetailActivity.this, SharedPreferenceUtil.AttrInfo.USER_SYS_MSG_UNREAD_COUNT, 0);
                    if (unreadMsgCount > 0)
                        SharedPreferenceUtil.setIntSPAttrs(SystemMsgDetailActivity.this, SharedPreferenceUtil.AttrInfo.USER_SYS_MSG_UNREAD_COUNT, --unreadMsgCount);
                }
                circleProgressBar.setVisibility(View.GONE);
            }
        });
    }
}
