/*
 * Opens My Groups as the project manager. It checks that each of the four tabs loads its own list
 * from ikjim/app/im/getMyGroup, that an empty tab shows its placeholder, and that tapping a group
 * opens its chat. Tabs are found by their fragment's ARG_TYPE argument rather than by pager
 * position.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;
import com.valmetor.im.easemob.ui.ChatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import backend.BackendStandIn;

/** My groups in four tabs (全部/施工中/未开工/已竣工); a group opens its chat. */
@RunWith(RobolectricTestRunner.class)
public class MyGroupActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** The tab's fragment (its query type is its position). */
    private static View tab(MyGroupActivity screen, int type) {
        // Every fragment in the support manager must carry arguments; one without them would throw
        // here.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // In the assertions below, type 0 is 全部, 2 is 未开工 and 3 is 已竣工.
            if (f.getArguments().getInt("ARG_TYPE") == type) return f.getView();
        }
        throw new AssertionError("no tab " + type);
    }

    @Test
    public void showsGroupsPerTabAndOpensChat() throws Exception {
        TestSession.projectManager();
        MyGroupActivity screen = Robolectric.buildActivity(MyGroupActivity.class, new Intent()).setup().get();
        // Done when all four tabs have sent their request and the 全部 list shows four rows.
        backend.idleUntil(() -> backend.requests("ikjim/app/im/getMyGroup").size() == 4
                && ((ListView) tab(screen, 0).findViewById(R.id.list)).getChildCount() == 4);
        Set<String> types = new HashSet<>();
        for (BackendStandIn.Request r : backend.requests("ikjim/app/im/getMyGroup")) {
            // Every request sends the user name in lowercase, w1001.
            assertEquals("w1001", r.params.get("userName"));
            types.add(r.params.get("type"));
        }
        // Four distinct types across four requests means each tab asked once, each with its own
        // type.
        assertEquals(4, types.size());
        TabLayout tabs = screen.findViewById(R.id.sliding_tabs);
        assertEquals("未开工", tabs.getTabAt(2).getText().toString());

        ListView all = tab(screen, 0).findViewById(R.id.list);
        // Row 0 carries the count 共有3个群, and row 2 is the group read by name next.
        assertEquals("共有3个群", ((TextView) all.getChildAt(0).findViewById(R.id.total)).getText().toString());
        assertEquals("滨江壹号5栋801 装修群", ((TextView) all.getChildAt(2).findViewById(R.id.name)).getText().toString());
        // 未开工: the server has no group there
        assertEquals(View.VISIBLE, tab(screen, 2).findViewById(R.id.fragment_groups_no_chatcontent_layout).getVisibility());
        // An empty tab hides its list frame and shows the no-content layout instead.
        assertEquals(View.GONE, tab(screen, 2).findViewById(R.id.fragment_groups_framelayout).getVisibility());
        ListView done = tab(screen, 3).findViewById(R.id.list);
        // The 已竣工 list is waited on by itself before its second row is read.
        backend.idleUntil(() -> done.getChildCount() == 2);
        assertEquals("金沙湾12栋302 装修群", ((TextView) done.getChildAt(1).findViewById(R.id.name)).getText().toString());

        // Taps row 2, the 滨江壹号 group, expecting a group chat (chatType 2) for G10002 that carries
        // the group's order number.
        shadowOf(all).performItemClick(2);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertEquals("G10002", chat.getStringExtra("userId"));
        assertEquals("DD20240215002", chat.getStringExtra("orderNo"));

        // The search bar opens the group search screen.
        screen.findViewById(R.id.search_layout).performClick();
        assertEquals(QueryGroupsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
