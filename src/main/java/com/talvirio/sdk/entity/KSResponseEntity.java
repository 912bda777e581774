package com.talvirio.sdk.entity;

/**
 * Server reply: errNum 0 means success, responseData holds the parsed payload.
 */
public class KSResponseEntity<T> extends KSBaseEntity {
    /**
     * Defaults to 0, so a reply without errNum reads as success; an explicit null stays null.
     */
    private Integer errNum = 0;
    private String message;
    /**
     * Gson fills T with the right type only when parsing goes through a TypeToken, as
     * ResponseEntity.parse does.
     */
    private T responseData;

    public Integer getErrNum() {
        return errNum;
    }

    public void setErrNum(Integer errNum) {
        this.errNum = errNum;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResponseData() {
        return responseData;
    }

    public void setResponseData(T responseData) {
        this.responseData = responseData;
    }
}
