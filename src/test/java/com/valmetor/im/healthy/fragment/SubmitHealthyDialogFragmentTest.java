/*
 * Drives the daily health declaration dialog inside a bare host activity, with requests answered
 * and recorded by the backend rule. The first test fetches today's state through
 * RequestService.checkIsHealthy and opens the dialog with it. It then fills in every field and
 * checks the parameters posted to iappm/user/health, along with the single photo upload. The
 * second test opens the dialog with no earlier entity and walks through each validation toast in
 * the order the dialog checks them. All helpers share the main looper: open idles so the dialog
 * attaches, submit idles past the click guard before each tap, and pick confirms the latest picker
 * dialog.
 */
package com.valmetor.im.healthy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hyphenate.easeui.RemoteAPI;
import com.hyphenate.easeui.http.HttpCallBack;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestDevice;
import com.valmetor.im.TestSession;
import com.valmetor.im.event.SubmitHealthyEvent;
import com.valmetor.im.healthy.entity.HealthyIsSignEntity;
import com.yongchun.library.view.ImageSelectorActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendStandIn;

/** The daily health declaration dialog, shown by the main screen after user/health/current. */
@RunWith(RobolectricTestRunner.class)
public class SubmitHealthyDialogFragmentTest {
    /**
     * Records each request by path and serves the replies that last and requests read back. JUnit
     * builds a new test instance per test method, so each test starts with fresh records.
     */
    @Rule public final BackendRule backend = new BackendRule();
    /**
     * Its fragment manager shows the dialog. open reads the dialog fragment from it by tag, and
     * the photo tap's started activity is read from it.
     */
    private FragmentActivity host;

