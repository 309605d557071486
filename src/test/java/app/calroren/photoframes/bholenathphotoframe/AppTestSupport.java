package app.calroren.photoframes.bholenathphotoframe;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.ContentServer;

/** What the host and the person do around the app in tests: the server, the permissions, the main looper. */
final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the content-server stand-in once per JVM and points the app at it (read by Global.onCreate). */
    static synchronized void startServer() throws IOException {
        // The property is the only record that a server runs, so later calls from any test class
        // return without starting a second one.
        if (System.getProperty("server.url") != null)
            return;
        // Port 0 lets the system pick a free port, and the real port is read back on the next
        // line.
        HttpServer server = ContentServer.start(0, new File("stubs/server/data"));
        System.setProperty("server.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static String answer;
    private static String answeringUrl;

    /** The address of a server that answers every request with this JSON, as the app's server may. */
    static synchronized String answering(String json) throws IOException {
        // Set on every call, so the one server sends the latest JSON to every holder of its
        // address, including earlier callers.
        answer = json;
        if (answeringUrl == null) {
            // Created only on the first call. A backlog of 0 takes the system default.
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                // The length counts bytes, not characters, so non-ASCII JSON still gets a matching
                // Content-Length.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            answeringUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        return answeringUrl;
    }

    static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.CAMERA);
    }

    /** Runs the main looper until the condition holds (or 20 s pass); returns the condition. */
    static boolean idleUntil(BooleanSupplier condition) {
        // A wall-clock deadline, because the condition may wait on background threads that idling
        // the looper does not advance.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs posted callbacks before each check, so results delivered to the main thread are
            // seen.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return true;
            if (System.currentTimeMillis() > end)
                return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
    }

    /** Runs the config sync as QuickSplashActivity does and waits until the categories are stored. */
    static void syncConfig() {
        Global.fetchConfig(RuntimeEnvironment.getApplication().getPackageName());
        // The result is ignored, so a sync that never stores the type 0 categories leaves later
        // assertions to fail.
        idleUntil(() -> Global.localStore.getFrameTypes(0) != null);
    }

    /** Launches the app as the launcher does: the splash applies the stored config and opens the next screen. */
    static boolean launch() {
        Robolectric.buildActivity(QuickSplashActivity.class).setup();
        boolean opened = idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
        // Clears the started activities so that later reads of the queue see only the test's own
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return opened;
    }
}
