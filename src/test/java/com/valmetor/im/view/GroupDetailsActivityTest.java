/*
 * Covers the group details screen opened for a group id, from loading its member grid to the
 * actions it offers. The tests check the intents started for a member, adding members, broadcast,
 * broadcast history, chat history and renaming. They also check what happens after a rename or
 * after leaving the group, in the details screen, the chat screen and the IM client's state. The
 * IM client's groups and conversations are shared across screens, so a chat screen built in the
 * same test sees changes made from details. A second test covers an unknown group, a server reply
 * refusing broadcast and leaving, and a failed member load.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;
import com.valmetor.im.easemob.ui.ChatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Group details, opened from the chat's title bar: members, add, broadcast, history, rename, leave. */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailsActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Returns once the screen either closes or shows more than one grid cell; the add cell alone
     * is one cell, so more than one means members arrived.
     */
    private GroupDetailsActivity open(String groupId) throws Exception {
        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class,
                new Intent().putExtra("groupId", groupId)).setup().get();
        GridView grid = details.findViewById(R.id.gridview);
        backend.idleUntil(() -> details.isFinishing() || grid.getChildCount() > 1);
        return details;
    }

    /**
     * Clicks a view and returns the intent it started, or null when nothing was started.
     */
    private static Intent click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void membersLinksRenameAndLeave() throws Exception {
        TestSession.projectManager();
        // A group chat on G10001 is opened first, so that later steps can check its title and
        // closing.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("chatType", 2).putExtra("userId", "G10001")).setup().get();
        // Waits until the IM client holds the group, so the details screen can find it.
        backend.idleUntil(() -> EMClient.getInstance().groupManager().getGroup("G10001") != null);
        // Puts a message in the group conversation; leaving must later empty it.
        EMClient.getInstance().chatManager().sendMessage(groupText("今天水电验收"));
        chat.findViewById(R.id.chat_group_details).performClick();
        // The group id comes from the intent the chat's title-bar button started, which checks
        // that the chat passes its own id.
        GroupDetailsActivity details = open(shadowOf(chat).getNextStartedActivity().getStringExtra("groupId"));

        assertEquals("G10001", backend.last("ikjim/app/im/newGetGroupUserByGroupId").params.get("groupId"));
        // Members are requested by group id and by the session's lowercase IM user name.
        assertEquals("w1001", backend.last("ikjim/app/im/newGetGroupUserByGroupId").params.get("userName"));
        GridView grid = details.findViewById(R.id.gridview);
        assertEquals(5, grid.getCount());   // four members and the add cell
        // Cell 1 is the second member; cell order follows the server's member list.
        assertEquals("李思远", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("翠湖花园3栋1202 装修群", ((TextView) details.findViewById(R.id.edit_group_name)).getText().toString());

        // Tapping a member opens their profile with their user name and the group's order number.
        shadowOf(grid).performItemClick(1);
        Intent member = shadowOf(details).getNextStartedActivity();
        assertEquals(ImUserInfoActivity.class.getName(), member.getComponent().getClassName());
        assertEquals("w2001", member.getStringExtra("username"));
        assertEquals("DD20240301001", member.getStringExtra("orderNo"));
        // Position 4, after the four members, is the add cell.
        shadowOf(grid).performItemClick(4);
        Intent add = shadowOf(details).getNextStartedActivity();
        assertEquals(AddMembersActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("G10001", add.getStringExtra("groupId"));

        Intent broadcast = click(details, R.id.to_broadcast);
        assertEquals(BroadcastActivity.class.getName(), broadcast.getComponent().getClassName());
        assertEquals("翠湖花园3栋1202 装修群", broadcast.getStringExtra("name"));
        // userNo goes out as the string 4, matching the four members.
        assertEquals("4", broadcast.getStringExtra("userNo"));
        assertEquals("DD20240301001", broadcast.getStringExtra("orderNo"));
        assertEquals("G10001", broadcast.getStringExtra("groupId"));
        // sign marks that the broadcast screen was opened from group details.
        assertEquals("group_detail", broadcast.getStringExtra("sign"));
        Intent log = click(details, R.id.check_broadcast_history);
        assertEquals(DecorationLogActivity.class.getName(), log.getComponent().getClassName());
        assertEquals("DD20240301001", log.getStringExtra("orderNo"));
        assertEquals("G10001", log.getStringExtra("groupId"));
        Intent history = click(details, R.id.activity_groupdetails_chat_history);
        assertEquals(ChatHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("G10001", history.getStringExtra("groupId"));

        // renamed: the details, the chat's title and the IM group (so 发起广播 too) show the new name
        Intent rename = click(details, R.id.edit_group_name);
        assertEquals(EditGroupNameActivity.class.getName(), rename.getComponent().getClassName());
        EditGroupNameActivity edit = Robolectric.buildActivity(EditGroupNameActivity.class, rename).setup().get();
        ((EditText) edit.findViewById(R.id.group_name)).setText("翠湖花园1202 水电阶段");
        edit.findViewById(R.id.confirm).performClick();
        backend.idleUntil(edit::isFinishing);
        // The new name reaches the IM client's group before any result is delivered.
        assertEquals("翠湖花园1202 水电阶段", EMClient.getInstance().groupManager().getGroup("G10001").getGroupName());
        shadowOf(details).receiveResult(rename, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("翠湖花园1202 水电阶段", ((TextView) details.findViewById(R.id.edit_group_name)).getText().toString());
        // The chat screen shows the new title too, although only details received the result.
        assertEquals("翠湖花园1202 水电阶段", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
        // A fresh click on broadcast now carries the new name.
        assertEquals("翠湖花园1202 水电阶段", click(details, R.id.to_broadcast).getStringExtra("name"));

        // leave, confirmed: the server is told, the chat is emptied and closed
        details.findViewById(R.id.remove_exit_group_btn).performClick();
        // Idling the main looper lets the confirmation dialog fragment attach before it is looked
        // up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        ((AbsDialogFragment) details.getFragmentManager().findFragmentByTag("dialogFragment"))
                .getView().findViewById(R.id.ensure).performClick();
        // Details finishes only after the leave request is answered.
        backend.idleUntil(details::isFinishing);
        assertEquals("G10001", backend.last("ikjim/app/imGroup/deleteUser").params.get("groupId"));
        assertEquals("w1001", backend.last("ikjim/app/imGroup/deleteUser").params.get("userName"));
        // Leaving closes the open chat, drops the group from the IM client and empties its
        // conversation.
        assertTrue(chat.isFinishing());
        assertNull(EMClient.getInstance().groupManager().getGroup("G10001"));
        assertTrue(EMClient.getInstance().chatManager().getConversation("G10001").getAllMessages().isEmpty());
        assertEquals("聊天记录已清空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownGroupNoBroadcastRightAndLeaveRefused() throws Exception {
        TestSession.projectManager();
        // a group the IM client doesn't know: the screen closes
        assertTrue(open("G99999").isFinishing());

        // putGroup makes the IM client know G10002 with two members, so open does not close the
        // screen.
        EMClient.getInstance().groupManager().putGroup("G10002", "滨江壹号5栋801 装修群", Arrays.asList("w1001", "u3002"));
        // The reply is used only for this group id: state false marks broadcast as refused with
        // msg as the reason, and userNo and userList describe one member.
        backend.reply("ikjim/app/im/newGetGroupUserByGroupId", "{\"status\":200,\"code\":0,\"modelData\":{\"orderNo\":\"DD20240215002\","
                + "\"userNo\":2,\"state\":false,\"msg\":\"只有项目管家可以发起广播\",\"userList\":[{\"userName\":\"w1001\",\"nickName\":\"王建国\"}]}}",
                "groupId", "G10002");
        GroupDetailsActivity details = open("G10002");
        details.findViewById(R.id.to_broadcast).performClick();
        // The refusal shows the server's msg as a toast and starts nothing.
        assertEquals("只有项目管家可以发起广播", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).getNextStartedActivity());

        details.findViewById(R.id.remove_exit_group_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AbsDialogFragment) details.getFragmentManager().findFragmentByTag("dialogFragment"))
                .getView().findViewById(R.id.ensure).performClick();
        // The backend refuses the leave; its status and message are shown together in one toast,
        // and the screen stays.
        backend.idleUntil(() -> "state:403 ,群主不能退出群组".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!details.isFinishing());

        // still in the IM group: 群名称 opens; renamed after the chat that adding members opened was left
        Intent rename = click(details, R.id.edit_group_name);
        Robolectric.buildActivity(EditGroupNameActivity.class, rename).setup();
        Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("chatType", 2).putExtra("userId", "G10002")).setup().destroy();
        // The result intent is built by hand; the details screen reads the new name from its
        // groupName extra.
        shadowOf(details).receiveResult(rename, Activity.RESULT_OK, new Intent().putExtra("groupName", "滨江壹号801 油漆阶段"));
        assertEquals("滨江壹号801 油漆阶段", ((TextView) details.findViewById(R.id.edit_group_name)).getText().toString());

        // the members can't be loaded: the loading dialog goes away
        EMClient.getInstance().groupManager().putGroup("G10003", "西溪里2栋302 装修群", Arrays.asList("w1001"));
        // The IM client knows G10003, but the member request fails.
        Robolectric.buildActivity(GroupDetailsActivity.class, new Intent().putExtra("groupId", "G10003")).setup();
        // The latest dialog is the loading dialog raised while members were requested; the test
        // passes once it is hidden.
        backend.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Builds an outgoing text message to the group id, set to group chat so it lands in the
     * group's conversation.
     */
    private static EMMessage groupText(String text) {
        EMMessage message = EMMessage.createTxtSendMessage(text, "G10001");
        message.setChatType(EMMessage.ChatType.GroupChat);
        return message;
    }
}
