/*
 * Opens a group's server-side chat history by group id. It checks that the first page renders
 * text, image, voice and location rows, and that pulling up requests page 2. Tapping a picture
 * opens the picture viewer, which places it among the history's pictures. A group id with no
 * history yields a toast instead of rows.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

/** A group's chat history from the server (group details → 聊天记录), paged; a picture opens the viewer. */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsHistoryPagesAndOpensPicture() throws Exception {
        TestSession.projectManager();
        ChatHistoryActivity screen = Robolectric.buildActivity(ChatHistoryActivity.class,
                new Intent().putExtra("groupId", "G10001")).setup().windowFocusChanged(true).get();
        ListView list = screen.findViewById(R.id.activity_chathistory_list);
        // Waits until page 1 has filled the adapter.
        backend.idleUntil(() -> list.getAdapter().getCount() == 7);
        list.setSelection(0);   // from the top (Robolectric isn't in touch mode: the list keeps its footer selected)
        // Waits until rows are laid out from the top and the third child shows the voice row's
        // nickname. From then on, getChildAt(0..3) maps to positions 0 to 3.
        backend.idleUntil(() -> list.getChildCount() > 3 && list.getFirstVisiblePosition() == 0
                && "赵师傅".equals(text(list.getChildAt(2), R.id.chat_history_list_txt_item_nickname)));
        assertEquals("1", backend.last("ikjim/app/im/getChatMessage").params.get("pageNo"));
        assertEquals("聊天记录", ((TextView) screen.findViewById(R.id.page_title_text)).getText().toString());
        View first = list.getChildAt(0);
        assertEquals("王建国", text(first, R.id.chat_history_list_txt_item_nickname));
        assertEquals("明天上午水电验收，请业主到场", text(first, R.id.chat_history_list_txt_item_messagecontent));
        assertEquals("2024-06-18 09:12", text(first, R.id.chat_history_list_txt_item_time));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.chat_history_list_img_item_image).getVisibility());
        // The voice length shows as the number followed by a double-quote mark.
        assertEquals("6\"", text(list.getChildAt(2), R.id.chat_history_list_voice_item_tv_length));
        assertEquals("[位置]上海市徐汇区翠湖花园3栋", text(list.getChildAt(3), R.id.chat_history_list_txt_item_messagecontent));

        SystemMsgListActivityTest.pullUp(screen.findViewById(R.id.swipe_container));
        // Pulling up adds page 2, raising the adapter count from 7 to 9, and the request carries
        // pageNo 2.
        backend.idleUntil(() -> list.getAdapter().getCount() == 9);
        assertEquals("2", backend.last("ikjim/app/im/getChatMessage").params.get("pageNo"));

        // the second picture: the viewer gets the history and shows it as picture 2 of 2
        list.setSelection(4);
        backend.idleUntil(() -> list.getFirstVisiblePosition() == 4);
        list.getChildAt(0).findViewById(R.id.chat_history_list_img_item_image).performClick();
        Intent toViewer = shadowOf(screen).getNextStartedActivity();
        // The viewer is started with type 1.
        assertEquals(1, toViewer.getIntExtra("type", 0));
        SeeBigPictureActivity viewer = Robolectric.buildActivity(SeeBigPictureActivity.class, toViewer).setup().get();
        // Built from the captured intent, the viewer shows the tapped picture as 2 of 2.
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.activity_see_big_picture_title_text)).getText().toString());
    }

    @Test
    public void emptyHistorySaysSo() throws Exception {
        TestSession.projectManager();
        // The history reply for this group id is empty, which leads to the toast below.
        Robolectric.buildActivity(ChatHistoryActivity.class, new Intent().putExtra("groupId", "G99999"))
                .setup().windowFocusChanged(true);
        backend.idleUntil(() -> "抱歉，没有聊天记录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
