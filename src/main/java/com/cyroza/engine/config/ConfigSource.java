package com.cyroza.engine.config;

/**
 * Read access to the engine's settings by key.
 */
public interface ConfigSource {
    /**
     * Returns null when the key is neither set nor a system property.
     */
    Object getConfig(String key);
}
