package com.norlalio.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the school's web API server and its S3 file store (the real ones can't be had): a small HTTP server
 * on 127.0.0.1 that answers the app's endpoints from the sample school in stubschool/school.json, authenticates by
 * the userToken that /login/ issues, stores what the app sends, and serves stored files by key (S3 path style).
 * Endpoints are registered by one class per area (FoundationEndpoints, StartEndpoints, ...).
 */
public class StubSchoolServer {

    /** An endpoint: returns a JsonElement or any object (serialised with Gson), or a {@link Reply}. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** One uploaded part of a multipart/form-data body. */
    public static class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /** A raw reply (status code, content type, bytes); also thrown to end a handler early. */
    public static class Reply extends RuntimeException {
        public final int code;
        public final String contentType;
        public final byte[] body;
        /** extra reply headers */
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int code, String contentType, byte[] body) {
            super(null, null, false, false);
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(Object o) {
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o)).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An incoming request as the handlers see it. */
    public class Request {
        public final String method;
        /** path as sent (case kept), without query string */
        public final String path;
        /** the part of the path after a prefix route's "*" (case kept), else "" */
        public String rest = "";
        public final Map<String, String> query;
        /** header names in lower case */
        public final Map<String, String> headers;
        public final byte[] raw;
        /** JSON body, or the text fields of a form/multipart body; never null */
        public final JsonObject body;
        /** parts of a multipart body (files and fields) */
        public final List<Part> parts;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, byte[] raw,
                JsonObject body, List<Part> parts) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.raw = raw;
            this.body = body;
            this.parts = parts;
        }

        /** a body field as a string ("" when missing or null) */
        public String str(String key) {
            return SchoolData.str(body, key);
        }

        /** the userToken sent in the body, a multipart field, the query or the X-Access-Token header */
        public String token() {
            String t = str("userToken");
            if (t.isEmpty() && query.containsKey("userToken")) t = query.get("userToken");
            if (t.isEmpty() && headers.containsKey("x-access-token")) t = headers.get("x-access-token");
            return t;
        }

        /** the signed-in user (a users() row) for the token, or null */
        public JsonObject user() {
            String id = tokens.get(token());
            return id == null ? null : data.user(id);
        }

        /** the signed-in user, or ends the request with {"status":"1","message":"Invalid token"} */
        public JsonObject requireUser() {
            JsonObject u = user();
            if (u == null) throw Reply.json(status("1", "Invalid token"));
            return u;
        }

        public Part part(String name) {
            for (Part p : parts) if (p.name.equals(name)) return p;
            return null;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> failing = new HashSet<>();
    private final SchoolData data = new SchoolData();
    private final FileStore files = new FileStore();
    private final SecureRandom random = new SecureRandom();
    private final Object lock = new Object();
    private HttpServer http;
    private ExecutorService executor;

    public StubSchoolServer() {
        reset();
        FoundationEndpoints.register(this);
        StartEndpoints.register(this);
        LookupEndpoints.register(this);
        NotificationEndpoints.register(this);
        ConversationEndpoints.register(this);
        AssignmentEndpoints.register(this);
        ScheduleEndpoints.register(this);
        GalleryEndpoints.register(this);
        DashboardEndpoints.register(this);
    }

    public SchoolData data() {
        return data;
    }

    public FileStore files() {
        return files;
    }

    /** The lock every handler runs under; take it when touching the store from outside a handler. */
    public Object lock() {
        return lock;
    }

    public static Gson gson() {
        return GSON;
    }

    /** {"status": status, "message": message} */
    public static JsonObject status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    /** {"status":"0"} plus key: value */
    public static JsonObject ok(String key, Object value) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        if (key != null) o.add(key, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        return o;
    }

    // ---- routes -------------------------------------------------------------------------------------------

    /** A POST endpoint; the body is parsed from JSON, a form or multipart/form-data. */
    public void post(String path, Handler h) {
        route("POST", path, h);
    }

    public void get(String path, Handler h) {
        route("GET", path, h);
    }

    /**
     * A route for a method; the path ignores case and a trailing slash. A path ending in "/*" matches any
     * longer path, whose remainder is in {@link Request#rest}. A later registration of the same path replaces it.
     */
    public void route(String method, String path, Handler h) {
        String key = method.toUpperCase(Locale.ROOT) + " " + norm(path);
        synchronized (lock) {
            Handler before = key.endsWith("/*") ? prefixRoutes.put(key.substring(0, key.length() - 1), h) : routes.put(key, h);
            if (before != null) System.err.println("stub school server: " + key + " registered twice, the later wins");
        }
    }

    static String norm(String path) {
        return keptCase(path).toLowerCase(Locale.ROOT);
    }

    private static String keptCase(String path) {
        String p = path.replaceAll("/{2,}", "/");
        if (!p.startsWith("/")) p = "/" + p;
        while (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    // ---- life cycle ---------------------------------------------------------------------------------------

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public synchronized StubSchoolServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-school-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port (no trailing slash) */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /** Reloads the sample school, refills the file store and forgets tokens and everything stored. */
    public void reset() {
        synchronized (lock) {
            tokens.clear();
            failing.clear();
            data.reload();
            files.reset(data);
        }
    }

    /** Until the next reset, answers the path (any method) with HTTP 500, as a failing server would. */
    public void fail(String path) {
        synchronized (lock) {
            failing.add(norm(path));
        }
    }

    /** Issues a new random token for a user id. */
    public String issueToken(String userId) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        synchronized (lock) {
            tokens.put(sb.toString(), userId);
        }
        return sb.toString();
    }

    // ---- dispatch -----------------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (Reply r) {
            reply = r;
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(reply.body.length));
            ex.sendResponseHeaders(reply.code, -1);
        } else {
            ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        java.net.URI uri = ex.getRequestURI();
        // "//x/y" parses as authority x: keep it as part of the path (a base url ending in "/")
        String rawPath = uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() + uri.getRawPath() : uri.getRawPath();
        String path = URLDecoder.decode(rawPath.replace("+", "%2B"), "UTF-8");
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
            if (!e.getValue().isEmpty()) headers.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().get(0));
        }
        byte[] raw = readAll(ex.getRequestBody());
        String ctype = headers.getOrDefault("content-type", "");
        JsonObject body = new JsonObject();
        List<Part> parts = new ArrayList<>();
        if (ctype.startsWith("multipart/form-data")) {
            parts = parseMultipart(raw, ctype);
            for (Part p : parts) if (p.filename == null) body.addProperty(p.name, p.text());
        } else if (ctype.startsWith("application/x-www-form-urlencoded")) {
            for (Map.Entry<String, String> e : parseForm(new String(raw, StandardCharsets.UTF_8)).entrySet())
                body.addProperty(e.getKey(), e.getValue());
        } else if (raw.length > 0 && !method.equals("PUT")) {
            try {
                JsonElement el = new JsonParser().parse(new String(raw, StandardCharsets.UTF_8));
                if (el.isJsonObject()) body = el.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // not JSON: the handler can read raw
            }
        }
        Request req = new Request(method, path, query, headers, raw, body, parts);
        String lookup = "HEAD".equals(method) ? "GET" : method;
        String kept = keptCase(path);
        String key = lookup + " " + kept.toLowerCase(Locale.ROOT);
        synchronized (lock) {
            if (failing.contains(kept.toLowerCase(Locale.ROOT))) {
                return new Reply(500, "text/plain", "server failure".getBytes(StandardCharsets.UTF_8));
            }
            Handler h = routes.get(key);
            if (h == null) {
                for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                    if (key.startsWith(e.getKey())) {
                        h = e.getValue();
                        req.rest = kept.substring(e.getKey().length() - lookup.length() - 1);
                        break;
                    }
                }
            }
            if (h == null) {
                Reply s3 = files.serveS3(req);
                if (s3 != null) return s3;
                System.err.println("stub school server: no route for " + method + " " + path);
                return new Reply(404, "application/json; charset=utf-8",
                        GSON.toJson(status("1", "No such endpoint: " + path)).getBytes(StandardCharsets.UTF_8));
            }
            Object result = h.handle(req);
            if (result instanceof Reply) return (Reply) result;
            return Reply.json(result == null ? new JsonObject() : result);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String s) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    static List<Part> parseMultipart(byte[] raw, String ctype) {
        List<Part> parts = new ArrayList<>();
        String boundary = null;
        for (String p : ctype.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return parts;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            int next = indexOf(raw, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2; // the CRLF before the delimiter
            byte[] bytes = new byte[Math.max(0, end - (headEnd + 4))];
            System.arraycopy(raw, headEnd + 4, bytes, 0, bytes.length);
            String name = null, filename = null, type = null;
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    name = param(line, "name");
                    filename = param(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            if (name != null) parts.add(new Part(name, filename, type, bytes));
            pos = next;
        }
        return parts;
    }

    private static String param(String line, String key) {
        for (String p : line.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith(key + "=")) {
                String v = p.substring(key.length() + 1).trim();
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Runs the server: args[0] = port (default 8081). Prints the url and serves until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        StubSchoolServer s = new StubSchoolServer().start(port);
        System.out.println("Stub school server at " + s.url());
        Thread.currentThread().join();
    }
}
