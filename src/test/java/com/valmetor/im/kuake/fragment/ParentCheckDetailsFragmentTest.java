/*
 * Tests a package's check sheet. openSheet reaches it from the package list of the check task
 * (type 1). The acceptance test reaches it by signing in for a package (type 9 with a package).
 * The tests cover grading and submitting a sheet to saveCheckDetail, and reporting a rectification
 * to saveCheckChange and then deleting it. They also cover a checked, read-only sheet that reloads
 * after a re-check, and an acceptance that goes on to TaskPkgOperationActivity. Every helper reads
 * the activity field, so a test sets it first. top finds the visible fragment, item finds a row,
 * submit taps past the double-click guard and returns the toast, and pick confirms a picker
 * dialog.
 */
package com.valmetor.im.kuake.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.RemoteAPI;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestDevice;
import com.valmetor.im.TestSession;
import com.valmetor.im.kuake.activity.CheckTaskActivity;
import com.valmetor.im.kuake.activity.TheRectificationDetailsActivity;
import com.valmetor.im.kuake.entity.ChTaskItemEntity;
import com.valmetor.im.taskpackage.activity.TaskPkgOperationActivity;
import com.valmetor.im.taskpackage.entity.TaskPacListEntity;
import com.valmetor.im.util.ButtonUtils;
import com.valmetor.im.widget.RatingBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.BackendStandIn;

