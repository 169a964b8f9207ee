/*
 * Loads the signature from the backend on open and checks that the character counter follows the
 * text. A good save sends the text and finishes with it as the result; a refused one shows the
 * server's message and stays open.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Personal signature. */
@RunWith(RobolectricTestRunner.class)
public class MySignatureActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private MySignatureActivity screen;
    private EditText content;

    @Before
    public void open() throws Exception {
        TestSession.projectManager();
        screen = Robolectric.buildActivity(MySignatureActivity.class, new Intent()).setup().get();
        content = screen.findViewById(R.id.content);
        // Setup waits until the loaded signature is in the field, so both tests start from it.
        backend.idleUntil(() -> content.length() > 0);
    }

    @Test
    public void loadsAndSavesSignature() throws Exception {
        assertEquals("用心做好每一个工地", content.getText().toString());
        // 9 is the length of 用心做好每一个工地, nine characters.
        assertEquals("9", ((TextView) screen.findViewById(R.id.content_length_number)).getText().toString());

        content.setText("安全 第一");
        // The counter counts the space: 安全 第一 is five characters.
        assertEquals("5", ((TextView) screen.findViewById(R.id.content_length_number)).getText().toString());
        screen.findViewById(R.id.confirm).performClick();
        backend.idleUntil(screen::isFinishing);
        // sent URL-encoded, handed back as plain text
        assertEquals("%E5%AE%89%E5%85%A8+%E7%AC%AC%E4%B8%80", backend.last("ikjim/app/imGroup/addSignature").params.get("signature"));
        // The user id is the session's worker number, W1001.
        assertEquals("W1001", backend.last("ikjim/app/imGroup/addSignature").params.get("userId"));
        assertEquals("安全 第一", shadowOf(screen).getResultIntent().getStringExtra("sigContent"));
    }

    @Test
    public void refusedSignatureShowsServerMessage() throws Exception {
        // An empty signature is still sent, and the toast joins a fixed prefix to the server's
        // message.
        content.setText("");
        screen.findViewById(R.id.confirm).performClick();
        backend.idleUntil(() -> "个性签名失败！, 签名不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }
}
