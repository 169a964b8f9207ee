/*
 * Covers the profile screen and the two editor screens it opens. The profile screen loads
 * nickname, sex and phone from the backend. Sex is chosen in a dialog and saved at once. Nickname
 * and phone each open their own activity, which saves to the backend and returns the new value as
 * its result. The two activities are built separately, so each result intent is handed back to the
 * profile screen by hand. The editor screens are also built directly with their extras to check
 * local validation and server refusals.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Profile (nickname, sex, phone) from "个人资料". */
@RunWith(RobolectricTestRunner.class)
public class EditUserInfoActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void signIn() {
        // This session supplies the identity the assertions expect: w1001 as the IM user name and
        // W1001 as the worker number.
        TestSession.projectManager();
    }

    @Test
    public void showsProfileAndSavesSexNicknameAndPhone() throws Exception {
        EditUserInfoActivity info = Robolectric.buildActivity(EditUserInfoActivity.class, new Intent()).setup().get();
        TextView sex = info.findViewById(R.id.sex);
        // The sex label filling in marks the profile request as answered.
        backend.idleUntil(() -> "男".equals(sex.getText().toString()));
        // The profile is looked up by the lowercase IM user name, while the update further down
        // carries the uppercase worker number.
        assertEquals("w1001", backend.last("ikjim/app/imGroup/imUserPersonalInfo").params.get("userName"));
        assertEquals("王建国", ((TextView) info.findViewById(R.id.nickName)).getText().toString());
        assertEquals("13800000001", ((TextView) info.findViewById(R.id.phone)).getText().toString());

        // the same sex again sends nothing; the other one is saved at once
        info.findViewById(R.id.sex_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.boy_layout).performClick();
        info.findViewById(R.id.sex_layout).performClick();
        // The first pick repeats the sex already on record, the second changes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.girl_layout).performClick();
        backend.idleUntil(() -> "女".equals(sex.getText().toString()));
        // Exactly one update: the repeated choice sent nothing.
        assertEquals(1, backend.requests("ikjim/app/im/updateImUserInfo").size());
        // The female choice is sent as gender 0.
        assertEquals("0", backend.last("ikjim/app/im/updateImUserInfo").params.get("gender"));
        assertEquals("W1001", backend.last("ikjim/app/im/updateImUserInfo").params.get("workerNo"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // nickname: its own screen, the answer comes back as strNickName
        info.findViewById(R.id.name_layout).performClick();
        // Clicking the name row starts another activity instead of editing in place; the current
        // nickname travels as the nickname extra.
        Intent toNick = shadowOf(info).getNextStartedActivity();
        assertEquals("王建国", toNick.getStringExtra("nickname"));
        EditNickNameActivity nick = Robolectric.buildActivity(EditNickNameActivity.class, toNick).setup().get();
        ((EditText) nick.findViewById(R.id.nickname)).setText("王工");
        nick.findViewById(R.id.confirm).performClick();
        // The nickname screen finishes only after its save request is answered.
        backend.idleUntil(nick::isFinishing);
        assertEquals("王工", backend.last("ikjim/app/imGroup/updateNickName").params.get("nickName"));
        assertEquals("w1001", backend.last("ikjim/app/imGroup/updateNickName").params.get("imUserName"));
        // The result intent the nickname screen set is delivered to the profile screen by hand,
        // which then shows the new name.
        shadowOf(info).receiveResult(toNick, Activity.RESULT_OK, shadowOf(nick).getResultIntent());
        assertEquals("王工", ((TextView) info.findViewById(R.id.nickName)).getText().toString());

        // phone: likewise, as strPhone
        info.findViewById(R.id.mobile_layout).performClick();
        Intent toPhone = shadowOf(info).getNextStartedActivity();
        EditPhoneActivity phone = Robolectric.buildActivity(EditPhoneActivity.class, toPhone).setup().get();
        ((EditText) phone.findViewById(R.id.phone)).setText("13912345678");
        phone.findViewById(R.id.confirm).performClick();
        backend.idleUntil(phone::isFinishing);
        // Phone changes use the same update endpoint as sex, with the number under mobile.
        assertEquals("13912345678", backend.last("ikjim/app/im/updateImUserInfo").params.get("mobile"));
        shadowOf(info).receiveResult(toPhone, Activity.RESULT_OK, shadowOf(phone).getResultIntent());
        assertEquals("13912345678", ((TextView) info.findViewById(R.id.phone)).getText().toString());
    }

    @Test
    public void emptyProfileAsksToAdd() throws Exception {
        // Switches from the @Before session to an account whose profile has a nickname but neither
        // sex nor phone.
        TestSession.designer();
        EditUserInfoActivity info = Robolectric.buildActivity(EditUserInfoActivity.class, new Intent()).setup().get();
        TextView nickName = info.findViewById(R.id.nickName);
        backend.idleUntil(() -> "李思远".equals(nickName.getText().toString()));
        assertEquals("请添加", ((TextView) info.findViewById(R.id.sex)).getText().toString());
        assertEquals("请添加", ((TextView) info.findViewById(R.id.phone)).getText().toString());

        // no sex on record: 女 is saved too
        info.findViewById(R.id.sex_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.girl_layout).performClick();
        backend.idleUntil(() -> "女".equals(((TextView) info.findViewById(R.id.sex)).getText().toString()));
        // With no sex on record, any choice differs from it, so the female pick is sent, again as
        // gender 0.
        assertEquals("0", backend.last("ikjim/app/im/updateImUserInfo").params.get("gender"));
    }

    @Test
    public void nicknameChecks() throws Exception {
        // Built directly with the current nickname as its extra; no profile screen is needed.
        EditNickNameActivity nick = Robolectric.buildActivity(EditNickNameActivity.class,
                new Intent().putExtra("nickname", "王建国")).setup().get();
        EditText field = nick.findViewById(R.id.nickname);
        field.setText("");
        nick.findViewById(R.id.confirm).performClick();
        assertEquals("请输入昵称！", ShadowToast.getTextOfLatestToast());

        // This text is 22 characters long.
        field.setText("一二三四五六七八九十一二三四五六七八九十多余");
        // The field keeps only 20 characters and warns as soon as the text is set, before any
        // click.
        assertEquals(20, field.getText().length());
        assertEquals("最多输入20个字！", ShadowToast.getTextOfLatestToast());

        // the server refuses: its message, and the screen stays
        field.setText("管理员");
        nick.findViewById(R.id.confirm).performClick();
        // The backend refuses this nickname; its message becomes the toast, and the screen does
        // not finish.
        backend.idleUntil(() -> "昵称不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(nick.isFinishing());
    }

    @Test
    public void phoneChecks() throws Exception {
        EditPhoneActivity phone = Robolectric.buildActivity(EditPhoneActivity.class,
                new Intent().putExtra("phone", "13800000001")).setup().get();
        EditText field = phone.findViewById(R.id.phone);
        // Seven digits fail the local check, so the toast appears without any request.
        field.setText("1380000");
        phone.findViewById(R.id.confirm).performClick();
        assertEquals("请输入正确的电话号码！", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("ikjim/app/im/updateImUserInfo").isEmpty());

        // Eleven digits pass locally; the backend then refuses the number as already bound, and
        // the screen stays open.
        field.setText("13800000002");
        phone.findViewById(R.id.confirm).performClick();
        backend.idleUntil(() -> "该手机号已被其他账号绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(phone.isFinishing());
    }
}
