package com.hyphenate.easeui.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RequestServiceTest {
    private HttpServer server;
    private final Map<String, String> form = new HashMap<>();
    private final Map<String, String> headers = new HashMap<>();
    private volatile String path;
    private volatile String reply;

    @Before
    public void startServer() throws Exception {
        URI backend = URI.create(System.getProperty("valmetor.backend"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), backend.getPort()), 0);
        server.createContext("/", exchange -> {
            path = exchange.getRequestURI().getPath();
            for (String name : new String[]{"token", "memberCode", "VersionCode"}) {
                headers.put(name, exchange.getRequestHeaders().getFirst(name));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            for (String pair : body.toString("UTF-8").split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        UserEntity.token = "T-1";
        UserEntity.memberCode = "W001";
        UserEntity.versionCode = null;   // a null header value must be left out, not break the request
    }

    @After
    public void stopServer() {
        server.stop(0);
        UserEntity.token = null;
    }

    private void waitFor(AtomicReference<?>... refs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            for (AtomicReference<?> r : refs) if (r.get() != null) return;
            Thread.sleep(10);
        }
    }

    @Test
    public void loginPostsFormWithSessionHeadersAndDeliversModelDataOnMainThread() throws Exception {
        reply = "{\"status\":200,\"code\":0,\"modelData\":{\"workerNo\":\"W001\",\"token\":\"abc\"}}";
        Application app = RuntimeEnvironment.getApplication();
        RequestService.initVolleyRequestQueue(app);
        AtomicReference<ResponseEntity> ok = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        AtomicReference<VolleyError> err = new AtomicReference<>();

        RequestService.login(app, "13800000000", "secret1",
                r -> { thread.set(Thread.currentThread()); ok.set(r); }, err::set);
        waitFor(ok, err);

        assertNull(err.get());
        assertEquals("/ikjim/app/im/login", path);
        assertEquals("13800000000", form.get("userName"));
        assertEquals("secret1", form.get("password"));
        assertEquals("T-1", headers.get("token"));
        assertEquals("W001", headers.get("memberCode"));
        assertNull(headers.get("VersionCode"));
        assertEquals("abc", ok.get().modelData.get("token"));
        assertSame(Looper.getMainLooper().getThread(), thread.get());
    }

    @Test
    public void replyWithoutModelDataGoesToErrorListener() throws Exception {
        reply = "{\"status\":200,\"code\":1,\"description\":\"密码错误\"}";
        Application app = RuntimeEnvironment.getApplication();
        RequestService.initVolleyRequestQueue(app);
        AtomicReference<ResponseEntity> ok = new AtomicReference<>();
        AtomicReference<VolleyError> err = new AtomicReference<>();

        RequestService.login(app, "13800000000", "wrong", ok::set, err::set);
        waitFor(ok, err);

        assertNull(ok.get());
        assertNotNull(err.get());
    }
}
