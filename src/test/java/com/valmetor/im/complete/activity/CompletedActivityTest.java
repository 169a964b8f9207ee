package com.valmetor.im.complete.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;
import com.valmetor.im.util.StartJumpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Completion (key native_shenqingjungong): the orders to apply for, a tapped order's acceptance
 * checklist, and after "确认并下一步" its completion application.
 */
@RunWith(RobolectricTestRunner.class)
public class CompletedActivityTest {
    @Rule public final BackendRule backend = new BackendRule();

    @Test
    public void listChecklistAndApplication() throws Exception {
        TestSession.projectManager();
        Application app = RuntimeEnvironment.getApplication();
        StartJumpUtils.goNext(app, "native_shenqingjungong", false);
        CompletedActivity completed = Robolectric.buildActivity(CompletedActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView orders = completed.findViewById(R.id.list);
        backend.idleUntil(() -> orders.getChildCount() == 3);
        assertEquals("W1001", backend.last("ipm/orderComplete/complateList").params.get("memberCode"));
        assertEquals("1", backend.last("ipm/orderComplete/complateList").params.get("status"));
        assertEquals("竣工列表", text(completed.getWindow().getDecorView(), R.id.page_title_text));
        View third = orders.getChildAt(2);
        assertEquals("郑凯  杭州市萧山区市心中路 300 号 5-1001", text(third, R.id.txt_uncompleted_project_name));
        assertEquals("2023-10-20", text(third, R.id.txt_uncompleted_project_date));
        assertEquals("实际开工", text(third, R.id.tv_timeLabel));

        third.findViewById(R.id.rl_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View check = current(completed).getView();
        RecyclerView items = check.findViewById(R.id.rcl_item);
        backend.idleUntil(() -> items.getChildCount() == 5);
        assertEquals("DD20231020009", backend.last("ipm/orderComplete/getCheckProjectInspect").params.get("orderNo"));
        assertEquals("郑凯-杭州市萧山区市心中路 300 号 5-1001", text(check, R.id.tv_nameAddress));
        assertEquals("水电工程", text(items.getChildAt(0), R.id.tv_projectName));
        assertEquals("强弱电线管间距", text(items.getChildAt(1), R.id.tv_evaContent));
        assertEquals("质检员：陈晨", text(((RecyclerView) check.findViewById(R.id.rcl_log)).getChildAt(0), R.id.tv_name));
        assertEquals("确认并下一步", text(check, R.id.bt_confirm));

        check.findViewById(R.id.bt_confirm).performClick();
        backend.idleUntil(() -> !backend.requests("ipm/orderComplete/orderApplyComplateInfo").isEmpty()
                && ((ListView) current(completed).getView().findViewById(R.id.lv_acceptances)).getAdapter() != null);
        assertEquals("[{\"checkItemNo\":\"C0101\",\"grade\":8},{\"checkItemNo\":\"C0102\",\"grade\":10},{\"checkItemNo\":\"C0201\",\"grade\":6}]",
                backend.last("ipm/orderComplete/saveCheckProjectInspect/DD20231020009").body);
        View apply = current(completed).getView();
        assertEquals("郑凯    杭州市萧山区市心中路 300 号 5-1001", text(apply, R.id.txt_project_name));
        assertEquals("2024-01-25", text(apply, R.id.txt_engineering_completion_date));
        assertEquals("请选择", text(apply, R.id.txt_alert_date));
        assertEquals(4, ((ListView) apply.findViewById(R.id.lv_acceptances)).getAdapter().getCount());
    }

    private static Fragment current(CompletedActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
