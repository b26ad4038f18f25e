/*
 * Runs HttpRequestResponse against a JDK HttpServer on a free loopback port and against
 * TrackingServer. execute() sets a request code and a listener that appends (json, requestCode) to
 * results, then starts the request. It then polls up to 200 times, 25 ms apart, idling the main
 * looper each time so the callback can run, and takes the first result. The tests cover a
 * multipart POST's content type and parts, UTF-8 decoding of a JSON reply, a GET's JSON, and null
 * for a body that is not JSON.
 */
package com.teldevex.network.httprequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalnotra.stubs.server.TrackingServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestResponseTest {

    /**
     * Filled by the listener on the main looper and emptied by execute, one entry per request.
     */
    private final List<Object[]> results = new ArrayList<>();
    private HttpServer echo;

    @Before
    public void startEcho() throws Exception {
        // Answers a POST with its content type and body as JSON.
        echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", ex -> {
            // ISO-8859-1 maps each byte to one char, so the body is echoed byte for byte whatever
            // its encoding.
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            // JSONObject.quote escapes the header and body so the reply stays valid JSON.
            byte[] out = ("{\"type\":" + JSONObject.quote(ex.getRequestHeaders().getFirst("Content-Type"))
                    + ",\"body\":" + JSONObject.quote(body) + "}").getBytes(StandardCharsets.ISO_8859_1);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        // Answers with a JSON text in UTF-8, as the app's server does.
        echo.createContext("/text", ex -> {
            // UTF-8 bytes let the test check that the client decodes the reply as UTF-8.
            byte[] out = "{\"text\":\"پیام\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        echo.start();
    }

    @After
    public void stopEcho() {
        echo.stop(0);
    }

    private Object[] execute(HttpRequestResponse request, String code) throws InterruptedException {
        request.setRequestCode(code).setOnResultListener((json, requestCode) -> results.add(new Object[]{json, requestCode}))
                .executeMethod();
        // About 5 s at most; if nothing arrives, results.remove(0) throws
        // IndexOutOfBoundsException and the test fails.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.remove(0);
    }

    @Test
    public void multipartPostSendsStringAndFilePartsAndHandsTheJson() throws Exception {
        File file = File.createTempFile("photo", ".txt");
        Files.write(file.toPath(), "file-content".getBytes(StandardCharsets.UTF_8));
        HashMap<String, String> strings = new HashMap<>();
        strings.put("note", "hello");
        HashMap<String, File> files = new HashMap<>();
        files.put("upload", file);

        Object[] result = execute(new HttpRequestResponse(RuntimeEnvironment.getApplication())
                .setUrl("http://127.0.0.1:" + echo.getAddress().getPort() + "/upload")
                .setSocketTimeOut(10).setStringParameters(strings).setFileParameters(files), "post");

        JSONObject json = (JSONObject) result[0];
        assertEquals("post", result[1]);
        // No method was set, yet the request went out as multipart form data with a boundary.
        assertTrue(json.getString("type").startsWith("multipart/form-data; boundary="));
        String body = json.getString("body");
        assertTrue(body.contains("name=\"note\"") && body.contains("hello"));
        // The file part carries the temp file's own name.
        assertTrue(body.contains("name=\"upload\"; filename=\"" + file.getName() + "\"") && body.contains("file-content"));

        result = execute(new HttpRequestResponse(RuntimeEnvironment.getApplication())
                .setUrl("http://127.0.0.1:" + echo.getAddress().getPort() + "/text"), "text");
        assertEquals("پیام", ((JSONObject) result[0]).getString("text"));
    }

    @Test
    public void getHandsTheJsonAndNullForABodyThatIsNotJson() throws Exception {
        TrackingServer server = TrackingServer.start(0);
        try {
            // A non-default VersionCode shows the value read comes from this reply.
            server.update.VersionCode = 41;
            Object[] result = execute(new HttpRequestResponse(RuntimeEnvironment.getApplication())
                    .setMethod(HttpRequestResponse.Method.GET)
                    .setUrl(server.getAddress() + "/DalnotraAPI/api/update"), "update");
            assertEquals(41, ((JSONObject) result[0]).getInt("VersionCode"));
            assertEquals("update", result[1]);

            result = execute(new HttpRequestResponse(RuntimeEnvironment.getApplication())
                    .setMethod(HttpRequestResponse.Method.GET).setUrl(server.getAddress() + "/"), "text");
            // The root path's body is not JSON, so the listener gets null json but still receives
            // the request code.
            assertNull(result[0]);
            assertEquals("text", result[1]);
        } finally {
            server.stop();
        }
    }
}
