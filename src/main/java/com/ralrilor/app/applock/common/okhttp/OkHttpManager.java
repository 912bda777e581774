package com.ralrilor.app.applock.common.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.ralrilor.app.applock.common.api.ApiUrls;
import com.ralrilor.app.applock.common.okhttp.builder.PostFormBuilder;
import com.ralrilor.app.applock.common.okhttp.callback.RequestCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP client. Every request to one of the API hosts (ApiUrls.API_HOSTS) is sent to the
 * server that ApiUrls.getServerUrl() names instead, keeping path and query. Callbacks run on the
 * main thread.
 */
public class OkHttpManager {
    private static final OkHttpManager INSTANCE = new OkHttpManager();
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpManager() {
        // One client for the whole app, so every call shares its pool and passes through the host
        // rewrite.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new ServerInterceptor())
                .build();
    }

    public static OkHttpManager getInstance() {
        return INSTANCE;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * A null callback still sends the request; the result is only dropped.
     */
    public <T> void enqueue(Request request, final long id, final RequestCallback<T> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                if (callback != null) {
                    mainHandler.post(() -> callback.onError(call, e, id));
                }
            }

            @Override
            public void onResponse(final Call call, Response response) {
                // Nobody to tell, but the body must still be closed to free the connection.
                if (callback == null) {
                    response.close();
                    return;
                }
                try {
                    // A non-2xx status goes to onError without the body being parsed.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Reading and parsing stay on OkHttp's thread; only the parsed object is
                    // posted to the main thread.
                    final T result = callback.parse(response.body().string());
                    mainHandler.post(() -> callback.onResponse(result, id));
                } catch (final Exception e) {
                    mainHandler.post(() -> callback.onError(call, e, id));
                } finally {
                    // Closed on every path, including after a parse failure.
                    response.close();
                }
            }
        });
    }

    /**
     * Multipart POST: the fields as text parts, each file path as a "file" part.
     */
    public <T> void post(String url, Map<String, Object> params, List<String> files, final ResponseCallback<T> callback) {
        // Null values are skipped; the others are sent as String.valueOf text, e.g. 5 as "5".
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() != null) {
                    body.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        if (files != null) {
            for (String path : files) {
                File file = new File(path);
                // Paths that are not existing regular files are skipped, so the request may carry
                // no file at all.
                if (file.isFile()) {
                    body.addFormDataPart("file", file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
            }
        }
        // With no fields and no files, building throws, since a multipart body needs at least one
        // part.
        Request request = new Request.Builder().url(url).post(body.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // Nothing came back to parse, so the response is null.
                mainHandler.post(() -> callback.onFailure(null, call, e));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                T parsed = null;
                Exception error = null;
                try {
                    // The body is parsed before the status check, so an error reply's JSON still
                    // reaches onFailure.
                    parsed = callback.parse(response.body().string());
                    if (!response.isSuccessful()) {
                        error = new IOException("HTTP " + response.code());
                    }
                } catch (Exception e) {
                    error = e;
                } finally {
                    response.close();
                }
                final T result = parsed;
                final Exception failure = error;
                mainHandler.post(() -> {
                    if (failure == null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailure(result, call, failure);
                    }
                });
            }
        });
    }

    /**
     * Sends requests for the API hosts to the configured server.
     */
    static class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = request.url();
            // The port is written only when it is not the scheme's default, e.g. "host:8080" but
            // plain "host" for https on 443.
            String hostPort = url.host() + (url.port() == HttpUrl.defaultPort(url.scheme()) ? "" : ":" + url.port());
            if (ApiUrls.API_HOSTS.contains(hostPort)) {
                // Read on every request, so a changed server URL applies from the next call; a
                // malformed one makes HttpUrl.get throw.
                HttpUrl server = HttpUrl.get(ApiUrls.getServerUrl());
                // Scheme, host and port come from the server; path, query and fragment stay from
                // the request.
                HttpUrl.Builder target = url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port());
                // The server's own path (if any) goes in front of the request's.
                List<String> prefix = server.pathSegments();
                // A server URL without a path has one empty segment; then the request path is
                // kept. With server ".../v2/" and request "/user/info" the result is
                // "/v2/user/info".
                if (!(prefix.size() == 1 && prefix.get(0).isEmpty())) {
                    // Reset to the root so the server's segments go first.
                    target.encodedPath("/");
                    for (String segment : prefix) {
                        // Skips the empty segment that a trailing slash on the server URL leaves.
                        if (!segment.isEmpty()) {
                            target.addPathSegment(segment);
                        }
                    }
                    // Segments are decoded here and encoded again by addPathSegment; an empty last
                    // segment keeps a trailing slash.
                    for (String segment : url.pathSegments()) {
                        target.addPathSegment(segment);
                    }
                }
                request = request.newBuilder().url(target.build()).build();
            }
            // Requests to any other host pass through unchanged.
            return chain.proceed(request);
        }
    }
}
