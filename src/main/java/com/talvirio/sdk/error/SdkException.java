/*
 * Checked exception that carries only a message, with no cause.
 */
package com.talvirio.sdk.error;

public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }
}
