/*
 * Tests renaming a group on EditGroupNameActivity. The open helper registers the group with the IM
 * client's group manager and launches the screen with its groupId. On success the screen sends
 * updateGroupName with the group id, the session's IM user and the new name. It then returns the
 * name as a result, shows a toast, finishes, and later updates the IM client's group. An empty
 * name is stopped before any request, a server refusal is shown as its message, and a group the IM
 * client no longer knows gives a failure toast and no result.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendStandIn;

/** Rename a group (group details → 群名称). */
@RunWith(RobolectricTestRunner.class)
public class EditGroupNameActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** Signed in, the group is known to the IM client (as after the chat screen loaded it). */
    private EditGroupNameActivity open() {
        // The screen reads the group from the IM client to fill in the current name, so it must be
        // registered before the activity is created.
        EMClient.getInstance().groupManager().putGroup("G10001", "翠湖花园3栋1202 装修群", Arrays.asList("w1001", "w2001"));
        return Robolectric.buildActivity(EditGroupNameActivity.class, new Intent().putExtra("groupId", "G10001")).setup().get();
    }

    @Test
    public void renamesGroup() throws Exception {
        TestSession.projectManager();
        EditGroupNameActivity screen = open();
        EditText name = screen.findViewById(R.id.group_name);
        assertEquals("翠湖花园3栋1202 装修群", name.getText().toString());
        name.setText("翠湖花园1202 水电阶段");
        screen.findViewById(R.id.confirm).performClick();
        // Finishing is the sign that the reply was handled successfully.
        backend.idleUntil(screen::isFinishing);
        BackendStandIn.Request sent = backend.last("ikjim/app/imGroup/updateGroupName");
        assertEquals("G10001", sent.params.get("groupId"));
        // imUserName comes from the signed-in project manager session, not from the group members.
        assertEquals("w1001", sent.params.get("imUserName"));
        assertEquals("翠湖花园1202 水电阶段", sent.params.get("groupName"));
        assertEquals("翠湖花园1202 水电阶段", shadowOf(screen).getResultIntent().getStringExtra("groupName"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The IM client's copy of the name changes only after the screen finishes, so this is
        // waited for separately.
        backend.idleUntil(() -> "翠湖花园1202 水电阶段".equals(EMClient.getInstance().groupManager().getGroup("G10001").getGroupName()));
    }

    @Test
    public void emptyNameAndRefusal() throws Exception {
        TestSession.designer();
        EditGroupNameActivity screen = open();
        EditText name = screen.findViewById(R.id.group_name);
        name.setText("");
        screen.findViewById(R.id.confirm).performClick();
        assertEquals("请输入群组名称！", ShadowToast.getTextOfLatestToast());
        // An empty name is refused locally with a toast, and no updateGroupName request is sent.
        assertTrue(backend.requests("ikjim/app/imGroup/updateGroupName").isEmpty());

        name.setText("新群名");
        screen.findViewById(R.id.confirm).performClick();
        // Under the designer session the reply carries the owner-only message, which the screen
        // shows while staying open.
        backend.idleUntil(() -> "只有群主可以修改群名称".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void nameTheImClientRefusesIsNotReturned() throws Exception {
        TestSession.projectManager();
        EditGroupNameActivity screen = open();
        // Leaving the group removes it from the IM client before the rename is confirmed.
        EMClient.getInstance().groupManager().leaveGroup("G10001");   // no longer known to the IM client
        ((EditText) screen.findViewById(R.id.group_name)).setText("翠湖花园1202 水电阶段");
        screen.findViewById(R.id.confirm).performClick();
        backend.idleUntil(() -> "修改群名称失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // When the IM client cannot apply the name, no result intent is set, so the caller gets no
        // new name.
        assertNull(shadowOf(screen).getResultIntent());
    }
}
