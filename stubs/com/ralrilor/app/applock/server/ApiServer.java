// Stand-in for the app's own API server (update check, feedback upload, game whitelist), which
// cannot be reached here: a small HTTP server on loopback that answers from what it is sent and
// what it holds. OkHttpManager sends every request for the API hosts (ApiUrls.API_HOSTS, the fixed
// IP among them) to ApiUrls.getServerUrl(): the system property "noxapplock.api.server", else
// http://127.0.0.1:10159/. start(0) takes a free port and sets that property.
package com.ralrilor.app.applock.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    public static final String SERVER_PROPERTY = "noxapplock.api.server";

    private static ApiServer shared;

    private HttpServer server;
    private volatile int latestVcode = 0;
    private volatile String latestVname = "";
    private volatile long whitelistTimestamp = 0;
    private volatile List<String> whitelistPackages = Collections.emptyList();
    private final List<Map<String, String>> feedbacks = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());

    /** Starts on 127.0.0.1:port (0: a free port) and points the app at it. */
    public synchronized ApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty(SERVER_PROPERTY, getUrl());
        return this;
    }

    /** Starts one shared server on a free port (as the app's start runner does); returns its URL. */
    public static synchronized String start() throws IOException {
        if (shared == null) {
            shared = new ApiServer().start(0);
        }
        return shared.getUrl();
    }

    /** The server start() runs, or null. */
    public static synchronized ApiServer shared() {
        return shared;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(SERVER_PROPERTY);
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The version the update check answers. */
    public void setLatestVersion(int vcode, String vname) {
        latestVcode = vcode;
        latestVname = vname;
    }

    /** The game whitelist and its timestamp. */
    public void setWhitelist(long timestamp, List<String> packages) {
        whitelistTimestamp = timestamp;
        whitelistPackages = new ArrayList<>(packages);
    }

    /** The fields of each feedback received. */
    public List<Map<String, String>> getFeedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** The query and form fields of each request, with "path". */
    public List<Map<String, String>> getRequests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("path", path);
        parseUrlEncoded(exchange.getRequestURI().getRawQuery(), fields);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type, fields);
        } else {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), fields);
        }
        requests.add(fields);
        String reply;
        int status = 200;
        if (!fields.containsKey("signature") || !fields.containsKey("timestamp")) {
            status = 403;
            reply = "{\"code\":-1,\"error_code\":-1,\"message\":\"unsigned\"}";
        } else if (path.endsWith("/version/applock/latest")) {
            reply = "{\"error_code\":0,\"data\":{\"vcode\":" + latestVcode + ",\"vname\":\"" + latestVname + "\"}}";
        } else if (path.endsWith("/applock/whitelist")) {
            reply = whitelistReply(fields.get("form.timestamp"));
        } else if (path.endsWith("/feedback/applock")) {
            String content = fields.get("content");
            if (content == null || content.trim().isEmpty()) {
                reply = "{\"code\":1,\"message\":\"no content\"}";
            } else {
                feedbacks.add(fields);
                reply = "{\"code\":0,\"message\":\"ok\"}";
            }
        } else {
            status = 404;
            reply = "{\"code\":404,\"message\":\"not found\"}";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * The form's "timestamp" is the client's last list time (the signed query's comes first and
     * is the request time): an up-to-date client gets no packages.
     */
    private String whitelistReply(String clientTime) {
        StringBuilder sb = new StringBuilder("{\"code\":0,\"message\":\"ok\",\"data\":{\"timestamp\":")
                .append(whitelistTimestamp).append(",\"packages\":[");
        boolean upToDate = clientTime != null && clientTime.equals(String.valueOf(whitelistTimestamp));
        if (!upToDate) {
            for (int i = 0; i < whitelistPackages.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append('"').append(whitelistPackages.get(i)).append('"');
            }
        }
        return sb.append("]}}").toString();
    }

    private static void parseUrlEncoded(String text, Map<String, String> out) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            // A form field with a name already taken by the query keeps both.
            out.put(out.containsKey(key) ? "form." + key : key, value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseMultipart(byte[] body, String contentType, Map<String, String> out) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int files = 0;
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            int n = headers.indexOf("name=\"");
            if (n < 0) {
                continue;
            }
            String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
            if (headers.contains("filename=\"")) {
                files++;
                out.put("file" + files + ".size", String.valueOf(value.length()));
            } else {
                out.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server on port 10159 (or the first argument) until stopped. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 10159;
        new ApiServer().start(port);
        System.out.println("API stand-in on http://127.0.0.1:" + port + "/");
    }
}
