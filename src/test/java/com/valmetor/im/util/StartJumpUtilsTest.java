/*
 * Drives the main screen's two tabs and checks that tapping each toolkit label starts the expected
 * activity. After MainActivity is set up, the test waits until the home page's labels have
 * appeared. It then walks a table of label and activity class through opens, and checks the extras
 * carried by the order-bound and to-do items. It then switches to the "my" tab and repeats the
 * walk. It also checks the two web addresses built from the worker code, and that the rating item
 * only raises a toast. opens needs main and page to be set first, and it consumes one started
 * intent per call, so each click is paired with its own check.
 */
package com.valmetor.im.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hyphenate.easeui.RemoteAPI;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.ScreenText;
import com.valmetor.im.TestSession;
import com.valmetor.im.approve.activity.ApprovalActivity;
import com.valmetor.im.complete.activity.CompletedActivity;
import com.valmetor.im.easemob.ui.MainActivity;
import com.valmetor.im.fuchi.activity.CheckScaleListActivity;
import com.valmetor.im.healthy.activity.HealthyActivity;
import com.valmetor.im.kuake.activity.CheckTaskListActivity;
import com.valmetor.im.kuake.activity.RectificationListActivity;
import com.valmetor.im.settlement.activity.ManagerSettlementActivity;
import com.valmetor.im.taskpackage.activity.TaskPackageActivity;
import com.valmetor.im.taskpackage.activity.TaskPackageManageActivity;
import com.valmetor.im.view.BroadcastListActivity;
import com.valmetor.im.view.DecorationLogActivity;
import com.valmetor.im.view.DeductionListActivity;
import com.valmetor.im.view.DesignMeasureActivity;
import com.valmetor.im.view.EditPasswordActivity;
import com.valmetor.im.view.EditUserInfoActivity;
import com.valmetor.im.view.InternalBrowserActivity;
import com.valmetor.im.view.LittleRedBookActivity;
import com.valmetor.im.view.MySignatureActivity;
import com.valmetor.im.view.NewSettingActivity;
import com.valmetor.im.view.NoBarWebViewActivity;
import com.valmetor.im.view.ProgressDetailActivity;
import com.valmetor.im.view.ProgressManagerListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Every toolkit item of the home and "my" tabs (sample data of the project manager) opens its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StartJumpUtilsTest {
    /**
     * The rule's idleUntil lets the test wait on asynchronous screen loading before it clicks or
     * asserts.
     */
    @Rule public final BackendRule backend = new BackendRule();
    /**
     * The activity whose started intents opens reads; it is set in the test before any call to
     * opens.
     */
    private MainActivity main;
    /**
     * The view pager that ScreenText searches for labels; it stays the search root after the tab
     * switch, so "my" tab labels are found through it too.
     */
    private View page;

    @Test
    public void everyToolkitItemOpensItsScreen() throws Exception {
        // Called before the activity is built, so the state it sets is in place when setup runs.
        TestSession.projectManager();
        // setup() carries the activity through create, start and resume, so its views exist for
        // findViewById.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = main.findViewById(R.id.vp_main);
        // Waits for one to-do label and the settings label; clicking earlier could search a page
        // that has not filled yet, and find returning null is the not-yet signal.
        backend.idleUntil(() -> ScreenText.find(page, "返补审核") != null && ScreenText.find(page, "设置") != null);
        // Each row pairs a visible label with the activity class it must start; the loop below
        // casts the two cells back to their types.
        Object[][] home = {{"进度管理", ProgressManagerListActivity.class}, {"项目播报", BroadcastListActivity.class},
                {"申请竣工", CompletedActivity.class}, {"变更审批", ApprovalActivity.class},
                {"任务包管理", TaskPackageManageActivity.class}, {"判责扣款", DeductionListActivity.class},
                {"检核", CheckTaskListActivity.class}, {"整改", RectificationListActivity.class},
                {"管家结算", ManagerSettlementActivity.class}, {"复尺", CheckScaleListActivity.class},
                {"健康核实", HealthyActivity.class}, {"红宝书", LittleRedBookActivity.class},
                {"电子量房", DesignMeasureActivity.class}, {"设置", NewSettingActivity.class}};
        for (Object[] item : home) opens((String) item[0], (Class<?>) item[1]);
        // The decoration-log item is clicked twice, and each call consumes its own intent; the
        // group-type check uses 0 as the default, so a missing extra fails rather than passing.
        assertEquals("DD20240301001", opens("装修日志", DecorationLogActivity.class).getStringExtra("orderNo"));
        assertEquals(2, opens("装修日志", DecorationLogActivity.class).getIntExtra("isGroupType", 0));
        assertEquals("DD20240301001", opens("进度详情", ProgressDetailActivity.class).getStringExtra("orderNo"));
        // All three to-do labels start the same TaskPackageActivity, so they are told apart only
        // by the inspect_or_update value in the task_package bundle.
        String[][] todos = {{"验收待办", "inspect"}, {"修改待办", "update"}, {"返补审核", "back"}};
        for (String[] todo : todos) {
            // If the bundle extra were missing, pkg would be null and the next line would throw,
            // which fails the test for that label.
            Bundle pkg = opens(todo[0], TaskPackageActivity.class).getBundleExtra("task_package");
            assertEquals("task_agenda_list", pkg.getString("task_list_type"));
            assertEquals(todo[1], pkg.getString("inspect_or_update"));
        }

        // The tab is switched by clicking its tab view, as a user would.
        main.findViewById(R.id.tv_tab_my).performClick();
        // The help-center label marks the "my" page as loaded before its items are clicked.
        backend.idleUntil(() -> ScreenText.find(page, "帮助中心") != null);
        Object[][] my = {{"在建工地", ProgressManagerListActivity.class}, {"待结算", ManagerSettlementActivity.class},
                {"个人资料", EditUserInfoActivity.class}, {"个性签名", MySignatureActivity.class},
                {"修改密码", EditPasswordActivity.class}};
        for (Object[] item : my) opens((String) item[0], (Class<?>) item[1]);
        // Both web items carry the same worker code W1001 as memberCode and as managerCode.
        String query = "?memberCode=W1001&managerCode=W1001";
        // The expected address is RemoteAPI.BACKEND, then the page path, then the query, for
        // example BACKEND + "iappm/appm/help/index?memberCode=W1001&managerCode=W1001".
        assertEquals(RemoteAPI.BACKEND + "iappm/appm/help/index" + query,
                opens("帮助中心", InternalBrowserActivity.class).getStringExtra("web_url"));
        assertEquals(RemoteAPI.BACKEND + "iappm/appm/evaluate/index" + query,
                opens("我的评价", NoBarWebViewActivity.class).getStringExtra("web_url"));
        // The rating item starts no screen, so it is checked only by its toast; going through
        // opens would get a null intent and throw on getComponent.
        ScreenText.click(page, "我的评分");
        assertEquals("评分明细敬请期待", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks the label, takes the activity it started, asserts its class with the label as the
     * failure message so a mismatch names the item, and returns the intent for extra checks.
     */
    private Intent opens(String item, Class<?> screen) {
        ScreenText.click(page, item);
        // getNextStartedActivity removes the intent from the queue, so a later click on the same
        // item yields a fresh one; when nothing was started it returns null and the next line
        // throws.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(item, screen.getName(), started.getComponent().getClassName());
        return started;
    }
}
