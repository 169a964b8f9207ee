/*
 * Follows a broadcast text from the phrase list to the edit screen and back. The phrase screen,
 * opened with an order number, loads its common phrases from the backend. A tapped phrase opens
 * the editor with that phrase's text filled in. When the editor's result comes back, the phrase
 * screen finishes and passes the edited text on as its own result.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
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

/** A common phrase, edited, becomes the broadcast text (opened from the chat screen with the order). */
@RunWith(RobolectricTestRunner.class)
public class EnterGroupBroadcastActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void phraseBecomesBroadcastText() throws Exception {
        TestSession.projectManager();
        EnterGroupBroadcastActivity phrases = Robolectric.buildActivity(EnterGroupBroadcastActivity.class,
                new Intent().putExtra("orderNo", "DD20240301001")).setup().get();
        ListView list = phrases.findViewById(R.id.list);
        // Waiting for three laid-out rows means the phrase request has been answered and the list
        // drawn.
        backend.idleUntil(() -> list.getChildCount() == 3);
        // Phrases are fetched for this order and for the session's worker number.
        assertEquals("DD20240301001", backend.last("ikjim/app/im/getCommonLanguage").params.get("orderNo"));
        assertEquals("W1001", backend.last("ikjim/app/im/getCommonLanguage").params.get("workerNo"));
        assertEquals("隐蔽验收", ((TextView) list.getChildAt(1).findViewById(R.id.common_word_title)).getText().toString());

        // Tapping the first row only records the editor's start intent; the test builds the editor
        // from it.
        shadowOf(list).performItemClick(0);
        Intent toEdit = shadowOf(phrases).getNextStartedActivity();
        EditBroadcastActivity edit = Robolectric.buildActivity(EditBroadcastActivity.class, toEdit).setup().get();
        EditText content = edit.findViewById(R.id.content);
        // The editor opens with the full text of the tapped phrase.
        assertEquals("各位好，今天正式开工，工期预计 90 天，有问题随时在群里沟通。", content.getText().toString());

        content.setText("");
        edit.findViewById(R.id.send).performClick();
        assertEquals("请输入播报内容！", ShadowToast.getTextOfLatestToast());
        // Empty content shows a toast, and the editor stays open.
        assertFalse(edit.isFinishing());

        content.setText("各位好，今天正式开工，工期 85 天。");
        edit.findViewById(R.id.send).performClick();
        // A non-empty text finishes the editor at once, with no backend call awaited.
        assertTrue(edit.isFinishing());
        // The editor's result is passed back by hand because both activities were built
        // separately.
        shadowOf(phrases).receiveResult(toEdit, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertTrue(phrases.isFinishing());
        // The phrase screen returns RESULT_OK with the edited text under broadcastContent.
        assertEquals(Activity.RESULT_OK, shadowOf(phrases).getResultCode());
        assertEquals("各位好，今天正式开工，工期 85 天。", shadowOf(phrases).getResultIntent().getStringExtra("broadcastContent"));
    }
}
