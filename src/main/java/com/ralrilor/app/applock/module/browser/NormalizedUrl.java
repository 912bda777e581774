package com.ralrilor.app.applock.module.browser;

/**
 * A URL compared by value without its scheme, a leading "www." and a trailing slash, ignoring
 * case.
 */
public class NormalizedUrl {

    private final String value;

    public NormalizedUrl(String url) {
        String v = url == null ? "" : url.trim().toLowerCase();
        v = v.replaceFirst("^[a-z]+://", "");
        if (v.startsWith("www.")) {
            v = v.substring(4);
        }
        while (v.endsWith("/")) {
            v = v.substring(0, v.length() - 1);
        }
        value = v;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NormalizedUrl && value.equals(((NormalizedUrl) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
