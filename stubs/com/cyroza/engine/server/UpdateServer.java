/*
 * Stand-in for the engine's update server (its address is not in the tree): a small HTTP
 * server on loopback. It holds one engine file and a set of definition files with their
 * versions. GET /check?product=&engine=&siglib= answers, as JSON, the parts newer than the
 * versions sent (name, size, MD5, path); GET /file/engine and /file/siglib/<name> send the
 * bytes. setFailing(true) makes every answer a 500. Point the engine at it with the setting
 * "update.server.url".
 */
package com.cyroza.engine.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class UpdateServer {

    private final HttpServer server;
    private volatile boolean failing;
    private String engineVersion = "1.0";
    private String engineName;
    private byte[] engineFile;
    private String siglibVersion = "0";
    private final Map<String, byte[]> siglibFiles = new LinkedHashMap<>();

    public UpdateServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** name carries the build, e.g. "AVL Engine (Build 20240102)". */
    public synchronized void setEngine(String version, String name, byte[] file) {
        engineVersion = version;
        engineName = name;
        engineFile = file;
    }

    public synchronized void setSiglib(String version, Map<String, byte[]> files) {
        siglibVersion = version;
        siglibFiles.clear();
        siglibFiles.putAll(files);
    }

    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String file(String name, byte[] data, String path) {
        return "{\"name\":\"" + name + "\",\"size\":" + data.length + ",\"md5\":\"" + md5(data)
                + "\",\"path\":\"" + path + "\"";
    }

    private synchronized String check(Map<String, String> query) {
        StringBuilder sb = new StringBuilder("{");
        if (engineFile != null && !engineVersion.equals(query.get("engine"))) {
            sb.append("\"engine\":").append(file(engineName, engineFile, "/file/engine"))
                    .append(",\"version\":\"").append(engineVersion).append("\"}");
        }
        if (!siglibFiles.isEmpty() && !siglibVersion.equals(query.get("siglib"))) {
            sb.append(sb.length() > 1 ? "," : "").append("\"siglib\":{\"version\":\"").append(siglibVersion)
                    .append("\",\"files\":[");
            String sep = "";
            for (Map.Entry<String, byte[]> e : siglibFiles.entrySet()) {
                sb.append(sep).append(file(e.getKey(), e.getValue(), "/file/siglib/" + e.getKey())).append('}');
                sep = ",";
            }
            sb.append("]}");
        }
        return sb.append('}').toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        int code = 200;
        byte[] body;
        synchronized (this) {
            if (failing) {
                code = 500;
                body = "server error".getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/check")) {
                body = check(query).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/file/engine") && engineFile != null) {
                body = engineFile;
            } else if (path.startsWith("/file/siglib/") && siglibFiles.containsKey(path.substring(13))) {
                body = siglibFiles.get(path.substring(13));
            } else {
                code = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
