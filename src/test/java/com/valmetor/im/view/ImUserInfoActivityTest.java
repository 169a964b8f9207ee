/*
 * Covers the member profile screen, opened with a username and an order number, and its two ways
 * of calling. For u3001 a call dialog first binds a privacy number through the backend, then dials
 * it; for w1003 the member's own number is dialed directly. Call permission is granted or denied
 * on the application shadow before the screen opens. open waits until the nickname is filled,
 * which marks the profile request as answered. callOwner then also waits for the call dialog
 * fragment and its view, which both appear only later.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStandIn;

/** A member's profile and call (group details → member), the privacy-number call for an owner. */
@RunWith(RobolectricTestRunner.class)
public class ImUserInfoActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Permissions are granted and denied on this application shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        TestSession.projectManager();
    }

    private ImUserInfoActivity open(String username) throws Exception {
        ImUserInfoActivity screen = Robolectric.buildActivity(ImUserInfoActivity.class,
                new Intent().putExtra("username", username).putExtra("orderNo", "DD20240301001")).setup().get();
        TextView nickname = screen.findViewById(R.id.user_nickname);
        // A non-empty nickname marks the profile request as answered.
        backend.idleUntil(() -> nickname.length() > 0);
        return screen;
    }

    @Test
    public void showsMemberAndDials() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ImUserInfoActivity screen = open("w1003");
        // The profile is requested for the opened user name, not the signed-in one.
        assertEquals("w1003", backend.last("ikjim/app/imGroup/imUserPersonalInfo").params.get("userName"));
        assertEquals("赵师傅", ((TextView) screen.findViewById(R.id.user_nickname)).getText().toString());
        assertEquals("男", ((TextView) screen.findViewById(R.id.sex)).getText().toString());
        assertEquals("13700001003", ((TextView) screen.findViewById(R.id.mobile)).getText().toString());
        assertEquals("水电改造十五年", ((TextView) screen.findViewById(R.id.signature)).getText().toString());

        screen.findViewById(R.id.user_head_avatar).performClick();
        Intent avatar = shadowOf(screen).getNextStartedActivity();
        // Type 4 is the preview kind used for an avatar.
        assertEquals(4, avatar.getIntExtra("type", 0));
        // The avatar URL is the backend base from the system property plus an oss path named after
        // the user.
        assertEquals(System.getProperty("valmetor.backend") + "oss/avatar/w1003.jpg",
                avatar.getStringArrayListExtra("avatarUrl").get(0));

        screen.findViewById(R.id.dial_telephone_btn).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        // With permission, the dial intent carries the displayed mobile number as a tel: URI.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700001003", dial.getDataString());
    }

    @Test
    public void dialWithoutPermission() throws Exception {
        // Denying up front makes the dial button ask for the permission instead of dialing.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        ImUserInfoActivity screen = open("w1003");
        screen.findViewById(R.id.dial_telephone_btn).performClick();
        // the user refuses in the system's prompt
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Feeds the screen's own request code and permissions back with DENIED, as the system
        // prompt would.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("缺少拨打电话的权限！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opening u3001 and tapping dial shows the call dialog instead of dialing.
     */
    private CallPhoneDialogFragment callOwner() throws Exception {
        ImUserInfoActivity screen = open("u3001");
        screen.findViewById(R.id.dial_telephone_btn).performClick();
        // The fragment is added only after a backend answer, and its view is created later still,
        // hence two waits.
        backend.idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("CallPhoneDialogFragment") != null);
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("CallPhoneDialogFragment");
        backend.idleUntil(() -> dialog.getView() != null);
        return (CallPhoneDialogFragment) dialog;
    }

    @Test
    public void callsOwnerThroughPrivacyNumber() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        CallPhoneDialogFragment dialog = callOwner();
        View view = dialog.getView();
        // my own number (fetched again), then the number to dial from the server
        assertEquals("13800000001", ((TextView) view.findViewById(R.id.tv_mobile)).getText().toString());
        // Confirming sends the bind request; the number to dial appears once it is answered.
        view.findViewById(R.id.confirm).performClick();
        TextView tele = view.findViewById(R.id.tv_mobileCall);
        backend.idleUntil(() -> tele.getVisibility() == View.VISIBLE);
        BackendStandIn.Request bind = backend.last("idesign/design/app/measureRoom/insertBind");
        // telA and userLoginName are both the caller's own number, telB is the owner's number, and
        // ordersNo comes from the screen's extra.
        assertEquals("13800000001", bind.params.get("telA"));
        assertEquals("13900003001", bind.params.get("telB"));
        assertEquals("DD20240301001", bind.params.get("ordersNo"));
        assertEquals("13800000001", bind.params.get("userLoginName"));
        // The number shown is the one returned by the bind, not the owner's own.
        assertEquals("17012345678", tele.getText().toString());

        view.findViewById(R.id.call).performClick();
        // The dial is read from the application's started activities, not the screen's.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals("tel:17012345678", dial.getDataString());
    }

    @Test
    public void privacyCallChecksAndRefusal() throws Exception {
        CallPhoneDialogFragment dialog = callOwner();
        View view = dialog.getView();
        // The modify button makes the caller's own number editable.
        view.findViewById(R.id.tv_btModify).performClick();
        EditText own = view.findViewById(R.id.et_mobile);
        own.setText("1360000");
        view.findViewById(R.id.confirm).performClick();
        // A seven-digit number is rejected locally, with no bind request.
        assertEquals("请输入正确的电话号码！", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("idesign/design/app/measureRoom/insertBind").isEmpty());

        own.setText("13600000000");
        view.findViewById(R.id.confirm).performClick();
        // The backend refuses to bind this caller number; the edited number was sent as telA.
        backend.idleUntil(() -> "主叫号码未登记，无法绑定隐私号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13600000000", backend.last("idesign/design/app/measureRoom/insertBind").params.get("telA"));
        // After a refused bind, the call button stays hidden.
        assertEquals(View.GONE, view.findViewById(R.id.call).getVisibility());
    }
}
