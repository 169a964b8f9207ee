/*
 * Opens the progress detail screen for an order number and checks what it renders from
 * iappm/process/getProcessDetail. open sets a project-manager session, starts the activity with
 * the orderNo extra and waits until the request is recorded. The first test then waits for the
 * stage list's adapter and compares the header texts and stage rows. The second has the backend
 * answer recode "0" and expects the server's remsg in the prompt view.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProgressDetailActivityTest {
    @Rule public final BackendRule backend = new BackendRule();

    private ProgressDetailActivity open(String orderNo) throws InterruptedException {
        // The session is set before the activity is built, as the screen reads it while starting.
        TestSession.projectManager();
        // 进度管理列表、装修日志和 StartJumpUtils 都这样打开
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgressDetailActivity.class);
        intent.putExtra("orderNo", orderNo);
        ProgressDetailActivity activity = Robolectric.buildActivity(ProgressDetailActivity.class, intent).setup().get();
        // Waits only until the request is recorded; callers wait further for the reply to be
        // rendered.
        backend.idleUntil(() -> !backend.requests("iappm/process/getProcessDetail").isEmpty());
        return activity;
    }

    @Test
    public void showsScheduleAndStagesOfTheOrder() throws Exception {
        ProgressDetailActivity activity = open("DD20240301001");
        ListView list = activity.findViewById(R.id.list);
        // The adapter is set only once the reply is handled, so its presence marks the data as
        // shown.
        backend.idleUntil(() -> list.getAdapter() != null);

        assertEquals("DD20240301001", backend.last("iappm/process/getProcessDetail").params.get("orderNo"));
        assertEquals("进度详情", text(activity, R.id.page_title_text));
        assertEquals("张先生-阳光花园3栋-2单元-1201", text(activity, R.id.project_info));
        assertEquals("预计竣工：2024-06-20", text(activity, R.id.delay_plan_complete_date));
        assertEquals("已开工34天，距竣工73天，延期5天", text(activity, R.id.days));
        // The order has four stage rows.
        assertEquals(4, list.getAdapter().getCount());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("水电改造", ((TextView) second.findViewById(R.id.pointName)).getText().toString());
        assertEquals("2024-04-12", ((TextView) second.findViewById(R.id.formatRealFinishDate)).getText().toString());
        View third = list.getAdapter().getView(2, null, list);
        // Unlike the finished second stage, which shows its real finish date, the third stage
        // shows its planned date with a suffix and an empty real-finish date.
        assertEquals("2024-05-08 完成", ((TextView) third.findViewById(R.id.formatPlantFinishDate)).getText().toString());
        assertEquals("", ((TextView) third.findViewById(R.id.formatRealFinishDate)).getText().toString());
    }

    @Test
    public void showsServerMessageWhenTheOrderIsUnknown() throws Exception {
        // Set before open, so the very first detail request gets this reply.
        backend.reply("iappm/process/getProcessDetail", "{\"recode\":\"0\",\"remsg\":\"订单不存在\"}");
        ProgressDetailActivity activity = open("DD404");
        TextView prompt = activity.findViewById(R.id.prompt_msg);
        backend.idleUntil(() -> prompt.getVisibility() == View.VISIBLE);
        assertEquals("订单不存在", prompt.getText().toString());
    }

    /**
     * Reads a TextView's text by id from the activity.
     */
    private static String text(ProgressDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
