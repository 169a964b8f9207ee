/*
 * Opens the settings screen as the project manager and checks each row: the version label, the
 * notification switch stored through DemoHelper's model, and the rows that open other screens. It
 * also covers the version check with and without an update, and logout. tap() spaces clicks a
 * second apart and returns the screen each click started; settings holds the screen the current
 * test built.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.RemoteAPI;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;
import com.valmetor.im.easemob.DemoHelper;
import com.valmetor.im.easemob.ui.MainActivity;
import com.valmetor.im.service.AppUpgradeService;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.util.SharedPreferenceUtil.AttrInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Settings (opened by the toolkit key native_shezhi) and logout. */
@RunWith(RobolectricTestRunner.class)
public class NewSettingActivityTest {
    @Rule public final BackendRule backend = new BackendRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private NewSettingActivity settings;

    @Before
    public void open() {
        TestSession.projectManager();
    }

    @Test
    public void rowsOfTheSettings() throws Exception {
        // Built from an explicit intent aimed at this screen.
        settings = Robolectric.buildActivity(NewSettingActivity.class, new Intent(app, NewSettingActivity.class)).setup().get();
        assertEquals("版本号 1.0.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        Switch notify = settings.findViewById(R.id.switch_notification);
        boolean before = DemoHelper.getInstance().getModel().getSettingMsgNotification();
        // The switch starts from the stored setting, and a click flips that stored value.
        assertEquals(before, notify.isChecked());
        notify.performClick();
        assertEquals(!before, DemoHelper.getInstance().getModel().getSettingMsgNotification());

        assertEquals(EditPasswordActivity.class.getName(), tap(R.id.rl_changePassword).getComponent().getClassName());
        // The privacy and service rows open the same kind of screen, told apart by the arg_flag
        // extra.
        assertEquals("privacy_agree", tap(R.id.rl_privacy).getStringExtra("arg_flag"));
        assertEquals("service_agree", tap(R.id.rl_service).getStringExtra("arg_flag"));

        // The version check opens no screen; the update dialog comes from the backend's reply.
        tap(R.id.rl_checkVersion);
        backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) upgrade.findViewById(R.id.updatetips_dialog_content)).getText().toString().startsWith("1. 修复隐私号拨打失败"));
        // Upgrading starts the download service with the apk path on the backend.
        upgrade.findViewById(R.id.updatetips_dialog_upgrade).performClick();
        Intent service = shadowOf(settings).getNextStartedService();
        assertEquals(AppUpgradeService.class.getName(), service.getComponent().getClassName());
        assertEquals(RemoteAPI.BACKEND + "ikjim/download/ValmeTorIM.apk", service.getStringExtra("apkurl"));

        // This reply, recode 1 with forceupdate 0, should bring up the dialog that has a btn_know
        // button instead of the upgrade one.
        backend.reply("iappm/app/checkVersion", "{\"recode\":\"1\",\"redata\":{\"forceupdate\":0}}");
        tap(R.id.rl_checkVersion);
        // Waits until a dialog other than the upgrade one is the latest.
        backend.idleUntil(() -> ShadowDialog.getLatestDialog() != upgrade);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_know) != null);   // already the latest
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        // Main is opened first so that logout has another screen to finish and the toolbar cache
        // is filled before it is cleared.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for main's load to fill HOME_TOOL_TOP.
        backend.idleUntil(() -> !SharedPreferenceUtil.getStringSPAttrs(app, AttrInfo.HOME_TOOL_TOP, "").isEmpty());
        settings = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        Intent login = tap(R.id.tv_outLogin);
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // CLEAR_TOP removes the screens above login from the stack.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The default "x" would come back if the key were absent, so "" shows the token was
        // written empty.
        assertEquals("", SharedPreferenceUtil.getStringSPAttrs(app, AttrInfo.USER_TOKEN, "x"));
        // Likewise, the default true shows the first-login flag was stored as false.
        assertFalse(SharedPreferenceUtil.getBooleanSPAttrs(app, AttrInfo.USER_FIRST_LOGIN, true));
        assertEquals("", SharedPreferenceUtil.getStringSPAttrs(app, AttrInfo.HOME_TOOL_TOP, ""));   // the cache is cleared
        // Logout also ends the chat client's login.
        assertFalse(EMClient.getInstance().isLoggedInBefore());
    }

    /** Taps a row (a second apart: the screen ignores double taps) and returns the screen it opened. */
    private Intent tap(int row) {
        // Advances the main looper's clock one second before each click, so the screen's
        // double-tap guard does not swallow it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settings.findViewById(row).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }
}
