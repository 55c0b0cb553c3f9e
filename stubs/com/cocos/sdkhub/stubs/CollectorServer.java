/*
 * STAND-IN for the remote servers the code sends to, which can't be had here: the analytics
 * collector (NetworkUtil.post) and the statistics counter (Statistics.countNow). It listens on
 * loopback only, on a free port; useAsProxy() points the JVM's standard http.proxyHost/Port at it,
 * so the code's own URLs reach it unchanged and no named host is contacted.
 * Collector: a POST whose body is a JSON object is kept, printed and answered {"status":0};
 * any other body is answered {"status":104} (invalid JSON). Counter: a GET's query is kept.
 */
package com.cocos.sdkhub.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CollectorServer {
    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_JSON_INVALID = 104;

    /** The records the collector accepted, oldest first. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /** The records answered with rejectWith's status instead. */
    public final List<JSONObject> rejected = new CopyOnWriteArrayList<>();
    /** The counter's decoded queries, oldest first. */
    public final List<String> counts = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    private volatile int rejectStatus = STATUS_SUCCESS;

    private CollectorServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static CollectorServer start() throws IOException {
        return new CollectorServer();
    }

    /** Every http:// request of this JVM goes to this server from now on. */
    public CollectorServer useAsProxy() {
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    /** Answers each following JSON record with this status instead of accepting it (0 accepts). */
    public void rejectWith(int status) {
        rejectStatus = status;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        if ("POST".equals(exchange.getRequestMethod())) {
            answer = "{\"status\":" + collect(read(exchange.getRequestBody())) + "}";
        } else {
            String query = exchange.getRequestURI().getRawQuery();
            counts.add(query == null ? "" : URLDecoder.decode(query, "UTF-8"));
            answer = "ok";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private int collect(String body) {
        JSONObject record;
        try {
            record = new JSONObject(body);
        } catch (JSONException e) {
            return STATUS_JSON_INVALID;
        }
        if (rejectStatus != STATUS_SUCCESS) {
            rejected.add(record);
            return rejectStatus;
        }
        events.add(record);
        System.out.println("collector: " + record);
        return STATUS_SUCCESS;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            text.write(buffer, 0, n);
        }
        return text.toString("UTF-8");
    }
}
