/*
 * Tests BroadcastActivity's morning, night and shutdown pages, each a fragment found by tag. open
 * builds the activity with order and optional group extras and waits for three detail requests.
 * send clicks the send button and drains the main looper. sent waits for the success dialog
 * fragment and returns its view. Each test fills one page, checks the toast raised for a missing
 * field, then checks the save request's parameters and the dialog that follows. The controller
 * from open is shared with the @After method, so open must run in every test.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;
import com.yongchun.library.view.ImageSelectorActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class BroadcastActivityTest {
    /**
     * Endpoint paths used to filter, count and wait on the recorded backend requests.
     */
    private static final String DETAIL = "iappm/broad/getImBroadCastDetail";
    private static final String CHECK = "iappm/broad/checkBroadCast";
    private static final String SAVE = "iappm/broad/broadCastSave";
    @Rule public final BackendRule backend = new BackendRule();

    private ActivityController<BroadcastActivity> controller;
    private BroadcastActivity activity;

    /** 页面关掉时三个页签才从 EventBus 注销，否则下一个测试的“发送”也会发到它们 */
    @After
    public void close() {
        controller.destroy();
    }

    /** 项目播报列表点一行时这样打开（name、orderNo）；群详情“发起广播”还带上 groupId */
    private void open(String orderNo, String groupId) throws InterruptedException {
        // Called before the activity is built, so it is created with that session in place.
        TestSession.projectManager();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BroadcastActivity.class);
        intent.putExtra("name", "张先生-阳光花园3栋-2单元-1201");
        // The group id is null when the screen is opened from the project broadcast list; only the
        // shutdown test passes G10001, which makes the success dialog offer the group chat.
        intent.putExtra(BroadcastActivity.ORDER_NO, orderNo).putExtra(BroadcastActivity.GROUP_ID, groupId);
        controller = Robolectric.buildActivity(BroadcastActivity.class, intent).setup();
        activity = controller.get();
        // Returns only after the detail endpoint has been called three times, so no test reads a
        // page before those loads have gone out.
        backend.idleUntil(() -> backend.requests(DETAIL).size() == 3);
    }

    @Test
    public void morningBroadcastShowsWorkersAndSendsTheContent() throws Exception {
        open("DD20240301001", null);
        View morning = page("morning_fragment");
        RecyclerView normal = morning.findViewById(R.id.rcl_normal);
        // Waits until the normal-worker list holds its two entries.
        backend.idleUntil(() -> normal.getAdapter().getItemCount() == 2);
        // Morning requests use segment "1", the same value the save sends for this page.
        assertEquals("1", backend.requests(DETAIL).get(0).params.get("newsSegment"));
        assertEquals(View.VISIBLE, morning.findViewById(R.id.tv_abnormalTitle).getVisibility());
        assertEquals("水电工 李建国、赵志强", text(morning, R.id.personnel));
        assertEquals(2, ((GridView) morning.findViewById(R.id.headGridView)).getAdapter().getCount());

        // With empty content, send stops at the toast and no check request is made, so the
        // required-field checks run before any network call.
        send();
        assertEquals("请添加施工内容", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests(CHECK).isEmpty());

        ((EditText) morning.findViewById(R.id.content)).setText("水电改造：厨房、卫生间开槽布管");
        // With content filled, the send goes on to the save, and sent() waits for the success
        // dialog.
        send();
        View dialog = sent();
        BackendStandIn.Request save = backend.last(SAVE);
        assertEquals("DD20240301001", save.params.get("orderNo"));
        assertEquals("1", save.params.get("newsSegment"));
        assertEquals("水电改造：厨房、卫生间开槽布管", save.params.get("newsContent"));
        assertEquals("水电工 李建国、赵志强", save.params.get("newsWorkerInfo"));
        assertEquals("播报发送成功", ShadowToast.getTextOfLatestToast());
        // With no group id, the dialog says the broadcast cannot be pushed to a group and offers
        // only a dismiss button.
        assertEquals("此项目没有专属群，无法推送到群~", text(dialog, R.id.content));
        assertEquals("知道了", text(dialog, R.id.continue_broadcast_btn));
    }

    @Test
    public void alreadySentTodayAsksBeforeSendingAgain() throws Exception {
        // For this order the check leads to a confirm dialog, and nothing is saved until OK is
        // pressed.
        open("DD20240305002", null);
        ((EditText) page("morning_fragment").findViewById(R.id.content)).setText("油漆进场，墙面打磨");
        send();
        backend.idleUntil(() -> activity.getFragmentManager().findFragmentByTag("broadcastDialog") != null);
        AbsDialogFragment dialog = (AbsDialogFragment) activity.getFragmentManager().findFragmentByTag("broadcastDialog");
        assertEquals("今日早间播报已发送，确定再次发送吗？", dialog.getContent().getText().toString());
        assertTrue(backend.requests(SAVE).isEmpty());

        // Pressing OK continues with the save, which carries the content typed before the dialog.
        dialog.getOk().performClick();
        backend.idleUntil(() -> !backend.requests(SAVE).isEmpty());
        assertEquals("油漆进场，墙面打磨", backend.last(SAVE).params.get("newsContent"));
    }

    @Test
    public void nightBroadcastNeedsFourPhotosAndUploadsThePicked() throws Exception {
        open("DD20240301001", null);
        // Switches to the night page before looking up its fragment.
        activity.findViewById(R.id.night_layout).performClick();
        View night = page("night_fragment");
        GridView photos = night.findViewById(R.id.photoGridView);
        backend.idleUntil(() -> photos.getAdapter().getCount() == 4); // 添加格 + 3 张已上传
        ((EditText) night.findViewById(R.id.content)).setText("水电验收完成，清理现场");
        send();
        // Three uploaded photos are below the required four, so the send is refused.
        assertEquals("请添加施工图片,至少选择4张！", ShadowToast.getTextOfLatestToast());

        // Granting both permissions lets the tap on the add cell start the picker directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Position 0 is the add cell.
        shadowOf(photos).performItemClick(0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker allows up to 20 images.
        assertEquals(20, pick.intent.getIntExtra("MaxSelectNum", 0));
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo().getPath());
        // The picked path comes back as the outputList extra, and the grid grows to five: the add
        // cell, three uploaded photos and the new one.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("outputList", picked));
        assertEquals(5, photos.getAdapter().getCount());

        send();
        backend.idleUntil(() -> !backend.requests(SAVE).isEmpty());
        BackendStandIn.Request save = backend.last(SAVE);
        assertEquals("2", save.params.get("newsSegment"));
        // Photos already uploaded go as id lists, while the newly picked photo is sent as a single
        // file part named workImgFile.
        assertEquals("501,502,503", save.params.get("workImgids"));
        assertEquals("601", save.params.get("wmsImgids"));
        assertEquals(1, save.files.size());
        assertEquals("workImgFile", save.files.get(0).name);
        // The night send also ends with the success dialog.
        sent();
    }

    /** A picked photo that can no longer be read: told so, and nothing is sent without it. */
    @Test
    public void nightBroadcastStopsWhenAPhotoCannotBeCompressed() throws Exception {
        open("DD20240301001", null);
        activity.findViewById(R.id.night_layout).performClick();
        View night = page("night_fragment");
        GridView photos = night.findViewById(R.id.photoGridView);
        backend.idleUntil(() -> photos.getAdapter().getCount() == 4);
        ((EditText) night.findViewById(R.id.content)).setText("水电验收完成，清理现场");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        shadowOf(photos).performItemClick(0);
        ArrayList<String> picked = new ArrayList<>();
        // The path names a file that is never created, so compression must fail.
        picked.add(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg").getPath());
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("outputList", picked));

        send();
        // The compression failure raises a toast, and no save request is sent.
        backend.idleUntil(() -> "图片压缩失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.requests(SAVE).isEmpty());
    }

    @Test
    public void shutdownBroadcastChecksEachFieldThenSends() throws Exception {
        // Opened with group G10001, so the success dialog offers to enter the group chat.
        open("DD20240301001", "G10001");
        activity.findViewById(R.id.shutdown_layout).performClick();
        View shutdown = page("shutdown_fragment");
        // Each send reports the next missing field in order: category, specific reason,
        // explanation, then the date order.
        send();
        assertEquals("请选择停工分类！", ShadowToast.getTextOfLatestToast());
        // Choosing index 1 here and index 0 below leads to stopWorkType "2" and stopWorkReason
        // "21" in the request.
        choose(shutdown.findViewById(R.id.category_layout), 1);
        assertEquals("材料原因", text(shutdown, R.id.category));
        send();
        assertEquals("请选择具体原因！", ShadowToast.getTextOfLatestToast());
        choose(shutdown.findViewById(R.id.specific_reason_layout), 0);
        send();
        assertEquals("请填写停工说明！", ShadowToast.getTextOfLatestToast());
        ((EditText) shutdown.findViewById(R.id.reason)).setText("瓷砖厂家延期发货");
        // The start date is set two days after today.
        String start = pickDate(shutdown.findViewById(R.id.start_date), 2);
        send();
        // With only the start date set, the date-order check still fails.
        assertEquals("结束日期不能小于开始日期！", ShadowToast.getTextOfLatestToast());
        // The end is set five days after today, so it is after the start.
        String end = pickDate(shutdown.findViewById(R.id.end_date), 5);

        send();
        View dialog = sent();   // 从群详情打开：可进入群聊
        // All shown dialogs are searched for the last ProgressDialog, because the latest dialog
        // may be a different one.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).reduce((a, b) -> b).get();
        assertEquals("正在发送停工播报...", shadowOf(progress).getMessage().toString());
        BackendStandIn.Request save = backend.last(SAVE);
        assertEquals("3", save.params.get("newsSegment"));
        assertEquals(start, save.params.get("startDate"));
        assertEquals(end, save.params.get("endDate"));
        assertEquals("2", save.params.get("stopWorkType"));
        assertEquals("21", save.params.get("stopWorkReason"));
        assertEquals("瓷砖厂家延期发货", save.params.get("newsContent"));
        // The enter-group button is shown because a group id was passed in.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.enter_group_btn).getVisibility());
        assertEquals("进入群聊", text(dialog, R.id.enter_group_btn));
        assertEquals("继续播报", text(dialog, R.id.continue_broadcast_btn));
        // Continue-broadcast closes the screen.
        dialog.findViewById(R.id.continue_broadcast_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the root view of the page fragment with this tag.
     */
    private View page(String tag) {
        return activity.getFragmentManager().findFragmentByTag(tag).getView();
    }

    /** 发送成功后弹出的“播报已发送”对话框 */
    private View sent() throws InterruptedException {
        // The dialog is a fragment tagged successDialog, so the wait checks the fragment manager,
        // not the dialog list.
        backend.idleUntil(() -> activity.getFragmentManager().findFragmentByTag("successDialog") != null);
        return activity.getFragmentManager().findFragmentByTag("successDialog").getView();
    }

    /**
     * Idling the main looper lets work posted by the click, and its toasts, run before the caller
     * asserts.
     */
    private void send() {
        activity.findViewById(R.id.send_broadcast).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 点开选择框（字典返回后列表才有内容），选第 position 项 */
    private void choose(View layout, int position) throws InterruptedException {
        // A one-slot array carries the list out of the lambda, since a lambda can only capture
        // effectively final locals.
        ListView[] items = new ListView[1];
        backend.idleUntil(() -> {
            layout.performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            items[0] = popup.getContentView().findViewById(R.id.list);
            if (items[0].getAdapter().getCount() > position) return true;
            popup.dismiss();
            return false;
        });
        shadowOf(items[0]).performItemClick(position);
    }

    /** 在日期选择框里选今天之后第 days 天，返回显示的日期 */
    private String pickDate(View dateView, int days) {
        dateView.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The positive button applies the date, and idling lets the screen write it into the view
        // before it is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) dateView).getText().toString();
    }

    /**
     * Writes a 64×48 JPEG at quality 90 into the cache directory, so the picked path points to a
     * readable image.
     */
    private static File photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "site.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Reads the text of a TextView found under root by id.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
