/*
 * Opens the title-less browser the way StartJumpUtils.goNext(…, false) does. It exercises the URL
 * and headers the page is loaded with, the JavaScript interfaces registered on the WebView
 * (pictures, location, house survey, gallery, uploads) and the download listener. open() signs in,
 * starts the screen through TestDevice and keeps the WebView's shadow in web; each test reads the
 * last loaded URL or evaluated script from it.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.hyphenate.easeui.RemoteAPI;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestDevice;
import com.valmetor.im.TestSession;
import com.valmetor.im.util.StartJumpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The browser without title bar opens a page as StartJumpUtils.goNext(…, false) builds it; its bridge. */
@RunWith(RobolectricTestRunner.class)
public class NoBarWebViewActivityTest {
    @Rule public final BackendRule backend = new BackendRule();
    @Rule public final TestDevice device = new TestDevice();
    private NoBarWebViewActivity page;
    private ShadowWebView web;

    private void open(String url) {
        TestSession.projectManager();
        // goNext runs with a host supplied by the device rule, and the screen it leads to is the
        // one under test.
        page = device.open(NoBarWebViewActivity.class, host -> StartJumpUtils.goNext(host, url, false));
        web = shadowOf((WebView) page.findViewById(R.id.wv));
    }

    @Test
    public void opensPageWithMemberCodeAndHeaders() {
        open(RemoteAPI.IAPPM_HOST + "pkgManage/dutyDetailPage?dutyNo=PZ20240318001");
        // The query already has a ?, so the member and manager codes, both W1001, are appended
        // with &.
        assertEquals(RemoteAPI.IAPPM_HOST + "pkgManage/dutyDetailPage?dutyNo=PZ20240318001&memberCode=W1001&managerCode=W1001",
                web.getLastLoadedUrl());
        assertEquals("T-PM-1001", web.getLastAdditionalHttpHeaders().get("token"));
        assertEquals("W1001", web.getLastAdditionalHttpHeaders().get("memberCode"));
        // The android interface is registered; the bridge tests below call it directly.
        assertNotNull(web.getJavascriptInterface("android"));
    }

    @Test
    public void bridgeShowsPicturesLocationAndSurveyResult() throws Exception {
        open(RemoteAPI.IAPPM_HOST + "appm/evaluate/index");
        ((NoBarWebViewActivity.SeeBigPicture) web.getJavascriptInterface("seebigpicture"))
                .goToSeeBigPicture("[{\"imgUrl\":\"" + RemoteAPI.BACKEND + "oss/a.jpg\"},{\"imgUrl\":\"" + RemoteAPI.BACKEND + "oss/b.jpg\"}]", 0);
        SeeBigPictureActivity pictures = device.open(SeeBigPictureActivity.class, shadowOf(page).getNextStartedActivity());
        assertEquals("1/2", ((TextView) pictures.findViewById(R.id.activity_see_big_picture_title_text)).getText().toString());

        // Latitude 30.2741, longitude 120.1551.
        TestDevice.locate(30.2741, 120.1551);
        ((AndroidJavaScript) web.getJavascriptInterface("android")).onLocationEvent();
        TestDevice.idle(0);
        // The callback passes longitude before latitude, so the pattern expects 120.1… first and
        // 30.2… second, allowing extra digits.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().matches("javascript:locationCallbackEvent\\('120\\.1\\d*','30\\.2\\d*'\\)"));

        ((JMMJavascript) web.getJavascriptInterface("jmm")).openHouse("HT20240601002");
        Intent survey = shadowOf(page).getNextStartedActivity();
        // The survey screen is started with the order number given to openHouse.
        assertEquals("HT20240601002", survey.getStringExtra("orderNo"));
        // the survey SDK answers with the number it was opened with, under "orderNo"
        shadowOf(page).receiveResult(survey, Activity.RESULT_OK, new Intent().putExtra("beddingRooms", 2)
                .putExtra("livingRooms", 1).putExtra("washingRooms", 1).putExtra("orderNo", "HT20240601002"));
        TestDevice.idle(0);
        // The callback passes beddingRooms, livingRooms and washingRooms (2, 1, 1) and then the
        // order number, each quoted.
        assertEquals("javascript:completeHouseCallback('2','1','1','HT20240601002')", web.getLastLoadedUrl());
    }

