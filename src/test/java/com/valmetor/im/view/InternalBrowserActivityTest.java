/*
 * Robolectric tests that drive InternalBrowserActivity by calling the JavaScript bridge objects on
 * its WebView directly, the way the page would, and then check the intents, toasts, loaded URLs,
 * reloads and back steps that follow. Every test begins with open(), which signs in a project
 * manager, launches the help-centre URL through StartJumpUtils.goNext and keeps the WebView's
 * shadow in web. next() removes started intents one at a time, so each check must take the intent
 * of the call just before it. BackendRule answers network calls, and idleUntil runs the loopers
 * until the given condition holds.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.jmmsdkdemo.SurveyActivity;
import com.hyphenate.easeui.RemoteAPI;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestDevice;
import com.valmetor.im.TestSession;
import com.valmetor.im.complete.activity.CompletedActivity;
import com.valmetor.im.easemob.ui.ChatActivity;
import com.valmetor.im.event.BackEvent;
import com.valmetor.im.kuake.activity.CheckTaskActivity;
import com.valmetor.im.util.StartJumpUtils;
import com.yongchun.library.view.ImagePreviewActivity;
import com.yongchun.library.view.ImageSelectorActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import backend.BackendStandIn;

/** The browser with title bar ("我的" → 帮助中心) and what its JavaScript bridge does natively. */
@RunWith(RobolectricTestRunner.class)
public class InternalBrowserActivityTest {
    private static final String UPLOAD = "ikjim/app/qualityCheck/uploadImg";
    @Rule public final BackendRule backend = new BackendRule();
    @Rule public final TestDevice device = new TestDevice();
    /**
     * Both fields are set only by open(), so every test calls open() before it touches browser or
     * web.
     */
    private InternalBrowserActivity browser;
    private ShadowWebView web;

    /** The native screen below the page, which hears BackEvent. */
    public static class NativeScreen {
        /**
         * Counts the BackEvents delivered to this subscriber; the back test reads it after
         * returnToNative.
         */
        int backs;

        @Subscribe
        public void onEvent(BackEvent event) {
            backs++;
        }
    }

    private void open() {
        // The session has to exist before launch, because the activity adds the member code and
        // token (W1001 and T-PM-1001 in the assertions) to the URL it loads.
        TestSession.projectManager();
        browser = device.open(InternalBrowserActivity.class,
                host -> StartJumpUtils.goNext(host, RemoteAPI.IAPPM_HOST + "appm/help/index", true));
        // The shadow exposes the registered bridge objects by name and counts loadUrl, reload and
        // goBack calls for the assertions.
        web = shadowOf((WebView) browser.findViewById(R.id.wv));
    }

    private Intent next() {
        // Each call removes the intent it returns, so repeated calls walk through the started
        // activities in order and return null once none are left.
        return shadowOf(browser).getNextStartedActivity();
    }

    @Test
    public void helpCentreOpensWithTokenCookiesAndBridges() {
        open();
        // The expected URL is the help path with memberCode and managerCode added, and the token
        // appended last. The cookie lookup uses the address without the token.
        String url = RemoteAPI.IAPPM_HOST + "appm/help/index?memberCode=W1001&managerCode=W1001";
        assertEquals(url + "&token=T-PM-1001", web.getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(url).contains("memberCode=W1001"));
        // Each named bridge must be registered; assertNotNull reports the missing name as its
        // message.
        for (String name : new String[]{"seebigpicture", "group", "callphone", "gallery", "completed", "webViewApp",
                "cad", "android", "jmm", "FLMaterialDetail", "BHMaterialDetail", "askSpe", "webgoback"}) {
            assertNotNull(name, web.getJavascriptInterface(name));
        }
    }

