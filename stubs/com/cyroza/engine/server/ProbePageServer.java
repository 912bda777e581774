/*
 * Stand-in for the Wi-Fi probe page (http://probe.example) and the MITM rule host of the
 * engine: a small HTTP server on loopback. It answers each GET by its path from the pages it
 * holds (status, headers, body), 404 for any other path, and keeps the paths it was asked for.
 * Point the engine at it with the setting "wifi.probe.url" (and "wifi.mitm.rule" for the rule).
 */
package com.cyroza.engine.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ProbePageServer {

    private static final class Page {
        final int code;
        final String[] headers;
        final byte[] body;

        Page(int code, String body, String[] headers) {
            this.code = code;
            this.headers = headers;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }
    }

    private final HttpServer server;
    private final Map<String, Page> pages = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    public ProbePageServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** http://<loopback>:<port>, without a trailing slash. */
    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** Holds a page for path; headers are name, value pairs. */
    public void put(String path, int code, String body, String... headers) {
        pages.put(path, new Page(code, body, headers));
    }

    public List<String> requests() {
        return requests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        Page page = pages.get(path);
        if (page == null) {
            page = new Page(404, "not found", new String[0]);
        }
        for (int i = 0; i + 1 < page.headers.length; i += 2) {
            exchange.getResponseHeaders().add(page.headers[i], page.headers[i + 1]);
        }
        exchange.sendResponseHeaders(page.code, page.body.length == 0 ? -1 : page.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page.body);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
