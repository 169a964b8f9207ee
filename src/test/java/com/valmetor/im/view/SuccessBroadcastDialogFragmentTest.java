/*
 * Shows SuccessBroadcastDialogFragment over a bare Activity through newInstance(groupId, orderNo)
 * and checks both buttons. With a group, Back is ignored and the enter button opens ChatActivity
 * with chatType 2, the group as "userId" and the order number, and finishes the host. The continue
 * button sets RESULT_OK and finishes the host. With a null group, the enter button is gone and the
 * texts change.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.valmetor.im.easemob.ui.ChatActivity;
import com.valmetor.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "broadcast sent" dialog, shown over the broadcast screen with its group and order. */
@RunWith(RobolectricTestRunner.class)
public class SuccessBroadcastDialogFragmentTest {

    /**
     * Each show call replaces the host, so after a second show this field refers to the newer
     * activity.
     */
    private Activity host;

    private View show(String groupId) {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        SuccessBroadcastDialogFragment dialog = SuccessBroadcastDialogFragment.newInstance(groupId, "DD20240301001");
        dialog.show(host.getFragmentManager(), "success");
        // show commits the fragment asynchronously; idling the main looper lets it create its view
        // before getView is read.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void entersGroupChatAndIgnoresBack() {
        View view = show("G10001");
        assertEquals("播报已发送，是否进入项目群查看？", text(view, R.id.content));
        assertEquals("继续播报", text(view, R.id.continue_broadcast_btn));
        Dialog dialog = ((SuccessBroadcastDialogFragment) host.getFragmentManager().findFragmentByTag("success")).getDialog();
        // Both the down and the up event of Back are dispatched, a full key press; the dialog
        // still showing afterwards means it consumes Back.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());

        view.findViewById(R.id.enter_group_btn).performClick();
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertEquals("G10001", chat.getStringExtra("userId"));
        assertEquals("DD20240301001", chat.getStringExtra("orderNo"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void continuesOrHasNoGroup() {
        show("G10001").findViewById(R.id.continue_broadcast_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertTrue(host.isFinishing());

        View view = show(null);
        assertEquals("此项目没有专属群，无法推送到群~", text(view, R.id.content));
        assertEquals("知道了", text(view, R.id.continue_broadcast_btn));
        assertEquals(View.GONE, view.findViewById(R.id.enter_group_btn).getVisibility());
    }
}
