/*
 * Opens the rectification list under two roles and checks the tab count and titles, the red
 * points, the list type requested for each tab, and the type passed when a row opens
 * TheRectificationDetailsActivity. Each test sets the role before open, because the tabs are built
 * for the session's role when the activity starts. open waits until the visible tab's list has a
 * row, then idles briefly. A manager gets four tabs, with types 1 and 3 opening details as 7 and
 * 8. A designer gets three tabs, with type 2 opening details as 6.
 */
package com.valmetor.im.kuake.activity;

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
import com.valmetor.im.event.RectifyEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rectification list, opened by StartJumpUtils' native_zhenggai; its tabs depend on the role. */
@RunWith(RobolectricTestRunner.class)
public class RectificationListActivityTest {
    /**
     * LIST takes a type parameter per tab. COUNT feeds the tabs' red points.
     */
    private static final String LIST = "iappm/checkChange/selectChangeListByMemberNo";
    private static final String COUNT = "iappm/checkChange/getChangeCount";
    @Rule public final BackendRule backend = new BackendRule();
    @Rule public final TestDevice device = new TestDevice();

    private RectificationListActivity open() throws Exception {
        RectificationListActivity activity = device.open(RectificationListActivity.class,
                host -> ActivityManager.getInstance().start(host, RectificationListActivity.class));
        // list is null until a fragment is attached and visible, so the condition checks for null
        // before reading the children.
        backend.idleUntil(() -> list(activity) != null && list(activity).getChildCount() > 0);
        TestDevice.idle(100);
        return activity;
    }

    @Test
    public void managerSeesFourTabsAndOpensTheRectification() throws Exception {
        TestSession.projectManager();
        RectificationListActivity activity = open();
        assertEquals("整改列表", ((TextView) activity.findViewById(R.id.page_title_text)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("待我整改", tab(tabs, 0).getText().toString());
        assertEquals(View.VISIBLE, redPoint(tabs, 0));   // myChangeCount 1
        assertEquals(View.VISIBLE, redPoint(tabs, 1));   // othChangeCount 2
        assertEquals(View.GONE, redPoint(tabs, 2));      // reviewCount 0
        // The first manager tab asks for type "1".
        assertEquals("1", backend.last(LIST).params.get("type"));
        View row = list(activity).getChildAt(0);
        assertEquals("张伟-翠苑小区3幢2单元501", text(row, R.id.tv_nameAddress));
        assertEquals("淋浴区防水上翻只有 1.5 米", text(row, R.id.tv_content));
        assertEquals("防水任务包", text(row, R.id.tv_pkgName));
        assertEquals("待整改 >", text(row, R.id.tv_status));

        // param2 carries the row's name and address, and param4 carries the detail number the
        // details screen will load.
        row.performClick();   // 待我整改 opens the details to rectify (type 7)
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(TheRectificationDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(7, details.getIntExtra("param1", 0));
        assertEquals("张伟-翠苑小区3幢2单元501", details.getStringExtra("param2"));
        assertEquals("PDD101", details.getStringExtra("param4"));

        tabs.getTabAt(2).select();   // 待我复检: re-check (type 8)
        // The previous tab's list may still be visible with rows, so the wait also requires that
        // the last request was type "3".
        backend.idleUntil(() -> "3".equals(backend.last(LIST).params.get("type"))
                && list(activity) != null && list(activity).getChildCount() > 0);
        list(activity).getChildAt(0).performClick();
        assertEquals(8, shadowOf(activity).getNextStartedActivity().getIntExtra("param1", 0));

        EventBus.getDefault().post(new RectifyEvent(true));   // a rectification was handled: counts and lists reload
        // The count request is sent once on opening and again after the event, giving two.
        backend.idleUntil(() -> backend.requests(COUNT).size() == 2);
    }

    @Test
    public void designerSeesThreeTabsStartingWithTheWorkers() throws Exception {
        TestSession.designer();
        RectificationListActivity activity = open();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("待工人整改", tab(tabs, 0).getText().toString());
        assertEquals("2", backend.last(LIST).params.get("type"));
        // The designer's first tab asks for type "2" and shows two rows.
        assertEquals(2, list(activity).getAdapter().getItemCount());
        list(activity).getChildAt(0).performClick();
        // A row on the designer's first tab opens the details with type 6.
        assertEquals(6, shadowOf(activity).getNextStartedActivity().getIntExtra("param1", 0));
    }

    /** The list of the tab shown (the pager's primary page). */
    private static RecyclerView list(RectificationListActivity activity) {
        // Returns the first fragment whose user-visible hint is set and whose view exists. Callers
        // must handle the null returned before one is ready.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) return f.getView().findViewById(R.id.recyclerView);
        }
        return null;
    }

    private static TextView tab(TabLayout tabs, int i) {
        // Tabs use custom views, so the title and red point are read from tv_tabName and
        // iv_redPoint rather than from the tab's own text.
        return tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tabName);
    }

    private static int redPoint(TabLayout tabs, int i) {
        return tabs.getTabAt(i).getCustomView().findViewById(R.id.iv_redPoint).getVisibility();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