    @Test
    public void drawingOpensOnceItsDownloadCompletes() throws Exception {
        open(RemoteAPI.IAPPM_HOST + "appm/evaluate/index");
        // A .dwg download starts a DownloadManager request; the length 6 matches the six bytes
        // written below.
        web.getDownloadListener().onDownloadStart(RemoteAPI.BACKEND + "oss/plan.dwg", "UA", "attachment; filename=plan.dwg", "application/acad", 6);
        TestDevice.idle(0);
        assertNull("nothing opens before the file is there", ShadowAlertDialog.getLatestAlertDialog());

        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "plan.dwg");
        file.getParentFile().mkdirs();
        // The file goes into the public Downloads folder under the name from the content
        // disposition, before the download is marked done.
        Files.write(file.toPath(), "AC1015".getBytes("US-ASCII"));
        DownloadManager dm = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        // The newest request's id is taken as the request count minus one.
        long id = shadowOf(dm).getRequestCount() - 1;
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Completion arrives as the system broadcast carrying that id; the viewer dialog appears
        // only after it.
        page.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        TestDevice.idle(0);
        AlertDialog viewer = ShadowAlertDialog.getLatestAlertDialog();
        // The message begins with the version read from the file, the six ASCII bytes written
        // above.
        assertTrue(shadowOf(viewer).getMessage().toString(), shadowOf(viewer).getMessage().toString().startsWith("图纸版本：AC1015"));
    }

    @Test
    public void galleryPhotosGoToPageAndObjectStore() throws Exception {
        open(RemoteAPI.IAPPM_HOST + "pkgManage/applyRepair?pkgNo=PKG20240401001");
        AndroidJavaScript android = (AndroidJavaScript) web.getJavascriptInterface("android");
        String upload = "{\"type\":\"native_uploadImgs\",\"data\":{\"imgDir\":\"inspect/\"}}";
        // Uploading before any photo is picked only shows a toast.
        android.clientGlobalNative(upload);
        assertEquals("请添加照片", ShadowToast.getTextOfLatestToast());

        // Grants both permissions before selecting, so the picker can open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ((NoBarWebViewActivity.Gallery) web.getJavascriptInterface("gallery")).selectImages("W1001");
        ArrayList<String> photos = TestDevice.photos("r1.jpg", "r2.jpg");
        TestDevice.pick(page, photos);
        // Picked photos reach the page through appendImg, one quoted path each; splitting on ','
        // gives two pieces for two photos.
        backend.idleUntil(() -> String.valueOf(web.getLastEvaluatedJavascript()).startsWith("javascript:appendImg('"));
        assertEquals(2, web.getLastEvaluatedJavascript().split("','").length);

        android.clientGlobalNative(upload);
        // The second upload sends each photo to object storage, then hands the page their URLs
        // through save.
        backend.idleUntil(() -> String.valueOf(web.getLastEvaluatedJavascript()).startsWith("javascript:save('"));
        String[] urls = web.getLastEvaluatedJavascript().replace("javascript:save('", "").replace("')", "").split("','");
        assertEquals(2, urls.length);
        for (String url : urls) {
            assertTrue(url, url.startsWith(RemoteAPI.BACKEND + "oss/inspect/"));
            assertEquals("PUT", backend.last(url.substring(RemoteAPI.BACKEND.length())).method);
        }

        android.clientGlobalNative("{\"type\":\"native_selectImgs\",\"data\":{}}");
        Intent selector = shadowOf(page).getNextStartedActivity();
        // Selecting again opens the picker with a limit of 9 and the photos already chosen as its
        // list.
        assertEquals(9, selector.getIntExtra("MaxSelectNum", 0));
        assertEquals(photos, selector.getStringArrayListExtra("outputList"));
    }
}
