/*
 * Creates two local conversations by sending a text message to a group id and another to a user
 * id. It then shows the clear-history dialog fragment in a plain activity. Confirming must empty
 * every conversation's messages while keeping both conversations, and then show a confirmation
 * toast.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Clear the local chat history (personal centre / "my" list → 清除聊天记录). */
@RunWith(RobolectricTestRunner.class)
public class ClearLocalMsgDialogFragmentTest {

    @Test
    public void clearsEveryConversation() {
        TestSession.projectManager();
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("明天验收", "G10001"));
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("收到", "w2001"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClearLocalMsgDialogFragment dialog = ClearLocalMsgDialogFragment.newInstance();
        dialog.show(host.getFragmentManager(), "clear");
        // Idling the main looper lets the dialog create its view, so getView() is non-null below.
        ShadowLooper.idleMainLooper();

        dialog.getView().findViewById(R.id.btn_ok).performClick();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            assertTrue(conversation.getAllMessages().isEmpty());
        }
        // Only messages are removed: both conversations are still listed, so the count stays 2.
        assertEquals(2, EMClient.getInstance().chatManager().getAllConversations().size());
        assertEquals("聊天记录已清空", ShadowToast.getTextOfLatestToast());
    }
}
