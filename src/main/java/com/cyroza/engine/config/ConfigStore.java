package com.cyroza.engine.config;

/**
 * Key-value store the update code reads its paths and product name from.
 */
public interface ConfigStore {
    /**
     * EngineContext serves this with the same lookup as ConfigSource: the stored value, else the
     * system property.
     */
    Object get(String key);
}
