/*
 * Drives HttpTools' GET, form POST and JSON POST calls against a local HttpServer that records
 * what arrived. Each test then checks both the request the server saw and which HttpCallBack
 * method got the answer. Every test starts a fresh server on a free port, calls HttpTools, and
 * pumps the main looper until a callback fires, since answers are posted there.
 */
package com.wx.common.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.wx.common.http.HttpCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** HttpTools against a server of the test's own on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class HttpToolsTest {

    private HttpServer server;
    private String base;
    /**
     * Written by the server's handler thread and read by the test thread, hence volatile.
     */
    private volatile String method;
    private volatile String query;
    private volatile String contentType;
    private volatile String body;
    /**
     * Set by the callback, which runs only when awaitAnswer idles the main looper on the test
     * thread.
     */
    private String success;
    private String failure;

    private final HttpCallBack callBack = new HttpCallBack() {
        @Override
        public void onSuccess(String result) {
            success = result;
        }

        @Override
        public void onFailure(String message) {
            failure = message;
        }
    };

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            query = exchange.getRequestURI().getRawQuery();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = "ok".getBytes(StandardCharsets.UTF_8);
            // Only the path /broken answers 500; every other path answers 200 with the body ok.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/broken") ? 500 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postSendsParamsAsFormWithoutEmptyKeys() {
        HttpTools.doPostRequest(base + "/pay", params(), callBack);
        awaitAnswer();
        assertEquals("ok", success);
        assertEquals("POST", method);
        assertTrue(contentType.startsWith("application/x-www-form-urlencoded"));
        // params() puts role, an empty key and money in that order. The expected body shows the
        // empty key left out, the order kept and the space sent as +.
        assertEquals("role=%E5%BC%A0+%E4%B8%89&money=6", body);
        // The params went in the body, so the URL must carry no query.
        assertNull(query);
    }

    @Test
    public void getPutsParamsOnQuery() {
        HttpTools.doGetRequest(base + "/role", params(), callBack);
        awaitAnswer();
        assertEquals("ok", success);
        assertEquals("GET", method);
        assertEquals("role=%E5%BC%A0+%E4%B8%89&money=6", query);
    }

    @Test
    public void postJsonSendsJsonAsGiven() {
        HttpTools.doPostJsonRequest(base + "/json", "{\"money\":\"6\"}", callBack);
        awaitAnswer();
        assertEquals("ok", success);
        assertTrue(contentType.startsWith("application/json"));
        assertEquals("{\"money\":\"6\"}", body);
    }

    @Test
    public void errorStatusAndRefusedConnectionReachFailure() throws IOException {
        HttpTools.doGetRequest(base + "/broken", null, callBack);
        awaitAnswer();
        // Expects the failure text to end with the status, as in java.io.IOException: HTTP 500.
        assertTrue(failure, failure.endsWith("HTTP 500"));

        int closedPort;
        // Binding port 0 and closing the socket at once yields a port that is, most likely, no
        // longer listening, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Cleared so that awaitAnswer waits for the second answer instead of returning on the
        // first.
        failure = null;
        HttpTools.doPostRequest("http://127.0.0.1:" + closedPort + "/pay", params(), callBack);
        awaitAnswer();
        assertTrue(failure, failure.contains("ConnectException"));
        assertNull(success);
    }

    private static Map<String, String> params() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("role", "张 三");
        params.put("", "dropped");
        params.put("money", "6");
        return params;
    }

    /** The answer comes on the main looper, which the test runs by hand. */
    private void awaitAnswer() {
        // Up to 100 rounds of 50 ms, about 5 seconds; each round idles the main looper so a posted
        // callback can run.
        for (int i = 0; i < 100 && success == null && failure == null; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