    @Before
    public void setUp() {
        // Runs before the host activity is built, so the session already exists when the dialog
        // and its requests are created.
        TestSession.projectManager();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so code that checks these permissions finds them granted and never
        // waits on a prompt the test could not answer.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void declareHealthAfterReturningToWork() throws Exception {
        // Same pattern as the date the picker writes into et_backDate, so the later equality
        // checks compare like with like.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Lets the callback hand its entity to the idleUntil condition. onFail leaves it null, and
        // then the wait can never succeed.
        AtomicReference<HealthyIsSignEntity> current = new AtomicReference<>();
        RequestService.checkIsHealthy(host, today, new HttpCallBack<HealthyIsSignEntity>() {
            @Override public void onSuccess(HealthyIsSignEntity e) { current.set(e); }
            @Override public void onFail(String error) { }
        });
        backend.idleUntil(() -> current.get() != null);
        // Opening with the fetched entity prefills the dialog from the earlier declaration. That
        // is why "no" is already checked and a planned date is shown before anything is typed.
        View dialog = open(current.get());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_title)).getText().toString().endsWith("健康打卡"));
        View back = dialog.findViewById(R.id.radio_back);
        assertTrue(((RadioButton) back.findViewById(R.id.rb_no)).isChecked());
        assertEquals("计划返回工作地日期", text(dialog, R.id.tv_backDateLabel));
        // This date comes from the backend reply, not from today, which is why it differs from the
        // date confirmed later.
        assertEquals("2020-02-20", text(dialog, R.id.et_backDate));

        TestDevice.locate(30.25, 120.16);
        answerAll(dialog, "36.5");
        // Choosing yes relabels the date field from planned to actual and reveals the vehicle row.
        // The two assertions that follow check both changes.
        back.findViewById(R.id.rb_yes).performClick();
        assertEquals("返回工作地日期", text(dialog, R.id.tv_backDateLabel));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_vehicle).getVisibility());
        ((EditText) dialog.findViewById(R.id.et_backCity)).setText("浙江省杭州市西湖区文三路90号");
        dialog.findViewById(R.id.et_backDate).performClick();
        // -1 confirms the date the picker opened on, and the assertion shows that date is today.
        pick(-1);
        assertEquals(today, text(dialog, R.id.et_backDate));
        dialog.findViewById(R.id.et_vehicle).performClick();
        // Index 1 of the vehicle wheel is shown as 飞机 and later sent as backWays "2", so the sent
        // value is the wheel index plus one.
        pick(1);
        assertEquals("飞机", text(dialog, R.id.et_vehicle));

        dialog.findViewById(R.id.iv_pic).performClick();
        // The photo tap starts ImageSelectorActivity for a result with request code 0x42 (66). The
        // test only inspects that intent and never answers it.
        ShadowActivity.IntentForResult picker = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(0x42, picker.requestCode);
        assertEquals(ImageSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        EventBus.getDefault().post(new SubmitHealthyEvent(photo()));   // what the host does with the result

        submit(dialog);
        // The declaration goes out asynchronously after the photo upload, so the test waits for
        // its first recorded request before reading it.
        backend.idleUntil(() -> !backend.requests("iappm/user/health").isEmpty());
        BackendStandIn.Request sent = backend.last("iappm/user/health");
        // Every answer travels as a string. The yes/no questions become "true" or "false", and
        // back at work becomes backWorkAddr "1".
        assertEquals("2", sent.params.get("appType"));
        assertEquals("false", sent.params.get("heat"));
        assertEquals("false", sent.params.get("cough"));
        assertEquals("false", sent.params.get("week"));
        assertEquals("true", sent.params.get("contactSuspectedPerson"));
        assertEquals("36.5", sent.params.get("temperature"));
        assertEquals("1", sent.params.get("backWorkAddr"));
        assertEquals("浙江省杭州市西湖区文三路90号", sent.params.get("backCityAddr"));
        assertEquals("2", sent.params.get("backWays"));
        assertEquals(today, sent.params.get("realBackWorkDate"));
        assertEquals("", sent.params.get("backCity"));   // AMap's fix: province + city (no geocoding offline)
        String pic = sent.params.get("temperaturePic");
        // The photo's URL must already be on the backend under oss/healthy/ when the declaration
        // is sent, so the upload finishes first.
        assertTrue(pic, pic.startsWith(RemoteAPI.BACKEND + "oss/healthy/"));
        // Strips the RemoteAPI.BACKEND prefix to get the path the rule recorded, and expects
        // exactly one upload request there.
        assertEquals(1, backend.requests(pic.substring(RemoteAPI.BACKEND.length())).size());
        backend.idleUntil(() -> "打卡成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast the fragment is no longer found under its tag, so a successful
        // submit dismisses the dialog.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("SubmitHealthyDialogFragment"));
    }

    @Test
    public void declarationChecksEveryAnswer() throws Exception {
        // With no entity nothing is prefilled, so every check below starts from an empty form.
        View dialog = open(null);   // no earlier declaration
        RecyclerView rows = dialog.findViewById(R.id.recyclerView);
        // Each step supplies just what the last toast asked for, so the next toast proves the
        // order of checks. That order is: answers, temperature, photo, back at work, date, city,
        // vehicle.
        assertEquals("请回答每一项", submit(dialog));
        answerAll(dialog, "32.9");
        // 32.9 and 40.1 are both rejected while 37 passes, so the accepted range includes 37 and
        // excludes both ends tried here.
        assertEquals("请正确填写体温", submit(dialog));
        ((EditText) rows.getChildAt(4).findViewById(R.id.et_temperature)).setText("40.1");
        assertEquals("请正确填写体温", submit(dialog));
        ((EditText) rows.getChildAt(4).findViewById(R.id.et_temperature)).setText("37");
        assertEquals("请上传体温测量照片", submit(dialog));
        EventBus.getDefault().post(new SubmitHealthyEvent(photo()));
        assertEquals("请回答每一项", submit(dialog));   // back at work or not
        View back = dialog.findViewById(R.id.radio_back);
        back.findViewById(R.id.rb_no).performClick();
        // With no entity there is no planned date to fall back on, so choosing "no" stops at the
        // date prompt.
        assertEquals("请输入计划返回工作地日期", submit(dialog));
        back.findViewById(R.id.rb_yes).performClick();
        assertEquals("请输入返回城市住址", submit(dialog));
        ((EditText) dialog.findViewById(R.id.et_backCity)).setText("浙江省杭州市");
        assertEquals("请选择返回交通工具", submit(dialog));
        // Only 300 ms after the last submit, this second tap falls inside the click guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        dialog.findViewById(R.id.bt_submit).performClick();   // a second tap within a second is ignored
        shadowOf(Looper.getMainLooper()).idle();
        // submit reset the toast count before its own tap, so a count of one means the guarded tap
        // added no toast. No declaration request was sent either.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(backend.requests("iappm/user/health").isEmpty());
    }

    private View open(HealthyIsSignEntity entity) {
        // show is given only the manager, yet the fragment is later found under the tag
        // "SubmitHealthyDialogFragment", so that tag is set by show itself.
        SubmitHealthyDialogFragment.newInstance(entity).show(host.getSupportFragmentManager());
        // Lets the fragment transaction and first layout run, so the rows and fields exist when
        // the view is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return host.getSupportFragmentManager().findFragmentByTag("SubmitHealthyDialogFragment").getView();
    }

    /** Fever, cough and ache: no; contact with a suspect: yes; the temperature typed. */
    private static void answerAll(View dialog, String temperature) {
        RecyclerView rows = dialog.findViewById(R.id.recyclerView);
        // Rows 0 to 3 are the yes/no questions and row 4 holds the temperature. getChildAt counts
        // laid-out children only, so all five rows must be on screen.
        for (int i = 0; i < 4; i++) {
            rows.getChildAt(i).findViewById(i == 3 ? R.id.rb_yes : R.id.rb_no).performClick();
        }
        EditText t = rows.getChildAt(4).findViewById(R.id.et_temperature);
        t.requestFocus();
        t.setText(temperature);
    }

    /** Picks option index (or keeps the shown date when -1) in the latest picker and confirms it. */
    private static void pick(int index) {
        // Date and vehicle pickers both open as dialogs, so the most recent dialog is the one just
        // opened.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        if (index >= 0) {
            NumberPicker wheel = findPicker(root);
            // The index is not checked against the wheel's range. Callers must pass one the wheel
            // holds.
            wheel.setValue(index);
        }
        // The confirm button is found by its "submit" tag. The looper is then idled so the chosen
        // value reaches the field before the caller reads it.
        root.findViewWithTag("submit").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first NumberPicker in child order, or null if there is
     * none. In a picker with several wheels, only the first is reached.
     */
    private static NumberPicker findPicker(View v) {
        if (v instanceof NumberPicker) return (NumberPicker) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                NumberPicker p = findPicker(g.getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    /**
     * Writes a 64 by 48 JPEG to the cache directory under a fixed name, replacing it on each call.
     * Returns its path in a one-item list, the shape SubmitHealthyEvent takes.
     */
    private static ArrayList<String> photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "temperature.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF4285F4);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> list = new ArrayList<>();
        list.add(file.getPath());
        return list;
    }

    private static String submit(View dialog) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // past ButtonUtils' double-click window
        // Cleared so the returned text belongs to this tap alone. It stays null when the tap
        // raises no toast.
        ShadowToast.reset();
        dialog.findViewById(R.id.bt_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
