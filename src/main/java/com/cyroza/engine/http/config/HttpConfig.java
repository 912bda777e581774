package com.cyroza.engine.http.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings of one client: timeouts in ms ("CONNECT_TIMEOUT", "READ_TIMEOUT"), the DNS timeout,
 * headers sent with every request and whether redirects are followed.
 */
public final class HttpConfig {

    /**
     * Insertion order is kept, so headers go out in the order added; adding a name again replaces
     * its value.
     */
    private final Map<String, Integer> options = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * 0 means no DNS timeout: DefaultHttpClient then skips its timed lookup.
     */
    private int dnsTimeout;
    /**
     * Redirects are followed unless this is turned off.
     */
    private boolean followRedirects = true;

    public void setOption(String name, int value) {
        options.put(name, value);
    }

    public int getOption(String name, int defaultValue) {
        Integer value = options.get(name);
        return value != null ? value : defaultValue;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setDnsTimeout(int dnsTimeout) {
        this.dnsTimeout = dnsTimeout;
    }

    public int getDnsTimeout() {
        return dnsTimeout;
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }
}
