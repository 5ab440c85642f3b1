/*
 * Sends one HTTP request on a new background thread and hands the outcome back on the main thread.
 * A Builder gathers the method, URL, form parameters and an optional JSON body, and newRequest
 * pairs it with a callback. executeAsync runs execute off the main thread, then posts onSuccess
 * with the response text or onFailure with the exception's text. Every IOException, including a
 * status outside 2xx, ends in onFailure.
 */
package com.wx.common.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 网络请求：在子线程发送，在主线程回调
 */
public class Request {

    private final Builder builder;
    private final HttpCallBack callBack;

    private Request(Builder builder, HttpCallBack callBack) {
        this.builder = builder;
        this.callBack = callBack;
    }

    public static Request newRequest(Builder builder, HttpCallBack callBack) {
        return new Request(builder, callBack);
    }

    public void executeAsync() {
        // Created on the calling thread but bound to the main looper, so the posted callback runs
        // on the main thread whichever thread called executeAsync.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                // message stays null only when execute returned normally, and that is how the
                // posted runnable chooses onSuccess.
                String error = null;
                try {
                    result = execute();
                } catch (IOException e) {
                    // toString keeps the exception class, so a bad status arrives as
                    // java.io.IOException: HTTP 500.
                    error = e.toString();
                }
                final String body = result;
                final String message = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) {
                            callBack.onSuccess(body);
                        } else {
                            callBack.onFailure(message);
                        }
                    }
                });
            }
        }).start();
    }

    private String execute() throws IOException {
        String query = builder.encodeParams();
        String url = builder.url;
        byte[] body = null;
        String contentType = null;
        // JSON takes precedence: once a JSON string is set, the encoded params are not sent at
        // all, whatever the method.
        if (builder.jsonString != null) {
            body = builder.jsonString.getBytes(StandardCharsets.UTF_8);
            contentType = "application/json; charset=utf-8";
        } else if (builder.method == HttpMethod.POST) {
            body = query.getBytes(StandardCharsets.UTF_8);
            contentType = "application/x-www-form-urlencoded; charset=utf-8";
        } else if (!query.isEmpty()) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(builder.method.name());
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // Any status outside 200–299 is turned into an IOException, so a 404 reaches onFailure
            // as "HTTP 404".
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                // Bytes are decoded only after the whole body is read, so a multi-byte UTF-8
                // character split across two 4096-byte reads still decodes correctly.
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Mutable holder that Request reads directly; each setter returns this for chaining.
     */
    public static class Builder {

        private HttpMethod method = HttpMethod.GET;
        private String url;
        /**
         * Keeps insertion order in the encoded query; putting an existing key replaces its value
         * but keeps its first position.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        private String jsonString;

        public Builder method(HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder jsonString(String jsonString) {
            this.jsonString = jsonString;
            return this;
        }

        /**
         * Joins URL-encoded key=value pairs with &, and gives an empty string when there are no
         * params; URLEncoder sends a space as +, so role=张 三 becomes role=%E5%BC%A0+%E4%B8%89.
         */
        private String encodeParams() throws UnsupportedEncodingException {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            return query.toString();
        }
    }
}
