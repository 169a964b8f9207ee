/*
 * Exercises the task-package operation screen in its three modes under Robolectric. Each test
 * signs in and opens a mode for a package number whose stub data the backend rule serves. It then
 * waits for text to show and acts through helpers that advance the main looper's clock. Finally it
 * inspects the last request recorded for a path, and that request's reqJson payload. Views are
 * found by walking only shown views, so a folded list or a hidden page reads as null. Every click
 * first idles 1100 ms to get past the static double-click guard, and signIn resets that guard.
 */
package com.valmetor.im.taskpackage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;
import com.valmetor.im.taskpackage.entity.TaskPacListEntity;
import com.valmetor.im.util.ButtonUtils;
import com.yongchun.library.view.ImageSelectorActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * The task-package operations, each opened by the intent TaskPkgOperationActivity.startOperationActivity
 * builds: "0006" delay confirmation (and from it the delay causes), "0013" confirm amount, "0005"
 * revise inspection; sample data in stubs/server/data/iappm/pkgManage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class TaskPkgOperationActivityTest {
    /**
     * Paths of the two save requests; backend.last and backend.requests look requests up by path.
     */
    private static final String SAVE_DELAY = "iappm/pkgManage/saveDelayAdjust";
    private static final String SAVE_PAY = "iappm/pkgManage/savePaymentConfirm";

    /**
     * Serves stub replies and records the requests of the current test; reply overrides one path's
     * response.
     */
    @Rule public final BackendRule backend = new BackendRule();
    /**
     * Set by open; every view helper reads this activity's window, so open must run first.
     */
    private TaskPkgOperationActivity activity;

    @Before
    public void signIn() {
        TestSession.projectManager();
        ButtonUtils.isFastDoubleClick(0); // the double-click guard is static: forget an earlier test's clicks
    }

    /** Opens the screen with the intent startOperationActivity builds (as the package list does). */
    private void open(String type, String pkgNo) throws Exception {
        TaskPacListEntity entity = new TaskPacListEntity();
        // pkgNo chooses which stub data the screen loads: numbers ending in 001, 002 and 003 give
        // different sheets, and P20249999999 gives a failed load.
        entity.pkgNo = pkgNo;
        entity.pkgTypeNo = "101";
        entity.pkgName = "水电工程";
        // startOperationActivity needs a host activity to start from, and the host's shadow
        // records the intent it starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TaskPkgOperationActivity.startOperationActivity(host, type, entity, "张伟 [水电工程]");
        activity = Robolectric.buildActivity(TaskPkgOperationActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * Unlike a plain idle, idleFor advances the fake clock, so posted runnables delayed by up to
     * ms also run.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles (advancing the clock, so frames are drawn) until text shows on screen. */
    private void await(String text) throws Exception {
        // Each poll moves the clock 20 ms so delayed posts and frame callbacks run; idleUntil
        // keeps polling until find succeeds.
        backend.idleUntil(() -> {
            idle(20);
            return find(text) != null;
        });
    }

    /** The first view on screen (not in a hidden fragment) with this text, or null. */
    private TextView find(String text) {
        // Matches the whole text exactly, so "5天" does not match "15天"; the first match in
        // depth-first order wins.
        return (TextView) walk(activity.getWindow().getDecorView(), v -> v instanceof TextView
                && ((TextView) v).getText().toString().equals(text));
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // at the caller's assignment.
        return (T) walk(activity.getWindow().getDecorView(), v -> v.getId() == id);
    }

    /**
     * Depth-first, pre-order search. Because isShown is false for a view that is itself hidden or
     * has a hidden ancestor, returning early prunes that view's whole subtree.
     */
    private static View walk(View v, java.util.function.Predicate<View> p) {
        if (!v.isShown()) return null;
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = walk(((ViewGroup) v).getChildAt(i), p);
                if (found != null) return found;
            }
        }
        return null;
    }

    private View row(int listId, int index) {
        // getChildAt indexes the laid-out children, not adapter positions, and gives null past the
        // last child.
        return ((RecyclerView) view(listId)).getChildAt(index);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void click(View v) {
        // The wait exceeds the guard's window, which the test comments put at about a second,
        // whatever the previous click was.
        idle(1100); // past the screens' double-click guard
        v.performClick();
        // Lets handlers that the click posted run before the caller checks the result.
        idle(50);
    }

    /** Types into a field the way a user does: the screens listen only while the field has focus. */
    private void type(View row, int id, String value) {
        TextView field = row.findViewById(id);
        field.requestFocus();
        field.setText(value);
        // Lets delayed work triggered by the text change run, so totals and stored values are
        // updated before the next step.
        idle(1100);
    }

    private JSONObject reqJson(String path) {
        // The save requests carry their body as a JSON string in the reqJson parameter.
        return JSON.parseObject(backend.last(path).params.get("reqJson"));
    }

    private String toast() {
        // Gives the most recent toast of the test, so checks must come right after the action that
        // shows it.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void delayConfirmationShowsTheDelayAndConfirmsItThenOpensTheAmount() throws Exception {
        // "0006" opens the delay confirmation page.
        open("0006", "P20240315001");
        await("2024-03-18至2024-03-25");
        assertEquals("延期确认", ((TextView) view(R.id.page_title_text)).getText().toString());
        assertNotNull(find("张伟 [水电工程]"));
        assertNotNull(find("2024-03-20至2024-03-30"));
        assertNotNull(find("5天"));
        assertNotNull(find("材料到货延迟"));
        assertNotNull(find("3天"));
        assertNotNull(find("业主出差两天，开工顺延；线管到货晚三天"));

        click(find("确认"));
        // A successful save moves on to the amount page, whose paymentConfirm load marks that the
        // save request was sent.
        backend.idleUntil(() -> !backend.requests("iappm/pkgManage/paymentConfirm").isEmpty());
        assertEquals("P20240315001", backend.last(SAVE_DELAY).params.get("pkgNo"));
        JSONObject sent = reqJson(SAVE_DELAY);
        // Confirming without visiting the causes page sends an empty description and no cause
        // details.
        assertEquals("", sent.getString("delayDescribe"));
        assertTrue(sent.getJSONArray("delayDetail").isEmpty());
        await("确认金额");
    }

    @Test
    public void delayCausesSplitTheDelayDaysAndAreSaved() throws Exception {
        open("0006", "P20240315001");
        await("调整原因");
        // Opens the causes page in the same activity; the helpers skip the page behind it because
        // it is no longer shown.
        click(find("调整原因"));
        await("天气原因");
        assertEquals("调整原因", ((TextView) view(R.id.page_title_text)).getText().toString());
        assertEquals("2024-03-18至2024-03-25", ((TextView) view(R.id.tv_planData)).getText().toString());
        assertEquals("5天", ((TextView) view(R.id.tv_delayData)).getText().toString());
        assertEquals("2天", text(row(R.id.rcv_cause, 0), R.id.tv_date));

        // one day moves from 业主原因 to 天气原因
        click(row(R.id.rcv_cause, 0).findViewById(R.id.tv_reduce));
        // Row 0 drops from 2 to 1 and row 2 rises from 0 to 1, so the total stays at the 5 delay
        // days.
        click(row(R.id.rcv_cause, 2).findViewById(R.id.tv_plus));
        assertEquals("1天", text(row(R.id.rcv_cause, 0), R.id.tv_date));
        assertEquals("1天", text(row(R.id.rcv_cause, 2), R.id.tv_date));
        ((TextView) view(R.id.et_cause)).setText("连续降雨一天");
        click(view(R.id.tv_true));

        // The save goes through only because the causes add up to the delay days, after which the
        // amount page loads.
        backend.idleUntil(() -> !backend.requests("iappm/pkgManage/paymentConfirm").isEmpty());
        JSONObject sent = reqJson(SAVE_DELAY);
        assertEquals("连续降雨一天", sent.getString("delayDescribe"));
        JSONArray detail = sent.getJSONArray("delayDetail");
        assertEquals(3, detail.size());
        // ids joins the cause's id and its reason code: id 31 and pkgChangeReason 11 give "31,11".
        assertEquals("31,11", detail.getJSONObject(0).getString("ids"));
        assertEquals(1, detail.getJSONObject(0).getIntValue("pkgDelayDays"));
        assertEquals("天气原因", detail.getJSONObject(2).getString("changeReasonExplain"));
        assertEquals(1, detail.getJSONObject(2).getIntValue("pkgDelayDays"));
    }

    @Test
    public void delayDaysMustAddUpAndTheServerRefusalIsShown() throws Exception {
        open("0006", "P20240315001");
        await("调整原因");
        click(find("调整原因"));
        await("天气原因");
        // all 5 days are given out: no more can be added, by button or by typing
        click(row(R.id.rcv_cause, 2).findViewById(R.id.tv_plus));
        assertEquals("总天数不能超过延期天数", toast());
        assertEquals("0天", text(row(R.id.rcv_cause, 2), R.id.tv_date));
        // Tapping a day count opens an entry dialog prefilled with that row's current 2 days.
        click(row(R.id.rcv_cause, 0).findViewById(R.id.tv_date));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView days = dialog.findViewById(R.id.et_num);
        assertEquals("2", days.getText().toString());
        days.setText("");
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("请输入天数", toast());
        // The other rows hold 3 days, so 3 here makes 6, more than the 5 delay days.
        days.setText("3");
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("总天数不能超过延期天数5天", toast());
        // 1 + 3: 4 of 5 days, not sent
        days.setText("1");
        // 1 is accepted, so the dialog closes; the idle lets the row redraw.
        dialog.findViewById(R.id.confirm).performClick();
        assertFalse(dialog.isShowing());
        idle(50);
        assertEquals("1天", text(row(R.id.rcv_cause, 0), R.id.tv_date));
        // 4 days fall short of 5, so the save is refused locally and no request is sent.
        click(view(R.id.tv_true));
        assertEquals(activity.getString(R.string.task_delay_days_err), toast());
        assertTrue(backend.requests(SAVE_DELAY).isEmpty());

        // the server refuses: its message shows and the screen stays
        backend.reply(SAVE_DELAY, "{\"recode\":\"0\",\"remsg\":\"任务包已结算，不能调整延期\"}");
        // Row 0 goes back from 1 to 2, so the total is 5 again and the save is sent.
        click(row(R.id.rcv_cause, 0).findViewById(R.id.tv_plus));
        click(view(R.id.tv_true));
        backend.idleUntil(() -> "任务包已结算，不能调整延期".equals(toast()));
        // No amount-page load follows the refusal, so the screen stays on the causes page.
        assertTrue(backend.requests("iappm/pkgManage/paymentConfirm").isEmpty());
    }

    @Test
    public void delayCausesWithoutTheDelayDaysShowButAreNotSent() throws Exception {
        // The replaced reply holds only causeList with a single 2-day cause, so the causes show
        // but the save is refused with the days error.
        backend.reply("iappm/pkgManage/delayAdjust", "{\"recode\":\"1\",\"remsg\":\"成功\",\"redata\":{\"causeList\":["
                + "{\"id\":\"31\",\"pkgChangeReason\":\"11\",\"changeReasonExplain\":\"业主原因\",\"pkgDelayDays\":2}]}}");
        open("0006", "P20240315001");
        await("调整原因");
        click(find("调整原因"));
        await("业主原因");
        click(view(R.id.tv_true));
        assertEquals(activity.getString(R.string.task_delay_days_err), toast());
        assertTrue(backend.requests(SAVE_DELAY).isEmpty());
    }

    @Test
    public void confirmAmountShowsTheSettlementAndSendsItWithThePhotos() throws Exception {
        // "0013" opens the amount confirmation page.
        open("0013", "P20240315001");
        await("开槽布管");
        assertEquals("确认金额", ((TextView) view(R.id.page_title_text)).getText().toString());
        assertEquals("980.00", ((TextView) view(R.id.tv_projectMoney)).getText().toString());
        assertEquals("220.00", ((TextView) view(R.id.tv_materMoney)).getText().toString());
        assertEquals("0.00", ((TextView) view(R.id.tv_subsidyMoney)).getText().toString());
        // 980.00 of work minus 220.00 of material plus a 0.00 subsidy gives 760.00, and the wages
        // 456.00 + 304.00 add up to it.
        assertEquals("760.00", ((TextView) view(R.id.tv_settleMoney)).getText().toString());
        assertEquals("李强", text(row(R.id.rcv_emolumentAllot, 0), R.id.tv_title));
        assertEquals("456.00", text(row(R.id.rcv_emolumentAllot, 0), R.id.et_moneyAllot));
        assertEquals("304.00", text(row(R.id.rcv_emolumentAllot, 1), R.id.et_moneyAllot));

        // photos are required
        click(view(R.id.tv_true));
        // Without a photo the save is refused locally.
        assertEquals(activity.getString(R.string.toast_pic_add), toast());
        pickPhoto();
        click(view(R.id.tv_true));
        backend.idleUntil(() -> !backend.requests(SAVE_PAY).isEmpty());
        assertEquals("confirm", backend.last(SAVE_PAY).params.get("confirmOrRevise"));
        // The photo is uploaded before the save, and its storage path is passed as imgUrls.
        assertTrue(backend.last(SAVE_PAY).params.get("imgUrls").contains("oss/iappm/inspect/"));
        JSONObject sent = reqJson(SAVE_PAY);
        assertEquals("760.00", sent.getString("settleMoney"));
        assertEquals("456.00", sent.getJSONArray("workerDetailList").getJSONObject(0).getString("money"));
        assertEquals(40.0, sent.getJSONArray("pkgInspectProcedureList").getJSONObject(0).getDoubleValue("actualNum"), 0);
        // A successful save finishes the activity.
        backend.idleUntil(activity::isFinishing);
    }

    private void pickPhoto() throws Exception {
        // The permissions are granted so that tapping the camera opens the image selector instead
        // of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        click(view(R.id.rl_camera));
        Intent selector = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), selector.getComponent().getClassName());
        File photo = new File(activity.getCacheDir(), "site1.jpg");
        // A real 16x12 JPEG is written so the screen has a readable file to handle and upload.
        ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // Returns the file path under "outputList", the extra the screen reads its selection from.
        shadowOf(activity).receiveResult(selector, Activity.RESULT_OK, new Intent().putExtra("outputList", picked));
        idle(100);
    }

    @Test
    public void confirmAmountChecksQuantitiesWagesAndFoldsEachList() throws Exception {
        open("0013", "P20240315001");
        await("开槽布管");
        // each list folds and unfolds by its own header
        click(view(R.id.rl_materialInventory));
        assertNull(view(R.id.rcv_materInventory));
        assertEquals("展开", ((TextView) view(R.id.tv_colMaterLabel)).getText().toString());
        assertNotNull(view(R.id.rcv_proInventory));
        click(view(R.id.rl_projectInventory));
        assertNull(view(R.id.rcv_proInventory));
        assertEquals("展开", ((TextView) view(R.id.tv_colProLabel)).getText().toString());
        click(view(R.id.rl_materialInventory));
        assertNotNull(view(R.id.rcv_materInventory));
        assertEquals("收起", ((TextView) view(R.id.tv_colMaterLabel)).getText().toString());
        click(view(R.id.rl_projectInventory));

        // an edited wage that leaves the split unbalanced, then a cleared one (taken as 0)
        type(row(R.id.rcv_emolumentAllot, 0), R.id.et_moneyAllot, "400");
        click(view(R.id.tv_true));
        assertEquals(activity.getString(R.string.task_pkg_toast_allot_money), toast());
        // A cleared field counts as 0, so 0 + 304.00 is still unbalanced.
        type(row(R.id.rcv_emolumentAllot, 0), R.id.et_moneyAllot, "");
        click(view(R.id.tv_true));
        assertEquals(activity.getString(R.string.task_pkg_toast_allot_money), toast());
        // the still focused field bound to the second worker (as when recycled) leaves the first one's 0
        RecyclerView wages = view(R.id.rcv_emolumentAllot);
        // The focused holder is rebound to position 1 as if recycled; the rebind must not write
        // the field's value into either worker's data.
        wages.getAdapter().bindViewHolder(wages.getChildViewHolder(row(R.id.rcv_emolumentAllot, 0)), 1);
        idle(1100);
        assertEquals("0", ((com.valmetor.im.taskpackage.adapter.TaskPkgEmolumentAllotAdapter) wages.getAdapter()).getData().get(0).money);
        // a quantity above the budget is capped; a negative one is refused
        type(row(R.id.rcv_proInventory, 0), R.id.et_inventoryNum, "50");
        assertEquals("实际数量不能大于预算数量", toast());
        assertEquals("525.00", text(row(R.id.rcv_proInventory, 0), R.id.tv_inventoryTotal));
        // A negative quantity is kept in the field but refused on submit, so no save request is
        // sent.
        type(row(R.id.rcv_proInventory, 0), R.id.et_inventoryNum, "-1");
        click(view(R.id.tv_true));
        assertEquals(activity.getString(R.string.task_pkg_toast_num), toast());
        assertTrue(backend.requests(SAVE_PAY).isEmpty());
    }

    @Test
    public void aLoneDecimalPointAsMaterialQuantityCountsAsNone() throws Exception {
        open("0013", "P20240315001");
        await("开槽布管");
        // A lone "." is read as zero, giving a 0.00 total instead of a parse failure.
        type(row(R.id.rcv_materInventory, 0), R.id.et_inventoryNum, ".");
        assertEquals("0.00", text(row(R.id.rcv_materInventory, 0), R.id.tv_inventoryTotal));
    }

    @Test
    public void topUpConfirmationNeedsNoPhotoAndShowsTheServerRefusal() throws Exception {
        // The reply is set before open, so the first save of this test receives it.
        backend.reply(SAVE_PAY, "{\"recode\":\"0\",\"remsg\":\"补款金额已确认，请勿重复提交\"}");
        open("0013", "P20240315002");
        await("补刷乳胶漆");
        assertEquals("确认补款", ((TextView) view(R.id.page_title_text)).getText().toString());
        // The top-up sheet has no material list, so its header is absent.
        assertNull(view(R.id.rl_materialInventory));
        // 180.00 of work, lowest charge 300.00: a subsidy of 120.00 makes it up
        assertEquals("120.00", ((TextView) view(R.id.tv_subsidyMoney)).getText().toString());
        assertEquals("300.00", text(row(R.id.rcv_emolumentAllot, 0), R.id.et_moneyAllot));
        click(view(R.id.tv_true));
        backend.idleUntil(() -> "补款金额已确认，请勿重复提交".equals(toast()));
        // A top-up needs no photo, so the request carries no imgUrls.
        assertNull(backend.last(SAVE_PAY).params.get("imgUrls"));
        // A refused save keeps the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void reviseInspectionShowsTheSheetAndSplitsTheNewTotalByShare() throws Exception {
        // "0005" opens the inspection revision page.
        open("0005", "P20240315003");
        await("墙面找平");
        assertEquals("修改验收单", ((TextView) view(R.id.page_title_text)).getText().toString());
        assertEquals(2, ((RecyclerView) view(R.id.rlv_completePic)).getAdapter().getItemCount());
        assertEquals("好", text(row(R.id.rcv_qualityEvaluate, 0), R.id.tv_level));
        assertEquals("阴阳角顺直", text(row(R.id.rcv_qualityEvaluate, 1), R.id.tv_evaContent));
        assertEquals("非常好", text(row(R.id.rcv_serviceEvaluate, 0), R.id.tv_level));
        assertNotNull(find("墙面局部未找平，工程量需按实际核减"));
        assertEquals("420.00", ((TextView) view(R.id.tv_settleMoney)).getText().toString());

        // 25 of 30 m²: 500.00 − 180.00 = 320.00, split 5:3:2
        type(row(R.id.rcv_proInventory, 0), R.id.et_inventoryNum, "25");
        assertEquals("320.00", ((TextView) view(R.id.tv_settleMoney)).getText().toString());
        // 320.00 split 5:3:2 gives 160.00, 96.00 and 64.00.
        assertEquals("160.00", text(row(R.id.rcv_emolumentAllot, 0), R.id.et_moneyAllot));
        assertEquals("96.00", text(row(R.id.rcv_emolumentAllot, 1), R.id.et_moneyAllot));
        assertEquals("64.00", text(row(R.id.rcv_emolumentAllot, 2), R.id.et_moneyAllot));

        click(view(R.id.tv_true));
        backend.idleUntil(activity::isFinishing);
        assertEquals("revise", backend.last(SAVE_PAY).params.get("confirmOrRevise"));
        JSONObject sent = reqJson(SAVE_PAY);
        // settleMoney carries the recalculated 320.
        assertEquals(320.0, sent.getDoubleValue("settleMoney"), 0);
        assertEquals("96.00", sent.getJSONArray("workerDetailList").getJSONObject(1).getString("money"));
        assertEquals(25.0, sent.getJSONArray("pkgInspectProcedureList").getJSONObject(0).getDoubleValue("actualNum"), 0);
    }

    @Test
    public void reviseInspectionOpensCompletionPhotosAndShowsALoadFailure() throws Exception {
        open("0005", "P20240315003");
        await("墙面找平");
        // Tapping the second photo opens the full-size viewer at that photo's index.
        click(row(R.id.rlv_completePic, 1).findViewById(R.id.iv_image));
        Intent big = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.valmetor.im.view.SeeBigPictureActivity", big.getComponent().getClassName());
        assertEquals(2, big.getIntExtra("type", 0));
        assertEquals(1, big.getIntExtra("currentposition", 0));
        // The viewer receives the full list of photo URLs, and index 1 is wall2.jpg.
        assertTrue(big.getStringArrayListExtra("broadcastImages").get(1).endsWith("wall2.jpg"));

        // Reopening replaces the activity field; this package number gets a failed load from the
        // stubs.
        open("0005", "P20249999999");
        backend.idleUntil(() -> view(R.id.empty_view) != null);
        assertNull(view(R.id.ns_view));
        // On a failed load the empty view shows the same message as the toast, and the content
        // scroll view is hidden.
        assertEquals(toast(), ((TextView) view(R.id.msg)).getText().toString());
    }
}
