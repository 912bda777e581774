/*
 * Keeps one cache per key, backed by SharedPreferences, in a map shared across the process. Each
 * key has its own private preferences file. Callers get an instance with getInstance and write
 * strings with putString. release wipes the stored values before it removes the entry from the
 * map.
 */
package com.talvirio.sdk.cache2;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvirio.sdk.common.context.BaseContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContextCache {
    private static Map<String, ContextCache> instances = new ConcurrentHashMap<>();
    private SharedPreferences preferences;

    private ContextCache(BaseContext context, String key) {
        // The file name is the key after a fixed prefix, e.g. key "u1" uses the preferences file
        // ContextCache_u1.
        preferences = context.getContext().getApplicationContext().getSharedPreferences("ContextCache_" + key, Context.MODE_PRIVATE);

    }


    /**
     * If the key is already in the map, the stored instance is returned and the context is not
     * read.
     */
    public static ContextCache getInstance(BaseContext context, String key) {
        if (!instances.containsKey(key)) {
            synchronized (ContextCache.class) {
                ContextCache service = new ContextCache(context, key);
                instances.put(key, service);
            }
        }
        return instances.get(key);
    }

    public static void release(String uid_str) {
        if (instances.containsKey(uid_str)) {
            ContextCache contextCache = instances.get(uid_str);
            contextCache.clear();

            instances.remove(uid_str);
        }
    }

    public void clear() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        // apply updates the in-memory values at once and writes to disk in the background, so
        // clear does not block the caller.
        editor.apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
