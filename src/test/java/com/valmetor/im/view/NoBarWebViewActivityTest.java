package com.valmetor.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.hyphenate.easeui.RemoteAPI;
import com.valmetor.im.R;
import com.valmetor.im.TestSession;
import com.valmetor.im.util.StartJumpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The browser without title bar opens a page as StartJumpUtils.goNext(…, false) builds it, with the login headers. */
@RunWith(RobolectricTestRunner.class)
public class NoBarWebViewActivityTest {

    @Test
    public void opensPageWithMemberCodeAndHeaders() {
        TestSession.projectManager();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        StartJumpUtils.goNext(caller, RemoteAPI.IAPPM_HOST + "pkgManage/dutyDetailPage?dutyNo=PZ20240318001", false);
        NoBarWebViewActivity page = Robolectric.buildActivity(NoBarWebViewActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.wv));
        assertEquals(RemoteAPI.IAPPM_HOST + "pkgManage/dutyDetailPage?dutyNo=PZ20240318001&memberCode=W1001&managerCode=W1001",
                web.getLastLoadedUrl());
        assertEquals("T-PM-1001", web.getLastAdditionalHttpHeaders().get("token"));
        assertEquals("W1001", web.getLastAdditionalHttpHeaders().get("memberCode"));
        assertNotNull(web.getJavascriptInterface("android"));
    }
}
