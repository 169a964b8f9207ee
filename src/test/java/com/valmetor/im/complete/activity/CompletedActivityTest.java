/*
 * Drives CompletedActivity under Robolectric against a fake backend to check the completion flow:
 * the order list tabs, the dialogs that follow a tapped order's completion flag, the acceptance
 * checklist with its star and pass/fail grading, and the completion application with its checks
 * and submission. Each test starts through open(), or through show(), which calls open() first
 * when the activity is not built yet, so the `completed` field is set before current(), page() or
 * sent() use it. Loads finish asynchronously, so steps wait with backend.idleUntil before reading
 * views, dialogs or toasts. backend.reply overrides a route's answer before the screen asks for
 * it, and backend.last and backend.requests read what the screens sent.
 */
package com.valmetor.im.complete.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.ScreenText;
import com.valmetor.im.TestSession;
import com.valmetor.im.complete.fragment.ApplyCompletedFragment;
import com.valmetor.im.complete.fragment.CompleteCheckFragment;
import com.valmetor.im.kuake.fragment.CheckSubmitReportDetailsDialogFragment;
import com.valmetor.im.util.StartJumpUtils;
import com.valmetor.im.view.NoBarWebViewActivity;
import com.valmetor.im.widget.RatingBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Completion (key native_shenqingjungong): the orders to apply for, a tapped order's acceptance
 * checklist, and after "确认并下一步" its completion application.
 */
@RunWith(RobolectricTestRunner.class)
public class CompletedActivityTest {
    /**
     * Routes the screens call; the tests find recorded requests and set replies by these exact
     * paths, so a renamed route in the app must be renamed here too.
     */
    private static final String LIST = "ipm/orderComplete/complateList", FLAG = "ipm/orderComplete/orderCompleteflag",
            INSPECT = "ipm/orderComplete/getCheckProjectInspect", DAYS = "ipm/orderComplete/getWorkDays",
            SUBMIT = "ipm/orderComplete/submitApplyComplete";
    /**
     * A field rule, and JUnit builds a new test instance for each method, so every test starts
     * with a fresh backend and no replies from a previous test.
     */
    @Rule public final BackendRule backend = new BackendRule();
    /**
     * Set by open(); it stays null until then, which is the case show() checks.
     */
    private CompletedActivity completed;

