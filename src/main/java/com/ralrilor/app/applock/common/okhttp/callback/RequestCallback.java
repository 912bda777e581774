package com.ralrilor.app.applock.common.okhttp.callback;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * Result of a request, on the main thread: the body parsed from JSON into T (the subclass's type
 * argument), or the error. id is the request's id (0 when none was given).
 */
public abstract class RequestCallback<T> {
    private static final Gson GSON = new Gson();

    public abstract void onError(Call call, Exception e, long id);

    public abstract void onResponse(T response, long id);

    /**
     * Parses the body into T; a String T gets the body as it is.
     */
    @SuppressWarnings("unchecked")
    public T parse(String body) {
        Type type = responseType();
        // With no resolvable type argument the raw body text is returned, which only fits when T
        // is String.
        if (type == String.class || type == null) {
            return (T) body;
        }
        return GSON.fromJson(body, type);
    }

    private Type responseType() {
        // Walks up from the concrete class to the first concrete type argument, e.g. a subclass of
        // HttpCallback<User> gives User.
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                // A type variable, as in HttpCallback<T>, names no class to parse into, so keep
                // climbing.
                if (!(arg instanceof java.lang.reflect.TypeVariable)) {
                    return arg;
                }
            }
        }
        return null;
    }
}
