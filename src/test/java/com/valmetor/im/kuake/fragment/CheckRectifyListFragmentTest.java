/*
 * Tests the rectification list for one task package. It opens CheckTaskActivity as type 10 with
 * only a package number, then waits until the list holds three rows. It checks the pkgNo sent, the
 * header texts and each row's status label and use time. It then taps every row in order and
 * checks the details intent each tap starts. Last, it posts a CheckListEvent and expects the list
 * to be fetched a second time.
 */
package com.valmetor.im.kuake.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestDevice;
import com.valmetor.im.TestSession;
import com.valmetor.im.event.CheckListEvent;
import com.valmetor.im.kuake.activity.CheckTaskActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** One task package's rectifications, opened from the web page's native_pkgzhenggai (CheckTaskActivity type 10). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class CheckRectifyListFragmentTest {
    /**
     * The list endpoint serves two checks: reading the pkgNo that was sent, and counting fetches
     * so that the refresh after the event shows up as a second request.
     */
    private static final String LIST = "iappm/checkChange/selectChangeList";
    @Rule public final BackendRule backend = new BackendRule();
    @Rule public final TestDevice device = new TestDevice();

    @Test
    public void packageRectificationsOpenTheirDetails() throws Exception {
        TestSession.projectManager();
        CheckTaskActivity activity = device.open(CheckTaskActivity.class,
                host -> CheckTaskActivity.startActivity(host, 10, "", "PKG20240301002", ""));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waiting on the adapter count, not just the request, means the reply has been bound; the
        // short idle then lets the RecyclerView lay out its rows so getChildAt returns them.
        backend.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        TestDevice.idle(100);
        assertEquals("PKG20240301002", backend.last(LIST).params.get("pkgNo"));
        View page = activity.getWindow().getDecorView();
        assertEquals("整改列表", text(page, R.id.page_title_text));
        assertEquals("张伟-翠苑小区3幢2单元501", text(page, R.id.tv_nameAddress));
        assertEquals("墙面防水上翻高度", text(list.getChildAt(0), R.id.tv_checkName));
        assertEquals("待整改 >", text(list.getChildAt(0), R.id.tv_status));
        // Only the first row, still pending rectification, hides the use time; the pending
        // re-check row shows "2天".
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_rectifyUseTime).getVisibility());
        assertEquals("待复检 >", text(list.getChildAt(1), R.id.tv_status));
        assertEquals("2天", text(list.getChildAt(1), R.id.tv_rectifyUseTime));
        assertEquals("已整改 >", text(list.getChildAt(2), R.id.tv_status));

        // Holds the param1 value expected from each row, in list order, so row 0 must send 3 and
        // row 2 must send 1.
        int[] types = {3, 2, 1};   // 待整改, 待复检, 已整改
        for (int i = 0; i < 3; i++) {
            list.getChildAt(i).performClick();
            // getNextStartedActivity removes the intent from Robolectric's queue, so each turn of
            // the loop reads the activity its own click started.
            Intent details = shadowOf(activity).getNextStartedActivity();
            assertEquals(types[i], details.getIntExtra("param1", 0));
            assertEquals("PD202406002", details.getStringExtra("param3"));
        }
        EventBus.getDefault().post(new CheckListEvent(true));   // a rectification was handled
        // A second request to the list endpoint is the proof that the event made the fragment
        // reload.
        backend.idleUntil(() -> backend.requests(LIST).size() == 2);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
