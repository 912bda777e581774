/*
 * Receives a task's wrapped result, through onSuccess or onFailure.
 */
package com.talvirio.sdk.callback;

import com.talvirio.sdk.model.ResponseWrapper;

public interface ResponseCallback<T> {
    void onSuccess(ResponseWrapper<T> result);

    void onFailure(ResponseWrapper<T> result);
}
