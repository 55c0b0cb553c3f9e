package com.cocos.sdkhub.analytics.utils;

import com.cocos.sdkhub.analytics.protocol.MyMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;

/**
 * Posts records to the collector.
 */
public class NetworkUtil {
    private static String url = "http://collector.example/analytics";
    /**
     * Applies to connecting and to reading separately, so one post can wait about 20 seconds
     * before it fails.
     */
    private static final int TIMEOUT_IN_MS = 10000;

    /**
     * Sends one record's JSON text. Returns the collector's answer, or null when there is none
     * that can be read (no connection, a status other than 200, a body that is not an answer), so
     * that the record is kept for the next pass.
     */
    public static MyMessage post(String content) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_IN_MS);
            conn.setReadTimeout(TIMEOUT_IN_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The body is written and the stream closed before getResponseCode sends the request.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
            // Any status but 200, including other 2xx codes such as 204, counts as failed, and the
            // record is kept.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                CALog.w("collector answered " + conn.getResponseCode());
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end. With a non-empty buffer it never returns 0, so > 0
                // ends the loop only there.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // A body MyMessage can't parse throws a JSONException, which the catch below turns
            // into null.
            return new MyMessage(body.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            CALog.w("post failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early return for a non-200 status.
                conn.disconnect();
            }
        }
    }
}
