/*
 * Exercises LabourActivity in its two uses, identity authentication and agreement signing, each
 * opened through LabourActivity.openActivity from a bare FragmentActivity host while the backend
 * rule answers requests. setUp signs in a project manager, grants storage and camera permissions
 * and builds the host. open takes the intent the host started and builds the real activity from
 * it. pickPhoto plays the image selector by writing a small JPEG and returning its path as the
 * picker's result. click waits past the screen's double-tap guards before each tap and returns the
 * toast that tap raised.
 */
package com.valmetor.im.labour.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.easeui.RemoteAPI;
import com.hyphenate.easeui.http.HttpCallBack;
import com.hyphenate.easeui.http.RequestService;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;
import com.valmetor.im.constant.Constance;
import com.valmetor.im.labour.entity.LabourDialogEntity;
import com.yongchun.library.view.ImageSelectorActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendStandIn;

/** Identity authentication and agreement signing, opened as the main screen opens them. */
@RunWith(RobolectricTestRunner.class)
public class LabourActivityTest {
    @Rule public final BackendRule backend = new BackendRule();
    /**
     * Plain activity that openActivity starts from; every test reaches the screen through it via
     * open.
     */
    private FragmentActivity host;

    @Before
    public void setUp() {
        TestSession.projectManager();
        // Granted before any screen is opened, so the screen's permission checks for photos and
        // storage pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void authenticateIdentity() throws Exception {
        Activity activity = open(Constance.CON_IDENTITY, null);
        EditText name = activity.findViewById(R.id.et_name);
        EditText card = activity.findViewById(R.id.et_identityId);
        // The name field filling in shows the stored identity reply has been bound; the card
        // number comes from the same reply.
        backend.idleUntil(() -> "张建国".equals(name.getText().toString()));
        assertEquals("上传合同资料", text(activity, R.id.page_title_text));
        assertEquals("330106198503150012", card.getText().toString());

        pickPhoto(activity, R.id.iv_identityFront, "front.jpg");
        pickPhoto(activity, R.id.iv_identityBack, "back.jpg");
        // Only the card number changes, so the request carries new and old values side by side:
        // authName equals oldName while authCard differs from oldCard.
        card.setText("330106198503150039");
        click(activity, R.id.bt_submit);

        // The activity finishing marks a successful submit; the last auth request is read after
        // that.
        backend.idleUntil(activity::isFinishing);
        BackendStandIn.Request sent = backend.last("iappm/app/check/pm/auth");
        assertTrue(sent.headers.get("Content-Type").startsWith("application/json"));
        assertEquals("张建国", sent.params.get("authName"));
        assertEquals("330106198503150039", sent.params.get("authCard"));
        assertEquals("张建国", sent.params.get("oldName"));
        assertEquals("330106198503150012", sent.params.get("oldCard"));
        String front = sent.params.get("pathFront"), back = sent.params.get("pathBack");
        // The photo fields hold paths under the backend's oss/memberIdentityAuth/ prefix rather
        // than local file paths, and the two paths differ.
        assertTrue(front, front.startsWith(RemoteAPI.BACKEND + "oss/memberIdentityAuth/"));
        assertTrue(back, back.startsWith(RemoteAPI.BACKEND + "oss/memberIdentityAuth/"));
        assertNotEquals(front, back);
    }