    @Test
    public void listChecklistAndApplication() throws Exception {
        RecyclerView orders = open();
        // The list request carries the member code of the session that
        // TestSession.projectManager() sets up, and status 1 for the first tab.
        assertEquals("W1001", backend.last(LIST).params.get("memberCode"));
        assertEquals("1", backend.last(LIST).params.get("status"));
        assertEquals("竣工列表", text(completed.getWindow().getDecorView(), R.id.page_title_text));
        // Row index 2 is the status-1 (待审核) order, used below to check that its application opens
        // read only.
        View third = orders.getChildAt(2);
        assertEquals("郑凯  杭州市萧山区市心中路 300 号 5-1001", text(third, R.id.txt_uncompleted_project_name));
        assertEquals("2023-10-20", text(third, R.id.txt_uncompleted_project_date));
        assertEquals("实际开工", text(third, R.id.tv_timeLabel));

        // This order opens its checklist straight away, with no flag dialog; the idle lets the
        // fragment replacement run.
        third.findViewById(R.id.rl_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View check = current().getView();
        RecyclerView items = check.findViewById(R.id.rcl_item);
        // The checklist loads asynchronously, so the row count is awaited before any row is read.
        backend.idleUntil(() -> items.getChildCount() == 5);
        assertEquals("DD20231020009", backend.last(INSPECT).params.get("orderNo"));
        assertEquals("郑凯-杭州市萧山区市心中路 300 号 5-1001", text(check, R.id.tv_nameAddress));
        assertEquals("水电工程", text(items.getChildAt(0), R.id.tv_projectName));
        assertEquals("强弱电线管间距", text(items.getChildAt(1), R.id.tv_evaContent));
        assertEquals("质检员：陈晨", text(((RecyclerView) check.findViewById(R.id.rcl_log)).getChildAt(0), R.id.tv_name));
        assertEquals("确认并下一步", text(check, R.id.bt_confirm));

        // Confirming saves the grades first and then opens the application. The grades map stars
        // to twice their count and a qualified pass/fail row to 10, as the bodies here and in the
        // later tests show: 4 stars give 8, 3 stars give 6.
        check.findViewById(R.id.bt_confirm).performClick();
        View apply = awaitApplication();
        assertEquals("[{\"checkItemNo\":\"C0101\",\"grade\":8},{\"checkItemNo\":\"C0102\",\"grade\":10},{\"checkItemNo\":\"C0201\",\"grade\":6}]",
                backend.last("ipm/orderComplete/saveCheckProjectInspect/DD20231020009").body);
        assertEquals("郑凯    杭州市萧山区市心中路 300 号 5-1001", text(apply, R.id.txt_project_name));
        assertEquals("2024-01-25", text(apply, R.id.txt_engineering_completion_date));
        assertEquals("请选择", text(apply, R.id.txt_alert_date));
        // Four acceptance rows come from the application's own load, which awaitApplication waits
        // for through the adapter.
        assertEquals(4, ((ListView) apply.findViewById(R.id.lv_acceptances)).getAdapter().getCount());
        // status 1 (待审核): read only
        assertEquals(View.GONE, apply.findViewById(R.id.txt_commit_apply).getVisibility());
    }

    @Test
    public void delayBillFromTheCompletionFlag() throws Exception {
        // Row 0 is a status-0 order whose flag check reports an overrun of the contract date.
        RecyclerView orders = open();
        orders.getChildAt(0).findViewById(R.id.rl_item).performClick();   // 周杰, 待申请 (status 0)
        View dialog = awaitDialog("该项目已超出合同竣工日期 11 天，是否创建延期单？");
        // The first flag request is sent with sure=true; the dialog's button then creates a delay
        // bill instead of opening the checklist.
        assertEquals("true", backend.last(FLAG).params.get("sure"));
        assertEquals("创建延期单", text(dialog, R.id.updatetips_dialog_upgrade));
        dialog.findViewById(R.id.updatetips_dialog_upgrade).performClick();
        awaitDialog("延期单已创建，请等待工程总监审批").findViewById(R.id.tv_ensure).performClick();
        // The delay bill is requested with the order number and the manager code of the session.
        assertEquals("DD20231101007", backend.last("ipm/orderComplete/createDelayBill").params.get("orderNo"));
        assertEquals("W1001", backend.last("ipm/orderComplete/createDelayBill").params.get("managerCode"));

        // 忽略: asked again with sure=false, which lets the checklist open
        orders.getChildAt(0).findViewById(R.id.rl_item).performClick();
        // Choosing ignore sends the flag request again with sure=false. That answer leads on to
        // the checklist, so the wait is on its INSPECT request.
        awaitDialog("该项目已超出合同竣工日期 11 天，是否创建延期单？").findViewById(R.id.updatetips_dialog_ignore).performClick();
        backend.idleUntil(() -> !backend.requests(INSPECT).isEmpty());
        assertTrue(current() instanceof CompleteCheckFragment);
        assertEquals("false", backend.last(FLAG).params.get("sure"));
        assertEquals("DD20231101007", backend.last(INSPECT).params.get("orderNo"));
    }

    @Test
    public void listDialogsByStatusAndEmptyView() throws Exception {
        // Three orders replace the default first tab, keyed on status 1; the third tab (status 3)
        // answers with an empty list; one order's flag answers code 3 with a question to continue.
        backend.reply(LIST, "{\"code\":\"0\",\"data\":[" + order("DD20231201013", "王磊", 0) + "," + order("DD20231202014", "李娜", 0)
                + "," + order("DD20230701015", "赵敏", 6) + "]}", "status", "1")
                .reply(LIST, "{\"code\":\"0\",\"msg\":\"成功\",\"data\":[]}", "status", "3")
                .reply(FLAG, "{\"status\":\"200\",\"code\":\"3\",\"msg\":\"该项目有 1 张整改单未完成，确定继续申请竣工吗？\"}", "orderNo", "DD20231202014");
        RecyclerView orders = open();
        // Row 0's flag answer is code -1, and the dialog shows the server's message as it stands.
        tap(orders, 0);   // code -1: the server's reason
        awaitDialog("该项目还有未验收的任务包，暂不能申请竣工").findViewById(R.id.tv_ensure).performClick();
        // Status 6 is refused by the screen with its own message; order() labels that status 已撤单.
        tap(orders, 2);   // status 6
        awaitDialog("此项目已申请撤单，无竣工单信息").findViewById(R.id.tv_ensure).performClick();
        tap(orders, 1);   // code 3: 取消 stays on the list
        awaitDialog("该项目有 1 张整改单未完成，确定继续申请竣工吗？").findViewById(R.id.updatetips_dialog_ignore).performClick();
        // Cancelling the code-3 question leaves the list, so that order had exactly one flag
        // request.
        assertEquals(1, backend.requests(FLAG).stream().filter(r -> "DD20231202014".equals(r.params.get("orderNo"))).count());

        // The tabs sit in a ViewPager inside the current fragment; page() looks them up by flag,
        // and flag = tab index + 1.
        ViewPager pager = current().getView().findViewById(R.id.viewPager);
        pager.setCurrentItem(1);   // 审批中
        backend.idleUntil(() -> ((RecyclerView) page(2).findViewById(R.id.list)).getChildCount() == 1);
        assertEquals("申请竣工", text(page(2), R.id.tv_timeLabel));
        pager.setCurrentItem(2);   // 已竣工, empty here
        // page(3) stays null until the pager creates the third tab, so the null check comes first
        // in the wait.
        backend.idleUntil(() -> page(3) != null && page(3).findViewById(R.id.search_not_results_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) page(3).findViewById(R.id.list)).getAdapter().getItemCount());

        pager.setCurrentItem(0);
        // Going back to tab 0 reloads its list, so the rows are awaited again before tapping.
        RecyclerView again = page(1).findViewById(R.id.list);
        backend.idleUntil(() -> again.getChildCount() == 3);
        tap(again, 1);
        // This time 确定 on the code-3 question goes on to the checklist request.
        awaitDialog("该项目有 1 张整改单未完成，确定继续申请竣工吗？").findViewById(R.id.updatetips_dialog_upgrade).performClick();
        // The backend has no checklist for this order; the toast naming the route is what the test
        // waits for instead of rows.
        backend.idleUntil(() -> ("没有匹配的数据: " + INSPECT).equals(ShadowToast.getTextOfLatestToast()));   // no checklist yet
        assertEquals("DD20231202014", backend.last(INSPECT).params.get("orderNo"));
    }

