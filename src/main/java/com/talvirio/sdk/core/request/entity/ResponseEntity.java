package com.talvirio.sdk.core.request.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvirio.sdk.entity.KSResponseEntity;

/**
 * A raw reply: the transport error code (0 when the call went through) and the body.
 */
public class ResponseEntity<V> {

    private final int errorCode;
    private final String body;

    public ResponseEntity(int errorCode, String body) {
        this.errorCode = errorCode;
        this.body = body;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getBody() {
        return body;
    }

    /**
     * The body as the server's {errNum, message, responseData}; null when it is not that JSON.
     */
    public KSResponseEntity<V> parse(TypeToken<KSResponseEntity<V>> type) {
        // Gson returns null for a null or empty body, and a malformed body throws
        // JsonSyntaxException, a RuntimeException, which ends up here as null.
        try {
            return new Gson().fromJson(body, type.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
