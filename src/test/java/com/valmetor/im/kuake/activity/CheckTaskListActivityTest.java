/*
 * Opens the check-task list as a project manager on a tall screen and checks its date rows, their
 * expansion into tasks, the search, and an empty task reply. setUp waits until the first tab shows
 * two date rows. list reads the RecyclerView of the pager's current page, and row idles before
 * asking for a laid-out holder. Expanding a date requests that day's tasks and inserts them below
 * it. Tapping a task or the day's map link starts CheckTaskActivity with type 9 or 4 and the
 * extras checked here.
 */
package com.valmetor.im.kuake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.hyphenate.easeui.http.RequestService;
import com.valmetor.im.ActivityManager;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestDevice;
import com.valmetor.im.TestSession;
import com.valmetor.im.kuake.entity.ChTaskItemEntity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

/** The check-task list, opened by StartJumpUtils' native_jianhe. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class CheckTaskListActivityTest {
    /**
     * Requests the dates that have tasks. TASKS requests one date's tasks, and both send the tab's
     * checkState.
     */
    private static final String DATES = "iappm/check/selectCheckTimeList";
    private static final String TASKS = "iappm/check/selectCheckList";
    @Rule public final BackendRule backend = new BackendRule();
    @Rule public final TestDevice device = new TestDevice();
    private CheckTaskListActivity activity;

    @Before
    public void open() throws Exception {
        TestSession.projectManager();
        // The activity is started through ActivityManager from a host, the way the app starts it.
        activity = device.open(CheckTaskListActivity.class,
                host -> ActivityManager.getInstance().start(host, CheckTaskListActivity.class));
        // Every test starts from two collapsed date rows on the first tab.
        backend.idleUntil(() -> list().getAdapter() != null && list().getAdapter().getItemCount() == 2);
    }

    @Test
    public void listGroupedByDateThenOpenSignInAndMap() throws Exception {
        assertEquals("检核任务列表", text(activity.findViewById(R.id.page_title_text)));
        assertEquals("请输入客户姓名/设计师姓名/小区名称搜索", ((EditText) activity.findViewById(R.id.et_search_edit)).getHint());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals("未检核", tabs.getTabAt(0).getText());
        assertEquals("已检核", tabs.getTabAt(1).getText());
        // The first tab, 未检核, asks with checkState "2", and the tasks request below repeats it.
        assertEquals("2", backend.last(DATES).params.get("checkState"));
        assertEquals("2024-06-18", text(row(0).findViewById(R.id.tv_date)));
        assertEquals("2", text(row(0).findViewById(R.id.tv_num)));
        // The day's map link stays hidden until the day is expanded.
        assertEquals(View.GONE, row(0).findViewById(R.id.tv_map).getVisibility());

        row(0).findViewById(R.id.rl_content).performClick();   // expand the day
        // The count going from 2 to 4 means two tasks were inserted after row 0. Rows 1 and 2 are
        // now tasks and the second date moves to position 3.
        backend.idleUntil(() -> list().getAdapter().getItemCount() == 4);
        assertEquals("2024-06-18", backend.last(TASKS).params.get("checkTime"));
        assertEquals("2", backend.last(TASKS).params.get("checkState"));
        View task = row(1);
        assertEquals("张伟-翠苑小区3幢2单元501", text(task.findViewById(R.id.tv_nameAddress)));
        assertEquals("水电验收检核", text(task.findViewById(R.id.tv_checkName)));
        assertEquals("最晚检核：2024-06-20", text(task.findViewById(R.id.tv_checkDate)));
        assertEquals(View.GONE, task.findViewById(R.id.tv_checkManager).getVisibility());   // a manager sees no manager line
        assertEquals(View.VISIBLE, task.findViewById(R.id.tv_rectify).getVisibility());
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.tv_exceedTime).getVisibility());

        task.performClick();   // not yet checked: sign in first (type 9)
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckTaskActivity.class.getName(), signIn.getComponent().getClassName());
        // The whole task travels as the serializable extra param5, with commonFromType set to 1.
        assertEquals(9, signIn.getIntExtra("param1", 0));
        ChTaskItemEntity entity = (ChTaskItemEntity) signIn.getSerializableExtra("param5");
        assertEquals("JH202406180001", entity.checkNo);
        assertEquals(1, entity.commonFromType);

        // Tapped after the expansion, when the map link is showing.
        row(0).findViewById(R.id.tv_map).performClick();   // the day's map (type 4)
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(4, map.getIntExtra("param1", 0));
        assertEquals("2024-06-18", map.getStringExtra("param2"));
        // param3 joins that day's check numbers with commas, in list order, and param4 repeats the
        // tab's checkState.
        assertEquals("JH202406180001,JH202406180002", map.getStringExtra("param3"));
        assertEquals("2", map.getStringExtra("param4"));

        row(0).findViewById(R.id.rl_content).performClick();   // collapse
        // Collapsing removes the two task rows again, and the idle lets that finish before the
        // count is read.
        TestDevice.idle(500);
        assertEquals(2, list().getAdapter().getItemCount());
    }

    @Test
    public void searchFiltersBothTabsAndRepliesReplaceTheList() throws Exception {
        EditText search = activity.findViewById(R.id.et_search_edit);
        search.setText("张伟");
        search.setText("张伟");   // two replies in flight for the same text
        // Five date requests in all: one from opening, plus one per tab for each of the two edits
        // (1 + 2 × 2).
        backend.idleUntil(() -> backend.requests(DATES).size() == 5);   // both tabs hear the search
        TestDevice.idle(500);
        // The wait ends at one matching date. The further idle lets the second reply for the same
        // text land, and the count staying at one shows that replies replace the rows rather than
        // add to them.
        backend.idleUntil(() -> list().getAdapter().getItemCount() == 1);
        TestDevice.idle(500);
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("张伟", backend.last(DATES).params.get("name"));
        row(0).findViewById(R.id.rl_content).performClick();
        backend.idleUntil(() -> list().getAdapter().getItemCount() == 2);
        assertEquals("张伟", backend.last(TASKS).params.get("name"));

        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();   // 已检核, opened later
        // The tab opened later sends a sixth date request, and the check below reads that one, not
        // the search's.
        backend.idleUntil(() -> backend.requests(DATES).size() > 5);   // not the search's own request for this tab
        assertEquals("1", backend.last(DATES).params.get("checkState"));
        assertNull(backend.last(DATES).params.get("name"));
    }

    @Test
    public void dayWithoutTasksInTheReplyOpensEmpty() throws Exception {
        // Overrides the tasks reply with a recode "0" and no data.
        backend.reply(TASKS, "{\"recode\":\"0\",\"remsg\":\"暂无数据\"}");
        AtomicBoolean answered = new AtomicBoolean();
        // Expanding a day with no tasks leaves the row count unchanged, so the test waits for the
        // request itself to finish instead.
        RequestQueue.RequestFinishedListener<Object> done = r -> { if (r.getUrl().endsWith("check/selectCheckList")) answered.set(true); };
        RequestService.initVolleyRequestQueue(RuntimeEnvironment.getApplication()).addRequestFinishedListener(done);
        row(0).findViewById(R.id.rl_content).performClick();
        backend.idleUntil(answered::get);
        // Removed once the answer arrives, so later requests on that queue don't call it.
        RequestService.initVolleyRequestQueue(RuntimeEnvironment.getApplication()).removeRequestFinishedListener(done);
        // Still two rows, so an empty reply inserts nothing under the expanded date.
        assertEquals(2, list().getAdapter().getItemCount());
    }

    private RecyclerView list() {
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.viewPager);
        // Takes the pager child at the current item's index, which assumes the children sit in
        // page order.
        return (RecyclerView) pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.recyclerView);
    }

    private View row(int position) {
        // Runs pending main-looper work first. findViewHolderForAdapterPosition returns null for
        // rows not laid out, which the tall-screen qualifier helps avoid.
        TestDevice.idle(0);
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
