/*
 * Exercises the progress list screen against the ikjim/app/projectProcess/progressList endpoint.
 * Before each test, a project-manager session is set and the activity is built, and the test waits
 * until the default reply has filled three project groups and laid out their rows; the helpers
 * share the resulting screen and list fields. tapChild expands a project and taps a button in its
 * child row. pick opens a filter tab's popup, picks a row and returns the request that the pick
 * caused. The tests cover the first page with group, chat and detail navigation, paging by
 * pull-up, the stage, state and delay filters, and failed loads stopping both loading indicators.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;
import com.valmetor.im.easemob.ui.ChatActivity;
import com.valmetor.im.widget.RefreshLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendStandIn;

/** The progress list (toolkit "native_jinduguanli"): filters, enter a project's group, its progress detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ProgressManagerListActivityTest {

    /**
     * Endpoint path under which the backend rule records and answers list requests.
     */
    private static final String LIST = "ikjim/app/projectProcess/progressList";

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Set in open and reassigned by a test that needs a fresh activity; the helpers always use
     * this field.
     */
    private ProgressManagerListActivity screen;
    private ExpandableListView list;

    @Before
    public void open() throws Exception {
        TestSession.projectManager();
        screen = Robolectric.buildActivity(ProgressManagerListActivity.class, new Intent()).setup().get();
        list = screen.findViewById(R.id.list);
        // Three groups from the default reply, and more than three laid-out children, so that
        // getChildAt can reach the header and project rows.
        backend.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 3 && list.getChildCount() > 3);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Expands the project (flat row 1 + its index: the total header is row 0) and taps a button of it. */
    private void tapChild(int group, int button) {
        // Expands first, then idles so the child row is laid out before it is read.
        list.expandGroup(group);
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the child row at group + 2: the total header sits at 0 and the project's own row
        // at group + 1. For example, group 0's buttons are in row 2.
        list.getChildAt(group + 2).findViewById(button).performClick();
    }

    /** Picks row position in the tab's filter popup and waits for the new request. */
    private BackendStandIn.Request pick(int tab, int position) throws Exception {
        // Counts requests first, so the wait below ends on the request this pick triggers, not an
        // earlier one.
        int before = backend.requests(LIST).size();
        screen.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        shadowOf(items).performItemClick(position);
        // Advances the main looper 100 ms, so work delayed after the item click runs before the
        // wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        backend.idleUntil(() -> backend.requests(LIST).size() > before);
        return backend.last(LIST);
    }

    @Test
    public void listsProjectsAndEntersGroupOrDetail() throws Exception {
        // The first-page request made while opening.
        BackendStandIn.Request sent = backend.last(LIST);
        assertEquals("w1001", sent.params.get("imUserName"));
        assertEquals("1", sent.params.get("pageNum"));
        // No stage filter is sent until one is chosen.
        assertFalse(sent.params.containsKey("pointType"));
        assertEquals("进度管理", text(screen.getWindow().getDecorView(), R.id.page_title_text));
        assertEquals("共3个项目", text(list.getChildAt(0), R.id.total));
        View first = list.getChildAt(1);
        assertEquals("陈女士-翠湖花园3楼-1单元-1202", text(first, R.id.name));
        assertEquals("新", text(first, R.id.ordersType));
        assertEquals("水电改造完成", text(first, R.id.processName));
        // With nothing expanded yet, row 2 is the second project's own row.
        assertEquals("延后5天", text(list.getChildAt(2), R.id.state));

        // in the group already: straight to the chat
        tapChild(0, R.id.enter_group);
        // The first project's user is already in its group, so the chat starts at once with the
        // group id and order number.
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("G10001", chat.getStringExtra("userId"));
        assertEquals("DD20240301001", chat.getStringExtra("orderNo"));
        // Row 2 is now group 0's expanded child row, which also holds the detail button.
        list.getChildAt(2).findViewById(R.id.enter_progress_detail).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProgressDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("DD20240301001", detail.getStringExtra("orderNo"));

        // not in the group: confirm, join (as "admin"), then the chat
        tapChild(1, R.id.enter_group);
        // Lets the confirmation dialog fragment appear before its ensure button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        ((AbsDialogFragment) screen.getFragmentManager().findFragmentByTag("chatDialog")).getView().findViewById(R.id.ensure).performClick();
        // Waits for the chat start, then checks the join request that preceded it.
        backend.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        BackendStandIn.Request join = backend.last("ikjim/app/imGroup/addUser");
        assertEquals("G10002", join.params.get("groupId"));
        assertEquals("W1001", join.params.get("names"));
        // The join is sent with nickName "admin", while names and workerNo carry the user number.
        assertEquals("admin", join.params.get("nickName"));
        assertEquals("W1001", join.params.get("workerNo"));
        assertEquals("G10002", shadowOf(screen).getNextStartedActivity().getStringExtra("userId"));

        // a project without a group: nothing happens
        tapChild(2, R.id.enter_group);
        // A project without a group starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The search icon opens the separate search screen.
        screen.findViewById(R.id.iv_barSearch).performClick();
        assertEquals(ProgressManagerSearchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Our own data, two pages: pulling up at the list's end asks for page 2 without a pull-down first. */
    @Test
    public void pullingUpLoadsTheNextPage() throws Exception {
        // A reply to pageNum 1 reporting totalPageNum 2 with a single project, so the list knows a
        // second page exists.
        backend.reply(LIST, "{\"status\":200,\"code\":0,\"modelData\":{\"totalPageNum\":2,\"total\":2,"
                + "\"NbearProjectProcessManageList\":[{\"orderNo\":\"DD20240520010\",\"userName\":\"钱女士\"}]}}", "pageNum", "1");
        // A fresh activity, so its first load gets this reply instead of the one already consumed
        // in open.
        screen = Robolectric.buildActivity(ProgressManagerListActivity.class, new Intent()).setup().get();
        ExpandableListView own = screen.findViewById(R.id.list);
        backend.idleUntil(() -> own.getExpandableListAdapter().getGroupCount() == 1);
        // pullUp simulates the pull-up gesture on the refresh layout.
        SystemMsgListActivityTest.pullUp(screen.findViewById(R.id.swipe_container));
        // Without a pull-down first, the next request must ask for page 2.
        backend.idleUntil(() -> "2".equals(backend.last(LIST).params.get("pageNum")));
    }

    @Test
    public void filtersByStageStateAndDelay() throws Exception {
        // The delay tab stays disabled until a delayed state is picked.
        assertFalse(screen.findViewById(R.id.extension_layout).isEnabled());
        // Stage row 2 is expected as pointType "10" (the trailing comments name the rows), and the
        // list narrows to one project.
        assertEquals("10", pick(R.id.stage_layout, 2).params.get("pointType"));   // 水电改造完成
        backend.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1);

        BackendStandIn.Request state = pick(R.id.project_state_layout, 1);           // 延后
        // The state pick keeps the chosen stage's pointType and adds overDays "1".
        assertEquals("10", state.params.get("pointType"));
        assertEquals("1", state.params.get("overDays"));
        // Picking the delayed state enables the delay tab.
        assertTrue(screen.findViewById(R.id.extension_layout).isEnabled());
        // Delay row 1 sends overDays "4", and its label replaces the tab text.
        assertEquals("4", pick(R.id.extension_layout, 1).params.get("overDays"));   // 4-7天
        assertEquals("4-7天", text(screen.getWindow().getDecorView(), R.id.extension_time_item));

        // a new stage resets the state filters; no project there
        BackendStandIn.Request stage = pick(R.id.stage_layout, 3);                   // 厨卫瓷砖完成
        // A new stage sends its own pointType and drops overDays entirely.
        assertEquals("20", stage.params.get("pointType"));
        assertFalse(stage.params.containsKey("overDays"));
        // This stage has no projects, so the empty layout shows with its prompt.
        backend.idleUntil(() -> screen.findViewById(R.id.no_project_layout).getVisibility() == View.VISIBLE);
        assertEquals("暂无项目", text(screen.getWindow().getDecorView(), R.id.prompt_msg));
        // The delay tab returns to its default label and is disabled again.
        assertEquals("延后时间", text(screen.getWindow().getDecorView(), R.id.extension_time_item));
        assertFalse(screen.findViewById(R.id.extension_layout).isEnabled());
    }

    /** A failed load takes away the loading dialog (a filter here) and the pull-down spinner (the main screen's tab). */
    @Test
    public void failedLoadStopsTheSpinners() throws Exception {
        // Replies 500 only to pointType "30", which stage row 4 sends, so only the filtered load
        // fails.
        backend.reply(LIST, "{\"status\":500}", "pointType", "30");
        pick(R.id.stage_layout, 4);                                                  // 中期施工完成
        // The loading dialog must be closed after the failure.
        backend.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        // Then 500 for pageNum "1", to make the tab fragment's own refresh fail.
        backend.reply(LIST, "{\"status\":500}", "pageNum", "1");
        ProgressManagerListFragment tab = new ProgressManagerListFragment();
        // The tab is hosted in a bare FragmentActivity; commitNow adds it synchronously, so
        // getView works right after.
        Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager()
                .beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.refresh();
        RefreshLayout spinner = tab.getView().findViewById(R.id.swipe_container);
        // The pull-down spinner must stop after the failed refresh.
        backend.idleUntil(() -> !spinner.isRefreshing());
    }
}
