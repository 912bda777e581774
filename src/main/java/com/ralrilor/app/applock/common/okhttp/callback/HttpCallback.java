package com.ralrilor.app.applock.common.okhttp.callback;

/**
 * A RequestCallback whose body is JSON of type T.
 */
public abstract class HttpCallback<T> extends RequestCallback<T> {
}
