package com.cyroza.engine.http.request;

/**
 * A GET of one URL.
 */
public final class HttpRequest {

    private final String url;

    /**
     * DefaultHttpClient parses the URL with java.net.URL, so it must be absolute.
     */
    public HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
