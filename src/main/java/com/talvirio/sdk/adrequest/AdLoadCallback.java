/*
 * Callback interface with success and failure notifications, neither taking arguments.
 */
package com.talvirio.sdk.adrequest;

public interface AdLoadCallback {

    void onSuccess();

    void onFailed();
}
