/*
 * Drives TaskPackageActivity in two ways: from a StartJumpUtils to-do key, whose list puts an
 * order header row above each order's packages, and from an intent built as the order list builds
 * it. open grants location and storage permissions, builds the activity and keeps its controller
 * in screen. It then waits for a given row count. tap clicks a labelled button through ScreenText
 * and waits until an activity has been started, which covers buttons that ask the server first.
 * Most buttons end in NoBarWebViewActivity, whose web_url is compared with IAPPM host URLs ending
 * in the user's codes. Others start TaskPkgOperationActivity, OrderPkgChangeActivity or
 * CheckTaskActivity with extras.
 */
package com.valmetor.im.taskpackage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.easeui.RemoteAPI;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.ScreenText;
import com.valmetor.im.TestSession;
import com.valmetor.im.kuake.activity.CheckTaskActivity;
import com.valmetor.im.kuake.entity.ChTaskItemEntity;
import com.valmetor.im.taskpackage.entity.TaskPacListEntity;
import com.valmetor.im.util.StartJumpUtils;
import com.valmetor.im.view.NoBarWebViewActivity;
import com.valmetor.im.view.OrderPkgChangeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TreeMap;

/**
 * Packages of an order (as TaskPackageManageActivity opens them), the to-dos (keys native_yanshoudaiban,
 * native_xiugaidaiban, native_fanbushenhe) and what each operation button of a package opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TaskPackageActivityTest {
    /**
     * Query suffix that ends every web page URL here, carrying the signed-in project manager's
     * codes.
     */
    private static final String USER = "memberCode=W1001&managerCode=W1001";
    @Rule public final BackendRule backend = new BackendRule();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controller of the activity opened last by open; acceptanceRefusedOrPermissionDenied drives
     * it through pause and resume.
     */
    private ActivityController<TaskPackageActivity> screen;

    @Test
    public void showsToDosByOrder() throws Exception {
        TestSession.projectManager();
        // This to-do key sends inspectOrUpdate=inspect to toBeDonePkgList, while the update key in
        // the next test sends update.
        StartJumpUtils.goNext(app, "native_yanshoudaiban", false);
        // Four rows: each of two orders has a header followed by one package, so rows 0 and 2
        // carry order titles and rows 1 and 3 are packages.
        RecyclerView rows = open(shadowOf(app).getNextStartedActivity(), 4);
        View page = screen.get().getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("inspect", backend.last("iappm/pkgManage/toBeDonePkgList").params.get("inspectOrUpdate"));
        assertEquals("任务包管理", text(page, R.id.page_title_text));
        assertEquals("张伟-杭州市西湖区文三路 88 号 3-2-501", text(rows.getChildAt(0), R.id.tv_title));
        assertEquals("水电工程", text(rows.getChildAt(1), R.id.tv_currentWork));
        assertEquals("[待验收]", text(rows.getChildAt(1), R.id.tv_workState));
        assertEquals("李娜-杭州市拱墅区莫干山路 1188 号 6-1-1202", text(rows.getChildAt(2), R.id.tv_title));

        // acceptance of the second order's package: the server asks for the delay confirmation first
        Intent delay = tap(rows.getChildAt(3), "验  收");
        assertEquals("P20240316004", backend.last("iappm/check/checkAcceptance").params.get("pkgNo"));
        // Code 0006 is the delay operation, as in the button table of
        // everyOperationButtonOpensItsPage; param3 is the customer name followed by the package
        // name in brackets.
        assertEquals("0006", delay.getStringExtra("param1"));
        assertEquals("李娜 [泥瓦工程]", delay.getStringExtra("param3"));
    }

    @Test
    public void updateAndBackToDosOpenTheirOperations() throws Exception {
        TestSession.projectManager();
        StartJumpUtils.goNext(app, "native_xiugaidaiban", false);
        RecyclerView rows = open(shadowOf(app).getNextStartedActivity(), 4);
        assertEquals("update", backend.last("iappm/pkgManage/toBeDonePkgList").params.get("inspectOrUpdate"));
        // a row bound again after the next order's header (as when scrolling back up) keeps its own order
        rows.getAdapter().notifyItemChanged(1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent revise = tap(rows.getChildAt(1), "修改验收单");
        assertEquals(TaskPkgOperationActivity.class.getName(), revise.getComponent().getClassName());
        // Code 0005 is the revise-acceptance operation, matching the button table below.
        assertEquals("0005", revise.getStringExtra("param1"));
        assertEquals("张伟 [水电工程]", revise.getStringExtra("param3"));
        assertEquals("P20240315001", ((TaskPacListEntity) revise.getSerializableExtra("param2")).pkgNo);

        StartJumpUtils.goNext(app, "native_fanbushenhe", false);
        // Another activity is opened for the back-review key, and screen now holds its controller.
        rows = open(shadowOf(app).getNextStartedActivity(), 2);
        assertEquals("木作工程", text(rows.getChildAt(1), R.id.tv_currentWork));
        assertEquals(RemoteAPI.IAPPM_HOST + "pkgManage/checkBack?pkgNo=P20240315005&" + USER,
                webUrl(tap(rows.getChildAt(1), "返补审核")));
    }

    @Test
    public void packagesOfAnOrderOpenDetailsAndAcceptance() throws Exception {
        TestSession.projectManager();
        // An order opened directly lists only its three packages, with no header rows.
        RecyclerView rows = open(packagesOf("DD20240301001"), 3);
        rows.getChildAt(0).findViewById(R.id.rl_content).performClick();
        assertEquals(RemoteAPI.IAPPM_HOST + "pkgManage/pkgDetail?pkgNo=P20240315001&" + USER,
                webUrl(shadowOf(app).getNextStartedActivity()));
        rows.getChildAt(2).findViewById(R.id.rl_content).performClick();
        assertEquals(RemoteAPI.IAPPM_HOST + "/pkgManage/spareMoney?pkgNo=P20240315003&" + USER,
                webUrl(shadowOf(app).getNextStartedActivity()));

        // acceptance before signing in at the site: the sign-in screen with the server's sign data
        Intent signIn = tap(rows.getChildAt(0), "验  收");
        // Copying the parameters into a TreeMap sorts them by key, so the string comparison does
        // not depend on the map's own order.
        assertEquals("{orderNo=DD20240301001, pkgNo=P20240315001, pkgState=4, pkgTypeNo=102, storeNo=CK001}",
                new TreeMap<>(backend.last("iappm/check/checkAcceptance").params).toString());
        assertEquals(CheckTaskActivity.class.getName(), signIn.getComponent().getClassName());
        // Type 9 of CheckTaskActivity is the site sign-in; param5 carries the sign data from the
        // server's reply and param6 the tapped package row.
        assertEquals(9, signIn.getIntExtra("param1", 0));
        ChTaskItemEntity sign = (ChTaskItemEntity) signIn.getSerializableExtra("param5");
        assertEquals("PD20240328001", sign.pkgDetailNo);
        assertEquals(2, sign.commonFromType);
        assertEquals(500, sign.distanceLimit);
        assertEquals("张伟", ((TaskPacListEntity) signIn.getSerializableExtra("param6")).userName);
    }

    @Test
    public void acceptanceRefusedOrPermissionDenied() throws Exception {
        TestSession.projectManager();
        RecyclerView rows = open(packagesOf("DD20240305002"), 1);
        // Registered after the list has loaded, this reply answers the next acceptance request;
        // with recode 0 the screen shows remsg as a toast and starts nothing.
        backend.reply("iappm/check/checkAcceptance", "{\"recode\":\"0\",\"remsg\":\"任务包尚未完工申报，不能验收\"}");
        ScreenText.click(rows.getChildAt(0), "验  收");
        backend.idleUntil(() -> "任务包尚未完工申报，不能验收".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());

        // After coarse location is denied and the screen goes through pause and resume, it is
        // finishing.
        shadowOf(app).denyPermissions("android.permission.ACCESS_COARSE_LOCATION");
        ScreenText.click(rows.getChildAt(0), "申请返修");
        screen.pause().resume();
        assertTrue(screen.get().isFinishing());
    }

    /** Every operation button of a package opens what StartJumpUtils.startOperation routes it to. */
    @Test
    public void everyOperationButtonOpensItsPage() throws Exception {
        TestSession.projectManager();
        // The reply is tied to this order number. Package P1 has every operation flag at 1 and one
        // change URL, so all its buttons show on row 0. P2 has two change URLs, so its change
        // button offers a choice.
        backend.reply("iappm/pkgManage/pkgList", "{\"recode\":\"1\",\"redata\":[{\"orderNo\":\"DD20240301001\",\"pkgNo\":\"P1\","
                + "\"pkgName\":\"水电工程\",\"pkgTypeNo\":\"102\",\"pkgState\":4,\"pkgStateName\":\"施工中\",\"confirmPlanState\":1,"
                + "\"adjustPlanState\":1,\"rebutState\":1,\"updateInspectState\":1,\"applyAddState\":1,\"delayBuildState\":1,"
                + "\"recallCheckState\":1,\"applyRepairState\":1,\"spareMoneyState\":1,\"applyReplenishmentState\":1,"
                + "\"modifyUrlList\":[\"pkgChange/changePage?pkgNo=P1\"]},{\"orderNo\":\"DD20240301001\",\"pkgNo\":\"P2\","
                + "\"pkgName\":\"泥瓦工程\",\"pkgTypeNo\":\"103\",\"pkgStateName\":\"施工中\",\"modifyUrlList\":"
                + "[\"pkgChange/secondDispatch?pkgNo=P2\",\"pkgChange/replenish?pkgNo=P2\"]}]}", "orderNo", "DD20240301001");
        RecyclerView rows = open(packagesOf("DD20240301001"), 2);
        View row = rows.getChildAt(0);
        String plan = RemoteAPI.IAPPM_HOST + "/pkgManage/confirmOrAdjustPlan?";
        // Two-element entries give the exact URL. Three-element entries are the plan pages,
        // checked by prefix, user suffix and contained parameters rather than as one string.
        String[][] pages = {{"确认计划", plan, "confirm"}, {"调整计划", plan, "adjust"},
                {"驳  回", RemoteAPI.IAPPM_HOST + "pkgManage/rejectPkg?pkgNo=P1&orderNo=DD20240301001&" + USER},
                {"申请变更", RemoteAPI.IAPPM_HOST + "pkgChange/changePage?pkgNo=P1&" + USER},
                {"返补审核", RemoteAPI.IAPPM_HOST + "pkgManage/checkBack?pkgNo=P1&" + USER},
                {"申请返修", RemoteAPI.IAPPM_HOST + "pkgManage/applyRepair?pkgNo=P1&" + USER},
                {"确认金额", RemoteAPI.IAPPM_HOST + "/pkgManage/spareMoney?pkgNo=P1&" + USER},
                {"申请补款", RemoteAPI.IAPPM_HOST + "pkgManage/applyReplenishment?pkgNo=P1&" + USER}};
        for (String[] page : pages) {
            // tap takes the started intent off the queue, so each iteration sees only the page its
            // own button opened.
            String url = webUrl(tap(row, page[0]));
            if (page.length == 2) {
                assertEquals(page[0], page[1], url);
            } else {
                assertTrue(url, url.startsWith(page[1]) && url.endsWith(USER));
                for (String part : new String[]{"pkgNo=P1", "orderNo=DD20240301001", "confirmOrAdjustFlag=" + page[2]}) {
                    assertTrue(url, url.contains(part));
                }
            }
        }
        // Operation codes that TaskPkgOperationActivity receives as param1.
        String[][] operations = {{"修改验收单", "0005"}, {"延期开工", "0006"}};
        for (String[] operation : operations) {
            Intent started = tap(row, operation[0]);
            assertEquals(TaskPkgOperationActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(operation[1], started.getStringExtra("param1"));
            assertEquals("张伟 [水电工程]", started.getStringExtra("param3"));
        }
        // Applying for an addition opens a native screen that takes the package number as an
        // extra.
        Intent add = tap(row, "申请新增");
        assertEquals(OrderPkgChangeActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("P1", add.getStringExtra("pkgNo"));

        // two change pages: the user chooses a second dispatch or a top-up for the same worker
        String[][] choices = {{"二次派工", "secondDispatch"}, {"原工人补款", "replenish"}};
        for (String[] choice : choices) {
            // Each iteration reopens the choice dialog, and the latest dialog is the one just
            // shown.
            ScreenText.click(rows.getChildAt(1), "申请变更");
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ScreenText.click(dialog, choice[0]);
            assertEquals(RemoteAPI.IAPPM_HOST + "pkgChange/" + choice[1] + "?pkgNo=P2&" + USER,
                    webUrl(shadowOf(app).getNextStartedActivity()));
        }
    }

    /** The intent TaskPackageManageActivity builds for an order's row. */
    private Intent packagesOf(String orderNo) {
        // Extras as the order list sends them: a bundle under task_package with title, address,
        // order number and the list type task_list.
        Bundle bundle = new Bundle();
        bundle.putString("task_title", "张伟");
        bundle.putString("task_address", "杭州市西湖区文三路 88 号 3-2-501");
        bundle.putString("task_order_no", orderNo);
        bundle.putString("task_list_type", "task_list");
        return new Intent(app, TaskPackageActivity.class).putExtra("task_package", bundle);
    }

    private RecyclerView open(Intent intent, int count) throws InterruptedException {
        // Granted before building so that location and storage checks made on opening pass;
        // acceptanceRefusedOrPermissionDenied later denies coarse location.
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE");
        screen = Robolectric.buildActivity(TaskPackageActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The list lives in the activity's first fragment; count includes order header rows when
        // there are any.
        RecyclerView rows = screen.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rlv_taskPackage);
        backend.idleUntil(() -> rows.getChildCount() == count);
        return rows;
    }

    /** Taps the button and returns the screen it starts (after the server's answer, if it asks one). */
    private Intent tap(View row, String button) throws InterruptedException {
        ScreenText.click(row, button);
        // peek leaves the intent in place for the get below; waiting on it covers buttons that
        // start a screen only after a server reply.
        backend.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static String webUrl(Intent intent) {
        // Fails unless the intent targets NoBarWebViewActivity, so every URL compared here comes
        // from a web page launch.
        assertEquals(NoBarWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("web_url");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
