package com.cyroza.engine.config;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The engine's host: the Android context, the work folders and the settings. A setting not put
 * here is read from the Java system property of the same key (for example "wifi.probe.url" or
 * "update.server.url").
 */
public class EngineContext {

    private final Context context;
    /**
     * ConcurrentHashMap takes no null values, which is why set() removes the key on null.
     */
    private final Map<String, Object> values = new ConcurrentHashMap<>();
    private volatile int updateFlag;

    public EngineContext(Context context) {
        this.context = context;
        String files = context.getFilesDir().getAbsolutePath();
        values.put("engine.root", files);
        // By default the engine and the definitions share the files folder.
        values.put("siglib.root", files);
        values.put("product", "applock");
    }

    public final Object get(String key) {
        Object value = values.get(key);
        // The system property is only a fallback; a value put here hides it.
        return value != null ? value : System.getProperty(key);
    }

    public final void set(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public final ConfigSource getConfig() {
        return this::get;
    }

    public final ConfigStore getConfigStore() {
        return this::get;
    }

    /**
     * 1 lets the update manager use the network; set through AVLEngine.setNetworkEnabled.
     */
    public final int getUpdateFlag() {
        return updateFlag;
    }

    public final void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public final Context getAndroidContext() {
        return context;
    }

    public final String getBaseDir() {
        // Read fresh on each call rather than from engine.root, so changing that setting does not
        // move the work folder.
        return context.getFilesDir().getAbsolutePath();
    }

    public final String getWorkDirName() {
        return "avl_work";
    }
}
