package com.cyroza.engine.http.response;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The answer to one request, read from its open connection; close() releases it.
 */
public final class HttpResponse {

    private final HttpURLConnection connection;

    public HttpResponse(HttpURLConnection connection) {
        this.connection = connection;
    }

    public int getResponseCode() throws IOException {
        // Blocks until the status line is read.
        return connection.getResponseCode();
    }

    /**
     * Every value of the named header (case-insensitive), in the order received; empty if absent.
     */
    public List<HttpHeader> getHeaders(String name) {
        List<HttpHeader> result = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
            // HttpURLConnection files the status line under the null key; it is skipped here.
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name)) {
                for (String value : e.getValue()) {
                    result.add(new HttpHeader(e.getKey(), value));
                }
            }
        }
        return result;
    }

    public long getContentLength() {
        return connection.getContentLengthLong();
    }

    /**
     * For an error status HttpURLConnection throws IOException here instead of returning a stream.
     */
    public InputStream getBody() throws IOException {
        return connection.getInputStream();
    }

    public void close() {
        // Read the body before calling this.
        connection.disconnect();
    }

    @Override
    public String toString() {
        return connection.getURL().toString();
    }
}
