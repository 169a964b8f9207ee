// A stand-in for the app's backend (the real one can't be had): a small JDK-only HTTP server on 127.0.0.1.
// It answers every path under RemoteAPI's five prefixes from data files (stubs/server/data/<path>.json),
// keeps uploaded files, serves an object store for photos (PUT/GET <backend>oss/<key>) and records every
// request in a journal (in memory, and one JSON line each in a file for command-line runs).
//
// Run:  java stubs/server/java/backend/BackendStandIn.java <port> <data folder> [<output folder>]
// e.g.  java stubs/server/java/backend/BackendStandIn.java 8080 stubs/server/data
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStandIn {

    /** One request as the app sent it. */
    public static class Request {
        public final String method;
        /** Path without the leading "/", doubled slashes collapsed, e.g. "ikjim/app/im/login". */
        public final String path;
        /** Query parameters, form fields, multipart string parts and a JSON object body's top-level fields. */
        public final Map<String, String> params = new LinkedHashMap<>();
        /** Header names are matched ignoring case. */
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        /** Multipart file parts (and the body of an object-store PUT), in the order sent. */
        public final List<Part> files = new ArrayList<>();
        /** The raw body when it is neither a form nor multipart (a JSON body), else null. */
        public String body;
        /** Whether a case answered (false: the failure reply was sent). */
        public boolean matched;

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }
    }

    /** A stored file part: its part name, the file name the app gave, and where it was stored. */
    public static class Part {
        public final String name;
        public final String fileName;
        public final File file;

        Part(String name, String fileName, File file) {
            this.name = name;
            this.fileName = fileName;
            this.file = file;
        }
    }

    private static class Case {
        final String path;
        final Map<?, ?> params;
        final Map<?, ?> headers;
        final Object reply;

        Case(String path, Map<?, ?> params, Map<?, ?> headers, Object reply) {
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.reply = reply;
        }
    }

    private final HttpServer server;
    private final ExecutorService pool;
    private final String base;
    private final File dataDir;
    private final File filesDir;
    private final File ossDir;
    private final File journalFile;
    private final List<Case> cases = new CopyOnWriteArrayList<>();
    private final List<Request> journal = new CopyOnWriteArrayList<>();

    /**
     * Starts the server on 127.0.0.1:port. Uploads go to outDir/files, objects to outDir/oss;
     * journalFile (may be null) gets one JSON line per request.
     */
    public BackendStandIn(int port, File dataDir, File outDir, File journalFile) throws IOException {
        this.base = "http://127.0.0.1:" + port + "/";
        this.dataDir = dataDir;
        this.filesDir = new File(outDir, "files");
        this.ossDir = new File(outDir, "oss");
        this.journalFile = journalFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Throwable e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        File out = new File(args.length > 2 ? args[2] : "target/backend");
        File journal = new File(out, "journal.jsonl");
        out.mkdirs();
        BackendStandIn s = new BackendStandIn(port, data, out, journal);
        System.out.println("Backend stand-in: " + s.base + "  (run the app with -Dvalmetor.backend=" + s.base + ")");
        System.out.println("data: " + data.getAbsolutePath() + "  journal: " + journal.getAbsolutePath());
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Adds a case that is tried before the data files (in the order added); params may be empty. */
    public void addCase(String path, Map<String, String> params, String replyJson) {
        cases.add(new Case(normalize(path), params, Collections.emptyMap(), Json.parse(replyJson)));
    }

    /** Every request so far, oldest first. */
    public List<Request> journal() {
        return journal;
    }

    /** "/ipm//orderComplete/x" -> "ipm/orderComplete/x". */
    public static String normalize(String path) {
        return path.replaceAll("/+", "/").replaceAll("^/", "");
    }

    private void handle(HttpExchange ex) throws IOException {
        // The request target as sent: a leading "//" must not be read as a host.
        String target = ex.getRequestURI().toString();
        int q = target.indexOf('?');
        String path = normalize(decode(q < 0 ? target : target.substring(0, q)));
        Request req = new Request(ex.getRequestMethod(), path);
        ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k, v.isEmpty() ? "" : v.get(0)));
        byte[] body = readAll(ex.getRequestBody());
        if (path.contains("..")) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        if (path.startsWith("oss/")) {
            objectStore(ex, req, body);
            return;
        }
        parseQuery(q < 0 ? null : target.substring(q + 1), req.params);
        String type = String.valueOf(req.headers.get("Content-Type")).toLowerCase();
        if (type.startsWith("multipart/")) {
            parseMultipart(body, String.valueOf(req.headers.get("Content-Type")), req);   // the boundary keeps its case
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
        } else if (body.length > 0) {
            req.body = new String(body, StandardCharsets.UTF_8);
            try {
                Object json = Json.parse(req.body);
                if (json instanceof Map) {
                    ((Map<?, ?>) json).forEach((k, v) -> req.params.put((String) k, text(v)));
                }
            } catch (RuntimeException notJson) {
                // kept only as the raw body
            }
        }
        Object reply = findReply(req);
        req.matched = reply != null;
        record(req);
        if (reply == null) {
            reply = failure("没有匹配的数据: " + path);
        }
        if (reply instanceof String) {   // a page or other text, sent as it is
            send(ex, 200, "text/html;charset=UTF-8", ((String) reply).replace("{backend}", base).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/json;charset=UTF-8", Json.write(reply).replace("{backend}", base).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The failure that each of the app's envelopes reads as one: ResponseEntity (no modelData,
     * description), RespEntity/Result (recode "0", remsg), code/msg/data (code -1, msg), status.
     */
    private static Map<String, Object> failure(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 500);
        m.put("code", -1);
        m.put("businessCode", -1);
        m.put("description", msg);
        m.put("recode", "0");
        m.put("remsg", msg);
        m.put("msg", msg);
        return m;
    }

    /** The first matching case: the test's cases first, then the endpoint's data file. */
    private Object findReply(Request req) throws IOException {
        List<Case> all = new ArrayList<>();
        for (Case c : cases) {
            if (c.path.equals(req.path)) all.add(c);
        }
        File file = new File(dataDir, req.path + ".json");
        if (file.isFile()) {
            for (Object o : (List<?>) Json.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))) {
                Map<?, ?> c = (Map<?, ?>) o;
                all.add(new Case(req.path, (Map<?, ?>) c.get("params"), (Map<?, ?>) c.get("headers"), c.get("reply")));
            }
        }
        for (Case c : all) {
            if (matches(c.params, req.params) && matches(c.headers, req.headers)) return c.reply;
        }
        return null;
    }

    private static boolean matches(Map<?, ?> wanted, Map<String, String> got) {
        if (wanted == null) return true;
        for (Map.Entry<?, ?> e : wanted.entrySet()) {
            if (!Objects.equals(got.get(String.valueOf(e.getKey())), text(e.getValue()))) return false;
        }
        return true;
    }

    /** Object store: PUT oss/<key> stores the body under the key, GET oss/<key> serves it back. */
    private void objectStore(HttpExchange ex, Request req, byte[] body) throws IOException {
        String key = req.path.substring("oss/".length());
        File file = new File(ossDir, key);
        if ("PUT".equals(req.method)) {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), body);
            req.files.add(new Part("file", file.getName(), file));
            req.matched = true;
            record(req);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("key", key);
            m.put("url", base + req.path);
            send(ex, 200, "application/json;charset=UTF-8", Json.write(m).getBytes(StandardCharsets.UTF_8));
        } else {
            req.matched = file.isFile();
            record(req);
            if (req.matched) {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        }
    }

    private static final Pattern DISPOSITION_NAME = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"");
    private static final Pattern DISPOSITION_FILE = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    /** Splits a multipart body on its boundary: string parts go to params, file parts are stored. */
    private void parseMultipart(byte[] body, String type, Request req) throws IOException {
        Matcher b = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) return;
        // ISO-8859-1 maps each byte to one char, so indexes into this text are byte offsets.
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + b.group(1);
        int start = raw.indexOf(delimiter);
        while (start >= 0) {
            int from = start + delimiter.length();
            int next = raw.indexOf("\r\n" + delimiter, from);
            if (next < 0 || raw.startsWith("--", from)) break;
            int headerEnd = raw.indexOf("\r\n\r\n", from);
            if (headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, from, headerEnd - from, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            Matcher name = DISPOSITION_NAME.matcher(headers);
            Matcher file = DISPOSITION_FILE.matcher(headers);
            String partName = name.find() ? name.group(1) : "";
            if (file.find()) {
                String fileName = file.group(1).replaceAll(".*[/\\\\]", "");
                filesDir.mkdirs();
                File stored = new File(filesDir, journal.size() + "-" + req.files.size() + "-" + fileName);
                try (OutputStream os = new FileOutputStream(stored)) {
                    os.write(body, contentStart, next - contentStart);
                }
                req.files.add(new Part(partName, fileName, stored));
            } else {
                req.params.put(partName, new String(body, contentStart, next - contentStart, StandardCharsets.UTF_8));
            }
            start = next + 2;
        }
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null) return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;   // the app sends some query values unencoded
        }
    }

    /** A JSON value as the text a request parameter would carry ("3", "true", "abc"). */
    private static String text(Object v) {
        return v == null || v instanceof String ? (String) v : Json.write(v);
    }

    private void record(Request req) throws IOException {
        journal.add(req);
        if (journalFile == null) return;
        List<Object> files = new ArrayList<>();
        for (Part p : req.files) {
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("name", p.name);
            f.put("fileName", p.fileName);
            f.put("file", p.file.getPath());
            files.add(f);
        }
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("time", new java.util.Date().toString());
        line.put("method", req.method);
        line.put("path", req.path);
        line.put("matched", req.matched);
        line.put("headers", req.headers);
        line.put("params", req.params);
        line.put("files", files);
        line.put("body", req.body);
        synchronized (this) {
            Files.write(journalFile.toPath(), (Json.write(line) + "\n").getBytes(StandardCharsets.UTF_8),
                    java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // no kept-alive connections: a client's pooled socket would outlive this server (tests start one per test)
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    /** Just enough JSON: objects (LinkedHashMap), arrays (List), strings, numbers (BigDecimal), true/false/null. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String s) {
            Json j = new Json(s);
            Object v = j.value();
            j.ws();
            if (j.i != s.length()) throw j.error();
            return v;
        }

        private Object value() {
            ws();
            if (i >= s.length()) throw error();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (eat('}')) return m;
                do {
                    ws();
                    String k = string();
                    ws();
                    if (!eat(':')) throw error();
                    m.put(k, value());
                    ws();
                } while (eat(','));
                if (!eat('}')) throw error();
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (eat(']')) return l;
                do {
                    l.add(value());
                    ws();
                } while (eat(','));
                if (!eat(']')) throw error();
                return l;
            }
            if (c == '"') return string();
            for (String word : new String[]{"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
            try {
                return new BigDecimal(s.substring(start, i));
            } catch (NumberFormatException e) {
                throw error();
            }
        }

        private String string() {
            if (!eat('"')) throw error();
            StringBuilder b = new StringBuilder();
            while (i < s.length()) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'n': b.append('\n'); break;
                    case 'r': b.append('\r'); break;
                    case 't': b.append('\t'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
            throw error();
        }

        private boolean eat(char c) {
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private IllegalArgumentException error() {
            return new IllegalArgumentException("bad JSON at " + i + ": " + s.substring(0, Math.min(s.length(), i + 20)));
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(v, b);
            return b.toString();
        }

        private static void write(Object v, StringBuilder b) {
            if (v instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    b.append(sep);
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                    sep = ",";
                }
                b.append('}');
            } else if (v instanceof Collection) {
                b.append('[');
                String sep = "";
                for (Object o : (Collection<?>) v) {
                    b.append(sep);
                    write(o, b);
                    sep = ",";
                }
                b.append(']');
            } else if (v instanceof String) {
                b.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else {
                b.append(v);   // numbers, booleans, null
            }
        }
    }
}
