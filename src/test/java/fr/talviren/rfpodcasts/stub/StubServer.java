package fr.talviren.rfpodcasts.stub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Test support for the stub server stubs/server/stub_server.py (see its header for the URLs and the
 * override folder): starts it when nothing answers on 127.0.0.1:80, and writes or clears overrides.
 */
public final class StubServer {

    public static final File OVERRIDE_DIR = new File(System.getenv("STUB_OVERRIDE_DIR") != null
            ? System.getenv("STUB_OVERRIDE_DIR") : "/tmp/rfpodcasts-stub");

    private static Process process;

    private StubServer() {
    }

    /**
     * Starts the server unless something already listens on 127.0.0.1:80. A server started here
     * runs until this JVM exits.
     */
    public static synchronized void ensureRunning() {
        if (answers()) {
            return;
        }
        if (process == null || !process.isAlive()) {
            File base = new File(System.getProperty("basedir", System.getProperty("user.dir")));
            ProcessBuilder pb = new ProcessBuilder("python3",
                    new File(base, "stubs/server/stub_server.py").getAbsolutePath());
            pb.redirectErrorStream(true);
            pb.redirectOutput(ProcessBuilder.Redirect.appendTo(new File(System.getProperty("java.io.tmpdir"), "rfpodcasts-stub-server.log")));
            try {
                process = pb.start();
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the stub server", e);
            }
            final Process started = process;
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    started.destroy();
                }
            });
        }
        for (int i = 0; i < 100; i++) {
            if (answers()) {
                return;
            }
            if (!process.isAlive()) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }
        throw new IllegalStateException("stub server did not answer on 127.0.0.1:80 (see rfpodcasts-stub-server.log in java.io.tmpdir)");
    }

    private static boolean answers() {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress("127.0.0.1", 80), 300);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Serves body for http://host/path instead of the usual answer. */
    public static void override(String host, String path, byte[] body) {
        write(host + "/" + path, body);
    }

    public static void override(String host, String path, String body) {
        override(host, path, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers http://host/path with this HTTP status. */
    public static void status(String host, String path, int status) {
        write(host + "/" + path + ".status", String.valueOf(status).getBytes(StandardCharsets.UTF_8));
    }

    /** Sends the body of http://host/path over this many seconds. */
    public static void delay(String host, String path, double seconds) {
        write(host + "/" + path + ".delay", String.valueOf(seconds).getBytes(StandardCharsets.UTF_8));
    }

    /** SQL run after the sample catalog to build podcast.gz and last_updatetime.json (both hosts). */
    public static void catalogSql(String sql) {
        write("catalog.sql", sql.getBytes(StandardCharsets.UTF_8));
    }

    /** Removes every override. */
    public static void clearOverrides() {
        delete(OVERRIDE_DIR);
    }

    private static void write(String relative, byte[] data) {
        File file = new File(OVERRIDE_DIR, relative.replace("//", "/"));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (!file.equals(OVERRIDE_DIR)) {
            file.delete();
        }
    }
}
