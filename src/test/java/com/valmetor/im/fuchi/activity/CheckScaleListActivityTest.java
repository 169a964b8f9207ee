/*
 * Tests of the re-measure list, opened through ActivityManager by TestDevice and checked for two
 * roles against the scripted backend. open() waits until the visible tab's RecyclerView has rows,
 * then the tests check tab names, red dots, row texts and the intent a row click starts. The
 * manager sees two tabs with list requests flagged reCheck, and posting a CheckScaleEvent must
 * refetch the count and lists. The designer sees three tabs, opens a row with the confirm flag
 * and, on the third tab, checks a row's state text and color.
 */
package com.valmetor.im.fuchi.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valmetor.im.ActivityManager;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestDevice;
import com.valmetor.im.TestSession;
import com.valmetor.im.event.CheckScaleEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The re-measure list, opened by StartJumpUtils' native_fuchi; manager and designer see other tabs. */
@RunWith(RobolectricTestRunner.class)
public class CheckScaleListActivityTest {
    @Rule public final BackendRule backend = new BackendRule();
    @Rule public final TestDevice device = new TestDevice();

    /**
     * The session must be set before calling, since the role decides the tabs and endpoints;
     * list() returns null until a page has a view, so the condition checks that before counting
     * rows, and the 100 ms idle lets the first rows lay out.
     */
    private CheckScaleListActivity open() throws Exception {
        CheckScaleListActivity activity = device.open(CheckScaleListActivity.class,
                host -> ActivityManager.getInstance().start(host, CheckScaleListActivity.class));
        backend.idleUntil(() -> list(activity) != null && list(activity).getChildCount() > 0);
        TestDevice.idle(100);
        return activity;
    }

    @Test
    public void managerRemeasuresThenOpensTheRecord() throws Exception {
        TestSession.projectManager();
        CheckScaleListActivity activity = open();
        assertEquals("复尺列表", ((TextView) activity.findViewById(R.id.page_title_text)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("待复尺", tab(tabs, 0, R.id.tv_tabName));
        // The red dot depends on the count reply, which may arrive after the list, so it gets its
        // own wait.
        backend.idleUntil(() -> tabs.getTabAt(0).getCustomView().findViewById(R.id.iv_redPoint).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tabs.getTabAt(0).getCustomView().findViewById(R.id.iv_redPoint).getVisibility());
        assertEquals(View.GONE, tabs.getTabAt(1).getCustomView().findViewById(R.id.iv_redPoint).getVisibility());
        // The first tab's list request is sent with flag reCheck, the same value the row click
        // later passes on as param2.
        assertEquals("reCheck", backend.last("iappm/pm/checkScale/getCheckScaleList").params.get("flag"));
        View row = list(activity).getChildAt(0);
        assertEquals("张伟—翠苑小区—3幢—2单元—501", text(row, R.id.tv_nameAddress));
        assertEquals("设计师", text(row, R.id.tv_label));
        assertEquals("周婷 / 吴昊", text(row, R.id.tv_updateTime));
        assertEquals("待复尺", text(row, R.id.tv_state));
        row.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckScaleActivity.class.getName(), details.getComponent().getClassName());
        // param1 carries the row's contract number and param2 the tab's flag; the details screen
        // is opened with the same pair.
        assertEquals("HT20240501001", details.getStringExtra("param1"));
        assertEquals("reCheck", details.getStringExtra("param2"));

        EventBus.getDefault().post(new CheckScaleEvent(true));   // a record was added: counts and both tabs reload
        // The first open made one count and one list request; after the event one more count
        // request (2 in all) and two more list requests (3 in all) are expected.
        backend.idleUntil(() -> backend.requests("iappm/pm/checkScale/getCheckScaleCount").size() == 2
                && backend.requests("iappm/pm/checkScale/getCheckScaleList").size() == 3);
    }

    @Test
    public void designerConfirmsAndSeesRejectedOnesInRed() throws Exception {
        TestSession.designer();
        CheckScaleListActivity activity = open();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("待确认", tab(tabs, 0, R.id.tv_tabName));
        View row = list(activity).getChildAt(0);
        assertEquals("李娜—星耀城—1幢—1单元—1203", text(row, R.id.tv_nameAddress));
        assertEquals("更新时间", text(row, R.id.tv_label));
        assertEquals("2024-06-15 10:20", text(row, R.id.tv_updateTime));
        row.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("HT20240501002", details.getStringExtra("param1"));
        assertEquals("confirm", details.getStringExtra("param2"));

        // Selecting the tab sends a list request with flag done; the 500 ms idle lets the new rows
        // bind before the first one is read.
        tabs.getTabAt(2).select();   // 已处理
        backend.idleUntil(() -> "done".equals(backend.last("iappm/design/checkScale/getCheckScaleList").params.get("flag")));
        TestDevice.idle(500);
        TextView state = list(activity).getChildAt(0).findViewById(R.id.tv_state);
        assertEquals("复尺驳回", state.getText().toString());
        // getCurrentTextColor returns an ARGB int, so the expected color is written as one.
        assertEquals(0xFFE53935, state.getCurrentTextColor());
    }

    /** The list of the tab shown (the pager's primary page). */
    private static RecyclerView list(CheckScaleListActivity activity) {
        // A page without a view is skipped; null is returned while no visible page exists yet.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) return f.getView().findViewById(R.id.recyclerView);
        }
        return null;
    }

    private static String tab(TabLayout tabs, int i, int id) {
        // The tab must have a custom view, since the text is read from it.
        return text(tabs.getTabAt(i).getCustomView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