/**
 * A package's check sheet (opened from the check task's package list or after a package
 * sign-in) and reporting a rectification from one of its items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class ParentCheckDetailsFragmentTest {
    /**
     * The sheet's endpoint; counting its requests shows when the sheet reloads.
     */
    private static final String SHEET = "iappm/check/getCheckPkgDocumentInfo";
    /**
     * Saves the graded sheet; its type is "1" for a process check and "2" for an acceptance.
     */
    private static final String SAVE = "iappm/check/saveCheckDetail";
    /**
     * Saves a rectification; state "1" on a new report and "3" after a passed re-check.
     */
    private static final String CHANGE = "iappm/checkChange/saveCheckChange";
    @Rule public final BackendRule backend = new BackendRule();
    @Rule public final TestDevice device = new TestDevice();
    /**
     * Set by openSheet, or directly by the acceptance test.
     */
    private CheckTaskActivity activity;

    @Before
    public void signIn() {
        TestSession.projectManager();
        ButtonUtils.isFastDoubleClick(0);
        // Storage and camera are needed for picking photos, and location for the package sign-in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The check task's page (type 1), then a tap on one of its packages. */
    private View openSheet(int packageRow) throws Exception {
        // A bare row with only the check number and address; the task page gets its packages from
        // the backend.
        ChTaskItemEntity row = new ChTaskItemEntity();
        row.checkNo = "JH202406180001";
        row.userAddress = "张伟-翠苑小区3幢2单元501";
        activity = device.open(CheckTaskActivity.class, host -> CheckTaskActivity.startActivity(host, 1, row));
        RecyclerView packages = activity.findViewById(R.id.rlv_task);
        // Waits for the three packages. Row 0 opens the process-check sheet PD202406001 and row 1
        // opens a sheet that is already checked.
        backend.idleUntil(() -> packages.getAdapter().getItemCount() == 3);
        TestDevice.idle(100);
        packages.getChildAt(packageRow).performClick();
        return sheet();
    }

    /**
     * Waits until the top fragment is a ParentCheckDetailsFragment whose item list has an adapter.
     * That way the sheet reply has been bound whether it came from a package tap or a sign-in.
     */
    private View sheet() throws Exception {
        backend.idleUntil(() -> items() != null && items().getAdapter() != null);
        TestDevice.idle(100);
        return top(ParentCheckDetailsFragment.class).getView();
    }

    @Test
    public void gradeTheItemsAndSubmitTheSheet() throws Exception {
        View sheet = openSheet(0);
        assertEquals("PD202406001", backend.last(SHEET).params.get("pkgDetailNo"));
        assertEquals("任务包过程检核单", text(sheet, R.id.page_title_text));
        assertEquals("水电任务包", text(sheet, R.id.tv_projectName));
        ViewGroup workers = sheet.findViewById(R.id.ll_header);
        assertEquals(2, workers.getChildCount());
        assertEquals("赵敏", text(workers.getChildAt(1), R.id.tv_name));
        assertEquals(View.GONE, sheet.findViewById(R.id.rcl_net_pic).getVisibility());   // process check: no photo row
        assertEquals("提示：任务包下的整改情况，可在整改列表中跟进", text(sheet, R.id.tv_tipLabel));
        // Position 0 is a group header (强电). Positions 1 and 2 are items graded by stars and by
        // pass/fail, with pass chosen at the start.
        assertEquals("强电", text(item(0), R.id.tv_projectName));
        assertEquals("线管敷设横平竖直", text(item(1), R.id.tv_evaContent));
        assertEquals("线管横平竖直，固定间距不大于 1 米", text(item(1), R.id.tv_standard));
        assertEquals(View.VISIBLE, item(1).findViewById(R.id.rb_level).getVisibility());   // stars
        assertEquals("整改", text(item(1), R.id.tv_rectify));
        assertEquals(View.VISIBLE, item(2).findViewById(R.id.tv_qualified).getVisibility());   // pass / fail
        assertTrue(item(2).findViewById(R.id.tv_qualified).isSelected());
        // Item 4 offers no rectification icon; item 1 does, and the next test uses it.
        assertEquals(View.GONE, item(4).findViewById(R.id.iv_rectify).getVisibility());   // no rectification for it

        ((RatingBar) item(1).findViewById(R.id.rb_level)).getChildAt(2).performClick();   // 3 stars
        item(2).findViewById(R.id.tv_noQualified).performClick();
        assertFalse(item(2).findViewById(R.id.tv_qualified).isSelected());

        item(1).findViewById(R.id.rl_content).performClick();   // the item's standard
        TestDevice.idle(100);
        View details = top(CheckSubmitReportDetailsDialogFragment.class).getView();
        assertEquals("目测、尺量", text(details, R.id.tv_checkMethod));
        assertEquals("卷尺", text(details, R.id.tv_checkTools));
        assertEquals(1, ((RecyclerView) details.findViewById(R.id.recyclerView_pic)).getAdapter().getItemCount());
        details.findViewById(R.id.iv_close).performClick();
        workers.performClick();   // all workers
        TestDevice.idle(100);
        View crew = top(CheckWorkerHeaderDialogFragment.class).getView();
        assertEquals("水电任务包", text(crew, R.id.tv_title));
        assertEquals(2, ((RecyclerView) crew.findViewById(R.id.recyclerView_pic)).getAdapter().getItemCount());
        crew.findViewById(R.id.iv_close).performClick();
        TestDevice.idle(100);

        // The validation order is the result text first, then the photos; each failure only shows
        // a toast.
        assertEquals("请输入检核结果", submit(sheet));
        ((EditText) sheet.findViewById(R.id.et_describe)).setText("线管整齐，插座回路绝缘不达标");
        assertEquals("请添加检核结果照片", submit(sheet));
        sheet.findViewById(R.id.rl_camera).performClick();
        Intent selector = TestDevice.pick(activity, TestDevice.photos("pipe.jpg"));
        // The sheet asks the picker for up to 10 photos, while the rectification report asks for
        // 9.
        assertEquals(10, selector.getIntExtra("MaxSelectNum", 0));
        submit(sheet);
        backend.idleUntil(() -> !backend.requests(SAVE).isEmpty());
        BackendStandIn.Request sent = backend.last(SAVE);
        assertEquals("PD202406001", sent.params.get("pkgDetailNo"));
        assertEquals("线管整齐，插座回路绝缘不达标", sent.params.get("checkResult"));
        assertEquals("1", sent.params.get("type"));
        // jsonStr maps each item's detail number to the score the sheet computed. PDD001 is item
        // 1, the number the rectification test sends for it, so its value reflects the three
        // stars. PDD002 reflects the fail, and PDD003 keeps the score it was loaded with.
        JSONObject grades = JSON.parseObject(sent.params.get("jsonStr"));
        assertEquals("6", grades.getString("PDD001"));
        assertEquals("0", grades.getString("PDD002"));
        assertEquals("8", grades.getString("PDD003"));
        String url = sent.params.get("imgUrls");
        // The photo is uploaded first; the URL sent is the uploaded file under the check folder.
        assertTrue(url, url.startsWith(RemoteAPI.BACKEND + "oss/pm/check/"));
        // saved: back to the task, which reloads
        backend.idleUntil(() -> backend.requests("iappm/check/getCheckDocumentInfo").size() == 2);
        assertTrue(top(Fragment.class) instanceof ParentCheckTaskFragment);
    }

    @Test
    public void reportARectificationThenDeleteIt() throws Exception {
        View sheet = openSheet(0);
        // Waiting for the responsible name means the report screen has loaded its default
        // responsible person.
        item(1).findViewById(R.id.iv_rectify).performClick();
        backend.idleUntil(() -> top(Fragment.class) instanceof CheckRectifySubmitReportFragment
                && !text(top(Fragment.class).getView(), R.id.tv_responsibleName).isEmpty());
        View report = top(CheckRectifySubmitReportFragment.class).getView();
        assertEquals("提报整改", text(report, R.id.page_title_text));
        assertEquals("线管敷设横平竖直", text(report, R.id.tv_rectifyName));
        assertEquals("刘强", text(report, R.id.tv_responsibleName));   // the default one

        // The validation order is description, then review date, then photos.
        assertEquals("请输入问题描述", submit(report));
        ((EditText) report.findViewById(R.id.et_describe)).setText("客厅线管弯折处未用弯管器");
        assertEquals("请选择复查日期", submit(report));
        report.findViewById(R.id.rl_reviewDate).performClick();
        pick(-1);   // today
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(report, R.id.tv_reviewDate));
        assertEquals("请添加照片", submit(report));
        report.findViewById(R.id.rl_responsible).performClick();
        // Option 1 in the responsible picker is 赵敏, whose user code W3002 is sent as
        // chargeUserCode.
        pick(1);
        assertEquals("赵敏", text(report, R.id.tv_responsibleName));
        report.findViewById(R.id.rl_camera).performClick();
        assertEquals(9, TestDevice.pick(activity, TestDevice.photos("bend.jpg")).getIntExtra("MaxSelectNum", 0));
        submit(report);
        backend.idleUntil(() -> !backend.requests(CHANGE).isEmpty());
        BackendStandIn.Request sent = backend.last(CHANGE);
        assertEquals("PD202406001", sent.params.get("pkgDetailNo"));
        assertEquals("PDD001", sent.params.get("pkgDocumentDetailNo"));
        assertEquals("客厅线管弯折处未用弯管器", sent.params.get("content"));
        assertEquals("1", sent.params.get("state"));
        assertEquals(today, sent.params.get("reviewTime"));
        assertEquals("W3002", sent.params.get("chargeUserCode"));
        assertEquals("iliaoer", sent.params.get("comeFrom"));
        assertTrue(sent.params.get("imgUrls").startsWith(RemoteAPI.BACKEND + "oss/pm/checkChange/"));
        // After saving, the report closes back to the sheet, which now marks the item 待整改.
        backend.idleUntil(() -> top(Fragment.class) instanceof ParentCheckDetailsFragment);
        TestDevice.idle(100);
        assertEquals("待整改", text(item(1), R.id.tv_rectify));   // the sheet marks the item

        // The same icon on an item with a reported rectification asks to delete it, not to report
        // again.
        item(1).findViewById(R.id.iv_rectify).performClick();   // reported: delete it
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认要删除已提报的整改吗？", text(confirm.getWindow().getDecorView(), R.id.tv_content));
        confirm.findViewById(R.id.tv_ensure).performClick();
        backend.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("PDD001", backend.last("iappm/check/deleteChangeByPkgDocumentDetailNo").params.get("pkgDocumentDetailNo"));
        TestDevice.idle(100);
        // After the delete the item offers 整改 again.
        assertEquals("整改", text(item(1), R.id.tv_rectify));
    }

    @Test
    public void checkedSheetIsReadOnlyAndReloadsAfterARecheck() throws Exception {
        // Package row 1 is already checked. The title changes, the result and its two photos are
        // shown, and the submit button, the input and the rectification icons are hidden.
        View sheet = openSheet(1);
        assertEquals("任务包检核单", text(sheet, R.id.page_title_text));
        assertEquals("防水涂刷均匀，闭水 48 小时无渗漏", text(sheet, R.id.tv_result));
        assertEquals(2, ((RecyclerView) sheet.findViewById(R.id.rcv_pic)).getAdapter().getItemCount());
        assertEquals(View.GONE, sheet.findViewById(R.id.tv_bt).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.et_describe).getVisibility());
        assertEquals("待整改", text(item(1), R.id.tv_status));
        assertEquals("待复检", text(item(2), R.id.tv_status));
        assertEquals("不合格", text(item(2), R.id.tv_qualified));
        assertEquals(View.GONE, item(1).findViewById(R.id.iv_rectify).getVisibility());

        // A tap on a status opens the rectification's details. param1 is 2 for 待复检, the same code
        // the rectification list sends. param4 is the item's detail number.
        item(2).findViewById(R.id.tv_status).performClick();   // the rectification, to re-check it
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, details.getIntExtra("param1", 0));
        assertEquals("PD202406002", details.getStringExtra("param3"));
        assertEquals("PDD102", details.getStringExtra("param4"));
        // Robolectric does not start the activity by itself, so the test opens it with the
        // recorded intent and waits until its button bar is shown.
        TheRectificationDetailsActivity recheck = device.open(TheRectificationDetailsActivity.class, details);
        backend.idleUntil(() -> recheck.findViewById(R.id.ll_bt).getVisibility() == View.VISIBLE);
        recheck.findViewById(R.id.bt_submit).performClick();   // 通过
        backend.idleUntil(recheck::isFinishing);
        assertEquals("3", backend.last(CHANGE).params.get("state"));
        // Once the re-check has finished the details screen, the sheet below it must request
        // again.
        backend.idleUntil(() -> backend.requests(SHEET).size() == 2);   // the sheet below reloads
    }

    @Test
    public void acceptanceSheetAfterAPackageSignInGoesOnToTheAmount() throws Exception {
        // the package list's "验 收" (task packages): sign in for the package, then its acceptance sheet
        ChTaskItemEntity task = JSON.parseObject("{\"checkNo\":\"JH202406180001\",\"orderNo\":\"DD20240301001\","
                + "\"userAddress\":\"张伟-翠苑小区3幢2单元501\",\"lat\":30.2795,\"lon\":120.1258,\"pkgDetailNo\":\"PD202406001\","
                + "\"distanceLimit\":200,\"outsideLimit\":1,\"commonFromType\":2}", ChTaskItemEntity.class);
        TaskPacListEntity pkg = new TaskPacListEntity();
        pkg.pkgNo = "PKG20240301001";
        pkg.pkgName = "水电任务包";
        pkg.userName = "张伟";
        // With a package given, the sign-in is for the package: saveSign is sent with pkgDetailNo
        // as signBusinessNo and type "2", and the screen then goes straight to the acceptance
        // sheet.
        activity = device.open(CheckTaskActivity.class, host -> CheckTaskActivity.startActivity(host, 9, task, pkg));
        TestDevice.locate(30.2818, 120.1211);
        activity.findViewById(R.id.bt_signIn).performClick();
        View sheet = sheet();
        assertEquals("PD202406001", backend.last("iappm/check/saveSign").params.get("signBusinessNo"));
        assertEquals("2", backend.last("iappm/check/saveSign").params.get("type"));
        ((EditText) sheet.findViewById(R.id.et_describe)).setText("验收合格");
        sheet.findViewById(R.id.rl_camera).performClick();
        TestDevice.pick(activity, TestDevice.photos("done.jpg"));
        submit(sheet);
        backend.idleUntil(() -> !backend.requests(SAVE).isEmpty());
        assertEquals("2", backend.last(SAVE).params.get("type"));
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity that
        // follows reads the same intent.
        backend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaskPkgOperationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0013", next.getStringExtra("param1"));   // confirm the amount
        // param3 combines the owner's name and the package name as "name [package]".
        assertEquals("张伟 [水电任务包]", next.getStringExtra("param3"));
    }

    /**
     * Returns null until the sheet is the top fragment and has a view, so idleUntil can poll it
     * while screens change.
     */
    private RecyclerView items() {
        Fragment f = top(Fragment.class);
        return f instanceof ParentCheckDetailsFragment && f.getView() != null ? f.getView().findViewById(R.id.rcl_details) : null;
    }

    private View item(int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out; the tall
        // screen set in @Config keeps items up to position 4 attached.
        return items().findViewHolderForAdapterPosition(position).itemView;
    }

    /** The fragment shown on top (dialogs included). */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T top(Class<T> type) {
        // The manager lists fragments in the order they were added, so the last visible match,
        // dialog fragments included, is the one on top; the result is null when none matches.
        Fragment top = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && type.isInstance(f)) top = f;
        }
        return (T) top;
    }

    /** Taps the screen's submit button (bt_submit or tv_bt) and returns the toast it shows, if any. */
    private static String submit(View screen) {
        TestDevice.idle(1500);   // past the double-click guard
        // The reset makes a tap that shows no toast return null, so a successful submit can be
        // told apart from a validation message.
        ShadowToast.reset();
        View button = screen.findViewById(R.id.bt_submit);
        (button != null ? button : screen.findViewById(R.id.tv_bt)).performClick();
        TestDevice.idle(100);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks option index (or keeps the shown date when -1) in the latest picker and confirms it. */
    private static void pick(int index) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Index -1 leaves the picker as it is, which for the date picker is today.
        if (index >= 0) findPicker(root).setValue(index);
        // The picker dialog's confirm button is found by its tag "submit" and not by an id.
        root.findViewWithTag("submit").performClick();
        TestDevice.idle(100);
    }

    /**
     * A depth-first search that returns the first NumberPicker under v, or null when there is
     * none.
     */
    private static NumberPicker findPicker(View v) {
        if (v instanceof NumberPicker) return (NumberPicker) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NumberPicker p = findPicker(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
