package com.valmetor.im;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.CookieSyncManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.junit.rules.ExternalResource;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

/**
 * The backend stand-in (stubs/server) for one test: started on the port of {@code valmetor.backend}
 * with the shared data in stubs/server/data, stopped after the test.
 * <pre>
 * &#64;Rule public final BackendRule backend = new BackendRule();
 * backend.reply("ikjim/app/im/getMyGroup", "{...}", "type", "0");   // before the data files
 * backend.idleUntil(() -> !backend.requests("ikjim/app/im/getMyGroup").isEmpty());
 * backend.last("ikjim/app/im/getMyGroup").params.get("userName");
 * </pre>
 */
public class BackendRule extends ExternalResource {
    private BackendStandIn server;
    private File out;

    @Override
    protected void before() throws Throwable {
        URI backend = URI.create(System.getProperty("valmetor.backend", "http://127.0.0.1:8080/"));
        out = Files.createTempDirectory("backend").toFile();
        server = new BackendStandIn(backend.getPort(), new File("stubs/server/data"), out, null);
        // On a device the WebView provider allows CookieSyncManager.getInstance(); under Robolectric nothing does.
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
    }

    @Override
    protected void after() {
        server.stop();
        deleteAll(out);
        // screens a test leaves registered must not hear the next test's events: a fresh EventBus
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers path with json when the request carries these params (name, value, name, value…). */
    public BackendRule reply(String path, String json, String... params) {
        Map<String, String> match = new LinkedHashMap<>();
        for (int i = 0; i + 1 < params.length; i += 2) match.put(params[i], params[i + 1]);
        server.addCase(path, match, json);
        return this;
    }

    /** The requests sent to path so far ("ikjim/app/im/login"), oldest first. */
    public List<BackendStandIn.Request> requests(String path) {
        List<BackendStandIn.Request> list = new ArrayList<>();
        for (BackendStandIn.Request r : server.journal()) {
            if (r.path.equals(BackendStandIn.normalize(path))) list.add(r);
        }
        return list;
    }

    /** The last request sent to path; fails when there is none. */
    public BackendStandIn.Request last(String path) {
        List<BackendStandIn.Request> list = requests(path);
        if (list.isEmpty()) throw new AssertionError("no request to " + path + "; sent: " + paths());
        return list.get(list.size() - 1);
    }

    /** Idles the main looper (where Volley delivers) until done holds; fails after 10 s. */
    public void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out; sent: " + paths());
            Thread.sleep(10);
        }
    }

    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (BackendStandIn.Request r : server.journal()) paths.add(r.method + " " + r.path);
        return paths;
    }

    private static void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteAll(c);
        f.delete();
    }
}
