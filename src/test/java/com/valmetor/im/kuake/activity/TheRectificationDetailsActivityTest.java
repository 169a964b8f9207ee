/*
 * Opens a rectification's details with a type and detail number, and checks what each type shows
 * and what it sends to saveCheckChange. open starts the activity through its static start with a
 * fixed name and package number. It then waits until the cases list has items and checks that the
 * requested detail number matches. Type 7 rectifies with a description and photos and sends state
 * "2". Type 8 rechecks: the test makes the server refuse a pass, then sends the item back with a
 * reason as state "1". Type 5 shows a recheck result with no buttons. A reply without data leaves
 * the list empty.
 */
package com.valmetor.im.kuake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.hyphenate.easeui.RemoteAPI;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestDevice;
import com.valmetor.im.TestSession;
import com.valmetor.im.util.ButtonUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendStandIn;

/** A rectification's details, opened from the rectification lists with the type of their tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class TheRectificationDetailsActivityTest {
    /**
     * Every outcome, whether rectify, pass or send back, goes to this path with a different state.
     */
    private static final String CHANGE = "iappm/checkChange/saveCheckChange";
    @Rule public final BackendRule backend = new BackendRule();
    @Rule public final TestDevice device = new TestDevice();
    private TheRectificationDetailsActivity activity;

    @Before
    public void signIn() {
        TestSession.projectManager();
        ButtonUtils.isFastDoubleClick(0);
        // The camera tap opens a photo picker, so these permissions are granted before any test
        // taps it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private RecyclerView open(int type, String detailNo) throws Exception {
        activity = device.open(TheRectificationDetailsActivity.class, host ->
                TheRectificationDetailsActivity.start(host, type, "张伟-翠苑小区3幢2单元501", "PD202406002", detailNo));
        RecyclerView cases = activity.findViewById(R.id.recyclerView);
        // The list fills only after getByDetailNo is answered. The short idle then lets the rows
        // be laid out before getChildAt reads them.
        backend.idleUntil(() -> cases.getAdapter().getItemCount() > 0);
        TestDevice.idle(100);
        assertEquals(detailNo, backend.last("iappm/checkChange/getByDetailNo").params.get("pkgDocumentDetailNo"));
        return cases;
    }

    @Test
    public void rectifyAndSubmitForRecheck() throws Exception {
        RecyclerView cases = open(7, "PDD101");
        assertEquals("整改详情", text(activity.getWindow().getDecorView(), R.id.page_title_text));
        View report = cases.getChildAt(0);
        assertEquals("防水任务包 - 墙面防水上翻高度", text(report, R.id.tv_label));
        assertEquals("待整改", text(report, R.id.tv_status));
        assertEquals("淋浴区防水上翻只有 1.5 米", text(report, R.id.tv_remark));
        assertEquals("2024-06-20", text(report, R.id.tv_reviewDate));
        assertEquals("质检员 黄毅", text(report, R.id.tv_submitReportPerson));
        // Type 7 hides the send-back button and labels the submit button 提交复检.
        assertEquals(View.GONE, activity.findViewById(R.id.bt_rectify).getVisibility());
        assertEquals("提交复检", text(activity.getWindow().getDecorView(), R.id.bt_submit));

        // An empty description is refused before photos are looked at, so the checks run in that
        // order.
        assertEquals("请输入整改情况", submit());
        ((EditText) activity.findViewById(R.id.et_describe)).setText("淋浴区防水补刷至 1.8 米");
        assertEquals("请添加照片", submit());
        activity.findViewById(R.id.rl_camera).performClick();
        // The camera tap opens a picker limited to 9 photos, and two are returned to the activity.
        assertEquals(9, TestDevice.pick(activity, TestDevice.photos("wall1.jpg", "wall2.jpg")).getIntExtra("MaxSelectNum", 0));
        submit();
        backend.idleUntil(activity::isFinishing);
        BackendStandIn.Request sent = backend.last(CHANGE);
        // state "2" submits the rectification, and imgUrls joins one URL per photo with commas.
        assertEquals("2", sent.params.get("state"));
        assertEquals("淋浴区防水补刷至 1.8 米", sent.params.get("content"));
        assertEquals("PDD101", sent.params.get("pkgDocumentDetailNo"));
        assertEquals("PD202406002", sent.params.get("pkgDetailNo"));
        String[] urls = sent.params.get("imgUrls").split(",");
        assertEquals(2, urls.length);
        // Both photos are uploaded under oss/pm/checkChange/ before the change is saved.
        assertTrue(urls[0], urls[0].startsWith(RemoteAPI.BACKEND + "oss/pm/checkChange/"));
    }

    @Test
    public void recheckPassRefusedThenSentBackWithAReason() throws Exception {
        // This reply is tied to state "3", so only the pass is refused. The later state "1"
        // request gets the normal reply, and the activity then finishes.
        backend.reply(CHANGE, "{\"recode\":\"0\",\"remsg\":\"该整改已由他人处理\"}", "state", "3");
        RecyclerView cases = open(8, "PDD102");
        // Type 8 shows the report plus the rectification that was done, which makes two cases.
        assertEquals(2, cases.getAdapter().getItemCount());
        assertEquals("整改情况", text(cases.getChildAt(1), R.id.tv_label));
        assertEquals("地漏周边重做防水，补刷两遍", text(cases.getChildAt(1), R.id.tv_remark));
        // A recheck has no description field of its own and labels the submit button 通过.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_rectifyCase).getVisibility());
        assertEquals("通过", text(activity.getWindow().getDecorView(), R.id.bt_submit));

        activity.findViewById(R.id.bt_submit).performClick();   // 通过, refused by the server
        backend.idleUntil(() -> "该整改已由他人处理".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal only shows the server's message, and the activity stays open.
        assertFalse(activity.isFinishing());

        TestDevice.idle(100);
        activity.findViewById(R.id.bt_rectify).performClick();   // 继续整改
        Dialog reason = ShadowDialog.getLatestDialog();
        // Confirming with an empty reason shows a toast and sends nothing.
        reason.findViewById(R.id.tv_ensure).performClick();
        assertEquals("请输入继续整改原因", ShadowToast.getTextOfLatestToast());
        ((EditText) reason.findViewById(R.id.et_num)).setText("地漏处仍有渗水");
        reason.findViewById(R.id.tv_ensure).performClick();
        backend.idleUntil(activity::isFinishing);
        BackendStandIn.Request sent = backend.last(CHANGE);
        assertEquals("1", sent.params.get("state"));
        assertEquals("地漏处仍有渗水", sent.params.get("content"));
        assertEquals("PDD102", sent.params.get("pkgDocumentDetailNo"));
        // The reason dialog is dismissed and the activity finishes after the state "1" save
        // succeeds.
        assertFalse(reason.isShowing());
    }

    @Test
    public void handledRectificationShowsItsRecheckResult() throws Exception {
        RecyclerView cases = open(5, "PDD103");
        // A handled item adds the recheck result as a third case.
        assertEquals(3, cases.getAdapter().getItemCount());
        assertEquals("复检结果", text(cases.getChildAt(2), R.id.tv_label));
        assertEquals("通过", text(cases.getChildAt(2), R.id.tv_status));
        // The whole button row is hidden, so a handled item cannot be changed again.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bt).getVisibility());
    }

    @Test
    public void detailWithoutDataLeavesTheListEmpty() throws Exception {
        // Overrides the detail reply with a recode "0" and no data.
        backend.reply("iappm/checkChange/getByDetailNo", "{\"recode\":\"0\",\"remsg\":\"整改单不存在\"}");
        AtomicBoolean answered = new AtomicBoolean();
        // The list stays at zero items whether or not the reply has arrived, so the test waits for
        // the request to finish instead.
        RequestQueue.RequestFinishedListener<Object> done = r -> { if (r.getUrl().contains("getByDetailNo")) answered.set(true); };
        RequestService.initVolleyRequestQueue(RuntimeEnvironment.getApplication()).addRequestFinishedListener(done);
        activity = device.open(TheRectificationDetailsActivity.class, host ->
                TheRectificationDetailsActivity.start(host, 8, "张伟-翠苑小区3幢2单元501", "PD202406002", "PDD109"));
        backend.idleUntil(answered::get);
        RequestService.initVolleyRequestQueue(RuntimeEnvironment.getApplication()).removeRequestFinishedListener(done);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    private String submit() {
        // The 1.5-second idle keeps consecutive taps apart. Clearing the toasts means the return
        // value is this tap's message, or null if there is none.
        TestDevice.idle(1500);
        ShadowToast.reset();
        activity.findViewById(R.id.bt_submit).performClick();
        TestDevice.idle(100);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
