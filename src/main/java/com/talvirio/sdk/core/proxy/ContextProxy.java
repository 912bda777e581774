package com.talvirio.sdk.core.proxy;

import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.setting.ContextNames;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of the SDK's contexts, looked up by the names in ContextNames. MainContext
 * registers itself and its sub-contexts when it is created.
 */
public class ContextProxy {

    /**
     * ConcurrentHashMap because contexts are registered and looked up from different threads; it
     * rejects a null name or a null context with a NullPointerException.
     */
    private static final Map<String, BaseContext> contexts = new ConcurrentHashMap<>();

    /**
     * A later context under the same name replaces the earlier one.
     */
    public static void register(String name, BaseContext context) {
        contexts.put(name, context);
    }

    /**
     * The root context (MainContext), or null before the SDK is initialised.
     */
    public static BaseContext getDefaultContext() {
        return contexts.get(ContextNames.NAME_CONTEXT_DEFAULT);
    }

    /**
     * Returns null when nothing is registered under the name.
     */
    public static BaseContext getNoxContext(String name) {
        return contexts.get(name);
    }
}
