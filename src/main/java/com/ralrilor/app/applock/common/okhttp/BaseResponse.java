package com.ralrilor.app.applock.common.okhttp;

/**
 * Reply of the API's plain calls: code 0 is success.
 */
public class BaseResponse {
    /**
     * Any value other than 0 means the call failed.
     */
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
