package com.talvirio.sdk.adrequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The high-priority ad pool of policy 2.0.0 (the ads of the high request pool's units). It also
 * answers AdRequestPolicyManager about the retry state of both request pools: whether a retry is
 * pending (kept by {@link RetryManager}) and when the current request cycle began.
 */
public class PrimaryAdPool extends AdPool {

    private static PrimaryAdPool instance;

    /**
     * The start times of both request pools are kept here; SecondaryAdPool keeps none.
     */
    private final Map<String, Long> highStartTimes = new HashMap<>();
    private final Map<String, Long> lowStartTimes = new HashMap<>();

    public static synchronized PrimaryAdPool getInstance() {
        if (instance == null) {
            instance = new PrimaryAdPool();
        }
        return instance;
    }

    /**
     * The retry state lives in RetryManager, so these delegating methods take no lock of their
     * own.
     */
    public boolean isHighWaiting(String placementId) {
        return RetryManager.getInstance().isHighRetryWaiting(placementId);
    }

    public boolean isLowWaiting(String placementId) {
        return RetryManager.getInstance().isLowRetryWaiting(placementId);
    }

    public void cancelHighRetry(String placementId) {
        RetryManager.getInstance().cancelHighRetry(placementId);
    }

    public void cancelLowRetry(String placementId) {
        RetryManager.getInstance().cancelLowRetry(placementId);
    }

    /**
     * Marks the start of a new high-pool request cycle; its retries keep this start.
     */
    public synchronized void markHighStart(String placementId) {
        // Wall-clock time, so elapsed times measured from it shift if the device clock changes.
        highStartTimes.put(placementId, System.currentTimeMillis());
    }

    public synchronized void markLowStart(String placementId) {
        lowStartTimes.put(placementId, System.currentTimeMillis());
    }

    /**
     * Start of the current high-pool cycle in ms, or -1 if none was marked.
     */
    public synchronized long getHighStartTime(String placementId) {
        Long time = highStartTimes.get(placementId);
        // -1 means no cycle has been marked for the placement.
        return time == null ? -1 : time;
    }

    public synchronized long getLowStartTime(String placementId) {
        Long time = lowStartTimes.get(placementId);
        return time == null ? -1 : time;
    }

    @Override
    public boolean isLoading(String placementId) {
        // Reads highPool at call time. A null pool, before the manager creates it, counts as not
        // loading.
        AdRequestPolicyExecutor pool = AdRequestPolicyManager.getInstance().highPool;
        return pool != null && pool.isRunning(placementId);
    }
}
