package com.ralrilor.app.commonlib.config.remote;

import android.content.Context;

import com.ralrilor.app.commonlib.utils.AppContext;

/**
 * Remote feature switch kept in the "remote_config" preferences; on unless turned off.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Read on every call, so a stored change counts at once. A missing key means on.
     */
    public boolean isEnabled() {
        return AppContext.get().getSharedPreferences("remote_config", Context.MODE_PRIVATE)
                .getBoolean("enabled", true);
    }
}
