/*
 * BaseResult plus a typed payload. The no-argument constructor starts errNum at 0, which
 * NetworkTask reads as success.
 */
package com.talvirio.sdk.model;

public class ResponseWrapper<T> extends BaseResult {
    private T data;

    public ResponseWrapper() {
        this(0);
    }

    public ResponseWrapper(int errNum) {
        setErrNum(errNum);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
