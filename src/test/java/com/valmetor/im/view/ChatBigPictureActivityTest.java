/*
 * Tests the chat picture gallery. Each received image message first has its bytes uploaded to the
 * backend's file store and is then saved in the IM client. The thumbnail task makes a chat-row
 * image clickable, and its click starts the gallery for the sender's conversation. The gallery's
 * "2/2" title counts only image messages. The first test also checks that downloads send the
 * message secret as a share-secret header and that long-press save writes a file under the app's
 * save folder. The second checks that empty secrets still open at the tapped picture.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.PathUtil;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;
import com.valmetor.im.constant.Constance;
import com.valmetor.im.task.LoadImageTask;
import com.valmetor.im.widget.PinchImageViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** A chat's pictures, opened from an image message (LoadImageTask's click), with long-press save. */
@RunWith(RobolectricTestRunner.class)
public class ChatBigPictureActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** A picture received from w1003 in a one-to-one chat (its file in the IM server's store), kept by the IM client. */
    private EMMessage received(String name) throws Exception {
        // The remote URL is the valmetor.backend system property plus oss/chatfiles/name. The PUT
        // of a 40x30 PNG becomes the first recorded request for that path.
        String remote = System.getProperty("valmetor.backend") + "oss/chatfiles/" + name;
        HttpURLConnection put = (HttpURLConnection) new URL(remote).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        try (OutputStream out = put.getOutputStream()) {
            out.write(png.toByteArray());
        }
        // The upload must answer 200 before the message is made to point at it.
        assertEquals(200, put.getResponseCode());
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
        message.setFrom("w1003");
        // The local file is name + ".jpg" in the IM image directory. The remote URL and secret set
        // below make the gallery fetch from the backend.
        EMImageMessageBody body = new EMImageMessageBody(new File(PathUtil.getInstance().getImagePath(), name + ".jpg"));
        body.setRemoteUrl(remote);
        body.setSecret("secret-" + name);
        message.addBody(body);
        // Saving puts the message in the conversation with w1003, which is where the gallery reads
        // its pictures from.
        EMClient.getInstance().chatManager().saveMessage(message);
        return message;
    }

    /**
     * Writes a 32x32 PNG into the image directory and returns its path, which LoadImageTask gets
     * as the local thumbnail.
     */
    private static String thumbnail() throws Exception {
        File file = new File(PathUtil.getInstance().getImagePath(), "th-pipe.png");
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void showsChatPicturesAndSavesOne() throws Exception {
        TestSession.projectManager();
        // External storage is reported as mounted for the save step at the end.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        received("wall");
        // A text message sits between the two pictures; the title still reads 2/2, so only image
        // messages are counted.
        EMClient.getInstance().chatManager().saveMessage(EMMessage.createTxtSendMessage("收到", "w1003"));
        EMMessage pipe = received("pipe");

        // the chat row's thumbnail: tapping it opens the gallery of this conversation
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView row = new ImageView(chat);
        // The task gets the thumbnail path, the remote URL, the chat type, the row view to fill,
        // the host activity and the message itself.
        new LoadImageTask().execute(thumbnail(), "", ((EMImageMessageBody) pipe.getBody()).getRemoteUrl(),
                EMMessage.ChatType.Chat, row, chat, pipe);
        // Waits until the task has finished and made the row clickable.
        backend.idleUntil(row::isClickable);
        row.performClick();
        Intent toGallery = shadowOf(chat).getNextStartedActivity();
        assertEquals("w1003", toGallery.getStringExtra("username"));

        ChatBigPictureActivity gallery = Robolectric.buildActivity(ChatBigPictureActivity.class, toGallery).setup().get();
        assertEquals("2/2", ((TextView) gallery.findViewById(R.id.activity_chat_big_picture_title_text)).getText().toString());
        // the shown picture is fetched with its share secret
        backend.idleUntil(() -> backend.requests("oss/chatfiles/pipe").size() == 2);   // stored, then fetched
        assertEquals("secret-pipe", backend.last("oss/chatfiles/pipe").headers.get("share-secret"));
        // The fetched picture lands in the image directory under the bare name, with no extension.
        backend.idleUntil(() -> new File(PathUtil.getInstance().getImagePath(), "pipe").isFile());

        PinchImageViewPager pager = gallery.findViewById(R.id.case_adv_pager);
        // Pager pages are tagged with their remote URL, so the long press reaches the shown
        // picture.
        pager.findViewWithTag(((EMImageMessageBody) pipe.getBody()).getRemoteUrl()).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_see_bigpicture_save_dialog).performClick();
        // saved into the app's picture folder (the main looper is left alone from here: the app then hands the
        // file to MediaStore.insertImage, which Robolectric's legacy graphics can't decode on SDK 35)
        File saved = new File(Constance.APP_SD_ROOT_DIR + "/savepicture/pipe.jpg");
        // Polls the file length for up to 10 s in 10 ms sleeps instead of idling the main looper.
        long deadline = System.currentTimeMillis() + 10_000;
        while (saved.length() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertTrue(saved.length() > 0);
        // The save fetches the picture once more, making three requests, again with the secret
        // header.
        assertEquals(3, backend.requests("oss/chatfiles/pipe").size());   // stored, shown, saved
        assertEquals("secret-pipe", backend.last("oss/chatfiles/pipe").headers.get("share-secret"));
    }

    @Test
    public void picturesWithoutSecretOpenAtTheTappedOne() throws Exception {
        TestSession.projectManager();
        received("wall");
        EMMessage pipe = received("pipe");
        // Clears the secret on every message in the conversation, then opens the gallery directly
        // with the username and message extras.
        for (EMMessage m : EMClient.getInstance().chatManager().getConversation("w1003").getAllMessages()) {
            ((EMImageMessageBody) m.getBody()).setSecret("");
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatBigPictureActivity.class)
                .putExtra("username", "w1003").putExtra("message", pipe);
        ChatBigPictureActivity gallery = Robolectric.buildActivity(ChatBigPictureActivity.class, open).setup().get();
        assertEquals("2/2", ((TextView) gallery.findViewById(R.id.activity_chat_big_picture_title_text)).getText().toString());
    }
}
