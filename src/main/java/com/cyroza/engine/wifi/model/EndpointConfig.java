package com.cyroza.engine.wifi.model;

import android.text.TextUtils;

/**
 * Parses an endpoint configuration string ('^'-delimited, 5 parts).
 * Format: httpUrl^httpsUrl^version^extra^signature
 * - version: integer, 0 if not a number
 * - Empty/invalid config: defaults to http://m.sogo.com and https://m.sogo.com
 */
public final class EndpointConfig {
    private String id;
    private String httpUrl;
    private String httpsUrl;
    private int version;
    private String extra;
    private String signature;

    /**
     * Copies every field but takes the new id.
     */
    public EndpointConfig(EndpointConfig other, String id) {
        this.id = id;
        this.httpUrl = other.httpUrl;
        this.httpsUrl = other.httpsUrl;
        this.version = other.version;
        this.extra = other.extra;
        this.signature = other.signature;
    }

    public EndpointConfig(String config) {
        if (!TextUtils.isEmpty(config)) {
            // split drops trailing empty parts, so "a^b^1^x^" gives four parts and is rejected.
            // That leaves every field unset and version 0.
            String[] parts = config.split("\\^");
            if (parts.length == 5) {
                this.httpUrl = parts[0];
                // The id is the HTTP url as given.
                this.id = this.httpUrl;
                this.httpsUrl = parts[1];
                try {
                    this.version = Integer.parseInt(parts[2]);
                } catch (NumberFormatException ignored) {
                    this.version = 0;
                }
                this.extra = parts[3];
                this.signature = parts[4];
            }
        }
    }

    /**
     * Returns the HTTP url, or default "http://m.sogo.com" if empty.
     */
    public final String getHttpUrl() {
        // The default is also returned when parsing was rejected.
        if (TextUtils.isEmpty(httpUrl)) {
            return "http://m.sogo.com";
        }
        return httpUrl;
    }

    /**
     * Returns the HTTPS url, or default "https://m.sogo.com" if empty.
     */
    public final String getHttpsUrl() {
        if (TextUtils.isEmpty(httpsUrl)) {
            return "https://m.sogo.com";
        }
        return httpsUrl;
    }

    public final int getVersion() {
        return version;
    }

    public final String getExtra() {
        return extra;
    }

    public final String getSignature() {
        return signature;
    }

    public final String getId() {
        return TextUtils.isEmpty(id) ? getHttpUrl() : id;
    }
}
