/*
 * Robolectric tests for RequestService and its request classes, run against the backend rule,
 * which records each request by path and can be given canned replies. Each test fires a request
 * whose listeners store the outcome in ok, err or a counter. It then calls idleUntil so the
 * request runs and its callback arrives, and only then checks what was sent and what came back.
 * The @Before method sets up the Volley queue and the session fields that become request headers.
 */
package com.hyphenate.easeui.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.hyphenate.easeui.RemoteAPI;
import com.valmetor.im.BackendRule;

import backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RequestServiceTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared result slots: each test waits until one of them is set, then checks which one.
     */
    private final AtomicReference<ResponseEntity> ok = new AtomicReference<>();
    private final AtomicReference<VolleyError> err = new AtomicReference<>();

    @Before
    public void session() {
        RequestService.initVolleyRequestQueue(app);
        UserEntity.token = "T-1";
        UserEntity.memberCode = "W001";
        UserEntity.versionCode = null;   // a null header value must be left out, not break the request
    }

    @After
    public void clearSession() {
        // Only the token is reset; the next @Before sets memberCode and versionCode again.
        UserEntity.token = null;
    }

    @Test
    public void loginPostsFormWithSessionHeadersAndDeliversModelDataOnMainThread() throws Exception {
        AtomicReference<Thread> thread = new AtomicReference<>();

        // The success callback records its thread so the test can check that delivery happens on
        // the main looper.
        RequestService.login(app, "13800000001", "abc123",
                r -> { thread.set(Thread.currentThread()); ok.set(r); }, err::set);
        backend.idleUntil(() -> ok.get() != null || err.get() != null);

        assertNull(err.get());
        // last returns the most recent request recorded for that path, used here to check the form
        // fields and headers.
        BackendStandIn.Request sent = backend.last("ikjim/app/im/login");
        assertEquals("POST", sent.method);
        assertEquals("13800000001", sent.params.get("userName"));
        assertEquals("abc123", sent.params.get("password"));
        assertEquals("T-1", sent.headers.get("token"));
        assertEquals("W001", sent.headers.get("memberCode"));
        // The null versionCode set in @Before produces no header at all.
        assertNull(sent.headers.get("VersionCode"));
        // The success listener receives a ResponseEntity whose modelData map holds the login
        // result.
        assertEquals("T-PM-1001", ok.get().modelData.get("token"));
        assertSame(Looper.getMainLooper().getThread(), thread.get());
    }

    @Test
    public void replyWithoutModelDataGoesToErrorListener() throws Exception {
        // A canned reply that has no modelData field.
        backend.reply("ikjim/app/im/login", "{\"status\":200,\"code\":1,\"businessCode\":1,\"description\":\"x\"}");
        RequestService.login(app, "13800000001", "wrong", ok::set, err::set);
        backend.idleUntil(() -> ok.get() != null || err.get() != null);

        assertNull(ok.get());
        assertNotNull(err.get());
    }

    @Test
    public void requestsGivenAParameterMapSendIt() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("pkgNo", "P20240315001");
        AtomicInteger answered = new AtomicInteger();
        // Both request classes take the same parameter map. Each callback bumps the counter, so
        // waiting for 2 means both requests were answered.
        RequestService.getRequestQueue().add(new NewRespStringRequest(RemoteAPI.IAPPM_HOST + "pkgManage/delayConfirm",
                params, r -> answered.incrementAndGet(), e -> answered.incrementAndGet(), app));
        // This request takes only a success listener, so the count reaches 2 only if it succeeds.
        RequestService.getRequestQueue().add(new NewResponseEntityRequest(RemoteAPI.IAPPM_HOST + "pkgManage/delayAdjust",
                params, r -> answered.incrementAndGet(), app));
        backend.idleUntil(() -> answered.get() == 2);

        assertEquals("P20240315001", backend.last("iappm/pkgManage/delayConfirm").params.get("pkgNo"));
        assertEquals("P20240315001", backend.last("iappm/pkgManage/delayAdjust").params.get("pkgNo"));
    }

    @Test
    public void uploadOfAPhotoThatCannotBeReadGoesToErrorListener() throws Exception {
        // The file list names a photo that does not exist, and the empty map gives no form fields.
        RequestService.uploadQualityCheckImages(app, new HashMap<>(), ok::set,
                Collections.singletonList("imgfile"), Collections.singletonList(new File("gone/photo.jpg")), err::set);
        backend.idleUntil(() -> ok.get() != null || err.get() != null);

        assertNull(ok.get());
        assertNotNull(err.get());
        // No request reaches the upload path, so the failure happens before anything is sent.
        assertEquals(0, backend.requests("ikjim/app/qualityCheck/uploadImg").size());
    }
}
