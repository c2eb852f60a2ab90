/*
 * Builds and sends one POST request with HttpURLConnection and turns the reply into a
 * CoreNetResponse. api runs execute on CoreNetClient's worker pool, then posts to the main thread
 * and calls either onNetSuccess or onNetError. execute never throws: any failure is stored in the
 * response's error field, and the server timestamp is filled in either way.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A form-encoded POST. The client's common params go in the query, the request's own params in
 * the body. It runs on the client's worker and answers on the main thread.
 */
public class ACoreRequestPost implements ICoreNetRequest {
    public final String url;
    /**
     * Insertion-ordered, so the body lists params in the order they were added; a repeated key
     * keeps its first position but takes the last value.
     */
    public final Map<String, String> params = new LinkedHashMap<>();
    public int connTimeoutS = 10;
    public int readTimeoutS = 10;
    public int writeTimeoutS = 10;

    public ACoreRequestPost(String url) {
        this.url = url;
    }

    @Override
    public ACoreRequestPost param(String key, Object value) {
        // Values are turned into strings, and null becomes empty, so key a with a null value is
        // sent as a=.
        params.put(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    @Override
    public ACoreRequestPost timeoutConnSecond(int seconds) {
        connTimeoutS = seconds;
        return this;
    }

    @Override
    public ACoreRequestPost timeoutWriteSecond(int seconds) {
        writeTimeoutS = seconds;
        return this;
    }

    @Override
    public ACoreRequestPost timeoutReadSecond(int seconds) {
        readTimeoutS = seconds;
        return this;
    }

    @Override
    public void api(final ICoreNetCallback callback) {
        CoreNetClient.execute(new Runnable() {
            @Override
            public void run() {
                final CoreNetResponse<JSONObject, ACoreRequestPost> response = execute();
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        // Success needs no exception, a 2xx status, a parsed body and a code of 0
                        // in that body, where a missing code counts as 0. For example, HTTP 200
                        // with {"code":1001} goes to onNetError.
                        boolean ok = response.error == null && response.httpCode / 100 == 2
                                && response.data != null && response.data.optInt("code", 0) == 0;
                        if (ok) {
                            callback.onNetSuccess(ACoreRequestPost.this, response);
                        } else {
                            callback.onNetError(ACoreRequestPost.this, response);
                        }
                    }
                });
            }
        });
    }

    static String encode(Map<String, String> map) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            // Null keys are skipped and null values become empty; for example, {a=1, b=x y}
            // encodes as a=1&b=x+y.
            if (e.getKey() == null) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    public CoreNetResponse<JSONObject, ACoreRequestPost> execute() {
        CoreNetResponse<JSONObject, ACoreRequestPost> response = new CoreNetResponse<>();
        response.request = this;
        HttpURLConnection conn = null;
        try {
            String query = encode(CoreNetClient.commonUrlParams());
            // The query is joined with & when the URL already contains ?, otherwise with ?; for
            // example, p?x=1 with aid=7 becomes p?x=1&aid=7.
            String full = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
            conn = (HttpURLConnection) new URL(full).openConnection();
            conn.setConnectTimeout(connTimeoutS * 1000);
            // HttpURLConnection has no separate write timeout, so the write time is added to the
            // read timeout: 10 + 10 seconds gives 20000 ms.
            conn.setReadTimeout((readTimeoutS + writeTimeoutS) * 1000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(encode(params).getBytes(StandardCharsets.UTF_8));
            }
            response.httpCode = conn.getResponseCode();
            // For status 400 and above the error stream is read, so the server's error JSON still
            // reaches data.
            InputStream in = response.httpCode < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                // The loop stops when read returns -1 at the end of the stream.
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                in.close();
                String body = buf.toString("UTF-8");
                if (!body.isEmpty()) {
                    // A body that is not JSON throws here, and the exception is stored as the
                    // response's error.
                    response.data = new JSONObject(body);
                }
            }
        } catch (Throwable t) {
            response.error = t;
        } finally {
            if (conn != null) conn.disconnect();
        }
        // Falls back to the local clock, in seconds, when the body has no timestamp, including
        // after an error.
        response.serverTimestampS = response.data != null && response.data.has("timestamp")
                ? response.data.optLong("timestamp") : System.currentTimeMillis() / 1000;
        return response;
    }
}
