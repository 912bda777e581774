package com.cyroza.engine.core;

import android.content.Context;

import com.cyroza.engine.config.EngineContext;

/**
 * Base of the engine's scanners: holds the engine context they run in.
 */
public abstract class ScannerBase {

    private final EngineContext engineContext;

    /**
     * Subclasses reach the Android context through getContext.
     */
    protected ScannerBase(EngineContext engineContext) {
        this.engineContext = engineContext;
    }

    public final Context getContext() {
        return engineContext.getAndroidContext();
    }

    public abstract String getType();
}
