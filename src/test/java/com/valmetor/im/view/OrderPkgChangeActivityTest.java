/*
 * Drives the worker-package change form under Robolectric and checks what it sends to
 * worker/pkgChange/addPkgModify. Before each test, signIn sets up a project-manager session and
 * grants storage and camera permissions. open then builds the activity with a pkgNo extra.
 * pickReason and pickPhoto fill the reason popup and the photo grid the way a user would, and each
 * test submits and reads the request the backend rule recorded. The first test also registers a
 * WebPage on the default EventBus to count PkgChangeEvent posts, and unregisters it in finally so
 * it cannot outlive the test. The second test walks the validation messages in order, then submits
 * for a package the backend refuses.
 */
package com.valmetor.im.view;

import static com.valmetor.im.view.MaterialsScreens.click;
import static com.valmetor.im.view.MaterialsScreens.idle;
import static com.valmetor.im.view.MaterialsScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;
import com.valmetor.im.eventbut.PkgChangeEvent;
import com.yongchun.library.view.ImageSelectorActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import backend.BackendStandIn;

/** The worker-package change request, opened by the task page's android.taskChange(pkgNo). */
@RunWith(RobolectricTestRunner.class)
public class OrderPkgChangeActivityTest {

    /**
     * Per-test backend rule: tests wait on it with idleUntil and read its recorded requests by
     * endpoint path.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /** An order page that reloads on PkgChangeEvent. */
    public static class WebPage {
        /**
         * Counts received events; the submit test expects exactly 1 after one successful submit.
         */
        int reloads;

        /**
         * Public and annotated so EventBus finds the handler when the page is registered.
         */
        @Subscribe
        public void onEvent(PkgChangeEvent event) {
            reloads++;
        }
    }

