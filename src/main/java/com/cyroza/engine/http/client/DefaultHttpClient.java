package com.cyroza.engine.http.client;

import com.cyroza.engine.http.config.HttpConfig;
import com.cyroza.engine.http.request.HttpRequest;
import com.cyroza.engine.http.response.HttpResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * HttpClient over HttpURLConnection. With a DNS timeout set, a host name that does not resolve in
 * time fails the request with UnknownHostException.
 */
public final class DefaultHttpClient implements HttpClient {

    private final HttpConfig config;

    public DefaultHttpClient(HttpConfig config) {
        this.config = config;
    }

    private void resolve(final String host) throws IOException {
        // The lookup runs on its own daemon thread so a hung DNS query can be abandoned. That
        // thread is not stopped and may finish later.
        FutureTask<InetAddress> lookup = new FutureTask<>(() -> InetAddress.getByName(host));
        Thread t = new Thread(lookup, "dns");
        t.setDaemon(true);
        t.start();
        try {
            lookup.get(config.getDnsTimeout(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // A timeout, an interruption and a failed lookup all surface as UnknownHostException.
            throw new UnknownHostException(host);
        }
    }

    @Override
    public HttpResponse execute(HttpRequest request) throws IOException {
        URL url = new URL(request.getUrl());
        // A DNS timeout of 0 or less skips this step; the connection then resolves without a
        // separate limit.
        if (config.getDnsTimeout() > 0) {
            resolve(url.getHost());
        }
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Both default to 10 s unless the config sets them.
        conn.setConnectTimeout(config.getOption("CONNECT_TIMEOUT", 10000));
        conn.setReadTimeout(config.getOption("READ_TIMEOUT", 10000));
        conn.setInstanceFollowRedirects(config.isFollowRedirects());
        conn.setUseCaches(false);
        for (Map.Entry<String, String> h : config.getHeaders().entrySet()) {
            conn.setRequestProperty(h.getKey(), h.getValue());
        }
        // The caller owns the returned response and must close it.
        conn.connect();
        return new HttpResponse(conn);
    }
}
