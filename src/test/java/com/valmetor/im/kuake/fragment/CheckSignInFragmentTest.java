/*
 * Tests the on-site sign-in screen. Each test builds a check task with open, which launches
 * CheckTaskActivity as type 9, and then feeds location fixes through TestDevice.locate. The
 * button's label and the request that follows depend on the fix's distance from the task's
 * lat/lon, on distanceLimit and on outsideLimit. Inside the limit, saveSign is sent and the check
 * document loads under ParentCheckTaskFragment. Outside it with outsideLimit 1, a confirmation
 * leads to saveSign and then to a reason dialog that sends updateSign. With outsideLimit 0, the
 * button reads 返回 and closes the screen until the user comes within range.
 */
package com.valmetor.im.kuake.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestDevice;
import com.valmetor.im.TestSession;
import com.valmetor.im.kuake.activity.CheckTaskActivity;
import com.valmetor.im.kuake.entity.ChTaskItemEntity;
import com.valmetor.im.util.ButtonUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStandIn;

/** Signing in at the site, opened from an unchecked row of the check list (CheckTaskActivity type 9). */
@RunWith(RobolectricTestRunner.class)
public class CheckSignInFragmentTest {
    /**
     * The endpoint that records the sign-in; the tests read its last request to see the distance
     * and the fields sent.
     */
    private static final String SIGN = "iappm/check/saveSign";
    @Rule public final BackendRule backend = new BackendRule();
    @Rule public final TestDevice device = new TestDevice();
    /**
     * Set by open, so every test must call open before it uses click or text.
     */
    private CheckTaskActivity activity;

    @Before
    public void signIn() {
        TestSession.projectManager();
        ButtonUtils.isFastDoubleClick(0);
        // Location permissions are granted up front, so the screen can take fixes without asking
        // for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The row's task as the list parsed it, marked commonFromType 1 as the list does before opening. */
    private void open(String checkNo, double lat, double lon, int limit, int outsideLimit) {
        // Parsing JSON, rather than setting fields, gives the task the same fastjson mapping the
        // list applies. lat/lon is the site and distanceLimit the allowed radius in metres.
        // outsideLimit 1 lets the user sign in out of range after a confirmation, and 0 turns the
        // button into 返回.
        ChTaskItemEntity task = JSON.parseObject("{\"checkNo\":\"" + checkNo + "\",\"orderNo\":\"DD20240301001\","
                + "\"userAddress\":\"张伟-翠苑小区3幢2单元501\",\"lat\":" + lat + ",\"lon\":" + lon + ",\"signConfigNo\":\"QD001\","
                + "\"signTypeNo\":\"ST01\",\"pkgDetailNo\":\"PD202406001\",\"distanceLimit\":" + limit
                + ",\"outsideLimit\":" + outsideLimit + "}", ChTaskItemEntity.class);
        task.commonFromType = 1;
        activity = device.open(CheckTaskActivity.class, host -> CheckTaskActivity.startActivity(host, 9, task));
    }

    @Test
    public void signInWithinRangeOpensTheCheckTask() throws Exception {
        // Sets a 200 m radius and allows signing in out of range.
        open("JH202406180001", 30.2795, 120.1258, 200, 1);
        assertEquals(View.GONE, activity.findViewById(R.id.bt_signIn).getVisibility());   // no fix yet
        TestDevice.locate(30.2818, 120.1211);   // GPS; about 30.2795, 120.1258 for AMap
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_signIn).getVisibility());
        assertEquals("签到", text(R.id.bt_signIn));
        assertEquals("张伟-翠苑小区3幢2单元501", text(R.id.tv_nameAddress));

