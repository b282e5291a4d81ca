package com.norlalio.teacher.testsupport;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.norlalio.stubserver.StubSchoolServer;
import com.norlalio.teacher.BuildConfig;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.TilesVisible;
import com.norlalio.teacher.receivers.NetworkStatusReceiver;
import com.norlalio.teacher.util.CommonDashboardFunctions;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stub school server for tests: one per JVM on a free 127.0.0.1 port, started before any app class loads
 * (StubServerListener, or this class's first use), with teacher.base_url and teacher.s3_endpoint pointing at it.
 * Robolectric loads test classes again in each sandbox; the server lives in the copy of this class that the system
 * class loader holds, and the sandbox copies reach it through reflection.
 * Use: {@code @Rule public TestServer.Reset server = new TestServer.Reset();} (or TestServer.reset() in @Before).
 */
public final class TestServer {
    private static final Class<?> SYSTEM_COPY = systemCopy();
    private static StubSchoolServer server; // only in the system class loader's copy

    static {
        if (SYSTEM_COPY == TestServer.class) {
            try {
                server = new StubSchoolServer().start(0);
            } catch (Exception e) {
                throw new IllegalStateException("cannot start the stub school server", e);
            }
            System.setProperty("teacher.base_url", server.url());
            System.setProperty("teacher.s3_endpoint", server.url());
        }
    }

    private TestServer() {
    }

    private static Class<?> systemCopy() {
        try {
            return Class.forName(TestServer.class.getName(), true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            return TestServer.class;
        }
    }

    private static Object callSystemCopy(String method, Object... args) {
        try {
            for (java.lang.reflect.Method m : SYSTEM_COPY.getDeclaredMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(null, args);
                }
            }
            throw new NoSuchMethodException(method);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server's address, e.g. http://127.0.0.1:43567 */
    public static String url() {
        return SYSTEM_COPY == TestServer.class ? server.url() : (String) callSystemCopy("url");
    }

    /**
     * Reloads the sample school and forgets what was stored; checks that the app points at the server. Also forgets
     * the earlier tests' screens that static fields keep (Robolectric keeps them from test to test, and a test's
     * screens are never paused): LocalBroadcastManager's receivers, which would reload those screens into this test's
     * data at each connectivity change, and NetworkStatusReceiver's listener.
     */
    public static void reset() {
        if (SYSTEM_COPY == TestServer.class) {
            server.reset();
        } else {
            callSystemCopy("reset");
        }
        try {
            Field localBroadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            localBroadcasts.setAccessible(true);
            localBroadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        NetworkStatusReceiver.connectivityReceiverListener = null;
        if (!url().equals(BuildConfig.BASE_URL)) {
            throw new IllegalStateException("BuildConfig was loaded before teacher.base_url was set (" + BuildConfig.BASE_URL
                    + "); run tests with StubServerListener (pom surefire) or touch TestServer first");
        }
    }

    /** Until the next reset, the server answers the path with HTTP 500 (a failed request). */
    public static void fail(String path) {
        if (SYSTEM_COPY == TestServer.class) {
            server.fail(path);
        } else {
            callSystemCopy("fail", path);
        }
    }

    private static String storeJson(String area) {
        synchronized (server.lock()) {
            return server.data().store(area).toString();
        }
    }

    /** A copy of what the server stored for an area since the last reset (SchoolData.store(area)). */
    public static JsonObject store(String area) {
        String json = SYSTEM_COPY == TestServer.class ? storeJson(area) : (String) callSystemCopy("storeJson", area);
        return new JsonParser().parse(json).getAsJsonObject();
    }

    /** Posts a JSON body to the server (as the app would) and returns the reply. */
    public static JsonObject post(String path, JsonObject body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            in.close();
            return new JsonParser().parse(buf.toString("UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("POST " + path + " failed", e);
        }
    }

    /**
     * Logs a sample user in as the app does (POST /login/) and writes the prefs that SignInActivity writes, the
     * tiles included. Returns the login reply.
     */
    public static JsonObject signIn(String userName, String password) {
        JsonObject body = new JsonObject();
        body.addProperty("UserName", userName);
        body.addProperty("Password", password);
        body.addProperty("Role", "Teacher");
        body.addProperty("FcmTokenID", "");
        body.addProperty("PackageID", "com.norlalio.teacher.sampleschool");
        JsonObject reply = post("/login/", body);
        if (!"0".equals(reply.get("status").getAsString())) throw new IllegalStateException("login failed: " + reply);
        MyApplication app = MyApplication.getInstance();
        JsonObject details = reply.getAsJsonObject("userDetails");
        app.addToSharedPreference("user_token_of_app", reply.get("userToken").getAsString());
        app.addToSharedPreference("user_ID", details.get("UserID").getAsString());
        app.addToSharedPreference("user_Name", details.get("UserName").getAsString());
        app.addToSharedPreference("BRANCH_ID", details.get("BranchID").getAsString());
        app.addToSharedPreference("USER_BRANCH_NAME", details.get("BranchName").getAsString());
        app.addToSharedPreference("USER_SCHOOL_ID", details.get("SchoolID").getAsString());
        String role = null;
        for (JsonElement r : reply.getAsJsonArray("role")) {
            if (role == null || r.getAsString().equalsIgnoreCase("Principal")) role = r.getAsString();
        }
        if (role != null) {
            app.addToSharedPreference("UER_ROLE", role);
            app.addBooleanToSharedPreference("is_user_login", true);
            ArrayList<TilesVisible> tiles = new Gson().fromJson(reply.get("tilesVisible"),
                    new TypeToken<ArrayList<TilesVisible>>() { }.getType());
            CommonDashboardFunctions.recreateTilesDataWithNewLanguageInput(tiles, true);
        }
        return reply;
    }

    /**
     * Idles the main looper until the condition holds (Volley replies arrive on other threads), for up to 10 s;
     * fails otherwise.
     */
    public static void idleUntil(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("condition not met within 10 s");
    }

    /**
     * Picks the item at a position of the caller's list (the hint row not counted) once the spinner has it; the
     * listener hears of it once, at layout, as on a device (Robolectric's setSelection(int) calls it at once too).
     */
    public static void pick(Spinner spinner, int position) {
        idleUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position + 1);
        spinner.setSelection(position + 1, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes the device off the network (no active network) or back on Wi-Fi, and broadcasts the change. */
    @SuppressWarnings("deprecation")
    public static void setOnline(boolean online) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(online);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * JUnit rule: resets the server (and so the sample data) before each test; after it, cancels the requests still
     * on their way, whose replies would otherwise reach the next test (its main looper, database and repositories).
     */
    public static class Reset extends ExternalResource {
        @Override
        protected void before() {
            reset();
        }

        @Override
        protected void after() {
            MyApplication.getInstance().getRequestQueue().cancelAll(request -> true);
        }
    }
}
