/*
 * Enforces a per-device click cap on configured ad sources and spaces out two kinds of ad
 * requests, high and low, for each placement. Click counts sit in a static map keyed by device id
 * and are saved to preferences along with the start of the current limit window, so a count
 * outlives restarts until that window expires. postRequestTask puts one HighRequestTask and one
 * LowRequestTask per placement on the main looper, each delayed until the configured interval has
 * passed since its last mark. setContext must run first, or counts stay in memory only.
 */
package com.talvirio.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talvirio.sdk.adrequest.AdRequestPolicyManager;
import com.talvirio.sdk.common.util.TimeParser;
import com.talvirio.sdk.crazycache.config.PlacementConfigManager;
import com.talvirio.sdk.crazycache.entity.AdRequestTempEntity;
import com.talvirio.sdk.log.Logger;
import com.talvirio.sdk.setting.DebugSettings;
import com.talvirio.sdk.utils.DeviceIdHolder;
import com.talvirio.sdk.utils.DeviceUtils;
import com.talvirio.sdk.utils.SpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkLimitManager {

    /**
     * Created lazily by getInstance with no locking, unlike the SDK singleton.
     */
    public static SdkLimitManager sInstance;

    /**
     * Static, so setContext on any instance sets the context that every instance and every static
     * helper uses.
     */
    private static Context appContext;

    /**
     * Resolved once by getDeviceId and then returned for the life of the process, even if the
     * stored id changes later.
     */
    private static String cachedDeviceId;

    /**
     * Keyed by device id rather than placement; the stored copy uses the same key after the
     * click_limit_times prefix.
     */
    private static Map<String, Integer> clickCounts = new HashMap<>();// 设备id与点击次数

    public static Map<String, Long> lastLimitTimes = new HashMap<>();

    public static Map<String, Boolean> limitFlags = new HashMap<>();

    /**
     * Separate locks guard recordClick, the high waiting entry and the low waiting entry. Other
     * reads and writes of these maps are unguarded.
     */
    private static int requestDelayCache = -1;

    private static final Object highLock = new Object();

    /**
     * Holds at most one pending task per placement and kind, keyed by placement id plus "high" or
     * "low". An entry is removed when its task runs or when cancelWaitingRequest cancels it.
     */
    private static Map<String, Runnable> waitingTasks = new HashMap<>();

    private static final Object lowLock = new Object();

    private static final Object highLockAlt = new Object();

    private static Map<String, Long> highLastRequestTimes = new HashMap<>();

    private static Map<String, Long> lowLastRequestTimes = new HashMap<>();

    private Map<String, Integer> clickCountsByPlacement = new HashMap<>();

    private Map<String, Long> lastLimitTimesByPlacement = new HashMap<>();

    private Map<String, Boolean> limitFlagsByPlacement = new HashMap<>();

    private Map<String, Boolean> limitFlagsCache = new HashMap<>();


    private Handler handler;

    /**
     * Lets the inner task classes remove their own entry from waitingTasks after they run.
     */
    static Map getPendingTasks() {
        return waitingTasks;
    }

    public static SdkLimitManager getInstance() {

        if (sInstance == null) {
            sInstance = new SdkLimitManager();
        }
        return sInstance;

    }

    public SdkLimitManager() {
        // Bound to the main looper, so every request task posted here runs on the main thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public void setContext(Context context) {
        this.appContext = context;
    }

    /**
     * Removes the pending callback from the handler as well as the map entry. Removing only the
     * entry would let the task still fire, and a new post could then add a second one.
     */
    public void cancelWaitingRequest(String placementId) {
        Logger.log("[SDKLimitManager]cancelWaitingRequest ----pid:" + placementId);

        if (waitingTasks.containsKey(placementId + "high")) {
            HighRequestTask task = (HighRequestTask) waitingTasks.get(placementId + "high");
            if (task != null) {
                handler.removeCallbacks(task);
            }
            waitingTasks.remove(placementId + "high");

        }

        if (waitingTasks.containsKey(placementId + "low")) {
            LowRequestTask task = (LowRequestTask) waitingTasks.get(placementId + "low");
            if (task != null) {
                handler.removeCallbacks(task);
            }
            waitingTasks.remove(placementId + "low");
        }
    }

    /**
     * Saved only when a context is set. Otherwise the count lives only in clickCounts and is lost
     * on restart.
     */
    public void saveClickLimitTimes(String placementId, int clickTimes) {

        if (appContext != null) {
            SpUtils.putInt(appContext, "click_limit_times" + placementId, clickTimes);
        }

    }

    public void saveLastLimitTime(String placementId, long lastLimitTime) {
        lastLimitTimes.put(placementId, lastLimitTime);
        if (appContext != null) {
            SpUtils.putLong(appContext, "last_limit_time" + placementId, lastLimitTime);
        }
    }


    /**
     * Returns true once the device has reached the limit, meaning further clicks should be
     * blocked. A limit of 0 means no cap and returns false. Sources missing from the configured
     * list, or a null list, also return false. Example: with a limit of 3 and a count of 3, 3 <= 3
     * gives true; with a count of 2 it gives false.
     */
    public boolean isWithinLimit(String ksPlacementId, String adSource) {

        boolean result = false;


        int clickLimit = PlacementConfigManager.getInstance().getClickLimit();

        if (clickLimit == 0) {
            return false;
        }

        String did = getDeviceId();

        List<String> sourceNames = PlacementConfigManager.getInstance().getAdSourceNames();

        if (sourceNames != null && sourceNames.contains(adSource)) {

            // When the stored limit window has expired, the count is reset to 0 in memory and
            // storage before comparing, and a new window starts now.
            boolean timeout = TimeParser.isExpired(getLastLimitTime(did));

            // An expired window zeroes the count both in memory and in storage and restarts the
            // window at the current time, so the comparison below sees 0.
            if (timeout) {
                saveClickLimitTimes(did, 0);
                clickCounts.put(did, 0);
                saveLastLimitTime(did, System.currentTimeMillis());
            }

            int clickCount = getClickCount();

            if(clickLimit<=clickCount){
                result = true;
            }
        }

        return result;
    }

    public int getClickLimitTimes(String placementId) {
        int clickTimes = 0;

        if (appContext != null) {
            clickTimes = SpUtils.getInt(appContext, "click_limit_times" + placementId, 0);
        }

        return clickTimes;
    }

    /**
     * Clicks with an empty placement or source are not counted. A null source list counts every
     * source, while isWithinLimit then never blocks, so counts can grow with no effect.
     */
    public void recordClick(String ksPlacementId, String adSource) {

        if (!(TextUtils.isEmpty(ksPlacementId) || TextUtils.isEmpty(adSource))) {

            List<String> sourceNames = PlacementConfigManager.getInstance().getAdSourceNames();

            if (sourceNames == null || sourceNames.contains(adSource)) {

                // Makes the read, increment and write of the count a single step for concurrent
                // callers of this method.
                synchronized (highLock) {
                    int count = 0;
                    String did = getDeviceId();

                    try {
                        if (clickCounts.containsKey(did)) {
                            Object cached = clickCounts.get(did);
                            if (cached != null) {
                                count = (int) cached;

                            }
                        }
                    } catch (Exception e) {

                    }

                    count++;
                    clickCounts.put(did, count);

                    saveClickLimitTimes(did, count);

                }
            }
        }
    }

    /**
     * Memory is checked first and storage is read only when the device id has no entry. A stored 0
     * is not cached, so it is read from storage again on each call.
     */
    public int getClickCount() {

        try {
            String did = getDeviceId();

            if (clickCounts.containsKey(did)) {
                Object cached = clickCounts.get(did);
                if (cached != null) {

                    return (int) cached;
                }
            } else {
                int clickTimes = getClickLimitTimes(did);
                if (clickTimes > 0) {
                    clickCounts.put(did, clickTimes);
                    return clickTimes;
                }
            }
        } catch (Exception ex) {

            return 0;
        }

        return 0;
    }


    public long getHighLastRequestTime(String placementId) {


        if (highLastRequestTimes.containsKey(placementId)) {
            try {
                Object time = highLastRequestTimes.get(placementId);
                if (time != null) {

                    return (long) time;
                }

            } catch (Exception ex) {

            }
        }

        return 0;
    }

    /**
     * A positive in-memory time takes priority over storage. A missing or zero entry falls back to
     * the stored value, and 0 means no window has started yet.
     */
    public long getLastLimitTime(String placementId) {

        if (TextUtils.isEmpty(placementId)) {
            return 0;
        }

        long limitTime = 0;


        if (lastLimitTimes.containsKey(placementId)) {
            try {
                Object cached = lastLimitTimes.get(placementId);
                if (cached != null) {
                    limitTime = (long) cached;
                }
            } catch (Exception ex) {

            }
        }

        if (limitTime > 0) {

            return limitTime;
        }

        if (appContext != null) {
            limitTime = SpUtils.getLong(appContext, "last_limit_time" + placementId, 0L);
        }

        return limitTime;
    }

    /**
     * Uses the same key and generation rule as the SDK's initDeviceId. Without a context, a random
     * UUID is generated but not saved, and it is still cached for the rest of the process.
     */
    public String getDeviceId() {

        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }

        String did = "";

        if (appContext != null) {
            did = SpUtils.getString(appContext, DebugSettings.DEVICE_ID_KEY, "");

            if (TextUtils.isEmpty(did)) {
                did = DeviceUtils.generateUuid();
                SpUtils.putString(SdkLimitManager.appContext, DebugSettings.DEVICE_ID_KEY, did);
            }
            DeviceIdHolder.set(did);
        } else {
            did = DeviceUtils.generateUuid();
        }

        cachedDeviceId = did;

        return cachedDeviceId;
    }

    public long getLowLastRequestTime(String placementId) {

        if (lowLastRequestTimes.containsKey(placementId)) {
            try {
                Object time = lowLastRequestTimes.get(placementId);
                if (time != null) {

                    return (long) time;
                }

            } catch (Exception ex) {

            }
        }
        return 0;
    }

    /**
     * True when the configured request interval for the placement is positive, in seconds as
     * postRequestTask uses it.
     */
    public boolean hasRequestDelay(String placementId) {

        int restIntervalTime = getRequestDelay(placementId);

        if (restIntervalTime > 0) {
            return true;
        }
        return false;
    }

    // 广告请求间隔
    public int getRequestDelay(String placementId) {
        return PlacementConfigManager.getInstance().getRequestInterval(placementId);
    }


    /**
     * High and low are scheduled independently, each against its own last request time. Example:
     * with an interval of 5 and a high request marked 2000 ms ago, 2000 < 5000, so the high task
     * is delayed by 3000 ms. A placement never marked has a last time of 0, so the elapsed time is
     * the current epoch milliseconds and the task is posted at once.
     */
    public void postRequestTask(final String placementId) {

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        long highLastRequestTime = getHighLastRequestTime(placementId);
        long lowLastRequestTime = getLowLastRequestTime(placementId);
        long highRequestWaitTime = System.currentTimeMillis() - highLastRequestTime;
        long lowRequestWaitTime = System.currentTimeMillis() - lowLastRequestTime;


        int requestDelayTime = getRequestDelay(placementId);

        Logger.log("[SDKLimitManager]highLastRequestTime:" + highLastRequestTime + ",lowLastRequestTime:" + lowLastRequestTime + ",requestDelayTime:" + requestDelayTime);

        HighRequestTask highRequestTask = new HighRequestTask(placementId);
        boolean highInWait = false;
        synchronized (lowLock) {
            // An existing entry means a task is already pending, so this call posts nothing new.
            // Repeated calls during the wait collapse into the one request already scheduled.
            if (waitingTasks.containsKey(placementId + "high")) {
                highInWait = true;
                Logger.log("[SDKLimitManager]postToWaitingRequest is waiting");
            } else {
                waitingTasks.put(placementId + "high", highRequestTask);
            }
        }

        if (!highInWait) {
            if ((highRequestWaitTime < requestDelayTime * 1000)) {

                long waitTime = requestDelayTime * 1000 - highRequestWaitTime;

                Logger.log("[SDKLimitManager]high ready to post : " + waitTime);
                handler.postDelayed(highRequestTask, waitTime);
            } else {
                handler.post(highRequestTask);
            }
        }

        boolean lowInWait = false;
        final LowRequestTask lowRequestTask = new LowRequestTask(placementId);

        synchronized (highLockAlt) {
            if (waitingTasks.containsKey(placementId + "low")) {
                lowInWait = true;
                Logger.log("[SDKLimitManager]postToWaitingRequest is waiting");
            } else {
                waitingTasks.put(placementId + "low", lowRequestTask);
            }
        }

        if (!lowInWait) {
            if ((lowRequestWaitTime < requestDelayTime * 1000)) {
                long waitTime = requestDelayTime * 1000 - lowRequestWaitTime;

                Logger.log("[SDKLimitManager]low ready to post : " + waitTime);
                handler.postDelayed(lowRequestTask, waitTime);
            } else {
                handler.post(lowRequestTask);
            }
        }


    }

    /**
     * Records the time that postRequestTask measures the high interval from; without a mark, high
     * tasks are never delayed.
     */
    public void markHighRequest(String placementId) {

        highLastRequestTimes.put(placementId, System.currentTimeMillis());

    }

    public void markLowRequest(String placementId) {
        lowLastRequestTimes.put(placementId, System.currentTimeMillis());

    }

    /**
     * Does nothing when the policy manager holds no temporary request entity for the placement.
     * High and low differ only in the second argument passed to requestAd: 1 here and 0 for low.
     */
    public void startHighRequest(String placementId) {
        Logger.log("[SDKLimitManager]start ad high request");
        AdRequestTempEntity tempEntity = AdRequestPolicyManager.getInstance().getTempEntity(placementId);
        if (tempEntity != null) {
            AdRequestPolicyManager.getInstance().requestAd(0, 1, tempEntity.getAdSize(), placementId, tempEntity.getNativeType());
        }
    }

    public void startLowRequest(String placementId) {
        Logger.log("[SDKLimitManager]start ad low request");
        AdRequestTempEntity tempEntity = AdRequestPolicyManager.getInstance().getTempEntity(placementId);
        if (tempEntity != null) {
            AdRequestPolicyManager.getInstance().requestAd(0, 0, tempEntity.getAdSize(), placementId, tempEntity.getNativeType());
        }
    }

    public class HighRequestTask implements Runnable {

        private String placementId;

        public HighRequestTask(String id) {
            this.placementId = id;
        }


        @Override
        public void run() {

            // The request starts before the entry is removed, so a postRequestTask call made
            // during startHighRequest on the main thread still sees the entry and does not
            // schedule a duplicate.
            startHighRequest(placementId);
            SdkLimitManager.getPendingTasks().remove(placementId + "high");

        }
    }

    public class LowRequestTask implements Runnable {

        private String placementId;

        public LowRequestTask(String id) {
            this.placementId = id;
        }

        @Override
        public void run() {


            startLowRequest(placementId);
            SdkLimitManager.getPendingTasks().remove(placementId + "low");

        }
    }
}
