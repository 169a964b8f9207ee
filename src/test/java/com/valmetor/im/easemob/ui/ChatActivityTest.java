/*
 * Drives ChatActivity for group G10001 with the Hyphenate IM client and the fake backend. Messages
 * enter through received() and receivedPicture(), which save them into the client's local store as
 * if they had arrived from a member. open() builds the activity and waits until the group manager
 * knows G10001, which the screen sets up from the backend's group data. The tests then read the
 * conversation through conversation() and check the intents the screen starts and the results fed
 * back to it.
 */
package com.valmetor.im.easemob.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.PathUtil;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;
import com.valmetor.im.view.ChatBigPictureActivity;
import com.valmetor.im.view.EnterGroupBroadcastActivity;
import com.valmetor.im.view.GroupDetailsActivity;
import com.valmetor.im.view.SelectPeopleActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/** The group chat, opened as the group lists open it (chatType 2, userId = group id, orderNo). */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * A field rule, so each test gets a fresh backend.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /** A message in group G10001 that the IM client received from a member. */
    private static EMMessage received(String from, String text) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        // Sender, group id and GroupChat type place the message in conversation G10001, which
        // conversation() reads.
        message.setFrom(from);
        message.setTo("G10001");
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.addBody(new EMTextMessageBody(text));
        // Saving stores it locally without a notice, the way the screen would find an already
        // received message.
        EMClient.getInstance().chatManager().saveMessage(message);
        return message;
    }

    private ActivityController<ChatActivity> open(Intent intent) throws Exception {
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        // The group is known only after the backend's group data arrives, so tests wait on that
        // before reading it.
        backend.idleUntil(() -> EMClient.getInstance().groupManager().getGroup("G10001") != null);
        return controller;
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void showsGroupMessagesAndSendsText() throws Exception {
        TestSession.projectManager();
        // Saved before the screen opens, so it is shown on load and then marked read (checked
        // below).
        EMMessage unread = received("w1003", "王经理，水电开槽完成了，请安排验收");
        ChatActivity chat = open(new Intent().putExtra("chatType", 2).putExtra("userId", "G10001")
                .putExtra("orderNo", "DD20240301001")).get();

        // the group becomes known to the IM client from the server's group data
        assertEquals("G10001", backend.last("ikjim/app/im/getGroupByGroupId").params.get("groupId"));
        EMGroup group = EMClient.getInstance().groupManager().getGroup("G10001");
        assertEquals("翠湖花园3栋1202 装修群", group.getGroupName());
        // Members come in the order the backend's group data lists them.
        assertEquals(Arrays.asList("w1001", "w2001", "w1003", "u3001"), group.getMembers());
        assertEquals("翠湖花园3栋1202 装修群", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
        // The screen keeps itself in a static field while open.
        assertTrue(ChatActivity.activityInstance == chat);

        ListView list = chat.findViewById(R.id.chat_message_list);
        // The sender row shows the member's nickname, which comes from the group data; the row
        // count confirms the one saved message.
        backend.idleUntil(() -> list.getChildCount() == 1 && text(list, 0, R.id.chat_row_from).startsWith("赵师傅"));
        assertEquals("王经理，水电开槽完成了，请安排验收", text(list, 0, R.id.chat_row_text));
        assertFalse(unread.isUnread());

        EditText input = chat.findViewById(R.id.chat_input);
        // Input that is only spaces is not sent, so the conversation keeps one message.
        input.setText("  ");
        chat.findViewById(R.id.chat_send).performClick();
        assertEquals(1, conversation().getAllMessages().size());
        input.setText("收到，明天上午九点验收");
        chat.findViewById(R.id.chat_send).performClick();
        List<EMMessage> messages = conversation().getAllMessages();
        assertEquals(2, messages.size());
        EMMessage sent = messages.get(1);
        assertEquals("收到，明天上午九点验收", ((EMTextMessageBody) sent.getBody()).getMessage());
        assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
        assertEquals("G10001", sent.getTo());
        // The input is cleared after a send.
        assertEquals("", input.getText().toString());
        backend.idleUntil(() -> list.getChildCount() == 2);
        // The user's own messages are labeled 我.
        assertTrue(text(list, 1, R.id.chat_row_from).startsWith("我"));
        // a member's message that arrives while the chat is open shows at once
        received("w2001", "材料明天上午送到");
        backend.idleUntil(() -> list.getChildCount() == 3);

        chat.findViewById(R.id.chat_group_details).performClick();
        Intent details = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("G10001", details.getStringExtra("groupId"));
    }

    @Test
    public void mentionsMemberSendsCommonWordsAndOpensPicture() throws Exception {
        TestSession.projectManager();
        // opened without an order number (as from the added-members screen): the group data brings it
        ActivityController<ChatActivity> controller = open(new Intent().putExtra("chatType", 2).putExtra("userId", "G10001"));
        ChatActivity chat = controller.get();

        chat.findViewById(R.id.chat_at).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(SelectPeopleActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("G10001", pick.getStringExtra("groupId"));
        // The picked member is put into the input as an "@id " mention, and the text typed after
        // it follows.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent(pick).putExtra("userName", "w1003").putExtra("nickName", "赵师傅"));
        EditText input = chat.findViewById(R.id.chat_input);
        input.append("明天验收水电");
        chat.findViewById(R.id.chat_send).performClick();
        assertEquals("@w1003 明天验收水电", ((EMTextMessageBody) conversation().getLastMessage().getBody()).getMessage());

        chat.findViewById(R.id.chat_common_words).performClick();
        Intent words = shadowOf(chat).getNextStartedActivity();
        assertEquals(EnterGroupBroadcastActivity.class.getName(), words.getComponent().getClassName());
        assertEquals("DD20240301001", words.getStringExtra("orderNo"));
        // The common words result is sent as a message at once, with no send click.
        shadowOf(chat).receiveResult(words, Activity.RESULT_OK,
                new Intent(words).putExtra("broadcastContent", "各位好，今天正式开工，工期 85 天。"));
        assertEquals("各位好，今天正式开工，工期 85 天。", ((EMTextMessageBody) conversation().getLastMessage().getBody()).getMessage());

        // a picture from a member arrives: its thumbnail is fetched, a tap opens the chat's pictures
        EMMessage picture = receivedPicture();
        // Pause and resume before counting rows, so the list is rebuilt with the picture saved
        // after it was drawn.
        controller.pause().resume();
        ListView list = chat.findViewById(R.id.chat_message_list);
        backend.idleUntil(() -> list.getChildCount() == 3);
        ImageView image = list.getChildAt(2).findViewById(R.id.chat_row_image);
        // The image is clickable only after its thumbnail is shown, so the wait is on
        // clickability, not on the row.
        backend.idleUntil(image::isClickable);
        image.performClick();
        Intent gallery = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatBigPictureActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("G10001", gallery.getStringExtra("username"));
        // The gallery gets the same message, compared by message id.
        assertEquals(picture.getMsgId(), ((EMMessage) gallery.getParcelableExtra("message")).getMsgId());
    }

    private static EMConversation conversation() {
        return EMClient.getInstance().chatManager().getConversation("G10001");
    }

    /** An image message from w1003 in G10001, its file in the IM server's store (the backend's object store). */
    private static EMMessage receivedPicture() throws Exception {
        // The backend's base URL comes from a system property; the file goes into the object store
        // path the message will point to.
        String remote = System.getProperty("valmetor.backend") + "oss/chatfiles/pipe.png";
        HttpURLConnection put = (HttpURLConnection) new URL(remote).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 30 bitmap is encoded as PNG; PNG is lossless, so the quality of 100 has no
        // effect.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        try (OutputStream out = put.getOutputStream()) {
            out.write(png.toByteArray());
        }
        // Checking the upload here makes a failed PUT fail at once instead of in the later
        // thumbnail wait.
        assertEquals(200, put.getResponseCode());
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
        message.setFrom("w1003");
        message.setTo("G10001");
        message.setChatType(EMMessage.ChatType.GroupChat);
        // This local file is never written by the test; the only copy is the remote one set just
        // below.
        EMImageMessageBody body = new EMImageMessageBody(new File(PathUtil.getInstance().getImagePath(), "pipe.png"));
        body.setRemoteUrl(remote);
        message.addBody(body);
        EMClient.getInstance().chatManager().saveMessage(message);
        return message;
    }
}
