/*
 * Drives the check-task detail screen through CheckTaskActivity opened with type 1 and a row that
 * carries a check number and a name-and-address line, with the backend rule answering requests.
 * The single test waits for three package rows, then reads the header and folds the info panel
 * open. It then taps each package row and finally posts a CheckListEvent to see the task fetched
 * again. Both request paths are constants, so requests to each can be counted and their parameters
 * read. sheetView finds whichever package sheet is showing, and text reads a TextView under any
 * root.
 */
package com.valmetor.im.kuake.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestDevice;
import com.valmetor.im.TestSession;
import com.valmetor.im.event.CheckListEvent;
import com.valmetor.im.kuake.activity.CheckTaskActivity;
import com.valmetor.im.kuake.entity.ChTaskItemEntity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A check task's details, opened from a checked row of the list (CheckTaskActivity type 1). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class ParentCheckTaskFragmentTest {
    /**
     * Path of the task-detail request; its count goes from one after opening to two after the
     * refresh event, which is what the last wait checks.
     */
    private static final String TASK = "iappm/check/getCheckDocumentInfo";
    /**
     * Path of the package-sheet request, sent only when a tapped row opens a sheet; an empty
     * request list for it shows that a tap opened nothing.
     */
    private static final String SHEET = "iappm/check/getCheckPkgDocumentInfo";
    @Rule public final BackendRule backend = new BackendRule();
    @Rule public final TestDevice device = new TestDevice();

    @Test
    public void taskHeaderAndPackagesOpenTheirSheets() throws Exception {
        TestSession.projectManager();
        ChTaskItemEntity row = new ChTaskItemEntity();
        row.checkNo = "JH202406180001";
        row.userAddress = "张伟-翠苑小区3幢2单元501";
        CheckTaskActivity activity = device.open(CheckTaskActivity.class, host -> CheckTaskActivity.startActivity(host, 1, row));
        RecyclerView packages = activity.findViewById(R.id.rlv_task);
        // Three rows in the list mark the task reply as applied; idle(0) then runs pending
        // main-thread work so the header views hold their bound text.
        backend.idleUntil(() -> packages.getAdapter().getItemCount() == 3);
        TestDevice.idle(0);
        assertEquals("JH202406180001", backend.last(TASK).params.get("checkNo"));
        View page = activity.getWindow().getDecorView();
        assertEquals("检核任务详情", text(page, R.id.page_title_text));
        assertEquals("尚未完成检核", text(page, R.id.tv_status));
        // The status colour is compared as an ARGB int, with full alpha in the top byte.
        assertEquals(0xFFF08300, ((TextView) page.findViewById(R.id.tv_status)).getCurrentTextColor());
        assertEquals("张伟-翠苑小区3幢2单元501", text(page, R.id.tv_nameAddress));
        assertEquals("水电验收检核", text(page, R.id.tv_checkProject));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_checkStatus).getVisibility());   // overdue
        assertEquals("陈刚", text(page, R.id.tv_manager));
        assertEquals("周婷", text(page, R.id.tv_designer));
        assertEquals("2024-06-18", text(page, R.id.tv_recommendDate));
        assertEquals("2024-06-20", text(page, R.id.tv_latestDate));
        assertEquals("水电任务包", text(packages.getChildAt(0), R.id.tv_name));
        assertEquals("待检核", text(packages.getChildAt(0), R.id.tv_status));
        assertEquals("已检核", text(packages.getChildAt(1), R.id.tv_status));
        assertEquals("尚未提报验收", text(packages.getChildAt(2), R.id.tv_status));

        page.findViewById(R.id.rl_checkProject).performClick();   // fold the task's info open
        // The one-second idle gives the fold-open animation and the arrow rotation time to finish
        // before they are checked.
        TestDevice.idle(1000);
        assertTrue(((com.valmetor.im.widget.ExpandLayout) page.findViewById(R.id.expand_info)).isExpand());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_info).getVisibility());   // its bottom line
        assertEquals(180f, page.findViewById(R.id.iv_arrow).getRotation(), 0);          // pointing up

        packages.getChildAt(2).performClick();   // not reported for acceptance yet: nothing opens
        TestDevice.idle(0);
        assertTrue(backend.requests(SHEET).isEmpty());
        packages.getChildAt(0).performClick();   // to be checked: the editable sheet
        backend.idleUntil(() -> !backend.requests(SHEET).isEmpty());
        assertEquals("PD202406001", backend.last(SHEET).params.get("pkgDetailNo"));
        assertEquals(View.VISIBLE, sheetView(activity).findViewById(R.id.tv_bt).getVisibility());
        // The sheet sits on the fragment back stack, so popping it returns to the package list;
        // without this, sheetView could still find the first sheet after the next tap.
        activity.getSupportFragmentManager().popBackStack();
        TestDevice.idle(100);
        packages.getChildAt(1).performClick();   // checked: read-only
        // Two sheet requests in total, because the row not yet reported for acceptance sent none.
        backend.idleUntil(() -> backend.requests(SHEET).size() == 2);
        assertEquals("PD202406002", backend.last(SHEET).params.get("pkgDetailNo"));
        assertEquals(View.GONE, sheetView(activity).findViewById(R.id.tv_bt).getVisibility());

        EventBus.getDefault().post(new CheckListEvent(true));   // a sheet or rectification was saved
        backend.idleUntil(() -> backend.requests(TASK).size() == 2);
    }

    /**
     * Returns the view of a visible ParentCheckDetailsFragment among the activity's fragments, and
     * fails the test when none is visible.
     */
    private static View sheetView(CheckTaskActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ParentCheckDetailsFragment && f.isVisible()) return f.getView();
        }
        throw new AssertionError("no sheet shown");
    }

    /**
     * Reads the text of the TextView with this id under root; a missing id or a view of another
     * type throws instead of returning null.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
