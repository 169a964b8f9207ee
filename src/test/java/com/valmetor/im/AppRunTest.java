package com.valmetor.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valmetor.im.easemob.ui.MainActivity;
import com.valmetor.im.view.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * The app started the way a user starts it here (README: {@code mvn -B test -Dtest=AppRunTest}). The backend
 * stand-in runs on 127.0.0.1 with its sample data; the manifest's launcher activity opens, the privacy dialog is
 * agreed to, the permissions are granted, the project manager signs in, and the main screen's tabs are visited.
 * Every screen shown is drawn to target/screens/NN-name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunTest {
    @Rule public final BackendRule backend = new BackendRule();
    /**
     * Starts at 0 for each test instance, so the first picture is numbered 01.
     */
    private int shots;

    @Test
    public void startSignInAndVisitTheMainScreen() throws Exception {
        // Pictures from an earlier run are removed so their numbers cannot mix with this run's.
        // listFiles returns null when the folder does not exist yet.
        File[] earlier = new File("target/screens").listFiles();
        if (earlier != null) for (File png : earlier) png.delete();
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the launcher activity declared in the manifest, just as tapping the app icon
        // would.
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Setting up the splash screen shows the privacy dialog, so it is the latest dialog at
        // this point.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(text(privacy.findViewById(R.id.tv_second)).startsWith("请您阅读《服务协议》和《隐私政策》"));
        snap("splash", splash.getWindow().getDecorView());
        snap("privacy", privacy.getWindow().getDecorView());

        privacy.findViewById(R.id.tv_agree).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // grantPermissions makes later permission checks pass. Robolectric shows no system dialog,
        // so the result callback below is called by hand with every entry granted.
        shadowOf(app).grantPermissions(asked.requestedPermissions);   // the system dialog: allow all
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // Advances the main looper's clock by one second, so work the splash posted, delayed or
        // not, runs and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());

        // The activity the splash started is expected to be the login screen, as the next
        // assertion checks.
        Activity login = open(shadowOf(splash).getNextStartedActivity());
        assertEquals(LoginActivity.class, login.getClass());
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("abc123");
        snap("login", login.getWindow().getDecorView());
        login.findViewById(R.id.btn_login).performClick();
        backend.idleUntil(login::isFinishing);

        FragmentActivity main = (FragmentActivity) open(shadowOf(login).getNextStartedActivity());
        assertEquals(MainActivity.class, main.getClass());
        // The main screen counts as ready only when three things hold together: the toolkit list
        // has been requested, a DialogFragment has its dialog, and an AlertDialog is showing.
        backend.idleUntil(() -> !backend.requests("iappm/appm/toolkit/selectUnList").isEmpty()
                && healthDialog(main) != null && labourDialog() != null);
        // Gives late answers a second to arrive and be drawn before the home tab is pictured.
        settle();
        assertEquals("项目经理", text(main.findViewById(R.id.title_bar).findViewById(R.id.title)));
        snap("main-home", main.getWindow().getDecorView());
        // Looked up again so the picture is taken of the dialog that is showing now.
        Dialog labour = labourDialog();
        snap("labour-prompt", labour.getWindow().getDecorView());
        labour.dismiss();
        DialogFragment healthy = healthDialog(main);
        snap("health-declaration", healthy.getDialog().getWindow().getDecorView());
        healthy.dismiss();

        // Each pair holds the suffix of the tab's view id and the backend path whose request shows
        // that tab has loaded.
        String[][] tabs = {{"progress", "ikjim/app/projectProcess/progressList"},
                {"status", "iappm/broad/imHomeBroadCastList"}, {"my", "iappm/appm/toolkit/selectMyList"}};
        for (String[] tab : tabs) {
            // Builds an id such as tv_tab_progress by name, because the three tab ids differ only
            // in their suffix.
            main.findViewById(main.getResources().getIdentifier("tv_tab_" + tab[0], "id", main.getPackageName())).performClick();
            backend.idleUntil(() -> !backend.requests(tab[1]).isEmpty());
            settle();
            snap("main-" + tab[0], main.getWindow().getDecorView());
        }
        assertEquals("王建国", text(main.findViewById(R.id.tv_userName)));
    }

    /** Lets the main looper run for a second of real time, so the screen's requests are answered and drawn. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of 50 ms advance the looper clock by one second and also pass about one
        // real second. The sleep gives network threads time to answer while the clock moves.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() creates, starts, resumes and shows the activity, so it has a window to picture.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Returns the first DialogFragment whose dialog exists, or null. It is used as a readiness
     * check inside idleUntil.
     */
    private static DialogFragment healthDialog(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) return (DialogFragment) f;
        }
        return null;
    }

    /**
     * Dialogs that were shown but are now closed are skipped, so only one that is still showing
     * counts.
     */
    private static Dialog labourDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) return d;
        }
        return null;
    }

    private static String text(View view) {
        // A missing view gives "" instead of throwing, so the caller's assertion fails with the
        // text it expected.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    /** Draws a window's root view (laid out at the screen's size when it has none) to target/screens. */
    private void snap(String name, View root) throws Exception {
        // At xhdpi the density is 2, so 360×640 dp becomes 720×1280 pixels.
        int w = root.getResources().getDisplayMetrics().widthPixels;
        int h = root.getResources().getDisplayMetrics().heightPixels;
        // A window that has not been laid out yet is measured AT_MOST the screen, so it takes its
        // content size but is never larger than the screen.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // A new ARGB bitmap is transparent, so it is filled with opaque white to keep see-through
        // areas readable in the PNG.
        bitmap.eraseColor(0xFFFFFFFF);
        root.draw(new Canvas(bitmap));
        // The counter is incremented before formatting: the first call writes 01-splash.png and
        // the second writes 02-privacy.png.
        File out = new File(String.format("target/screens/%02d-%s.png", ++shots, name));
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // compress returns false when encoding fails, so a failed write stops the test instead
            // of leaving a broken picture.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
    }
}
