package com.ralrilor.app.applock.common.okhttp.builder;

import com.ralrilor.app.applock.common.okhttp.OkHttpManager;
import com.ralrilor.app.applock.common.okhttp.callback.RequestCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * A form POST: url, fields, then build().execute(callback).
 */
public class PostFormBuilder {
    private String url;
    /**
     * Fields are sent in the order added; adding a key again replaces its earlier value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private long id;

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public PostFormBuilder id(long id) {
        this.id = id;
        return this;
    }

    public RequestCall build() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Entries with a null key or value are left out of the form.
            if (e.getKey() != null && e.getValue() != null) {
                form.add(e.getKey(), e.getValue());
            }
        }
        // The url must be set before build(); a missing or malformed url makes this throw.
        Request request = new Request.Builder().url(url).post(form.build()).build();
        // The id is 0 unless set and is handed back to the callback to tell requests apart.
        return new RequestCall(request, id);
    }

    /**
     * One built request.
     */
    public static class RequestCall {
        private final Request request;
        private final long id;

        RequestCall(Request request, long id) {
            this.request = request;
            this.id = id;
        }

        public <T> void execute(RequestCallback<T> callback) {
            // Each call creates a new Call, so executing twice sends the request twice.
            OkHttpManager.getInstance().enqueue(request, id, callback);
        }
    }
}
