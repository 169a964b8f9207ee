/*
 * Follows the personal centre from the main screen. After the main activity's start-up values are
 * stored, a tap on the avatar in the progress tab's title bar starts SettingActivity for a result,
 * and the test builds that activity from the same intent. It checks the profile fields, the
 * upgrade check and download service, and the QR code page URL. It also checks logout, which must
 * clear the stored token and role and finish the main screen as well.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.easeui.RemoteAPI;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;
import com.valmetor.im.easemob.ui.MainActivity;
import com.valmetor.im.service.AppUpgradeService;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.util.SharedPreferenceUtil.AttrInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The personal centre, opened from the avatar on the main screen's progress tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule public final BackendRule backend = new BackendRule();

    @Test
    public void personalCentre() throws Exception {
        TestSession.projectManager();
        backend.reply("iappm/user/health/current", "{\"recode\":\"1\",\"redata\":{\"hasHealthData\":true}}");   // no prompt
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The 2 awaited here is the value the centre later shows in sys_msg_unread_count.
        backend.idleUntil(() -> SharedPreferenceUtil.getIntSPAttrs(main, AttrInfo.USER_SYS_MSG_UNREAD_COUNT, 0) == 2
                && !SharedPreferenceUtil.getStringSPAttrs(main, AttrInfo.USER_ROLE, "").isEmpty());   // the count on start; the home's cache
        main.findViewById(R.id.tv_tab_progress).performClick();
        View progress = null;
        // The fragment is found by type, since the manager can hold others; if none matches,
        // progress stays null and the next step throws NullPointerException.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProgressManagerListFragment) progress = f.getView();
        }
        progress.findViewById(R.id.title_bar).findViewById(R.id.left_layout).performClick();   // the avatar
        // The avatar starts the centre for a result, so the intent is taken from
        // getNextStartedActivityForResult.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        SettingActivity centre = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        TextView name = centre.findViewById(R.id.user_username);
        backend.idleUntil(() -> "项目经理-王建国".equals(name.getText().toString()));
        // The profile request uses the lower-case user name "w1001", while the QR code URL below
        // carries "W1001".
        assertEquals("w1001", backend.last("ikjim/app/imGroup/imUserPersonalInfo").params.get("userName"));
        assertEquals("用心做好每一个工地", text(centre, R.id.signature));
        assertEquals("当前版本：V1.0.0", text(centre, R.id.personal_center_versionnumber));
        assertEquals("2", text(centre, R.id.sys_msg_unread_count));

        centre.findViewById(R.id.check_version).performClick();
        // The wait looks for the content view in the latest dialog, which shows the upgrade dialog
        // has replaced any earlier one; the update check is sent with deviceType "1".
        backend.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.updatetips_dialog_content) != null);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertEquals("1", backend.last("ikjim/app/im/updateIm").params.get("deviceType"));
        assertTrue(((TextView) upgrade.findViewById(R.id.updatetips_dialog_content)).getText().toString().startsWith("1. 修复"));
        // The upgrade button starts AppUpgradeService with "apkurl" built from RemoteAPI.HOST.
        upgrade.findViewById(R.id.updatetips_dialog_upgrade).performClick();
        Intent download = shadowOf(centre).getNextStartedService();
        assertEquals(AppUpgradeService.class.getName(), download.getComponent().getClassName());
        assertEquals(RemoteAPI.HOST + "download/ValmeTorIM.apk", download.getStringExtra("apkurl"));

        centre.findViewById(R.id.qr_code).performClick();
        assertEquals(RemoteAPI.HOST + "app/im/scanqrcode/index?memberCode=W1001",
                shadowOf(centre).getNextStartedActivity().getStringExtra("web_url"));
        centre.findViewById(R.id.btn_logout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        // The token reads "" even though the default asked for is "x", so logout wrote an empty
        // value rather than leaving the key absent.
        assertEquals("", SharedPreferenceUtil.getStringSPAttrs(centre, AttrInfo.USER_TOKEN, "x"));
        assertEquals("", SharedPreferenceUtil.getStringSPAttrs(centre, AttrInfo.USER_ROLE, ""));   // the next user starts without it
        assertTrue(main.isFinishing());   // back from the login screen does not return to the signed-out main screen
    }

    private static String text(SettingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
