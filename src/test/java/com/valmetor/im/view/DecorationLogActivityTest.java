/*
 * Tests the construction log screen of an order. The screen fetches a header by order number, then
 * the paged log list. The header holds the owner, the house line, and the team and progress grids;
 * dated entries carry workers, pictures, comments and shutdown notes, followed by a footer. Header
 * links open the group chat, the progress detail and the broadcast screen, and a picture opens the
 * viewer at the tapped index. The w360dp-h2000dp qualifier makes the screen tall enough that every
 * row is laid out as a child. Other tests cover a single-page order opened from a group, a failing
 * header, and replies missing optional fields.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;
import com.valmetor.im.easemob.ui.ChatActivity;
import com.valmetor.im.widget.RefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The construction log of an order (group details → 查看广播历史; the toolkit route with isGroupType 2). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class DecorationLogActivityTest {

    /**
     * Header endpoint; the screen reads it with GET and the orderNo parameter.
     */
    private static final String VIEW = "iappm/decorateLog/getDecorateLogView";
    private static final String LIST = "iappm/decorateLog/getDecorateLogList";

    @Rule
    public final BackendRule backend = new BackendRule();

    private DecorationLogActivity open(Intent intent) throws Exception {
        // The list requests are counted before building, because one test opens two screens. Each
        // wait must therefore see a new request, not the earlier screen's.
        int lists = backend.requests(LIST).size();
        DecorationLogActivity screen = Robolectric.buildActivity(DecorationLogActivity.class, intent).setup()
                .windowFocusChanged(true).get();
        // the list follows the header after 300 ms (none when the header fails)
        backend.idleUntil(() -> {
            // Each poll advances the main looper 50 ms, so about six polls cover the delay before
            // the list request.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The wait ends on a new list request or, when the header fails, on the prompt message
            // being filled.
            return backend.requests(LIST).size() > lists || text(screen.getWindow().getDecorView(), R.id.prompt_msg).length() > 0;
        });
        return screen;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsHeaderLogsAndPages() throws Exception {
        TestSession.designer();
        DecorationLogActivity screen = open(new Intent().putExtra("orderNo", "DD20240301001").putExtra("groupId", "G10001"));
        ListView list = screen.findViewById(R.id.list);
        // childCount counts laid-out views, so this relies on the tall screen qualifier to fit all
        // five.
        backend.idleUntil(() -> list.getChildCount() == 5);   // header, 3 logs, footer
        assertEquals("GET", backend.last(VIEW).method);
        assertEquals("DD20240301001", backend.last(VIEW).params.get("orderNo"));
        assertEquals("1", backend.last(LIST).params.get("pageNum"));

        View header = list.getChildAt(0);
        assertEquals("陈女士", text(header, R.id.username));
        assertEquals("翠湖花园  三室两厅  128㎡", text(header, R.id.tv_communityHouseArea));
        GridView team = header.findViewById(R.id.project_teamer_gridview);
        // Child 1 of the team grid is the designer role.
        assertEquals("设计师", text(team.getChildAt(1), R.id.tv_role));
        GridView progress = header.findViewById(R.id.project_progress_grid_view);
        assertEquals("水电改造", text(progress.getChildAt(1), R.id.name));
        // Progress item 1 shows its check-tagging mark.
        assertEquals(View.VISIBLE, progress.getChildAt(1).findViewById(R.id.show_check_tagging).getVisibility());

        View morning = list.getChildAt(1);
        assertEquals("2024-04-06", text(morning, R.id.formatNewsDate));
        assertEquals("上午", text(morning, R.id.newsSegment));
        // The morning entry lists one worker.
        assertEquals(1, ((RecyclerView) morning.findViewById(R.id.rcl_worker)).getAdapter().getItemCount());
        View afternoon = list.getChildAt(2);
        assertEquals(View.GONE, afternoon.findViewById(R.id.item_title_layout).getVisibility());   // same day
        assertEquals("师傅很认真", text(afternoon, R.id.comment));
        View shutdown = list.getChildAt(3);
        assertEquals(View.VISIBLE, shutdown.findViewById(R.id.shutdown_content_layout).getVisibility());
        assertEquals("业主临时出差，暂停施工一天", text(shutdown, R.id.newsInstructions));

        RecyclerView pictures = morning.findViewById(R.id.pic_recycler_view_horizontal);
        // Tapping the second picture starts the viewer with type 2, currentposition 1 and the
        // entry's picture URLs.
        pictures.getChildAt(1).findViewById(R.id.pic).performClick();
        Intent big = shadowOf(screen).getNextStartedActivity();
        assertEquals(2, big.getIntExtra("type", 0));
        assertEquals(1, big.getIntExtra("currentposition", -1));
        assertTrue(big.getStringArrayListExtra("broadcastImages").get(1).endsWith("oss/log/20240406-2.jpg"));
        // The group-chat link uses the groupId extra the screen was opened with.
        header.findViewById(R.id.go_group).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("G10001", chat.getStringExtra("userId"));
        header.findViewById(R.id.go_progress_detail).performClick();
        assertEquals("DD20240301001", shadowOf(screen).getNextStartedActivity().getStringExtra("orderNo"));
        header.findViewById(R.id.tv_goBroadcast).performClick();
        Intent broadcast = shadowOf(screen).getNextStartedActivity();
        assertEquals(BroadcastActivity.class.getName(), broadcast.getComponent().getClassName());
        assertEquals("陈女士", broadcast.getStringExtra("name"));

        // two pages: pulling up loads page 2, then an empty page 3 ends the list
        RefreshLayout refresh = screen.findViewById(R.id.swipe_container);
        SystemMsgListActivityTest.pullUp(refresh);
        // After page 2 the adapter count is 6, one more than the five rows after page 1, so page 2
        // added one entry.
        backend.idleUntil(() -> list.getAdapter().getCount() == 6);
        assertEquals("2", backend.last(LIST).params.get("pageNum"));
        SystemMsgListActivityTest.pullUp(refresh);
        // An empty page 3 ends paging and sets the footer to 没有更多数据了.
        backend.idleUntil(() -> "没有更多数据了".equals(text(screen.getWindow().getDecorView(), R.id.text_more)));
        assertEquals("3", backend.last(LIST).params.get("pageNum"));
    }

    @Test
    public void singlePageGroupRouteAndFailure() throws Exception {
        TestSession.projectManager();
        // one page only (totalPageNum 1): no "more" footer, pulling up loads nothing
        DecorationLogActivity screen = open(new Intent().putExtra("orderNo", "DD20240110004").putExtra("isGroupType", 2));
        ListView list = screen.findViewById(R.id.list);
        // Two adapter items here, and the more-footer is hidden.
        backend.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(View.GONE, screen.findViewById(R.id.text_more).getVisibility());
        SystemMsgListActivityTest.pullUp((RefreshLayout) screen.findViewById(R.id.swipe_container));
        shadowOf(Looper.getMainLooper()).idle();
        // With only one page, pulling up sends no new list request, so the count stays 1.
        assertEquals(1, backend.requests(LIST).size());
        View header = list.getChildAt(0);
        assertEquals(View.INVISIBLE, header.findViewById(R.id.go_group).getVisibility());            // opened from the group
        assertEquals(View.INVISIBLE, header.findViewById(R.id.go_progress_detail).getVisibility());  // order state below 170
        assertEquals(View.GONE, header.findViewById(R.id.tv_goBroadcast).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.ll_construction).getVisibility());

        // the header request fails: the server's message over the list, which stays to be pulled again
        DecorationLogActivity failed = open(new Intent().putExtra("orderNo", "DD20230101009"));
        // The failing header's server message is shown as the prompt.
        assertEquals("订单不存在或已作废", text(failed.getWindow().getDecorView(), R.id.prompt_msg));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.not_log_layout).getVisibility());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.swipe_container).getVisibility());
        // The count still includes only the first screen's list request, so the failed screen sent
        // none.
        assertEquals(1, backend.requests(LIST).size());
    }

    /** A header reply without houseInfo: the log still shows and its broadcast link still opens. */
    @Test
    public void headerWithoutHouseInfo() throws Exception {
        TestSession.projectManager();
        // These replies have no parameter condition, so they answer every request to the path.
        // This header has no houseInfo but broadBtn 1 and one page.
        backend.reply(VIEW, "{\"recode\":\"1\",\"redata\":{\"orderNo\":\"DD20240520011\",\"broadBtn\":1,\"totalPageNum\":1,\"proMemberList\":[],\"proProcessList\":[]}}");
        backend.reply(LIST, "{\"recode\":\"1\",\"redata\":[{\"newsType\":1,\"newsSegment\":1,\"newsDateStr\":\"2024-05-20\",\"newsContent\":\"进场\"}]}");
        DecorationLogActivity screen = open(new Intent().putExtra("orderNo", "DD20240520011"));
        ListView list = screen.findViewById(R.id.list);
        // At least the header and the single entry must be laid out.
        backend.idleUntil(() -> list.getChildCount() >= 2);
        list.getChildAt(0).findViewById(R.id.tv_goBroadcast).performClick();
        assertEquals(BroadcastActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** A worker without a level still shows in the log (no stars). */
    @Test
    public void workerWithoutLevel() throws Exception {
        TestSession.designer();
        // The worker entry has a name, phone and years but no level field.
        backend.reply(LIST, "{\"recode\":\"1\",\"redata\":[{\"newsType\":1,\"newsSegment\":1,\"newsDateStr\":\"2024-04-06\",\"newData\":1,"
                + "\"workInfoDTOList\":[{\"name\":\"赵师傅\",\"mobileTelephone\":\"13800000003\",\"workerYears\":\"12\"}]}]}");
        DecorationLogActivity screen = open(new Intent().putExtra("orderNo", "DD20240301001"));
        ListView list = screen.findViewById(R.id.list);
        backend.idleUntil(() -> list.getChildCount() >= 2);
        RecyclerView workers = list.getChildAt(1).findViewById(R.id.rcl_worker);
        // Waits for the worker RecyclerView to lay out its one child.
        backend.idleUntil(() -> workers.getChildCount() == 1);
        // The name, phone and years are joined with two spaces, and the years end in 年.
        assertEquals("赵师傅  13800000003  12年", text(workers.getChildAt(0), R.id.tv_namePhone));
    }
}
