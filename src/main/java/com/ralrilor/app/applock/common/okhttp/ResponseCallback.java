package com.ralrilor.app.applock.common.okhttp;

import android.content.Context;

import com.google.gson.Gson;

import okhttp3.Call;

/**
 * Callback of OkHttpManager.post with files, on the main thread: the reply parsed from JSON into
 * the given class, or the failure (response null when nothing could be parsed).
 */
public abstract class ResponseCallback<T> {
    private static final Gson GSON = new Gson();
    private final Class<T> type;

    public ResponseCallback(Context context, Class<T> type) {
        // The context is not kept.
        this.type = type;
    }

    T parse(String body) {
        // Gson gives null for an empty body and throws on malformed JSON, which post reports as a
        // failure.
        return GSON.fromJson(body, type);
    }

    public abstract void onSuccess(T response);

    public abstract void onFailure(T response, Call call, Exception ex);
}
