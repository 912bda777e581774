package com.talvirio.sdk.core.config;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.log.mediationlog.MediationActionLog;
import com.talvirio.sdk.salog.AdEventReporter;

/**
 * Starts the SDK's session on the main context: the mediation action log (every request, fill,
 * impression and click) and the SA event reporter are bound to it, and report through it.
 */
public class ConfigLoader {

    private static volatile ConfigLoader instance;

    private MainContext mainContext;

    private ConfigLoader(MainContext mainContext) {
        this.mainContext = mainContext;
    }

    /**
     * A later init with a new main context rebinds the loader to it.
     */
    public static ConfigLoader getInstance(MainContext mainContext) {
        // The lock makes creating and rebinding atomic, so two inits cannot each create an
        // instance.
        synchronized (ConfigLoader.class) {
            if (instance == null) {
                instance = new ConfigLoader(mainContext);
            } else if (mainContext != null) {
                instance.mainContext = mainContext;
            }
        }
        return instance;
    }

    /**
     * Both the action log and the reporter get the context as it is bound at this call; a later
     * rebind reaches them only through another start.
     */
    public void start() {
        MediationActionLog.getInstance().initMediationActionLog(mainContext);
        AdEventReporter.getInstance().setContext(mainContext);
    }
}
