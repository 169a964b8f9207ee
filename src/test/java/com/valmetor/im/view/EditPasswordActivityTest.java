/*
 * Drives the change-password screen through its three text fields and confirm button, then checks
 * the request it sends and the toasts it shows. Each test starts from a freshly built screen in a
 * signed-in session. submit fills all three fields and clicks confirm, so every call replaces
 * whatever the previous call typed. A change the server accepts is recognised by the screen
 * finishing. Input errors are recognised by a toast and by no request reaching the backend.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

import backend.BackendStandIn;

/** Change password. */
@RunWith(RobolectricTestRunner.class)
public class EditPasswordActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private EditPasswordActivity screen;

    @Before
    public void open() {
        TestSession.projectManager();
        // setup() takes the activity through its creation lifecycle so its views exist before a
        // test reads them; the empty Intent opens it with no extras.
        screen = Robolectric.buildActivity(EditPasswordActivity.class, new Intent()).setup().get();
    }

    private void submit(String oldPassword, String newPassword, String confirm) {
        ((EditText) screen.findViewById(R.id.old_password)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.new_password)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.confirm_password)).setText(confirm);
        screen.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void changesPassword() throws Exception {
        assertEquals("修改密码", ((TextView) screen.findViewById(R.id.page_title_text)).getText().toString());
        // The new password mixes letters and digits and is 8 characters long, so it passes every
        // local check in the cases below.
        submit("abc123", "new2024a", "new2024a");
        backend.idleUntil(screen::isFinishing);
        // last returns the most recent captured request to this endpoint; the old, new and
        // confirmation passwords are all sent, with the session's worker number.
        BackendStandIn.Request sent = backend.last("ikjim/app/im/updatePassWord");
        assertEquals("W1001", sent.params.get("workerNo"));
        assertEquals("abc123", sent.params.get("oldPassWord"));
        assertEquals("new2024a", sent.params.get("newPassWord"));
        assertEquals("new2024a", sent.params.get("rNewPassWord"));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inputChecksAndWrongOldPassword() throws Exception {
        // Each row holds the old password, new password, confirmation and expected toast; the last
        // three rows cover digits only, letters only and four characters, all refused with the
        // same message.
        String[][] cases = {
                {"", "new2024a", "new2024a", "请输入原始密码"},
                {"abc123", "", "new2024a", "请输入修改密码"},
                {"abc123", "new2024a", "", "请输入确认密码"},
                {"abc123", "new2024a", "new2024b", "两次输入的密码不一致，请重新输入"},
                {"abc123", "123456", "123456", "密码长度6-18位数字与字母组合"},
                {"abc123", "abcdef", "abcdef", "密码长度6-18位数字与字母组合"},
                {"abc123", "ab12", "ab12", "密码长度6-18位数字与字母组合"},
        };
        // The rows run one after another on the same screen, which works only because none of them
        // finishes it or reaches the server.
        for (String[] c : cases) {
            submit(c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the seven rejected inputs may produce a request.
        assertTrue(backend.requests("ikjim/app/im/updatePassWord").isEmpty());

        submit("wrong1", "new2024a", "new2024a");
        // This old password is refused by the backend, so the test waits for that refusal toast
        // rather than for the screen to finish.
        backend.idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }
}
