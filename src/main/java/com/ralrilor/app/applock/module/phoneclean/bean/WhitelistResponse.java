/*
 * Body of the whitelist reply: a status code, a message, and a payload with a server timestamp and
 * package names. CleanWhitelist accepts it only when the code is 0 and data is not null. It then
 * saves the packages and keeps the timestamp for the next request.
 */
package com.ralrilor.app.applock.module.phoneclean.bean;

import java.util.List;

public class WhitelistResponse {

    private int code;
    private WhitelistPayload data;
    private String message;

    public WhitelistPayload getData() {
        return data;
    }

    public void setData(WhitelistPayload data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class WhitelistPayload {

        /**
         * Saved as text and sent back as the timestamp parameter of the next request.
         */
        private long timestamp;
        private List<String> packages;

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public List<String> getPackages() {
            return packages;
        }

        public void setPackages(List<String> packages) {
            this.packages = packages;
        }
    }
}
