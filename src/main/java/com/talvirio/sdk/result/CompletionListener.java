/*
 * Callback that receives a TaskResult when a piece of work finishes.
 */
package com.talvirio.sdk.result;

public interface CompletionListener<T> {
    void finish(TaskResult<T> taskResult);
}
