/*
 * Checks the home tab that lists projects with broadcast filters. The fragment is attached to a
 * bare host activity the way a visible ViewPager page would be. Its first request carries the
 * default filters, and picking an entry in a filter popup sends a new request that reshapes the
 * expandable group list. A failed reply shows the server's message in the no-results layout, and
 * the next successful filter hides it again. open() sets host and root, and the helpers pick,
 * list, groups and text all read root, so every test calls open() first.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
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

import java.time.Duration;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class BroadcastManagerListFragmentTest {
    private static final String LIST = "iappm/broad/imHomeBroadCastList";
    @Rule public final BackendRule backend = new BackendRule();

    /**
     * Set by open(); the started-activity checks read it.
     */
    private FragmentActivity host;
    /**
     * The fragment's view, set by open() after commitNow; every lookup in the helpers goes through
     * it.
     */
    private View root;

    /** 主页的页签：Fragment 加到宿主里并对用户可见（ViewPager 的做法） */
    private void open() throws InterruptedException {
        TestSession.projectManager();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BroadcastManagerListFragment fragment = new BroadcastManagerListFragment();
        // The fragment is marked user-visible before it is added, as a ViewPager does for the
        // shown page.
        fragment.setUserVisibleHint(true);
        // commitNow attaches the fragment synchronously, so getView() on the next line already
        // returns its view.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        root = fragment.getView();
        // First wait for the initial request, then for either groups or the no-results layout.
        // That way open() returns for both success and failure replies.
        backend.idleUntil(() -> backend.requests(LIST).size() == 1);
        backend.idleUntil(() -> groups().getGroupCount() > 0 || root.findViewById(R.id.search_not_results_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void loadsFiltersThenProjectsAndFiltersByOrderStatus() throws Exception {
        open();
        BackendStandIn.Request first = backend.last(LIST);
        // The default filter is orderState 20, an empty newsState and page 1, while the
        // selected-status label reads 施工中.
        assertEquals("20", first.params.get("orderState"));
        assertEquals("", first.params.get("newsState"));
        assertEquals("1", first.params.get("pageNum"));
        assertEquals("施工中", text(R.id.order_status_selected_item));
        assertEquals(2, groups().getGroupCount());
        View row = groups().getGroupView(0, false, null, list());
        assertEquals("张先生-阳光花园3栋-2单元-1201", ((TextView) row.findViewById(R.id.project_name)).getText().toString());
        assertEquals("开工：2024-03-05", ((TextView) row.findViewById(R.id.label_left)).getText().toString());
        assertTrue(root.findViewById(R.id.date_layout).isEnabled());

        // Position 3 in the status popup sends orderState 30 and relabels the tab 已竣工; the reply
        // then holds one group.
        pick(R.id.order_status_layout, 3); // 已竣工
        assertEquals("30", backend.last(LIST).params.get("orderState"));
        assertEquals("已竣工", text(R.id.order_status_selected_item));
        backend.idleUntil(() -> groups().getGroupCount() == 1);
        // 订单状态不含“施工”时，日期、播报、评价不可选
        assertFalse(root.findViewById(R.id.date_layout).isEnabled());
        assertFalse(root.findViewById(R.id.evaluate_layout).isEnabled());

        // The right-hand layout in the filter bar starts the search activity.
        root.findViewById(R.id.right_layout).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(BroadcastManagerSearchActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void failedRequestShowsServerMessageAndNextFilterShowsListAgain() throws Exception {
        // Only requests with orderState 10 get this failing reply; other states fall back to the
        // default reply.
        backend.reply(LIST, "{\"recode\":\"0\",\"remsg\":\"查询超时，请稍后再试\"}", "orderState", "10");
        open();
        pick(R.id.order_status_layout, 1); // 待开工：服务器答复失败
        backend.idleUntil(() -> "查询超时，请稍后再试".equals(text(R.id.prompt_msg)));
        assertEquals(View.VISIBLE, root.findViewById(R.id.search_not_results_layout).getVisibility());

        // Position 2 returns to 施工中, which loads the two groups again.
        pick(R.id.order_status_layout, 2); // 施工中
        backend.idleUntil(() -> groups().getGroupCount() == 2);
        assertEquals(View.GONE, root.findViewById(R.id.search_not_results_layout).getVisibility());
        // After a success the refresh layout is shown again and the no-results layout is hidden.
        assertEquals(View.VISIBLE, root.findViewById(R.id.search_refresh_layout).getVisibility());
    }

    /** 点筛选页签，在弹出的列表里选第 position 项，等到重新请求 */
    private void pick(int tab, int position) throws InterruptedException {
        // Counting the requests before the tap means the final wait passes only on a new request,
        // not on one already recorded.
        int before = backend.requests(LIST).size();
        root.findViewById(tab).performClick();
        // Idling lets the popup show before it is looked up below.
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is taken as the application's latest popup window; its list view holds the
        // choices.
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        shadowOf(items).performItemClick(position);
        // Advances the main looper clock 100 ms so any delayed work after the choice can run and
        // send the request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        backend.idleUntil(() -> backend.requests(LIST).size() > before);
    }

    private ExpandableListView list() {
        return root.findViewById(R.id.result_list);
    }

    private ExpandableListAdapter groups() {
        return list().getExpandableListAdapter();
    }

    /**
     * This cast fails if the id is not a TextView.
     */
    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