        // A fix within the limit skips the confirmation dialog, so the tap goes straight to
        // saveSign.
        click(R.id.bt_signIn);
        // Waits for the document request that follows the sign-in, so the saveSign request is
        // recorded before it is read.
        backend.idleUntil(() -> !backend.requests("iappm/check/getCheckDocumentInfo").isEmpty());
        BackendStandIn.Request sent = backend.last(SIGN);
        assertEquals("JH202406180001", sent.params.get("signBusinessNo"));
        assertEquals("DD20240301001", sent.params.get("orderNo"));
        assertEquals("1", sent.params.get("type"));
        assertEquals("QD001", sent.params.get("signConfigNo"));
        assertEquals("ST01", sent.params.get("signTypeNo"));
        assertEquals("200", sent.params.get("distanceLimit"));
        // signDistance is sent as whole metres, measured from the converted fix to the site. It
        // must be positive and no more than the 200 m limit.
        int distance = Integer.parseInt(sent.params.get("signDistance"));
        assertTrue("distance " + distance, distance > 0 && distance <= 200);
        // lat/lon carry the converted fix, close to the site, and not the raw GPS values 30.2818,
        // 120.1211. The tolerance is 0.001 degrees.
        assertEquals(30.2795, Double.parseDouble(sent.params.get("lat")), 0.001);
        assertEquals(120.1258, Double.parseDouble(sent.params.get("lon")), 0.001);
        assertEquals("JH202406180001", backend.last("iappm/check/getCheckDocumentInfo").params.get("checkNo"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl) instanceof ParentCheckTaskFragment);
    }

    @Test
    public void outOfRangeConfirmsThenAsksForTheReason() throws Exception {
        open("JH202406180001", 30.2795, 120.1258, 200, 1);
        // This fix lies outside the 200 m limit, yet with outsideLimit 1 the button still reads
        // 签到.
        TestDevice.locate(30.25, 120.16);
        assertEquals("签到", text(R.id.bt_signIn));
        click(R.id.bt_signIn);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("尚未进入签到区域，确定签到吗？", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_ensure).performClick();
        // The reason dialog is looked up by its fragment tag; it appears only after the confirmed
        // saveSign.
        backend.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("CheckOutSignReasonDialogFragment") != null);
        assertTrue(Integer.parseInt(backend.last(SIGN).params.get("signDistance")) > 200);
        TestDevice.idle(100);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("CheckOutSignReasonDialogFragment").getView();
        // The short idle before this lets the dialog bind the sign time and distance it shows.
        assertEquals("签到时间：2024-06-18 09:12", text(dialog, R.id.tv_signTime));
        assertEquals("签到距离：1520米 - 规定范围外签到", text(dialog, R.id.tv_signDistance));
        RecyclerView reasons = dialog.findViewById(R.id.recyclerView);
        assertEquals(3, reasons.getAdapter().getItemCount());
        // Row 1, 定位偏差, is the reason picked below; it is sent to updateSign as outsideSignType
        // "2".
        assertEquals("定位偏差", text(reasons.getChildAt(1), R.id.tv_cause));

        // Checks the validation order: no reason gives 请选择原因, a reason without text gives 请输入说明,
        // and both together send the request.
        assertEquals("请选择原因", confirmReason(dialog));
        reasons.getChildAt(1).performClick();
        assertEquals("请输入说明", confirmReason(dialog));
        ((EditText) dialog.findViewById(R.id.et_reason)).setText("小区门禁不让进，在门口签到");
        confirmReason(dialog);
        // A successful updateSign leads on to the check task, the same place the in-range sign-in
        // reaches.
        backend.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl) instanceof ParentCheckTaskFragment);
        BackendStandIn.Request sent = backend.last("iappm/check/updateSign");
        assertEquals("JH202406180001", sent.params.get("signBusinessNo"));
        assertEquals("2", sent.params.get("outsideSignType"));
        assertEquals("小区门禁不让进，在门口签到", sent.params.get("outsideSignContent"));
        assertEquals("1", sent.params.get("type"));
    }

    @Test
    public void withoutOutsideSignInTheButtonGoesBackUntilInRange() throws Exception {
        // Sets a 300 m radius with outsideLimit 0, so out of range the button only goes back.
        open("JH202406180002", 30.2101, 120.2108, 300, 0);
        TestDevice.locate(30.2224, 120.2061);   // about 1.1 km north of the site
        assertEquals("返回", text(R.id.bt_signIn));
        // While out of range, the address line is replaced by the warning.
        assertEquals("尚未进入签到范围，不可签到", text(R.id.tv_nameAddress));
        TestDevice.idle(15 * 60 * 1000);   // AMap drops a fix that jumps 3 km or more within 30 s
        TestDevice.locate(30.2124, 120.2061);   // walked to the site
        assertEquals("签到", text(R.id.bt_signIn));
        click(R.id.bt_signIn);
        // The wait is on the toast and not on a request, because the test only checks that the
        // server's refusal text is shown.
        backend.idleUntil(() -> "该检核任务今日已签到".equals(ShadowToast.getTextOfLatestToast()));   // the server refuses

        // A fresh activity for the second case: out of range, the 返回 button must finish the
        // screen.
        open("JH202406180002", 30.2101, 120.2108, 300, 0);
        TestDevice.locate(30.25, 120.16);
        click(R.id.bt_signIn);   // 返回
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the toast the confirm tap raised. The reset makes the result null when the tap shows
     * no toast, which tells a sent reason apart from a validation message.
     */
    private String confirmReason(View dialog) {
        TestDevice.idle(1500);   // past the double-click guard
        ShadowToast.reset();
        dialog.findViewById(R.id.tv_confirm).performClick();
        TestDevice.idle(0);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * idle(0) runs the tasks the click posted on the main looper, so its effects are visible to
     * the next assertion.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        TestDevice.idle(0);
    }

    private String text(int id) {
        // Searching from the decor view finds views inside the activity's fragments as well.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
