package com.talvirio.sdk.adrequest;

/**
 * The low-priority ad pool of policy 2.0.0 (the ads of the low request pool's units).
 */
public class SecondaryAdPool extends AdPool {

    private static SecondaryAdPool instance;

    public static synchronized SecondaryAdPool getInstance() {
        if (instance == null) {
            instance = new SecondaryAdPool();
        }
        return instance;
    }

    @Override
    public boolean isLoading(String placementId) {
        // A null lowPool counts as not loading. This pool's start times are kept in PrimaryAdPool.
        AdRequestPolicyExecutor pool = AdRequestPolicyManager.getInstance().lowPool;
        return pool != null && pool.isRunning(placementId);
    }
}
