/*
 * Checks the web screen that the measuring screen opens when an AreaListEvent is posted on the
 * default EventBus. The event's URL is loaded in the WebView with the designer session's token and
 * member code set as cookies. The page's reported title becomes the screen title. A JavaScript
 * interface opens a picture preview. Back moves through the page history before the screen closes
 * with its own result code.
 */
package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.jmmsdkdemo.AreaListEvent;
import com.hyphenate.easeui.RemoteAPI;
import com.valmetor.im.BackendRule;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The plain web page the survey engine asks for (AreaListEvent) while measuring. */
@RunWith(RobolectricTestRunner.class)
public class IkjWebViewActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void opensAreaPageWithCookiesAndGoesBackThroughHistory() {
        TestSession.designer();
        // The measuring screen is built before the event is posted because it is the one expected
        // to start the web screen.
        DesignMeasureActivity measure = Robolectric.buildActivity(DesignMeasureActivity.class).setup().get();
        String url = RemoteAPI.IDESIGN_HOST + "design/measureRoom/sweepArea?contractNo=HT202405011";
        EventBus.getDefault().post(new AreaListEvent(url));
        // The start intent is captured so the web screen can be built from it.
        Intent toPage = shadowOf(measure).getNextStartedActivity();

        IkjWebViewActivity web = Robolectric.buildActivity(IkjWebViewActivity.class, toPage).setup().get();
        WebView wv = web.findViewById(R.id.wv);
        assertEquals(url, shadowOf(wv).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(url);
        // The full cookie string is the failure message, so a missing cookie shows what was
        // actually set.
        assertTrue(cookies, cookies.contains("token=T-DS-2001") && cookies.contains("memberCode=W2001"));
        // Calling the chrome client directly stands in for the page reporting its title.
        shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, "房间面积");
        assertEquals("房间面积", ((TextView) web.findViewById(R.id.page_title_text)).getText().toString());

        // the page's picture preview
        ((IkjWebViewActivity.SeeBigPicture) shadowOf(wv).getJavascriptInterface("seebigpicture"))
                .goToSeeBigPicture("[\"http://127.0.0.1:18089/oss/design/room1.jpg\"]", 1);
        // The preview gets type 6 and the index passed from the page.
        Intent big = shadowOf(web).getNextStartedActivity();
        assertEquals(SeeBigPictureActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(6, big.getIntExtra("type", 0));
        assertEquals(1, big.getIntExtra("currentposition", 0));

        // back walks the page history first, then closes with RESULT_CODE
        shadowOf(wv).setCanGoBack(true);
        // While the page can go back, back stays on the screen.
        web.onBackPressed();
        assertFalse(web.isFinishing());
        shadowOf(wv).setCanGoBack(false);
        // With no page history, the title-bar back button closes the screen with RESULT_CODE.
        web.findViewById(R.id.tv_back).performClick();
        assertTrue(web.isFinishing());
        assertEquals(IkjWebViewActivity.RESULT_CODE, shadowOf(web).getResultCode());
    }
}
