package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.hyphenate.easeui.RemoteAPI;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The browser with title bar opens the page it is given (the settings screen's QR code) with the token. */
@RunWith(RobolectricTestRunner.class)
public class InternalBrowserActivityTest {

    @Test
    public void opensPageWithTokenAndBridges() {
        TestSession.projectManager();
        String url = RemoteAPI.HOST + "app/im/scanqrcode/index?memberCode=W1001";
        InternalBrowserActivity browser = Robolectric.buildActivity(InternalBrowserActivity.class,
                new Intent().putExtra("web_url", url)).setup().get();

        ShadowWebView web = shadowOf((WebView) browser.findViewById(R.id.wv));
        assertEquals(url + "&token=T-PM-1001", web.getLastLoadedUrl());
        assertNotNull(web.getJavascriptInterface("android"));
        assertNotNull(web.getJavascriptInterface("jmm"));
        assertNotNull(web.getJavascriptInterface("completed"));
    }
}
