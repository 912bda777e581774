/*
 * Stand-in for the ad SDK's server (the SSP at DebugSettings.BASE_URL: placement config, ad
 * requests, pre-bid, rewarded callback, action and SA logs) and for the launcher host's
 * popular-game list. It runs on loopback only; start() points the SDK at it through the system
 * properties "ad.server.url" and "ad.launcher.url", which must be set before the SDK's
 * DebugSettings/ApiUrls classes load. It answers from what a test put in it and from what it is
 * sent, and fills no ad unless a test's own call put one there.
 */
package com.talvirio.sdk.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdServerStub {

    /** Ad kinds, from the request path. */
    public static final String BANNER = "banner";
    public static final String NATIVE = "native";
    public static final String INTERSTITIAL = "interstitial";
    public static final String VIDEO = "video";
    public static final String PREBID_BANNER = "prebid/banner";
    public static final String PREBID_VIDEO = "prebid/video";
    public static final String PREBID_INTERSTITIAL = "prebid/interstitial";

    /** One request as it arrived: its path (with query) and body. */
    public static final class Request {
        public final String path;
        public final String body;

        Request(String path, String body) {
            this.path = path;
            this.body = body;
        }
    }

    private static final Map<String, String> placements = new ConcurrentHashMap<>();
    private static final Map<String, String> ads = new ConcurrentHashMap<>();
    private static final List<Request> requests = new CopyOnWriteArrayList<>();
    private static volatile String popularGames;
    private static volatile ServerSocket server;

    private AdServerStub() {
    }

    /**
     * Starts the server once per process and returns its base URL ("http://127.0.0.1:port/").
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Thread thread = new Thread(AdServerStub::serve, "ad-server-stub");
            thread.setDaemon(true);
            thread.start();
        }
        String base = "http://127.0.0.1:" + server.getLocalPort() + "/";
        System.setProperty("ad.server.url", base);
        System.setProperty("ad.launcher.url", base);
        return base;
    }

    /** Forgets every placement, ad, game list and request. */
    public static void reset() {
        placements.clear();
        ads.clear();
        requests.clear();
        popularGames = null;
    }

    /** The config the server returns for a placement: PlacementEntity as JSON. */
    public static void putPlacement(String placementId, String placementJson) {
        placements.put(placementId, placementJson);
    }

    /** The responseData the server returns for one kind of ad request of a placement. */
    public static void putAd(String kind, String placementId, String responseDataJson) {
        ads.put(kind + "|" + placementId, responseDataJson);
    }

    /** The launcher reply for the popular-game list ({"data":{"list":{...}}}). */
    public static void putPopularGames(String json) {
        popularGames = json;
    }

    public static List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** Requests whose path contains the given part, e.g. "action/log" or "sa/log". */
    public static List<Request> requests(String pathPart) {
        List<Request> result = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.contains(pathPart)) {
                result.add(request);
            }
        }
        return result;
    }

    private static void serve() {
        while (true) {
            try (Socket socket = server.accept()) {
                handle(socket);
            } catch (IOException e) {
                if (server.isClosed()) {
                    return;
                }
            }
        }
    }

    private static void handle(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String requestLine = readLine(in);
        if (requestLine == null || requestLine.isEmpty()) {
            return;
        }
        int length = 0;
        for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in)) {
            if (header.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                length = Integer.parseInt(header.substring(15).trim());
            }
        }
        byte[] body = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(body, read, length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        String[] parts = requestLine.split(" ");
        String path = parts.length > 1 ? parts[1] : "/";
        String text = new String(body, 0, read, StandardCharsets.UTF_8);
        requests.add(new Request(path, text));

        byte[] reply = answer(path, text).getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                + reply.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(reply);
        out.flush();
    }

    static String answer(String path, String body) {
        if (path.contains("/ranking/list")) {
            String games = popularGames;
            return games != null ? games : "{\"data\":{\"list\":{\"recommendedPopularGame\":[]}}}";
        }
        if (path.contains("/config/info")) {
            String placementJson = placements.get(String.valueOf(placementId(body)));
            return placementJson != null ? ok(placementJson) : error(2008, "no placement");
        }
        String kind = kind(path);
        if (kind != null) {
            String ad = ads.get(kind + "|" + placementId(body));
            if (kind.startsWith("prebid/") && ad != null) {
                // A pre-bid reply is the bid response itself ({id, seatbid, keywords}), unwrapped.
                return ad;
            }
            return ad != null ? ok(ad) : error(2001, "no fill");
        }
        // Action logs, mediation logs, SA logs and the rewarded callback are only recorded.
        return "{\"errNum\":0,\"message\":\"success\"}";
    }

    private static String kind(String path) {
        String prefix = path.contains("/prebid/") ? "prebid/" : "";
        if (!path.contains("/request/")) {
            return null;
        }
        for (String kind : new String[]{BANNER, NATIVE, INTERSTITIAL, VIDEO}) {
            if (path.contains("/" + kind + "/")) {
                return prefix + kind;
            }
        }
        return null;
    }

    /** placementId, or the first of placementIds, of a JSON request body. */
    private static String placementId(String body) {
        try {
            JsonElement element = JsonParser.parseString(body);
            if (!element.isJsonObject()) {
                return null;
            }
            JsonObject object = element.getAsJsonObject();
            if (object.has("placementId") && !object.get("placementId").isJsonNull()) {
                return object.get("placementId").getAsString();
            }
            if (object.has("placementIds") && object.get("placementIds").isJsonArray()) {
                JsonArray ids = object.getAsJsonArray("placementIds");
                return ids.size() > 0 ? ids.get(0).getAsString() : null;
            }
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    private static String ok(String responseDataJson) {
        return "{\"errNum\":0,\"message\":\"success\",\"responseData\":" + responseDataJson + "}";
    }

    private static String error(int errNum, String message) {
        JsonObject object = new JsonObject();
        object.addProperty("errNum", errNum);
        object.addProperty("message", message);
        return new Gson().toJson(object);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString("UTF-8");
    }
}