    @Test
    public void reloadWithNoOrdersEmptiesTheList() throws Exception {
        RecyclerView orders = open();
        // The empty reply is set after the first load, so only the reload sees it.
        backend.reply(LIST, "{\"code\":\"0\",\"data\":[]}", "status", "1");
        ViewPager pager = current().getView().findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        // Leaving the first tab and coming back makes it load again.
        pager.setCurrentItem(0);   // the first tab loads again, now without orders
        backend.idleUntil(() -> page(1).findViewById(R.id.search_not_results_layout).getVisibility() == View.VISIBLE);
        // `orders` is the same list view as page(1)'s, so its adapter must be emptied, not left
        // with the three old rows.
        assertEquals(0, orders.getAdapter().getItemCount());
    }

    @Test
    public void checklistGradedThenSavedAndApplicationOpens() throws Exception {
        RecyclerView orders = open();
        // Status 3 shows the reject reason first; the checklist opens only after the dialog's
        // button.
        tap(orders, 1);   // 吴芳, 已驳回 (status 3): the reject reason first
        View reason = awaitDialog("卫生间闭水试验记录缺失，请补充后重新申请");
        assertEquals("驳回原因", text(reason, R.id.tv_dialog_title));
        reason.findViewById(R.id.tv_ensure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View check = current().getView();
        RecyclerView items = check.findViewById(R.id.rcl_item), log = check.findViewById(R.id.rcl_log);
        // Both the items and the approval log load asynchronously; the wait covers both lists.
        backend.idleUntil(() -> items.getChildCount() == 4 && log.getChildCount() == 2);
        assertEquals("项目经理：王强", text(log.getChildAt(0), R.id.tv_name));
        assertEquals("驳回", text(log.getChildAt(1), R.id.tv_status));
        // Row 1 is rated with stars and row 3 is pass/fail; the loaded values are 2 stars and not
        // qualified.
        View stars = items.getChildAt(1), passFail = items.getChildAt(3);
        assertEquals(2f, ((RatingBar) stars.findViewById(R.id.rb_level)).getStar(), 0);
        assertEquals(View.GONE, stars.findViewById(R.id.tv_qualified).getVisibility());
        assertTrue(passFail.findViewById(R.id.tv_noQualified).isSelected());

        // Tapping an item's content opens its details as a dialog fragment in the checklist's
        // child manager, found by type below.
        stars.findViewById(R.id.rl_content).performClick();   // item details
        shadowOf(Looper.getMainLooper()).idle();
        View details = null;
        for (Fragment f : current().getChildFragmentManager().getFragments()) {
            if (f instanceof CheckSubmitReportDetailsDialogFragment) details = f.getView();
        }
        assertEquals("柜体安装垂直度", text(details, R.id.tv_title));
        assertEquals("垂直度偏差不大于 2mm", text(details, R.id.tv_checkStandard));
        details.findViewById(R.id.iv_close).performClick();

        ((ViewGroup) stars.findViewById(R.id.rb_level)).getChildAt(3).performClick();   // 4 stars
        passFail.findViewById(R.id.tv_qualified).performClick();
        check.findViewById(R.id.bt_confirm).performClick();
        View apply = awaitApplication();
        assertEquals("[{\"checkItemNo\":\"C0301\",\"grade\":8},{\"checkItemNo\":\"C0401\",\"grade\":10}]",
                backend.last("ipm/orderComplete/saveCheckProjectInspect/DD20231015008").body);
        assertEquals("吴芳    杭州市余杭区文一西路 998 号 9-601", text(apply, R.id.txt_project_name));
        // The commit button shows for status 3, unlike status 1 in the first test.
        assertEquals(View.VISIBLE, apply.findViewById(R.id.txt_commit_apply).getVisibility());
    }

    @Test
    public void checklistBlocksBelowThreeStarsAndPlainNextSkipsTheSave() throws Exception {
        String save = "ipm/orderComplete/saveCheckProjectInspect/DD20231015008";
        // show() places the checklist directly with its order number, name-address line and
        // status, without going through the list.
        show(CompleteCheckFragment.newInstance("DD20231015008", "吴芳-杭州市余杭区文一西路 998 号 9-601", 3));
        View check = current().getView();
        RecyclerView items = check.findViewById(R.id.rcl_item);
        backend.idleUntil(() -> items.getChildCount() == 4);
        ViewGroup stars = items.getChildAt(1).findViewById(R.id.rb_level);
        String blocked = "有检查项不合格或评分不足3颗星，无法进行下一步";
        // Next is refused while any star row is below 3 stars or any pass/fail row is not
        // qualified; the three clicks below cover each case in turn.
        check.findViewById(R.id.bt_confirm).performClick();   // 2 stars, not qualified
        assertEquals(blocked, ShadowToast.getTextOfLatestToast());
        items.getChildAt(3).findViewById(R.id.tv_qualified).performClick();
        // Resetting first means the toast read next comes from this click, not the earlier one.
        ShadowToast.reset();
        check.findViewById(R.id.bt_confirm).performClick();   // still 2 stars
        assertEquals(blocked, ShadowToast.getTextOfLatestToast());
        stars.getChildAt(4).performClick();
        items.getChildAt(3).findViewById(R.id.tv_noQualified).performClick();
        ShadowToast.reset();
        check.findViewById(R.id.bt_confirm).performClick();   // 5 stars, not qualified
        assertEquals(blocked, ShadowToast.getTextOfLatestToast());
        // No save request goes out while the checklist is blocked.
        assertTrue(backend.requests(save).isEmpty());
        items.getChildAt(3).findViewById(R.id.tv_qualified).performClick();
        // Child 2 gives exactly 3 stars, the lowest that passes, and so grade 6 below.
        stars.getChildAt(2).performClick();   // 3 stars pass
        check.findViewById(R.id.bt_confirm).performClick();
        awaitApplication();
        assertEquals("[{\"checkItemNo\":\"C0301\",\"grade\":6},{\"checkItemNo\":\"C0401\",\"grade\":10}]", backend.last(save).body);

        // button 0: "下一步" goes on without saving
        backend.reply(INSPECT, "{\"code\":\"0\",\"data\":{\"button\":0,\"categoryList\":[],\"logList\":[]}}", "orderNo", "DD20231020009");
        show(CompleteCheckFragment.newInstance("DD20231020009", "郑凯-杭州市萧山区市心中路 300 号 5-1001", 1));
        View next = current().getView();
        backend.idleUntil(() -> "下一步".equals(text(next, R.id.bt_confirm)));
        next.findViewById(R.id.bt_confirm).performClick();
        awaitApplication();
        assertTrue(backend.requests("ipm/orderComplete/saveCheckProjectInspect/DD20231020009").isEmpty());
    }

    @Test
    public void applicationSubmittedAndScorePageOpens() throws Exception {
        View apply = application("DD20231101007", 0);
        // Contract start and end and the actual start are filled from the application's load.
        assertEquals("2023-11-08", text(apply, R.id.txt_hetong_kaigong));
        assertEquals("2024-02-05", text(apply, R.id.txt_hetong_jungong));
        assertEquals("2023-11-09", text(apply, R.id.txt_shiji_kaigong));
        apply.findViewById(R.id.ll_alert_data).performClick();
        // With no values, pick() confirms the picker's current setting, here the last allowed day.
        pick();   // the last allowed day, 2024-02-16
        // Picking a date sends a days request with that date as begin. The reply fills company
        // delay 6, customer delay 5 and total 11, and the compensation days default to the
        // company's 6.
        backend.idleUntil(() -> "6天".equals(text(apply, R.id.txt_valmetor_yanwu_tianshu)));
        assertEquals("2024-02-16", backend.last(DAYS).params.get("begin"));
        assertEquals("DD20231101007", backend.last(DAYS).params.get("orderNo"));
        assertEquals("5天", text(apply, R.id.txt_kehu_yanwu_tianshu));
        assertEquals("11天", text(apply, R.id.txt_heji_yanwu_tianshu));
        assertEquals("6天", text(apply, R.id.cr_days_tv));
        assertEquals(View.VISIBLE, apply.findViewById(R.id.company_delay_cause_layout).getVisibility());
        apply.findViewById(R.id.cr_rl_layout).performClick();
        // pick(2) sets only the first wheel, lowering the compensation to 2 days.
        pick(2);
        assertEquals("2天", text(apply, R.id.cr_days_tv));
        ((EditText) apply.findViewById(R.id.company_delay_cause_edt)).setText("橱柜板材到货晚了 6 天");

        // The switch shows the problem container with one empty row.
        apply.findViewById(R.id.switch_notification).performClick();
        View row = ((ViewGroup) apply.findViewById(R.id.ll_contanor)).getChildAt(0);
        assertEquals(View.VISIBLE, apply.findViewById(R.id.ll_contanor).getVisibility());
        ((EditText) row.findViewById(R.id.edt_question_name)).setText("次卧门吸缺失");
        ((EditText) row.findViewById(R.id.edt_question_resolve_key)).setText("补装门吸");
        ((EditText) row.findViewById(R.id.edt_question_user_name)).setText("李木工");
        ((EditText) row.findViewById(R.id.edt_question_price)).setText("0");
        row.findViewById(R.id.edt_question_end_time).performClick();
        // Wheels are year, month and day in that order; month 2 comes out as February in
        // premissTime below.
        pick(2024, 2, 20);
        apply.findViewById(R.id.txt_commit_apply).performClick();

        // A successful submit starts the score page, so the wait is on the next started activity.
        backend.idleUntil(() -> shadowOf(completed).peekNextStartedActivity() != null);
        JSONObject sent = sent();
        // companyNum is the company delay (6), cusAcceptOwnNum the picked compensation (2),
        // otherProblem 1 because the switch is on, and status 0 the status given to the fragment.
        assertEquals("{\"applyDate\":\"2024-02-16\",\"compDelayReson\":\"橱柜板材到货晚了 6 天\",\"companyNum\":\"6\",\"createUserCode\":\"W1001\","
                + "\"cusAcceptOwnNum\":\"2\",\"orderNo\":\"DD20231101007\",\"otherProblem\":\"1\",\"status\":\"0\"}", sent.getString("complete"));
        assertEquals("[{\"answer\":\"补装门吸\",\"needPay\":\"0\",\"personLiable\":\"李木工\",\"premissTime\":\"2024-02-20\",\"question\":\"次卧门吸缺失\"}]",
                sent.getString("problems"));
        assertEquals("{\"accepetanceName\":\"水电验收\",\"accepetanceVal\":\"1\",\"resultFlag\":\"0\"}", sent.getJSONArray("acceptances").getString(0));
        Intent score = shadowOf(completed).getNextStartedActivity();
        assertEquals(NoBarWebViewActivity.class.getName(), score.getComponent().getClassName());
        assertTrue(score.getStringExtra("web_url").endsWith("orderComplete/customerScorePage?orderNo=DD20231101007"));
        // The activity finishes after a successful submit; compare the refused submit at the end
        // of the next test.
        assertTrue(completed.isFinishing());
    }

    @Test
    public void applicationInputChecks() throws Exception {
        // Every submit in this test is refused with this message.
        backend.reply(SUBMIT, "{\"status\":\"200\",\"code\":\"-1\",\"msg\":\"该订单已有竣工申请在审批中\"}");
        View apply = application("DD20231101007", 0);
        View submit = apply.findViewById(R.id.txt_commit_apply);
        // The checks run in a fixed order: the date first, then compensation days, then the
        // company delay reason, then the problem rows.
        assertEquals("请选择实际竣工日期", toastAfter(submit));
        apply.findViewById(R.id.img_had_check_project_tip).performClick();
        awaitDialog("竣工前须完成水电、泥瓦、木作、油漆四项验收");
        apply.findViewById(R.id.img_customer_delay_tip).performClick();
        awaitDialog("业主要求春节停工 5 天");

        apply.findViewById(R.id.ll_alert_data).performClick();
        // The backend refuses this date, so no days are filled and the next check is the
        // compensation days.
        pick(2024, 2, 12);   // refused by the server
        backend.idleUntil(() -> "竣工日期不能早于最后一次验收日期 2024-02-14".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请选择其中赔偿天数", toastAfter(submit));
        apply.findViewById(R.id.ll_alert_data).performClick();
        pick(2024, 2, 16);
        backend.idleUntil(() -> "6天".equals(text(apply, R.id.cr_days_tv)));
        assertEquals("请输入示例公司延期原因", toastAfter(submit));
        ((EditText) apply.findViewById(R.id.company_delay_cause_edt)).setText("橱柜板材到货晚了 6 天");
        apply.findViewById(R.id.switch_notification).performClick();
        assertEquals("问题及解决方案填写不完整", toastAfter(submit));

        LinearLayout rows = apply.findViewById(R.id.ll_contanor);
        // The switch already gave one row; one add_one and two add_two clicks make four, and a
        // fifth is refused.
        apply.findViewById(R.id.img_question_add_one).performClick();
        apply.findViewById(R.id.img_question_add_two).performClick();
        apply.findViewById(R.id.img_question_add_two).performClick();
        assertEquals("问题四", text(rows.getChildAt(3), R.id.txt_question_number));
        assertEquals("最多添加4个遗留问题", toastAfter(apply.findViewById(R.id.img_question_add_two)));
        apply.findViewById(R.id.img_question_plus).performClick();
        // Deleting asks for confirmation; only 确定 removes the row.
        awaitDialog("确定删除吗？").findViewById(R.id.tv_ensure).performClick();
        assertEquals(3, rows.getChildCount());
        assertTrue(backend.requests(SUBMIT).isEmpty());

        // switched off: sent without problems, and the server's refusal is shown
        apply.findViewById(R.id.switch_notification).performClick();
        submit.performClick();
        backend.idleUntil(() -> "该订单已有竣工申请在审批中".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = sent();
        assertEquals("0", sent.getJSONObject("complete").getString("otherProblem"));
        assertFalse(sent.containsKey("problems"));
        // A refused submit leaves the activity open.
        assertFalse(completed.isFinishing());
    }

    @Test
    public void rejectedApplicationComesBackWithItsValues() throws Exception {
        // A status-3 application reloads its saved date, delay reason, compensation and problem
        // rows.
        View apply = application("DD20231015008", 3);
        // The saved date drives a days request with it as begin, which refills the company delay
        // of 5.
        backend.idleUntil(() -> "2天".equals(text(apply, R.id.cr_days_tv)) && "5天".equals(text(apply, R.id.txt_valmetor_yanwu_tianshu)));
        assertEquals("2024-01-20", backend.last(DAYS).params.get("begin"));
        assertEquals("2024-01-20", text(apply, R.id.txt_alert_date));
        assertEquals("瓷砖到货延误", text(apply, R.id.company_delay_cause_edt));
        View row = ((ViewGroup) apply.findViewById(R.id.ll_contanor)).getChildAt(0);
        assertEquals("主卧墙面局部开裂", text(row, R.id.edt_question_name));
        assertEquals("2024-02-05", text(row, R.id.edt_question_end_time));
        apply.findViewById(R.id.txt_commit_apply).performClick();
        backend.idleUntil(() -> !backend.requests(SUBMIT).isEmpty());
        JSONObject sent = sent();
        assertEquals("{\"applyDate\":\"2024-01-20\",\"compDelayReson\":\"瓷砖到货延误\",\"companyNum\":\"5\",\"createUserCode\":\"W1001\","
                + "\"cusAcceptOwnNum\":\"2\",\"orderNo\":\"DD20231015008\",\"otherProblem\":\"1\",\"status\":\"3\"}", sent.getString("complete"));
        assertEquals("主卧墙面局部开裂", sent.getJSONArray("problems").getJSONObject(0).getString("question"));
    }

    /** Opens the screen as the hub does and waits for the first tab's three orders. */
    private RecyclerView open() throws InterruptedException {
        TestSession.projectManager();
        Application app = RuntimeEnvironment.getApplication();
        // Goes through the same jump helper as the hub, then builds the activity from the intent
        // it started, so the intent's extras are the real ones.
        StartJumpUtils.goNext(app, "native_shenqingjungong", false);
        completed = Robolectric.buildActivity(CompletedActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView orders = completed.findViewById(R.id.list);
        // The first tab's rows load asynchronously; three is the default backend's first-tab order
        // count.
        backend.idleUntil(() -> orders.getChildCount() == 3);
        return orders;
    }

    /** Puts a screen into the activity's container as the previous screen of the flow does. */
    private void show(Fragment fragment) throws InterruptedException {
        if (completed == null) open();
        // commitNow makes the new fragment visible to current() at once, without idling the
        // looper.
        completed.getSupportFragmentManager().beginTransaction().replace(R.id.fl, fragment).commitNow();
    }

    private View application(String orderNo, int status) throws InterruptedException {
        show(ApplyCompletedFragment.newInstance(orderNo, status));
        return awaitApplication();
    }

    private View awaitApplication() throws InterruptedException {
        // The fragment is replaced before its acceptances load, so the wait also needs the adapter
        // to be set.
        backend.idleUntil(() -> current() instanceof ApplyCompletedFragment
                && ((ListView) current().getView().findViewById(R.id.lv_acceptances)).getAdapter() != null);
        return current().getView();
    }

    private Fragment current() {
        // The flow's screens replace each other in container R.id.fl; this returns whichever is
        // shown now.
        return completed.getSupportFragmentManager().findFragmentById(R.id.fl);
    }

    /** The list page of a tab (flag 1..3) of the completion lists. */
    private View page(int flag) {
        // Each tab's fragment carries its flag in the "param1" argument; pages the pager has not
        // created yet are not found, giving null.
        for (Fragment f : current().getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("param1") == flag) return f.getView();
        }
        return null;
    }

    private static void tap(RecyclerView list, int row) {
        list.getChildAt(row).findViewById(R.id.rl_item).performClick();
    }

    /** Waits for the latest dialog to show text; returns its views. */
    private View awaitDialog(String text) throws InterruptedException {
        // The latest dialog must exist and contain the text somewhere in its window's views; the
        // decor view is returned so its buttons can be clicked.
        backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ScreenText.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Sets the wheels of the picker dialog just opened (first ones first) and confirms. */
    private static void pick(int... values) {
        // Idling first lets the picker dialog finish showing before its views are searched.
        shadowOf(Looper.getMainLooper()).idle();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        // Depth-first collection puts the wheels in layout order, so values[0] goes to the first
        // wheel; extra wheels keep their settings.
        collect(root, wheels);
        for (int i = 0; i < values.length; i++) wheels.get(i).setValue(values[i]);
        // The confirm button is found by its "submit" tag, and idling afterwards lets the
        // selection callbacks run.
        root.findViewWithTag("submit").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) wheels.add((NumberPicker) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), wheels);
        }
    }

    private static String toastAfter(View click) {
        // The reset makes the returned text belong to this click; when the click shows no toast,
        // the latest toast is null.
        ShadowToast.reset();
        click.performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The application as sent (fields in the order the app wrote them). */
    private JSONObject sent() {
        // OrderedField keeps the keys in the order the app wrote them, so getString re-serializes
        // the objects in that order for the exact string compares.
        return JSON.parseObject(backend.last(SUBMIT).params.get("jsonStr"), Feature.OrderedField);
    }

    private static String order(String orderNo, String name, int status) {
        // A list row in the backend's JSON shape; status 6 is labeled 已撤单 and any other status
        // 待申请.
        return "{\"orderNo\":\"" + orderNo + "\",\"userName\":\"" + name + "\",\"address\":\"杭州市拱墅区湖墅南路 88 号\",\"date\":\"1701388800000\","
                + "\"status\":" + status + ",\"statusName\":\"" + (status == 6 ? "已撤单" : "待申请") + "\",\"memo\":\"\"}";
    }

    private static String text(View parent, int id) {
        // The cast also works for EditText, a TextView subclass, so inputs are read with the same
        // helper.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
