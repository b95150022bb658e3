/*
 * Lets tests run the app against a local Python web service started as a separate process, and
 * read back what it counted. start writes a copy of the service's data file with chosen texts
 * swapped, launches the server on that copy, and blocks until the server reports it is listening.
 * stop kills the server, and a shutdown hook calls stop when the JVM exits. hits reads the
 * server's statistics page. waitUntil drives Robolectric's main looper so the app's responses are
 * handled while a test waits.
 */
package com.sollania.HTraining;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/**
 * Test helper: runs the web service stand-in (stubs/webservice/server.py) on the port of
 * R.string.baseurl, fresh for each test, and waits for the app's background requests.
 */
public final class WebServiceStandIn {

    /**
     * The one running server, shared by start, stop and the shutdown hook; null when none is
     * running. The synchronized static methods guard it.
     */
    private static Process server;

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(WebServiceStandIn::stop));
    }

    private WebServiceStandIn() {
    }

    /**
     * Starts a fresh stand-in with no hits or feedback kept, on the data file as shipped or on a
     * copy in which each text given is replaced by the one after it.
     */
    public static synchronized void start(String... replacements) throws IOException {
        // Stopping first means every start gets a new process, so hits and feedback from earlier
        // tests are gone.
        stop();
        String data = new String(Files.readAllBytes(Paths.get("stubs/webservice/data.json")), StandardCharsets.UTF_8);
        // Arguments come in pairs, old text then new text, applied in order to the text already
        // changed: start("a", "b", "b", "c") turns a into c. An odd count throws at replacements[i
        // + 1].
        for (int i = 0; i < replacements.length; i += 2) {
            assertTrue("not in the data: " + replacements[i], data.contains(replacements[i]));
            data = data.replace(replacements[i], replacements[i + 1]);
        }
        File copy = File.createTempFile("data", ".json");
        copy.deleteOnExit();
        Files.write(copy.toPath(), data.getBytes(StandardCharsets.UTF_8));
        // With -u the server's output is unbuffered, so its first line arrives at once. Merging
        // stderr puts a startup error into the failure message below.
        ProcessBuilder builder = new ProcessBuilder("python3", "-u", new File("stubs/webservice/server.py").getAbsolutePath(),
                "--data", copy.getAbsolutePath());
        builder.redirectErrorStream(true);
        server = builder.start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        assertTrue("stand-in did not start: " + line, line != null && line.startsWith("listening"));
    }

    public static synchronized void stop() {
        if (server != null) {
            // Waiting for the exit keeps the old process from overlapping the next start.
            server.destroy();
            try {
                server.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            server = null;
        }
    }

    /** The statistics hits that the stand-in counted for a page. */
    public static int hits(String page) throws IOException {
        // A page the statistics do not list counts 0. A body that is not JSON becomes an
        // IOException.
        HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:8642/webservice_statistique.html").openConnection();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            return new JSONObject(body.toString()).optInt(page, 0);
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        } finally {
            conn.disconnect();
        }
    }

    /** Runs the main looper until the condition holds, while background requests go on. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // Each round first idles the main looper, so callbacks posted by background requests run,
        // and then tests the condition. A condition met on the round just past the 15 s deadline
        // therefore still passes.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted");
            }
        }
    }
}
