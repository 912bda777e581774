package com.talvirio.sdk.export.entity;

/**
 * Error code and message handed to a listener.
 */
public class NoxEvent {
    /**
     * Primitive int, so an unset code reads 0.
     */
    private int code;
    private String message;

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
}