    @Test
    public void bridgeOpensNativeScreens() throws Exception {
        open();
        ((InternalBrowserActivity.SeeBigPicture) web.getJavascriptInterface("seebigpicture"))
                .goToSeeBigPicture("[{\"imgUrl\":\"" + RemoteAPI.BACKEND + "oss/a.jpg\"},{\"imgUrl\":\"" + RemoteAPI.BACKEND + "oss/b.jpg\"}]", 1);
        // Launching the recorded intent as a real activity lets the test read the title it builds:
        // index 1 of a two-image list reads "2/2".
        SeeBigPictureActivity pictures = device.open(SeeBigPictureActivity.class, next());
        assertEquals("2/2", ((TextView) pictures.findViewById(R.id.activity_see_big_picture_title_text)).getText().toString());

        ((InternalBrowserActivity.TOMyGroup) web.getJavascriptInterface("group")).toMyGroup("G20240501");
        Intent chat = next();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertEquals("G20240501", chat.getStringExtra("userId"));

        ((InternalBrowserActivity.CallPhone) web.getJavascriptInterface("callphone")).stepToCallPhone("13900000009");
        assertEquals("tel:13900000009", next().getDataString());

        ((InternalBrowserActivity.ApplyCompleted) web.getJavascriptInterface("completed")).applyCompleted("W1001");
        Intent completed = next();
        assertEquals(CompletedActivity.class.getName(), completed.getComponent().getClassName());
        assertEquals("W1001", completed.getStringExtra("memberCode"));

        // The "android" bridge carries most page commands, and clientGlobalNative dispatches on
        // the JSON "type" field, reading its arguments from "data".
        AndroidJavaScript android = (AndroidJavaScript) web.getJavascriptInterface("android");
        android.taskChange("PKG20240401001");
        assertEquals("PKG20240401001", next().getStringExtra("pkgNo"));
        android.broadcastList();
        assertEquals(BroadcastListActivity.class.getName(), next().getComponent().getClassName());
        // native_pkgzhenggai opens CheckTaskActivity, and the pkgNo from data arrives there as the
        // extra param3.
        android.clientGlobalNative("{\"type\":\"native_pkgzhenggai\",\"data\":{\"pkgNo\":\"PKG20240401002\"}}");
        Intent check = next();
        assertEquals(CheckTaskActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("PKG20240401002", check.getStringExtra("param3"));
        // The index travels as a JSON string, "1", and not as a number.
        android.clientGlobalNative("{\"type\":\"native_bigUrlImg\",\"data\":{\"imgUrls\":[\"u1\",\"u2\"],\"index\":\"1\"}}");
        assertEquals(ImagePreviewActivity.class.getName(), next().getComponent().getClassName());
        android.clientGlobalNative("{\"type\":\"native_alert\",\"data\":{\"msg\":\"整改单已提交\"}}");
        assertEquals("整改单已提交", ShadowToast.getTextOfLatestToast());

        // a page that asked for it hears the back key first, then the WebView goes back
        android.onInitGoBack(true);
        // The shadow reports no history by default; without this the key press would have nowhere
        // to go back to and goBack would not be counted.
        web.setCanGoBack(true);
        // Returning true means the activity handled the key itself, after it loaded the page's
        // goBack() script and then called goBack once.
        assertTrue(browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("javascript:goBack()", web.getLastLoadedUrl());
        assertEquals(1, web.getGoBackInvocations());

        NativeScreen home = new NativeScreen();
        // Only subscribers registered when the event is posted receive it, so registration comes
        // before returnToNative.
        EventBus.getDefault().register(home);
        // returnToNative(true) finishes the browser and posts exactly one BackEvent, as the two
        // assertions below require.
        android.returnToNative(true);
        assertTrue(browser.isFinishing());
        assertEquals(1, home.backs);
    }

    @Test
    public void galleryUploadsQualityCheckPhotos() throws Exception {
        open();
        // Both permissions are granted before the bridge is called, and the test then expects the
        // image selector to be started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        InternalBrowserActivity.Gallery gallery = (InternalBrowserActivity.Gallery) web.getJavascriptInterface("gallery");

        // selectImages keeps the check id, and the upload that follows the pick sends it as
        // checkId.
        gallery.selectImages("ZJ20240520001");
        // pick returns the selector intent and answers it with the two photos as the result.
        Intent selector = TestDevice.pick(browser, TestDevice.photos("q1.jpg", "q2.jpg"));
        assertEquals(ImageSelectorActivity.class.getName(), selector.getComponent().getClassName());
        assertEquals(20, selector.getIntExtra("MaxSelectNum", 0));
        // The upload runs asynchronously, so the test waits for the success toast before it reads
        // the recorded request.
        backend.idleUntil(() -> "质检照片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        BackendStandIn.Request sent = backend.last(UPLOAD);
        assertEquals("ZJ20240520001", sent.params.get("checkId"));
        assertEquals("W1001", sent.params.get("memberCode"));
        // Both photos go in one request, each as a file part; the first is named imgfile.
        assertEquals(2, sent.files.size());
        assertEquals("imgfile", sent.files.get(0).name);
        // After the upload the progress dialog is closed and the page is reloaded once.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, web.getReloadInvocations());

        // 服务端拒绝时显示它的说明
        gallery.selectImages("ZJ20240520003");
        TestDevice.pick(browser, TestDevice.photos("q3.jpg"));
        backend.idleUntil(() -> "该质检单已完成，不能再上传照片".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the page's own pick goes to the page, not to the last quality check
        AndroidJavaScript android = (AndroidJavaScript) web.getJavascriptInterface("android");
        // native_selectImgs starts a pick whose photos belong to the page and are not uploaded for
        // the last check id.
        android.clientGlobalNative("{\"type\":\"native_selectImgs\",\"data\":{}}");
        TestDevice.pick(browser, TestDevice.photos("p1.jpg"));
        android.clientGlobalNative("{\"type\":\"native_bigImg\",\"data\":{\"index\":\"0\"}}");
        assertEquals(ImagePreviewActivity.class.getName(), next().getComponent().getClassName());
        // Only the two quality-check uploads were recorded, which shows the page's pick sent
        // nothing to the upload path.
        assertEquals(2, backend.requests(UPLOAD).size());
    }

    @Test
    public void surveyAndMaterialResultsReachThePage() throws Exception {
        open();
        ((JMMJavascript) web.getJavascriptInterface("jmm")).createNewHouse("阳光花园", "3幢", "HT20240601001", "W1001");
        Intent surveyIntent = next();
        assertEquals("HT20240601001", surveyIntent.getStringExtra("orderNo"));
        SurveyActivity survey = device.open(SurveyActivity.class, surveyIntent);   // closed after the test (engine listener)
        ((EditText) survey.findViewById(R.id.survey_bedding)).setText("3");
        ((EditText) survey.findViewById(R.id.survey_living)).setText("2");
        ((EditText) survey.findViewById(R.id.survey_washing)).setText("1");
        survey.findViewById(R.id.survey_done).performClick();
        // receiveResult passes the survey's result code and data to the browser's
        // onActivityResult, as the system would.
        shadowOf(browser).receiveResult(surveyIntent, shadowOf(survey).getResultCode(), shadowOf(survey).getResultIntent());
        // Runs the posted work that loads the callback script into the page.
        TestDevice.idle(0);
        // The callback takes bedding, living and washing counts in that order, each quoted,
        // followed by the order number.
        assertEquals("javascript:completeHouseCallback('3','2','1','HT20240601001')", web.getLastLoadedUrl());

        ((InternalBrowserActivity.OpenActivity) web.getJavascriptInterface("FLMaterialDetail")).openFLActivity("FL20240601001");
        Intent materials = next();
        assertEquals(MaterialsCheckActivity.class.getName(), materials.getComponent().getClassName());
        assertEquals("FL20240601001", materials.getStringExtra("ordernum"));
        // managernum comes from the signed-in session and not from the bridge call.
        assertEquals("W1001", materials.getStringExtra("managernum"));
        // Result code 999 with no data makes the browser reload the page once.
        shadowOf(browser).receiveResult(materials, 999, null);
        assertEquals(1, web.getReloadInvocations());
        web.setCanGoBack(true);
        ((InternalBrowserActivity.OpenActivity) web.getJavascriptInterface("webgoback")).systemGoBack();
        assertEquals(1, web.getGoBackInvocations());
    }
}
