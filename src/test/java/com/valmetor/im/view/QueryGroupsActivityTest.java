/*
 * Seeds the chat client's local store with three group messages, opens the group search screen and
 * checks how it filters the groups loaded from ikjim/app/im/getMyGroup. Typing a name narrows the
 * list and hides the suggestions. An unknown name shows the no-results layout, and clearing the
 * query brings the suggestions back. The two quick items each narrow the list to a single group
 * based on the seeded messages, and tapping that row opens the chat with the group id and order
 * number.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;
import com.valmetor.im.easemob.ui.ChatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Search my groups by name, and the two quick lists ("@我的群组", "业主有新留言群"). */
@RunWith(RobolectricTestRunner.class)
public class QueryGroupsActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Saves a received text message for a group straight into the local chat store with the given
     * unread flag, so the quick lists have history to work from without a server.
     */
    private static void receive(String groupId, String from, String text, boolean unread) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        message.setTo(groupId);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.addBody(new EMTextMessageBody(text));
        message.setUnread(unread);
        EMClient.getInstance().chatManager().saveMessage(message);
    }

    /** The shown rows' group names (row 0 is the total). */
    private static String names(ListView list) {
        // Starts with the total row's text, then appends each group name after a "|", stopping
        // before any footer rows; one match gives "共有1个群|" followed by the name.
        StringBuilder names = new StringBuilder(((TextView) list.getChildAt(0).findViewById(R.id.total)).getText());
        // Skips the footer views counted at the end of the list.
        for (int i = 1; i < list.getChildCount() - list.getFooterViewsCount(); i++) {
            names.append("|").append(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText());
        }
        return names.toString();
    }

    @Test
    public void filtersAndQuickLists() throws Exception {
        TestSession.projectManager();
        // Two mentions of w1001 in different groups, one of them already read, and one plain
        // unread message from u3001.
        receive("G10002", "w1003", "@w1001 瓷砖到货了，请确认", true);
        receive("G10003", "w2001", "@w1001 效果图已上传", false);   // read already
        receive("G10001", "u3001", "什么时候开始贴砖？", true);
        QueryGroupsActivity screen = Robolectric.buildActivity(QueryGroupsActivity.class, new Intent()).setup().get();
        // Waits for the group list request, then checks that it is sent with type "0" and the
        // user's name.
        backend.idleUntil(() -> !backend.requests("ikjim/app/im/getMyGroup").isEmpty());
        assertEquals("0", backend.last("ikjim/app/im/getMyGroup").params.get("type"));
        assertEquals("w1001", backend.last("ikjim/app/im/getMyGroup").params.get("userName"));
        ListView list = screen.findViewById(R.id.list);
        EditText query = screen.findViewById(R.id.query);
        View suggestions = screen.findViewById(R.id.may_query_content);
        // The suggestions show while the query is empty.
        assertEquals(View.VISIBLE, suggestions.getVisibility());

        query.setText("滨江");
        // Typing alone filters the list; two children are the total row and one group.
        backend.idleUntil(() -> list.getChildCount() == 2);
        assertEquals("共有1个群|滨江壹号5栋801 装修群", names(list));
        assertEquals(View.GONE, suggestions.getVisibility());
        query.setText("西湖");
        // Checked right after typing, without waiting on the backend.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_no_query_results_layout).getVisibility());
        screen.findViewById(R.id.search_clear).performClick();
        assertEquals(View.VISIBLE, suggestions.getVisibility());

        screen.findViewById(R.id.at_my_group_item).performClick();
        // The quick item writes its own label into the query field.
        assertEquals("@我的群组", query.getText().toString());
        backend.idleUntil(() -> list.getChildCount() == 2);
        assertEquals("共有1个群|滨江壹号5栋801 装修群", names(list));

        screen.findViewById(R.id.owner_msg_item).performClick();
        // Waits for this list's last name, since the previous quick list also had one row and a
        // child count would not tell the two lists apart.
        backend.idleUntil(() -> names(list).endsWith("翠湖花园3栋1202 装修群"));
        assertEquals("共有1个群|翠湖花园3栋1202 装修群", names(list));
        // Position 1, because row 0 is the total.
        shadowOf(list).performItemClick(1);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("G10001", chat.getStringExtra("userId"));
        assertEquals("DD20240301001", chat.getStringExtra("orderNo"));
    }
}
