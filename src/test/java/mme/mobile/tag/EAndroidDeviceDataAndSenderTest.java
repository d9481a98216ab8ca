/*
 * Checks two device values read by EAndroidDeviceDataProvider under Robolectric, and checks
 * EAndroidHttpSender against a local HttpServer that serve() starts for each test and tearDown
 * stops. The sender tests check that a request that overlaps another, or follows a failed one,
 * still gets its own answer.
 */
package mme.mobile.tag;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tag SDK's Android parts: the device data a hit carries, and hits sent through the shared
 * HTTP client.
 */
@RunWith(RobolectricTestRunner.class)
public class EAndroidDeviceDataAndSenderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by serve(); it stays null in the device-data tests, which tearDown allows for.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void udidStartsWithTheDevicesAndroidId() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // READ_PHONE_STATE is granted before the call; only the prefix of the result is checked.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        String udid = EAndroidDeviceDataProvider.getInstance().getUdid(app);
        assertTrue(udid, udid.startsWith("9774d56d682e549c"));
    }

    @Test
    public void displayDepthIsInBitsPerPixel() {
        // The display's format is RGBA_8888.
        assertEquals(32, EAndroidDeviceDataProvider.getInstance().getDisplayDepth(app));
    }

    @Test
    public void twoHitsSentAtOnceEachGetTheirAnswer() throws Exception {
        String base = serve();
        // A one-element array, so the lambda can hand back its result.
        String[] slow = new String[1];
        Thread thread = new Thread(() -> slow[0] = EAndroidHttpSender.getInstance().send(base + "slow", true));
        thread.start();
        // Gives the slow request time to start; its body then waits a second, so the fast request
        // is sent and answered while the slow one is still pending.
        Thread.sleep(300);
        // The body is "fast" plus a newline, but the expected answer has no newline.
        assertEquals("fast", EAndroidHttpSender.getInstance().send(base + "fast", true));
        thread.join();
        assertEquals("slow", slow[0]);
    }

    @Test
    public void aHitAnsweredWithAnErrorLeavesTheNextOneItsAnswer() throws Exception {
        String base = serve();
        // The 503 answer gives null.
        assertNull(EAndroidHttpSender.getInstance().send(base + "error", true));
        assertEquals("fast", EAndroidHttpSender.getInstance().send(base + "fast", true));
    }

    /**
     * A server on a free local port that answers each path with its name, with a 503 status for
     * "error"; "slow" sends its body a second after its headers.
     */
    private String serve() throws Exception {
        // Port 0 takes any free port; the URL built at the end reads back the port that was
        // chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            byte[] body = (path + "\n").getBytes(StandardCharsets.UTF_8);
            // The declared length tells the client how many body bytes to expect, even when they
            // come a second later.
            exchange.sendResponseHeaders(path.equals("error") ? 503 : 200, body.length);
            OutputStream out = exchange.getResponseBody();
            // Sends the headers before "slow" waits, so only the body is delayed.
            out.flush();
            if (path.equals("slow")) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {
                }
            }
            out.write(body);
            exchange.close();
        });
        // A pool of threads, so the handler that sleeps for "slow" does not hold up "fast".
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }
}
