/*
 * Pages the system message list. The first load asks for page 1 with the workerNo, and a pull-up
 * at the list's end asks for page 2 and appends it. A row click opens the detail by "msgId", and
 * the detail lowers the stored unread count from 2 to 1. Resuming the list afterwards reloads from
 * page 1 and replaces the rows rather than adding to them.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;
import com.valmetor.im.entity.SysMsgEntity;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.util.SharedPreferenceUtil.AttrInfo;
import com.valmetor.im.widget.RefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** System messages, paged, and a message's detail. */
@RunWith(RobolectricTestRunner.class)
public class SystemMsgListActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** The user drags the list up at its end: the next page loads. */
    static void pullUp(RefreshLayout layout) {
        // All three events share one down time; the finger moves from y 400 to 100, an upward drag
        // of 300 px over 100 ms, with no meta keys.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private static String titleAt(ListView list, int row) {
        // Reads titles from the adapter rather than from row views, so rows off screen can be
        // checked too.
        return ((SysMsgEntity) list.getAdapter().getItem(row)).getTitle();
    }

    @Test
    public void pagesMessagesAndOpensDetail() throws Exception {
        TestSession.projectManager();
        // The unread count starts at 2, so opening one message's detail is expected to leave 1.
        SharedPreferenceUtil.setIntSPAttrs(org.robolectric.RuntimeEnvironment.getApplication(), AttrInfo.USER_SYS_MSG_UNREAD_COUNT, 2);
        // on a device the first frame (which starts the refresh spinner) comes long before the reply
        ActivityController<SystemMsgListActivity> controller = Robolectric.buildActivity(SystemMsgListActivity.class, new Intent())
                .create().start().visible().resume();
        // The controller is kept so the screen can be paused and resumed later, as on a return
        // from the detail.
        SystemMsgListActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.list);
        // The adapter count includes the footer: 3 messages give 4, and two more from page 2 give
        // 6.
        backend.idleUntil(() -> list.getAdapter().getCount() == 4);   // 3 rows and the footer
        assertEquals("W1001", backend.last("ikjim/app/im/getNbearSystemMsgList").params.get("workerNo"));
        assertEquals("暴雨预警：今明两天暂停外墙作业", titleAt(list, 0));
        View first = list.getChildAt(0);
        // The type label is split over two lines in a list row, but is one line in the detail.
        assertEquals("紧急\n通知", ((TextView) first.findViewById(R.id.type)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.unread_text).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.unread_text).getVisibility());

        pullUp(screen.findViewById(R.id.swipe_container));
        backend.idleUntil(() -> list.getAdapter().getCount() == 6);
        // The page number is sent as the string "2".
        assertEquals("2", backend.last("ikjim/app/im/getNbearSystemMsgList").params.get("pageNum"));
        assertEquals("端午节放假安排", titleAt(list, 4));

        shadowOf(list).performItemClick(0);
        Intent toDetail = shadowOf(screen).getNextStartedActivity();
        assertEquals("M3005", toDetail.getStringExtra("msgId"));
        SystemMsgDetailActivity detail = Robolectric.buildActivity(SystemMsgDetailActivity.class, toDetail).setup().get();
        TextView title = detail.findViewById(R.id.title);
        backend.idleUntil(() -> title.length() > 0);
        assertEquals("暴雨预警：今明两天暂停外墙作业", title.getText().toString());
        assertEquals("发布时间 2024-06-18 08:30", ((TextView) detail.findViewById(R.id.time)).getText().toString());
        assertEquals("紧急通知", ((TextView) detail.findViewById(R.id.type)).getText().toString());
        String content = ((TextView) detail.findViewById(R.id.content)).getText().toString();
        assertEquals(true, content.startsWith("气象台发布暴雨橙色预警，6月18日至19日"));
        assertEquals(1, SharedPreferenceUtil.getIntSPAttrs(detail, AttrInfo.USER_SYS_MSG_UNREAD_COUNT, 0));
        assertEquals(View.GONE, detail.findViewById(R.id.progress_bar).getVisibility());

        // back from the detail: the list reloads from page 1, no row twice
        int sent = backend.requests("ikjim/app/im/getNbearSystemMsgList").size();
        controller.pause().resume();
        backend.idleUntil(() -> backend.requests("ikjim/app/im/getNbearSystemMsgList").size() > sent);
        backend.idleUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("1", backend.last("ikjim/app/im/getNbearSystemMsgList").params.get("pageNum"));
        assertEquals("6 月份材料配送时间调整", titleAt(list, 2));
    }
}