    @Before
    public void signIn() {
        // The session must exist before any screen is built, since the submitted operUserNo is
        // checked against it.
        TestSession.projectManager();
        Application app = RuntimeEnvironment.getApplication();
        // Grants storage and camera access up front, so opening the image selector is not held up
        // by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** AndroidJavaScript.taskChange(pkgNo). */
    private static OrderPkgChangeActivity open(String pkgNo) {
        // Builds the same intent the task page's call produces, carrying only the package number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPkgChangeActivity.class).putExtra("pkgNo", pkgNo);
        // setup() drives the activity through create, start and resume, so its views are ready to
        // be clicked.
        return Robolectric.buildActivity(OrderPkgChangeActivity.class, intent).setup().get();
    }

    /** Opens the reason list (again, until the server's reasons are in) and picks one. */
    private void pickReason(OrderPkgChangeActivity screen, int position) throws Exception {
        // The reasons come from the server asynchronously, so each attempt opens the popup. If its
        // list does not yet reach the wanted position, the attempt dismisses the popup and tries
        // again; for example, position 2 needs at least 3 rows.
        backend.idleUntil(() -> {
            click(screen, R.id.reason_layout);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (((ListView) popup.getContentView().findViewById(R.id.list)).getCount() > position) return true;
            popup.dismiss();
            return false;
        });
        // Reads the list from the popup that the successful attempt left open.
        ListView reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        // Clicks with a freshly built row view, so the activity's item listener runs as it would
        // on a real tap.
        reasons.performItemClick(reasons.getAdapter().getView(position, null, reasons), position, position);
        // Lets the selection be applied on the main looper before the caller reads the reason
        // text.
        idle();
    }

    /** Taps the add tile and returns a photo as the image selector does. */
    private static void pickPhoto(OrderPkgChangeActivity screen) throws Exception {
        GridView photos = screen.findViewById(R.id.photoGridView);
        // Item 0 is the add tile while no photo has been chosen.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        idle();
        // The tap must have started the image selector for a result; the test pins request code 66
        // and a limit of 10 photos.
        ShadowActivity.IntentForResult selector = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), selector.intent.getComponent().getClassName());
        assertEquals(66, selector.requestCode);
        assertEquals(10, selector.intent.getIntExtra("MaxSelectNum", 0));
        // Writes a real small JPEG into the cache directory, so the screen gets back a path to a
        // readable file.
        File photo = new File(screen.getCacheDir(), "site.jpg");
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFF08300);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // Delivers the result as the selector would: RESULT_OK with the path list under
        // outputList, matched to the original request intent.
        shadowOf(screen).receiveResult(selector.intent, Activity.RESULT_OK, new Intent().putExtra("outputList", paths));
        idle();
        // With one photo chosen, the grid count goes from the single add tile to 2.
        assertEquals(2, photos.getAdapter().getCount());
    }

    @Test
    public void appliesForWorkerPackageChange() throws Exception {
        WebPage page = new WebPage();
        // Registered before the screen opens, so the event posted on submit is caught.
        EventBus.getDefault().register(page);
        try {
            OrderPkgChangeActivity screen = open("PKG20240501001");
            assertEquals("工人包变更申请", text(screen, R.id.page_title_text));
            // Picks the third reason; the request below expects it as "3".
            pickReason(screen, 2);
            assertEquals("工艺变更", text(screen, R.id.reason));
            ((EditText) screen.findViewById(R.id.money)).setText("1500");
            ((EditText) screen.findViewById(R.id.remark)).setText("主卫改为整体淋浴房");
            // The counter shows 9 for the nine-character remark just entered.
            assertEquals("9", text(screen, R.id.content_length_number));
            pickPhoto(screen);

            click(screen, R.id.submit);
            // The screen finishes itself only after a successful submit, so waiting on isFinishing
            // waits for the server reply.
            backend.idleUntil(screen::isFinishing);
            // last returns the most recent request recorded for that endpoint path.
            BackendStandIn.Request sent = backend.last("worker/pkgChange/addPkgModify");
            assertEquals("3", sent.params.get("reason"));
            assertEquals("PKG20240501001", sent.params.get("pkgNo"));
            assertEquals("1500", sent.params.get("money"));
            assertEquals("主卫改为整体淋浴房", sent.params.get("remark"));
            assertEquals("W1001", sent.params.get("operUserNo"));
            // The single chosen photo goes out as one file part named imgFiles.
            assertEquals(1, sent.files.size());
            assertEquals("imgFiles", sent.files.get(0).name);
            assertEquals("变更申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
            // One submit posts exactly one PkgChangeEvent on the default bus.
            assertEquals(1, page.reloads);
        } finally {
            // Unregistering in finally keeps this subscriber off the shared default bus even when
            // an assertion fails.
            EventBus.getDefault().unregister(page);
        }
    }

    @Test
    public void inputChecksAndSettledPackage() throws Exception {
        OrderPkgChangeActivity screen = open("PKG20240401009");
        // The click helper returns the message the screen showed. The checks run in a fixed order
        // (reason, amount, description, photo), and each field filled moves the message on to the
        // next check.
        assertEquals("请选择申请原因", click(screen, R.id.submit));
        pickReason(screen, 0);
        assertEquals("请输入变更金额", click(screen, R.id.submit));
        ((EditText) screen.findViewById(R.id.money)).setText("-800");
        assertEquals("请输入具体描述", click(screen, R.id.submit));
        ((EditText) screen.findViewById(R.id.remark)).setText("取消阳台地砖铺贴");
        assertEquals("请选择现场图片企且至少选择一张", click(screen, R.id.submit));
        // None of the rejected submits reached the server.
        assertTrue(backend.requests("worker/pkgChange/addPkgModify").isEmpty());

        pickPhoto(screen);
        // Choosing a photo alone does not close the screen.
        assertFalse(screen.isFinishing());
        click(screen, R.id.submit);
        // This package is answered as already settled, so the test waits until the latest toast
        // carries that refusal instead of expecting the screen to finish.
        backend.idleUntil(() -> "该工人包已结算，不能申请变更".equals(ShadowToast.getTextOfLatestToast()));
    }
}
