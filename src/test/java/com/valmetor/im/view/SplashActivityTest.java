/*
 * Covers SplashActivity's branches. On a first start, the privacy dialog's reject button finishes
 * the screen and leaves IS_FIRST false. With IS_FIRST already true, the screen asks for six
 * permissions at once, and denying them all finishes it. With a session, IS_FIRST set and six
 * permissions granted, it finishes and starts MainActivity after one second of main-looper time.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;
import com.valmetor.im.easemob.ui.MainActivity;
import com.valmetor.im.util.SharedPreferenceUtil;
import com.valmetor.im.util.SharedPreferenceUtil.AttrInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Branches of the start (the way in is AppRunTest): refusals close the app; a signed-in user skips the login. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule public final BackendRule backend = new BackendRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void refusingThePrivacyTermsOrAPermissionClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_reject).performClick();
        assertTrue(splash.isFinishing());
        // Rejecting leaves IS_FIRST false, so the agreement is not recorded and the dialog would
        // show again.
        assertFalse(SharedPreferenceUtil.getBooleanSPAttrs(app, AttrInfo.IS_FIRST, false));

        SharedPreferenceUtil.setBooleanSPAttrs(app, AttrInfo.IS_FIRST, true);   // agreed on an earlier start
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(6, asked.requestedPermissions.length);   // no privacy dialog this time: straight to permissions
        // One answer per requested permission: the array length must match the six names passed
        // back.
        int[] denied = new int[6];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // The finish is asserted only after two seconds of main-looper time have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        // The loop drains every started intent until getNextStartedActivity returns null.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent());   // only the system's permission request, no screen
        }
    }

    @Test
    public void signedInBeforeGoesStraightToTheMainScreen() {
        TestSession.projectManager();
        SharedPreferenceUtil.setBooleanSPAttrs(app, AttrInfo.IS_FIRST, true);
        // Six permissions are granted, the same count the refusal test saw requested.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One second of looper time is enough on this path, against two on the refusal path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
