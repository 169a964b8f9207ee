/*
 * Tests of the health-anomaly screens against the scripted backend, signed in as project manager
 * before each test. The first starts HealthyActivity through ActivityManager, reads the dates list
 * and opens a date's workers page. It then opens the verify dialog for the worker with a check
 * button, changes answers and submits, and checks the POST params, the toast, the dialog's removal
 * and the reloads. The other two host HealthyCheckDialogFragment in a plain FragmentActivity to
 * check input validation, a refused submit and the rounding of the temperature. The helpers idle
 * the main looper before returning so pending UI work has run.
 */
package com.valmetor.im.healthy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valmetor.im.ActivityManager;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;
import com.valmetor.im.healthy.entity.HealthyEntity;
import com.valmetor.im.healthy.fragment.HealthyCheckDialogFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendStandIn;

/** Health anomalies — dates with counts, the workers of a date, the verify dialog. */
@RunWith(RobolectricTestRunner.class)
public class HealthyActivityTest {
    @Rule public final BackendRule backend = new BackendRule();

    @Before
    public void signIn() {
        TestSession.projectManager();
    }

    @Test
    public void verifyAnomalyOfAWorker() throws Exception {
        // StartJumpUtils' key native_jiankangheshi: ActivityManager.start(context, HealthyActivity.class)
        Application app = RuntimeEnvironment.getApplication();
        // Starting from the application context is only recorded by Robolectric; the recorded
        // intent then builds the activity, so any extras ActivityManager adds are kept.
        ActivityManager.getInstance().start(app, HealthyActivity.class);
        Intent intent = shadowOf(app).getNextStartedActivity();
        FragmentActivity activity = Robolectric.buildActivity(HealthyActivity.class, intent).setup().get();

        RecyclerView dates = rows(activity.findViewById(R.id.fl));
        backend.idleUntil(() -> dates.getChildCount() == 2);
        // The dates request is sent with an empty JSON body.
        assertEquals("{}", backend.last("iappm/user/health/wait-handler").params.get("body"));
        assertEquals("健康异常", text(activity.findViewById(R.id.fl), R.id.page_title_text));
        assertEquals("2020-02-12", text(dates.getChildAt(0), R.id.tv_title));
        assertEquals("待核实 2", text(dates.getChildAt(0), R.id.tv_checkNum));

        dates.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The workers page is the second fragment added, after the dates page.
        View listPage = activity.getSupportFragmentManager().getFragments().get(1).getView();
        RecyclerView workers = rows(listPage);
        backend.idleUntil(() -> workers.getChildCount() == 2);
        assertEquals("2020-02-12", backend.last("iappm/user/health/wait-handler/users").params.get("date"));
        assertEquals("2020-02-12健康异常", text(listPage, R.id.page_title_text));
        View first = workers.getChildAt(0);
        assertEquals("王志强-水电工-37.8度", text(first, R.id.tv_content));
        assertEquals("发烧:是", text(first, R.id.tv_fever));
        assertEquals("咳嗽:否", text(first, R.id.tv_cough));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_goCheck).getVisibility());
        // Only the first worker has a check button; the second row hides it.
        assertEquals(View.GONE, workers.getChildAt(1).findViewById(R.id.tv_goCheck).getVisibility());

        first.findViewById(R.id.tv_goCheck).performClick();
        View dialog = shownDialog(activity).getView();
        assertEquals("2020-02-12王志强水电工", text(dialog, R.id.tv_title));
        RecyclerView answers = rows(dialog);
        answers.getChildAt(0).findViewById(R.id.rb_no).performClick();   // 复测后不发烧
        // Row 3 holds the temperature, prefilled with the reported value before it is edited.
        EditText temperature = answers.getChildAt(3).findViewById(R.id.et_temperature);
        assertEquals("37.8", temperature.getText().toString());
        temperature.requestFocus();
        temperature.setText("36.8");
        ((EditText) dialog.findViewById(R.id.et_explain)).setText("复测体温正常，已安排继续上岗");
        dialog.findViewById(R.id.bt_submit).performClick();

        // A successful check reloads the workers list, so a second users request means the check
        // reply has been handled.
        backend.idleUntil(() -> backend.requests("iappm/user/health/wait-handler/users").size() == 2);
        BackendStandIn.Request sent = backend.last("iappm/user/health/check");
        assertEquals("POST", sent.method);
        assertEquals("2", sent.params.get("appType"));
        assertEquals("W3001", sent.params.get("userCode"));
        // Answers go out as the strings "true" or "false"; all three are false here, so the edited
        // answer and the two unchanged ones agree.
        assertEquals("false", sent.params.get("heat"));
        assertEquals("false", sent.params.get("cough"));
        assertEquals("false", sent.params.get("week"));
        assertEquals("36.8", sent.params.get("temperature"));
        assertEquals("复测体温正常，已安排继续上岗", sent.params.get("remark"));
        assertEquals("2020-02-12", sent.params.get("date"));
        assertEquals("核实成功", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("HealthyCheckDialogFragment"));
        assertEquals(2, backend.requests("iappm/user/health/wait-handler").size());   // both lists reload
    }

    @Test
    public void verifyDialogChecksInputAndShowsServerRefusal() throws Exception {
        // A bare FragmentActivity is enough to host the dialog, so these tests do not need
        // HealthyActivity or its requests.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HealthyEntity entity = new HealthyEntity();
        entity.userCode = "W3003";
        entity.userName = "赵大海";
        entity.workerTypeName = "木工";
        entity.isCough = true;
        entity.temperature = 36.9;
        HealthyCheckDialogFragment.newInstance(entity, "2020-02-11").show(host.getSupportFragmentManager());
        View dialog = shownDialog(host).getView();
        EditText temperature = rows(dialog).getChildAt(3).findViewById(R.id.et_temperature);
        temperature.requestFocus();

        // A temperature of 41 is refused; 36.9 passes, and the next check to fail is the missing
        // explanation.
        temperature.setText("41");
        assertEquals("请正确填写体温", submit(dialog));
        temperature.setText("36.9");
        assertEquals("请填写核实说明", submit(dialog));
        ((EditText) dialog.findViewById(R.id.et_explain)).setText("咳嗽为慢性咽炎");
        submit(dialog);
        // The server's refusal comes back as toast text, so the wait ends only when both the
        // request and that toast are seen.
        backend.idleUntil(() -> !backend.requests("iappm/user/health/check").isEmpty()
                && "该员工已被核实，请勿重复提交".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the dialog stays added and only one check request has been sent.
        assertTrue(shownDialog(host).isAdded());   // stays open for another try
        assertEquals(1, backend.requests("iappm/user/health/check").size());
    }

    @Test
    public void verifyDialogSendsTheTemperatureAsShown() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HealthyEntity entity = new HealthyEntity();
        entity.userCode = "W3004";
        entity.temperature = 37.8;
        HealthyCheckDialogFragment.newInstance(entity, "2020-02-12").show(host.getSupportFragmentManager());
        View dialog = shownDialog(host).getView();
        EditText temperature = rows(dialog).getChildAt(3).findViewById(R.id.et_temperature);
        temperature.requestFocus();
        temperature.setText("36.55");   // one digit after the point is kept
        ((EditText) dialog.findViewById(R.id.et_explain)).setText("复测体温正常");
        submit(dialog);
        backend.idleUntil(() -> !backend.requests("iappm/user/health/check").isEmpty());
        // Both the field and the sent param read 36.5, so the field is rewritten before the value
        // is sent.
        assertEquals("36.5", temperature.getText().toString());
        assertEquals("36.5", backend.last("iappm/user/health/check").params.get("temperature"));
    }

    private static String submit(View dialog) {
        // Reset so a null result means this click showed no toast.
        ShadowToast.reset();
        dialog.findViewById(R.id.bt_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static DialogFragment shownDialog(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by its tag; assertNotNull fails the test when it is not shown.
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("HealthyCheckDialogFragment");
        assertNotNull(f);
        return f;
    }

    private static RecyclerView rows(View root) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        // The 100 ms idle lets the adapter lay out rows before callers read the list's children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
