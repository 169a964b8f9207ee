/*
 * Exercises the paged broadcast list screen against a scripted backend. It covers the first page
 * request, how rows render, and tapping a row to open the broadcast screen. It also covers how a
 * failed page replaces the list with the server's message until a later page succeeds. Each test
 * signs in a project manager through open() before building the activity, then waits on the
 * backend rule's idle helpers rather than on fixed delays.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

@RunWith(RobolectricTestRunner.class)
public class BroadcastListActivityTest {
    /**
     * Endpoint path used both to script replies and to look up the requests the screen recorded.
     */
    private static final String LIST = "iappm/broad/imBroadCastList";
    @Rule public final BackendRule backend = new BackendRule();

    /** 首页工具“项目播报”（StartJumpUtils native_xiangmubobao）或网页 android.broadcastList() 打开 */
    private BroadcastListActivity open() {
        // The role is set before the activity is built, so whatever the screen loads during setup
        // runs under that session.
        TestSession.projectManager();
        return Robolectric.buildActivity(BroadcastListActivity.class).setup().get();
    }

    @Test
    public void listsOrdersAndOpensTheBroadcastOfOne() throws Exception {
        BroadcastListActivity activity = open();
        ListView list = activity.findViewById(R.id.list);
        // A count of 4 means the first page has rendered: the adapter counts the three rows plus
        // the footer.
        backend.idleUntil(() -> list.getAdapter().getCount() == 4); // 3 行 + 底部
        assertEquals("1", backend.last(LIST).params.get("pageNum"));
        assertEquals("项目播报", ((TextView) activity.findViewById(R.id.page_title_text)).getText().toString());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("张先生-阳光花园3栋-2单元-1201", ((TextView) row.findViewById(R.id.p_name)).getText().toString());
        assertEquals("6", ((TextView) row.findViewById(R.id.workerImgCount)).getText().toString());
        // The second row hides its image-count area as INVISIBLE, not GONE, so the row keeps that
        // space.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.workerImgCount_layout).getVisibility());

        // Position 2 is the third row; its name and order number must come back as extras on the
        // started intent.
        shadowOf(list).performItemClick(2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BroadcastActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("王先生-翠湖苑12栋-303", next.getStringExtra("name"));
        assertEquals("DD20240310003", next.getStringExtra(BroadcastActivity.ORDER_NO));
    }

    @Test
    public void aFailedPageShowsServerMessageAndALaterPageTheListAgain() throws Exception {
        // These replies are keyed on pageNum: page 2 fails with recode "0" and a message, and page
        // 3 succeeds with an empty redata array. Page 1 is left to the backend's default reply.
        backend.reply(LIST, "{\"recode\":\"0\",\"remsg\":\"播报列表暂不可用\"}", "pageNum", "2");
        backend.reply(LIST, "{\"recode\":\"1\",\"remsg\":\"成功\",\"redata\":[]}", "pageNum", "3");
        BroadcastListActivity activity = open();
        ListView list = activity.findViewById(R.id.list);
        backend.idleUntil(() -> list.getAdapter().getCount() == 4);
        // Pulling up on the swipe container asks for the next page, here pageNum 2, which is
        // scripted to fail.
        SystemMsgListActivityTest.pullUp(activity.findViewById(R.id.swipe_container));
        TextView prompt = activity.findViewById(R.id.broadcast_prompt);
        backend.idleUntil(() -> prompt.getText().length() > 0);
        assertEquals("播报列表暂不可用", prompt.getText().toString());
        assertEquals(View.GONE, list.getVisibility());

        // 再拖一次：下一页成功，列表重新显示
        SystemMsgListActivityTest.pullUp(activity.findViewById(R.id.swipe_container));
        // The third request is page 3; even with an empty array the success makes the list visible
        // again.
        backend.idleUntil(() -> backend.requests(LIST).size() == 3 && list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.prompt_layout).getVisibility());
    }
}