    @Test
    public void identityChecksAndServerRefusal() throws Exception {
        Activity activity = open(Constance.CON_IDENTITY, null);
        EditText name = activity.findViewById(R.id.et_name);
        EditText card = activity.findViewById(R.id.et_identityId);
        backend.idleUntil(() -> name.getText().length() > 0);
        // Each check is reported in turn: front photo, back photo, name, card number. Each click
        // returns only that tap's toast because click resets toasts first.
        assertEquals("请上传身份证正面", click(activity, R.id.bt_submit));
        pickPhoto(activity, R.id.iv_identityFront, "front.jpg");
        assertEquals("请上传身份证反面", click(activity, R.id.bt_submit));
        pickPhoto(activity, R.id.iv_identityBack, "back.jpg");
        name.setText("");
        assertEquals("请填写姓名", click(activity, R.id.bt_submit));
        name.setText("张建国");
        card.setText("");
        assertEquals("请填写身份证号", click(activity, R.id.bt_submit));
        // A 14-digit card passes the screen's own checks, so the request is sent; the refusal
        // comes back as a toast and the screen stays open.
        card.setText("33010619850315");
        click(activity, R.id.bt_submit);
        backend.idleUntil(() -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void signAgreement() throws Exception {
        AtomicReference<LabourDialogEntity> labour = new AtomicReference<>();
        // The agreement URL comes from the labourDialog request the main screen also makes, so the
        // screen downloads the file the backend names.
        RequestService.labourDialog(host, new HttpCallBack<LabourDialogEntity>() {
            @Override public void onSuccess(LabourDialogEntity e) { labour.set(e); }
            @Override public void onFail(String error) { }
        });
        backend.idleUntil(() -> labour.get() != null);
        Activity activity = open(Constance.CON_SIGN_AGREEMENT, labour.get().url);
        // FileDownloader's work runs only once its service has been created here from the start
        // request it left pending.
        startDownloadService();
        // FileDownloader hands its callbacks to the main thread with a short delay: let the clock run
        backend.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The title showing a page counter for the downloaded document means the file arrived
            // and its first page is on screen.
            return "服务协议 1 / 2".equals(text(activity, R.id.page_title_text));
        });
        assertEquals(View.GONE, activity.findViewById(R.id.progress_view).getVisibility());

        click(activity, R.id.bt_sign);   // not ticked: nothing is sent
        activity.findViewById(R.id.cb_selected).performClick();
        click(activity, R.id.bt_sign);
        // Only 300 ms pass before the next tap, and it goes straight through performClick; click's
        // two-second wait would clear the guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        activity.findViewById(R.id.bt_sign).performClick();   // a second tap within a second is ignored
        backend.idleUntil(activity::isFinishing);
        // A single save request shows the second tap was dropped; its body is an empty JSON
        // object.
        assertEquals(1, backend.requests("iappm/app/check/save/agree").size());
        assertEquals("{}", backend.last("iappm/app/check/save/agree").params.get("body"));
    }

    /** As the main screen does: LabourActivity.openActivity(activity, labour, downloadUrl). */
    private Activity open(String labour, String url) {
        // openActivity only starts an intent from the host; building LabourActivity from that
        // intent runs the screen's own launch path, and idling lets its startup requests go out.
        LabourActivity.openActivity(host, labour, url);
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(LabourActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** FileDownloader's in-process service, started as Android would start it. */
    private static void startDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        // Idling first lets the app queue FileDownloader's service start; that pending intent then
        // creates SharedMainProcessService and delivers one start command, as the system would.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, start).create().startCommand(0, 1);
    }

    /** Taps the photo, checks the picker request, and returns its result as the image selector does. */
    private static void pickPhoto(Activity activity, int id, String name) throws Exception {
        click(activity, id);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The picker must be started for a result with request code 66 and target
        // ImageSelectorActivity; receiveResult below replays that same intent.
        assertEquals(66, picker.requestCode);
        assertEquals(ImageSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        File file = new File(activity.getCacheDir(), name);
        // A small solid bitmap, compressed to JPEG, gives a real image file for the screen to read
        // and upload.
        Bitmap bitmap = Bitmap.createBitmap(86, 54, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF34A853);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        // The path goes back in an "outputList" string-list extra with RESULT_OK, the shape the
        // image selector returns.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("outputList", paths));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // past the double-click guards
        // Toasts are reset before the tap, so a tap that raises no toast returns null rather than
        // an older toast.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
