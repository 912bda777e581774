/*
 * Tracks ad request retries per placement in two independent tracks, high and low, each with its
 * own maps keyed by placement id. Each failure reported to scheduleHighRetry or scheduleLowRetry
 * counts down a budget. The budget is loaded from PlacementConfigManager on the first report.
 * While retries remain, the call posts a HighRetryTask or LowRetryTask on a main-looper Handler,
 * and that task re-requests through AdRequestPolicyManager. Getters expose the attempt number, the
 * last schedule time and the waiting state.
 */
package com.talvirio.sdk.adrequest;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talvirio.sdk.SdkLimitManager;
import com.talvirio.sdk.crazycache.config.PlacementConfigManager;
import com.talvirio.sdk.crazycache.entity.AdRequestTempEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class RetryManager {
    private static RetryManager instance;
    /**
     * Main-looper handler, so every retry task runs on the main thread after its delay.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    //high sort retry
    private Map<String, Integer> highRetryCounts = new HashMap<>();
    /**
     * True from a schedule call until its task fires or retries run out; HighRetryTask resets it,
     * hence the package visibility.
     */
    Map<String, Boolean> highRetryWaiting = new HashMap<>();
    /**
     * Budget as first loaded from config, used by getHighRetryCount to derive the attempt number.
     */
    private Map<String, Integer> highRetryTotals = new HashMap<>();
    /**
     * Epoch millis of the last posted retry, and 0 once retries are exhausted.
     */
    private Map<String, Long> highRetryTimes = new HashMap<>();

    //low sort retry
    private Map<String, Integer> lowRetryCounts = new HashMap<>();
    Map<String, Boolean> lowRetryWaiting = new HashMap<>();
    private Map<String, Integer> lowRetryTotals = new HashMap<>();
    private Map<String, Long> lowRetryTimes = new HashMap<>();

    /**
     * Latest posted task per placement, kept so the cancel calls can unschedule it.
     */
    Map<String, Runnable> highRetryTasks = new HashMap<>();
    Map<String, Runnable> lowRetryTasks = new HashMap<>();


    public static RetryManager getInstance() {
        if (instance == null) {
            instance = new RetryManager();
        }
        return instance;
    }


    /**
     * Example with a configured retry time of 3: the first call stores 3 and posts a retry, and
     * the next two store 2 and 1 and post. The fourth finds 1, marks the placement in
     * SdkLimitManager, stores 0 and posts nothing, so three retries are sent in total.
     */
    public void scheduleHighRetry(AdRequestTempEntity adRequestTempEntity) {
        if (null == adRequestTempEntity) {
            return;
        }

        String placementId = adRequestTempEntity.getPlacementId();

        if (TextUtils.isEmpty(placementId)) {
            return;
        }

        highRetryWaiting.put(placementId, true);

        if (highRetryCounts.containsKey(placementId)) {
            int retryCount = highRetryCounts.get(placementId);

            if (retryCount <= 1) {
                SdkLimitManager.getInstance().markHighRequest(placementId);
                highRetryCounts.put(placementId, 0);
                highRetryWaiting.put(placementId, false);
            } else {
                highRetryCounts.put(placementId, retryCount - 1);
            }
        } else {
            // First failure: the config value becomes both the remaining count and the total; a
            // value of 0 makes the check below return without posting.
            int retryCount = PlacementConfigManager.getInstance().getRetryTime(placementId);
            highRetryCounts.put(placementId, retryCount);
            highRetryTotals.put(placementId, retryCount);
        }

        // Resetting the time to 0 lets getHighRetryTime tell an exhausted placement apart from one
        // never scheduled, which returns -1.
        if (highRetryCounts.containsKey(placementId)
                && highRetryCounts.get(placementId) == 0) {
            highRetryTimes.put(placementId, 0L);
            return;
        }

        Logger.logDefault("wait for high retry,retry time:" + highRetryCounts.get(placementId) + ",isHighRetryWaiting:" + highRetryWaiting.get(placementId));

        long currentTime = System.currentTimeMillis();
        highRetryTimes.put(placementId, currentTime);

        // Config gives seconds; for example, 5 becomes a 5000 ms delay for postDelayed.
        int retryInterval = PlacementConfigManager.getInstance().getRetryInterval(placementId) * 1000;

        postHighRetry(adRequestTempEntity.getAdSize()
                , placementId
                , adRequestTempEntity.getNativeType()
                , retryInterval);
    }

    public void postHighRetry(AdSize adSize, String placementId, int nativeType, int interval) {

        Logger.logDefault("start high retry,placementId:" + placementId + ",interval:" + interval);
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        HighRetryTask retryTask = new HighRetryTask(this, placementId, adSize, nativeType);

        highRetryTasks.put(placementId, retryTask);

        handler.postDelayed(retryTask, interval);

    }


    /**
     * Dropping the count makes the next failure load a fresh budget, and makes the waiting and
     * count getters report no retry.
     */
    public void cancelHighRetry(String placementId) {
        removeHighRetryCount(placementId);
        if (highRetryTasks.containsKey(placementId)) {
            Runnable runnable = highRetryTasks.get(placementId);
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
        }
    }


    /**
     * Same countdown as scheduleHighRetry on the low maps, ending in markLowRequest; high and low
     * budgets for a placement never share counts.
     */
    public void scheduleLowRetry(AdRequestTempEntity adRequestTempEntity) {
        if (null == adRequestTempEntity) {
            return;
        }

        String placementId = adRequestTempEntity.getPlacementId();

        if (TextUtils.isEmpty(placementId)) {
            return;
        }

        lowRetryWaiting.put(placementId, true);

        if (lowRetryCounts.containsKey(placementId)) {
            int retryCount = lowRetryCounts.get(placementId);

            // A stored 1 means the last allowed retry was already posted, so this failure spends
            // the budget.
            if (retryCount <= 1) {
                SdkLimitManager.getInstance().markLowRequest(placementId);
                lowRetryCounts.put(placementId, 0);
                lowRetryWaiting.put(placementId, false);
            } else {
                lowRetryCounts.put(placementId, retryCount - 1);
            }
        } else {
            int retryCount = PlacementConfigManager.getInstance().getRetryTime(placementId);
            lowRetryCounts.put(placementId, retryCount);
            lowRetryTotals.put(placementId, retryCount);
        }

        if (lowRetryCounts.containsKey(placementId)
                && lowRetryCounts.get(placementId) == 0) {
            lowRetryTimes.put(placementId, 0L);
            return;
        }

        Logger.logDefault("wait for low retry,retry time:" + lowRetryCounts.get(placementId) + ",isLowRetryWaiting:" + lowRetryWaiting.get(placementId));

        long currentTime = System.currentTimeMillis();
        lowRetryTimes.put(placementId, currentTime);

        int retryInterval = PlacementConfigManager.getInstance().getRetryInterval(placementId) * 1000;

        postLowRetry(adRequestTempEntity.getAdSize()
                , placementId
                , adRequestTempEntity.getNativeType()
                , retryInterval);

    }

    /**
     * Posts a LowRetryTask; callers that pass their own interval give it in milliseconds, as
     * postDelayed expects.
     */
    public void postLowRetry(AdSize adSize, String placementId, int nativeType, int interval) {

        Logger.logDefault("start low retry,placementId:" + placementId + ",interval:" + interval);

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        LowRetryTask retryTask = new LowRetryTask(this, placementId, adSize, nativeType);

        lowRetryTasks.put(placementId, retryTask);

        handler.postDelayed(retryTask, interval);

    }

    public void cancelLowRetry(String placementId) {
        removeLowRetryCount(placementId);

        if (lowRetryTasks.containsKey(placementId)) {
            Runnable runnable = lowRetryTasks.get(placementId);
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
        }
    }


    /**
     * Turns the remaining count into the attempt number: with a total of 3, remaining counts of 3,
     * 2 and 1 give 1, 2 and 3, while a missing or zero count or total gives 0.
     */
    public int getHighRetryCount(String placementId) {
        int retryTotal = 0;
        if (highRetryTotals.containsKey(placementId)) {
            retryTotal = highRetryTotals.get(placementId);
        }

        int retryCount = 0;
        if (highRetryCounts.containsKey(placementId)) {
            retryCount = highRetryCounts.get(placementId);
        }

        if (retryTotal == 0 || retryCount == 0) {
            return 0;
        }

        int realRequestCount = retryTotal - retryCount + 1;
        return realRequestCount > 0 ? realRequestCount : 0;
    }


    /**
     * Returns -1 if no high retry was ever scheduled, 0 once retries ran out, and otherwise the
     * time the last retry was posted.
     */
    public long getHighRetryTime(String placementId) {
        if (highRetryTimes.containsKey(placementId)) {
            return highRetryTimes.get(placementId);
        }
        return -1;
    }

    public int getLowRetryCount(String placementId) {
        int retryTotal = 0;
        if (lowRetryTotals.containsKey(placementId)) {
            retryTotal = lowRetryTotals.get(placementId);
        }

        int retryCount = 0;
        if (lowRetryCounts.containsKey(placementId)) {
            retryCount = lowRetryCounts.get(placementId);
        }

        if (retryTotal == 0 || retryCount == 0) {
            return 0;
        }

        int realRequestCount = retryTotal - retryCount + 1;

        return realRequestCount > 0 ? realRequestCount : 0;
    }


    public long getLowRetryTime(String placementId) {
        if (lowRetryTimes.containsKey(placementId)) {
            return lowRetryTimes.get(placementId);
        }
        return -1;
    }


    /**
     * True only while retries remain and a retry task is pending; HighRetryTask sets the flag
     * false before re-requesting, so it reads false during that request.
     */
    public boolean isHighRetryWaiting(String placementId) {
        return highRetryCounts.containsKey(placementId)
                && highRetryCounts.get(placementId) != 0
                && highRetryWaiting.containsKey(placementId)
                && highRetryWaiting.get(placementId);
    }

    public boolean isLowRetryWaiting(String placementId) {
        return lowRetryCounts.containsKey(placementId)
                && lowRetryCounts.get(placementId) != 0
                && lowRetryWaiting.containsKey(placementId)
                && lowRetryWaiting.get(placementId);
    }

    /**
     * Only the count is removed; totals, times and waiting flags keep their values.
     */
    public void removeHighRetryCount(String placementId) {
        highRetryCounts.remove(placementId);
    }

    public void removeLowRetryCount(String placementId) {
        lowRetryCounts.remove(placementId);
    }

}
