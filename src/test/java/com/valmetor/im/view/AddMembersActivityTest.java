/*
 * Exercises AddMembersActivity as reached from a group's details screen. open registers the group
 * with the chat client, builds GroupDetailsActivity, clicks its last grid cell and builds the add
 * screen from the intent that click started. search types a name, clicks search and waits for a
 * new searchUser request, and tick clicks one list row. The first test covers an empty search,
 * searches that end without rows, the result rows, the empty-selection toast, the addUser request
 * and the chat opened afterwards. The second covers the ten-member cap and a refused add. The cap
 * is checked through the static AddMembersActivity.checkedMembers right after that test's ticks.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;
import com.valmetor.im.easemob.ui.ChatActivity;
import com.valmetor.im.entity.SearchUserEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendStandIn;

/** Add members to a group (group details → "+"): search, tick at most 10, add, then the chat. */
@RunWith(RobolectricTestRunner.class)
public class AddMembersActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** Group details of the group, then its "+" cell. */
    private AddMembersActivity open(String groupId) throws Exception {
        // Called before any screen is built, so the details and add screens are created with that
        // session in place.
        TestSession.projectManager();
        // Puts the group into the chat client's group manager with one member, so the details
        // screen can look it up by the id passed in the intent.
        EMClient.getInstance().groupManager().putGroup(groupId, "装修群", Arrays.asList("w1001"));
        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class,
                new Intent().putExtra("groupId", groupId)).setup().get();
        GridView grid = details.findViewById(R.id.gridview);
        // Waits until the member list has been requested, so the grid holds its cells before the
        // last one is clicked.
        backend.idleUntil(() -> !backend.requests("ikjim/app/im/newGetGroupUserByGroupId").isEmpty());
        // The "+" cell is the last grid position, so count minus one opens the add screen.
        shadowOf(grid).performItemClick(grid.getCount() - 1);
        // The add screen is built from the exact intent the details screen started, carrying
        // whatever extras it set.
        return Robolectric.buildActivity(AddMembersActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
    }

    /**
     * Sets the search field, clicks search and, for a non-empty name, returns only after a new
     * searchUser request has been sent.
     */
    private void search(AddMembersActivity screen, String name) throws Exception {
        // The request count is taken before the click, so the wait below can tell a new request
        // from ones that earlier searches sent.
        int sent = backend.requests("ikjim/app/imGroup/searchUser").size();
        ((EditText) screen.findViewById(R.id.search_edit)).setText(name);
        screen.findViewById(R.id.search_btn).performClick();
        // An empty name sends no request, as the test asserts, so waiting for one would never end.
        if (!name.isEmpty()) backend.idleUntil(() -> backend.requests("ikjim/app/imGroup/searchUser").size() > sent);
    }

    private static void tick(ListView list, int row) {
        shadowOf(list).performItemClick(row);
    }

    @Test
    public void searchesTicksAndAdds() throws Exception {
        AddMembersActivity screen = open("G10001");
        ListView list = screen.findViewById(R.id.member_list);

        // An empty search must not reach the backend at all.
        search(screen, "");
        assertTrue(backend.requests("ikjim/app/imGroup/searchUser").isEmpty());
        search(screen, "钱");
        // With the backend's reply for this name, the no-result message shows and the list is
        // hidden.
        backend.idleUntil(() -> screen.findViewById(R.id.search_result_msg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        // a reply without the worker list, and a failed search, both take the spinner away
        backend.reply("ikjim/app/imGroup/searchUser", "{\"status\":200,\"modelData\":{}}", "name", "李");
        // Each search waits until the latest dialog is no longer showing, proving that the
        // progress dialog is dismissed on both the empty-reply path and the failing path.
        for (String name : new String[]{"李", "孙"}) {
            search(screen, name);
            backend.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        }

        search(screen, "赵");
        // The last request must carry the typed name and the group id that reached the screen
        // through the intent.
        BackendStandIn.Request sent = backend.last("ikjim/app/imGroup/searchUser");
        assertEquals("赵", sent.params.get("name"));
        assertEquals("G10001", sent.params.get("groupId"));
        // Waits until three rows are laid out as list children before they are read.
        backend.idleUntil(() -> list.getChildCount() == 3);
        assertEquals(View.GONE, screen.findViewById(R.id.search_result_msg).getVisibility());
        assertEquals("赵志刚", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("木工", ((TextView) list.getChildAt(0).findViewById(R.id.type)).getText().toString());
        // The expected image address is the base from the valmetor.backend system property
        // followed by oss/head/W1007.jpg.
        assertEquals(System.getProperty("valmetor.backend") + "oss/head/W1007.jpg",
                ((SearchUserEntity) list.getAdapter().getItem(0)).getImgUrl());
        // an owner has no worker number: no job shown, added by the mobile number
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.type_layout).getVisibility());

        // Confirming with nothing ticked only raises the choose-members toast.
        screen.findViewById(R.id.confirm).performClick();
        assertEquals("请选择添加成员！", ShadowToast.getTextOfLatestToast());
        // Rows 0 and 2 are ticked; in the add request, row 0 appears by worker number and row 2 by
        // mobile number, joined with a comma in tick order: "W1007,13900003005".
        tick(list, 0);
        tick(list, 2);
        assertTrue(((CheckBox) list.getChildAt(2).findViewById(R.id.checked)).isChecked());
        screen.findViewById(R.id.confirm).performClick();
        // Two waits: first for the add request, then for the chat screen, which starts only after
        // that request has been answered.
        backend.idleUntil(() -> !backend.requests("ikjim/app/imGroup/addUser").isEmpty());
        backend.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        BackendStandIn.Request add = backend.last("ikjim/app/imGroup/addUser");
        assertEquals("G10001", add.params.get("groupId"));
        assertEquals("W1007,13900003005", add.params.get("names"));
        assertEquals("W1001", add.params.get("workerNo"));
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Chat type 2 and the group id as userId open the group chat.
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertEquals("G10001", chat.getStringExtra("userId"));
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void atMostTenAndRefusal() throws Exception {
        // Builds eleven worker entries: i from 1 to 11 gives worker numbers W2011 to W2021 ("W20"
        // + (10 + i)) and mobiles 13800001001 to 13800001011 ("1380000" + (1000 + i)).
        StringBuilder workers = new StringBuilder();
        for (int i = 1; i <= 11; i++) {
            workers.append(i > 1 ? "," : "").append("{\"workerNo\":\"W20").append(10 + i).append("\",\"name\":\"钱师傅")
                    .append(i).append("\",\"job\":\"瓦工\",\"mobile\":\"1380000").append(1000 + i).append("\",\"imgUrl\":\"\"}");
        }
        // The reply is bound to groupId G10003, so only this test's searches get the eleven
        // workers.
        backend.reply("ikjim/app/imGroup/searchUser", "{\"status\":200,\"code\":0,\"modelData\":{\"dominName\":\"\","
                + "\"workerList\":[" + workers + "]}}", "groupId", "G10003");
        AddMembersActivity screen = open("G10003");
        ListView list = screen.findViewById(R.id.member_list);
        search(screen, "钱");
        backend.idleUntil(() -> list.getChildCount() == 11);
        // Ticking all eleven rows: the eleventh tick is refused with the cap toast, leaves its
        // checkbox unchecked, and keeps the checked list at ten.
        for (int row = 0; row < 11; row++) tick(list, row);
        assertEquals("每次添加群成员上限10人", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) list.getChildAt(10).findViewById(R.id.checked)).isChecked());
        assertEquals(10, AddMembersActivity.checkedMembers.size());

        screen.findViewById(R.id.confirm).performClick();
        // Waits on the toast prefix because the rest of the message is the backend's refusal text.
        backend.idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("添加成员失败"));
        assertEquals("添加成员失败, 项目已竣工，不能再添加群成员", ShadowToast.getTextOfLatestToast());
        // The refused request still carried exactly the ten ticked members.
        assertEquals(10, backend.last("ikjim/app/imGroup/addUser").params.get("names").split(",").length);
        // No chat screen is started when the add is refused.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
