/*
 * Drives SeeBigPictureActivity through Robolectric for each viewer type chosen by the "type"
 * extra: 5 is the own-avatar change flow, 2 a paged list, 3 a list with delete, 4 a member's
 * avatar, 6 a JSON list from a web page, and an unknown value ends in an error toast. Helpers
 * build the launch intent, read the title, write a small PNG to the cache directory as the picked
 * picture, and find the showing change dialog. The avatar test chains three screens by hand: the
 * selector's result feeds the crop screen, and the crop screen's result intent is fed back to the
 * viewer before the upload is checked.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;
import com.valmetor.im.widget.PinchImageViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import backend.BackendStandIn;

/** Own avatar (pick, crop, upload) and the big-picture viewer's types. */
@RunWith(RobolectricTestRunner.class)
public class SeeBigPictureActivityTest {

    /**
     * Each test gets its own rule; tests queue replies on it with reply(...) and read the recorded
     * requests back with last(...) and requests(...).
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Builds an absolute URL by appending the path to the "valmetor.backend" system property; if
     * the property is unset, the result starts with "null".
     */
    private static String url(String path) {
        return System.getProperty("valmetor.backend") + path;
    }

    /**
     * The list goes under a key chosen by the caller because types read different extras: here
     * "avatarUrl" for 4 and 5 and "broadcastImages" for 2 and 3. setup() runs create through
     * resume, so views can be read as soon as this returns.
     */
    private static SeeBigPictureActivity open(int type, String key, ArrayList<String> urls, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeeBigPictureActivity.class)
                .putExtra("type", type).putStringArrayListExtra(key, urls).putExtra("currentposition", position);
        return Robolectric.buildActivity(SeeBigPictureActivity.class, intent).setup().get();
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.activity_see_big_picture_title_text)).getText().toString();
    }

    /** The picture the user "picked": a small PNG file. */
    private static String picture() throws Exception {
        // The name is fixed, so a second call in the same test overwrites the same file in the
        // cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A 64x48 bitmap filled with one opaque colour; for PNG the quality argument of 100 has no
        // effect, since the format is lossless.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        // try-with-resources closes the stream before the path is returned, so the file is
        // complete when the activity reads it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns the latest dialog only when it is the activity's MyDialog and currently showing,
        // and null otherwise, so idleUntil can poll it as a condition and other dialogs don't
        // count.
        return dialog instanceof SeeBigPictureActivity.MyDialog && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void changesOwnAvatarPickCropUpload() throws Exception {
        TestSession.projectManager();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // the avatar can't be loaded: the change dialog opens by itself
        SeeBigPictureActivity screen = open(5, "avatarUrl", new ArrayList<>(Arrays.asList(url("oss/avatar/w1001.jpg"))), 0);
        assertEquals("个人头像", title(screen));
        backend.idleUntil(() -> showingDialog() != null);
        showingDialog().findViewById(R.id.images_selector).performClick();

        // The change dialog's selector button starts the external image selector, which is
        // identified by its class name.
        Intent selector = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.yongchun.library.view.ImageSelectorActivity", selector.getComponent().getClassName());
        // Answers the selector with RESULT_OK and an "outputList" holding one file path; the
        // viewer reacts by starting the crop screen.
        shadowOf(screen).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putExtra("outputList", new ArrayList<>(Arrays.asList(picture()))));

        Intent toClip = shadowOf(screen).getNextStartedActivity();
        // The crop screen is built separately from the intent the viewer started, and cropping
        // waits until the picked image is in the zoom view.
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, toClip).setup().get();
        ImageView zoom = ((com.valmetor.im.widget.clip.ClipImageLayout) clip.findViewById(R.id.id_clipImageLayout)).getZoomImageView();
        backend.idleUntil(() -> zoom.getDrawable() != null);
        // chip is called directly with a null View, as a click handler would be; its result
        // carries the cropped file's path under "user_head_path".
        clip.chip(null);
        Intent cropped = shadowOf(clip).getResultIntent();
        assertTrue(new File(cropped.getStringExtra("user_head_path")).isFile());

        // The crop result is returned under the same toClip intent. The test waits for the success
        // toast, then checks the last upload: an upper-case workerNo "W1001" and a non-empty file
        // part named "headImg".
        shadowOf(screen).receiveResult(toClip, Activity.RESULT_OK, cropped);
        backend.idleUntil(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        BackendStandIn.Request upload = backend.last("ikjim/app/im/updateImUserImg");
        assertEquals("W1001", upload.params.get("workerNo"));
        assertEquals("headImg", upload.files.get(0).name);
        assertTrue(upload.files.get(0).file.length() > 0);

        // the Back key hands "changed" to the caller, which reloads the avatar
        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void avatarUploadFailures() throws Exception {
        TestSession.designer();
        SeeBigPictureActivity screen = open(5, "avatarUrl", new ArrayList<>(Arrays.asList("")), 0);
        // A path to a file that doesn't exist is rejected at once: the toast is asserted without
        // idling.
        screen.uploadUserAvatar(new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.jpg").getPath());
        assertEquals("picture does not exist", ShadowToast.getTextOfLatestToast());

        // With the designer session, the real file leads to the failure toast; after a failed
        // upload Back returns RESULT_CANCELED, unlike the successful case.
        screen.uploadUserAvatar(picture());
        backend.idleUntil(() -> "用户不存在，头像上传失败".equals(ShadowToast.getTextOfLatestToast()));
        screen.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void viewerTypes() throws Exception {
        // Three pictures; type 2 opened at position 1 shows "2/3", so the title is position plus
        // one over the count.
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList(url("ikjim/pic/a.jpg"), url("ikjim/pic/b.jpg"), url("ikjim/pic/c.jpg")));
        // 2: view a list from a position
        assertEquals("2/3", title(open(2, "broadcastImages", pictures, 1)));

        // 3: delete the shown picture, the rest goes back to the caller
        SeeBigPictureActivity deletable = open(3, "broadcastImages", new ArrayList<>(pictures), 2);
        assertEquals(View.VISIBLE, deletable.findViewById(R.id.delete).getVisibility());
        // Deleting the picture at position 2 leaves two, and the title "2/2" shows the view on the
        // new last item; Back returns the first two under "outputList".
        deletable.findViewById(R.id.delete).performClick();
        assertEquals("2/2", title(deletable));
        deletable.onBackPressed();
        assertEquals(pictures.subList(0, 2), shadowOf(deletable).getResultIntent().getStringArrayListExtra("outputList"));

        // 4: a member's avatar
        assertEquals("头像", title(open(4, "avatarUrl", new ArrayList<>(pictures.subList(0, 1)), 0)));

        // 6: a web page's list
        Intent web = new Intent(RuntimeEnvironment.getApplication(), SeeBigPictureActivity.class).putExtra("type", 6)
                .putExtra("currentposition", 1)
                .putExtra("bigpicturejson", "[{\"imgUrl\":\"" + pictures.get(0) + "\"},{\"imgUrl\":\"" + pictures.get(1) + "\"}]");
        // Type 6 reads "bigpicturejson", a JSON array of objects with "imgUrl"; two entries opened
        // at position 1 give "2/2".
        assertEquals("2/2", title(Robolectric.buildActivity(SeeBigPictureActivity.class, web).setup().get()));

        // unknown type
        Robolectric.buildActivity(SeeBigPictureActivity.class, new Intent().putExtra("type", 9)).setup();
        // Type 9 gets no list extra at all; only the error toast is checked.
        assertEquals("未知错误,请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressSavesThePicture() throws Exception {
        // Queues a body for the image path so that the save has something to download.
        backend.reply("ikjim/pic/site.jpg", "\"JPEG-bytes\"");
        String site = url("ikjim/pic/site.jpg");
        SeeBigPictureActivity screen = open(2, "broadcastImages", new ArrayList<>(Arrays.asList(site)), 0);
        PinchImageViewPager pager = screen.findViewById(R.id.case_adv_pager);
        // Each pager page is tagged with its image URL, so findViewWithTag finds it once it has
        // loaded.
        backend.idleUntil(() -> pager.findViewWithTag(site) != null);
        pager.findViewWithTag(site).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // In the long-press dialog the selector row is hidden, unlike the avatar change dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.images_selector).getVisibility());
        dialog.findViewById(R.id.save_see_bigpicture_save_dialog).performClick();
        backend.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存至"));
        // The save folder is recovered from the toast by stripping its fixed prefix and suffix;
        // the file keeps the URL's last segment, "site.jpg".
        File saved = new File(ShadowToast.getTextOfLatestToast().replace("图片已保存至", "").replace("文件夹", ""), "site.jpg");
        assertTrue(saved.isFile());
    }
}
