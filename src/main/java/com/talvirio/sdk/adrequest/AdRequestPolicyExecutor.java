/*
 * Walks a placement's list of ad units one position at a time, starting a request for each unit
 * that still has loop turns left and skipping units whose position is already cached or whose
 * source is already in the manager's per-placement source list. loadAd drives the walk by calling
 * itself with the position from nextPosition until it starts a request or ends the pass, and
 * onTimeout resumes from the next position when a started task times out. State lives in
 * per-placement maps, so initPlacement must run before loadAd. The constructor registers the
 * executor as the manager's listener, and requestType chooses which cache loadAd checks.
 */
package com.talvirio.sdk.adrequest;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.crazycache.config.PlacementConfigManager;
import com.talvirio.sdk.crazycache.entity.AdRequestTempEntity;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.log.Logger;
import com.talvirio.sdk.other.FirebaseLog;
import com.talvirio.sdk.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdRequestPolicyExecutor implements AdRequestPolicyManager.RequestListener{

    /**
     * Supplies the per-placement source-name map, the timeout-task map and the temp entities
     * handed to RetryManager.
     */
    private AdRequestPolicyManager manager;

    /**
     * Passed to each AdRequestExecutor2 that loadAd starts.
     */
    private MainContext context = null;

    /**
     * Furthest position loadAd has reached per placement; nextPosition reads it and resets it to 0
     * once the last index is reached.
     */
    private Map<String, Integer> positions = new HashMap<>();

    /**
     * Number of exhausted units counted in the current pass per placement; loadAd stores 0
     * whenever it is called at position 0.
     */
    private Map<String, Integer> loopSums = new HashMap<>();

    /**
     * Static, so hasCommonSource is serialized across every executor instance, not just this one.
     */
    private final static Object commonLock = new Object();

    /**
     * Matches hasCommonSource found for the placement in this pass; added to loopSums when
     * deciding whether the pass is over, and reset to 0 when it ends.
     */
    Map<String, Integer> commonCounts = new HashMap<>();
    /**
     * Set through setCallback; loadAd calls it only at the end of a full pass and skips it when
     * null.
     */
    RequestCallback callback;

    /**
     * 1 selects the primary/high-pool checks and 0 the secondary/low-pool checks; with any other
     * value loadAd never sees a position as cached and skips the end-of-pass retry logic.
     */
    int requestType = -1;

    /**
     * Listener hook for a timed-out task: frees the unit's source and its requesting slot, then
     * restarts the walk at the next position of the same pool.
     */
    @Override
    public void onTimeout(AdRequestTempEntity entity, AdRequestExecutor2 task) {
        if(entity == null) {
            return;
        }
        String placementId = entity.getPlacementId();
        AdSize adSize = entity.getAdSize();
        PlacementEntity placement = entity.getPlacement();
        int nativeType = entity.getNativeType();
        int requestFlag = task.getMode();

        // A task whose mode differs from requestType is left alone, so an executor only advances
        // the walk it is running.
        if(requestType != requestFlag) return;

        Logger.logDefault("AdRequestPolicyExecutorwork for pid:" + placementId
                + ",timeout scan " + " timeout ---requestFlag:" + requestFlag);

        String adUnitId = task.getAdUnitEntity().getAdUnitId();
        String sourceName = task.getAdUnitEntity().getNetworkAppId();
        int totalLoopTime = task.getAdUnitEntity().getTotalLoopTime();
        int loopTime = task.getAdUnitEntity().getLoopTime();
        int concurrentNum = task.getAdUnitEntity().getConcurrentNum();
        int cacheFlag = task.getAdUnitEntity().getCachePoolFlag();
        // Milliseconds since the task started, reported with the timeout event.
        long sdkRequestTime = System.currentTimeMillis() - task.getStartTime();
        FirebaseLog.getInstance().trackSDKWaterfallRequest(placementId,adUnitId,sourceName,0,"timeout",totalLoopTime,loopTime,
                cacheFlag,concurrentNum,sdkRequestTime);
        List<AdUnitEntity> networks;
        int requestingSum, position;

        // The two branches differ only in which list they walk: mode 1 uses the high-pool list and
        // mode 0 the low-pool list; any other mode does nothing after logging.
        if (1 == requestFlag) {
            networks = entity.getHighPoolAdNetworks();

            // Removing the source lets a later loadAd request it again instead of treating it as
            // already in flight.
            removeCommonSource(placementId, task.getAdUnitEntity().getAdUnitId());
            requestingSum = requestingCounts.containsKey(placementId) ? requestingCounts.get(placementId) : 0;
            // Releases the slot loadAd took when it started this task; a placement with no entry
            // ends up at -1.
            requestingCounts.put(placementId, requestingSum - 1);
            position = nextPosition(placementId, networks);

            Logger.logDefault("AdRequestPolicyExecutorwork for pid:" + placementId
                    + ",load priority ad time out failed,"
                    + "next load,position:" + position);
            // The task's retry count goes into the timeOut parameter, which loadAd only forwards
            // to later calls and to PolicyLoadCallback.
            loadAd(position, adSize, placement, networks, nativeType, task.getAdUnitEntity().getConcurrentNum(), task
                    .getRetryCount());
        } else if (0 == requestFlag) {
            networks = entity.getLowPoolAdNetworks();

            removeCommonSource(placementId, task.getAdUnitEntity().getAdUnitId());
            requestingSum = requestingCounts.containsKey(placementId) ? requestingCounts.get(placementId) : 0;
            requestingCounts.put(placementId, requestingSum - 1);
            position = nextPosition(placementId, networks);

            Logger.logDefault("AdRequestPolicyExecutorwork for pid:" + placementId
                    + ",load priority ad time out failed,"
                    + "next load,position:" + position);
            loadAd(position, adSize, placement, networks, nativeType, task.getAdUnitEntity().getConcurrentNum(), task
                    .getRetryCount());
        }
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    /**
     * Told at the end of a full pass that left the pool's cache below its configured size:
     * onNoFill when the pass cached nothing, onRetry otherwise.
     */
    public interface RequestCallback {
        void onNoFill();

        void onRetry();
    }

    /**
     * Held by nextPosition while it reads and resets positions.
     */
    private final Object positionLock = new Object();

    /**
     * Returns the stored position plus one, or stores 0 and returns 0 when the stored position is
     * the last index; it does not store the new value itself, loadAd does. With 3 units, stored 1
     * gives 2 and stored 2 resets and gives 0. Any exception, such as a null list, also yields 0.
     */
    int nextPosition(String placementId, List<AdUnitEntity> networks) {
        int position = 0;
        synchronized (positionLock) {
            try {
                Object stored = positions.get(placementId);
                // A placement with no stored position starts from 0.
                int current = stored == null ? 0 : (int) stored;
                if (current < networks.size() - 1) {
                    position = current + 1;
                } else {
                    positions.put(placementId, 0);
                }
            } catch (Exception e) {
            }
        }
        return position;
    }

    /**
     * Keyed by placement, lists the source ids that have a request started in this pass; loadAd
     * adds to it, removeCommonSource takes entries out, and a pass end replaces the list.
     */
    private Map<String, List<String>> getCommonSources() {
        return this.manager.getNetworkNamesByPlacement();
    }

    /**
     * Each match also bumps commonCounts, so a source listed twice counts twice toward the pass
     * end.
     */
    private boolean hasCommonSource(String placementId, String source) {
        synchronized (commonLock) {
            boolean ret = false;
            if (getCommonSources().containsKey(placementId)) {
                List<String> sources = getCommonSources().get(placementId);
                if (sources != null && sources.size() > 0) {
                    for (int i = 0, len = sources.size(); i < len; i++) {
                        String curr = sources.get(i);
                        if (curr != null && curr.equals(source)) {
                            ret = true;
                            incrementCommonCount(placementId);
                        }
                    }
                }
            }
            return ret;
        }
    }

    private int getCommonCount(String placementId) {
        return commonCounts.containsKey(placementId) ? commonCounts.get(placementId) : 0;
    }

    /**
     * Removes every entry equal to source, duplicates included, through the iterator so the list
     * can change while it is walked; unlike hasCommonSource it takes no lock.
     */
    final void removeCommonSource(String placementId, String source) {
        if (getCommonSources().containsKey(placementId)) {
            List<String> sources = getCommonSources().get(placementId);
            if (sources != null && sources.size() > 0) {
                Iterator<String> iterator = sources.iterator();
                while (iterator.hasNext()) {
                    String curr = iterator.next();
                    if (curr != null && curr.equals(source)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Passes left for the placement: set by initPlacement and lowered by one each time loadAd ends
     * a pass.
     */
    Map<String, Integer> remainingCounts = new HashMap<>();

    /**
     * Fills cached for the placement in this pass; a missing entry or any exception gives 0.
     */
    private int getCachedCount(String placementId) {
        try {
            if (cachedCounts.containsKey(placementId)) {
                return cachedCounts.get(placementId);
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * The total chosen here decides between onNoFill and onRetry when a pass ends.
     */
    final void incrementCachedCount(String placementId) {
        int count = getCachedCount(placementId);
        cachedCounts.put(placementId, count + 1);
    }

    /**
     * Cleared before onRetry so the next pass counts only its own fills.
     */
    private void resetCachedCount(String placementId) {
        cachedCounts.put(placementId, 0);
    }

    private void incrementCommonCount(String placementId) {
        int count = this.commonCounts.containsKey(placementId) ? this.commonCounts.get(placementId) : 0;
        this.commonCounts.put(placementId, count + 1);
    }

    /**
     * volatile covers the map reference only, not the entries put into it.
     */
    private volatile Map<String, Boolean> filledFlags = new HashMap<>();

    /**
     * Registers itself with the manager at once, so timeout callbacks can reach it as soon as it
     * is built.
     */
    public AdRequestPolicyExecutor(MainContext context, AdRequestPolicyManager manager) {
        this.context = context;
        this.manager = manager;
        manager.addListener(this);
    }

    /**
     * Resets position and fill count and sets the pass budget; loadAd needs the position entry,
     * since it unboxes positions.get without a null check.
     */
    public void initPlacement(String placementId, int remainingCount) {
        positions.put(placementId, 0);
        cachedCounts.put(placementId, 0);
        remainingCounts.put(placementId, remainingCount);
    }

    /**
     * Stores the flag isRunning returns; loadAd sets it to false whenever a pass ends.
     */
    public void setRunning(String placementId, boolean filled) {
        filledFlags.put(placementId, filled);
    }

    /**
     * An unknown placement reports false.
     */
    public boolean isRunning(String placementId) {
        return filledFlags.containsKey(placementId) ? filledFlags.get(placementId) : false;
    }

    /**
     * Requests started and not yet released per placement: loadAd adds one per start, onTimeout
     * takes one off, and the end-of-pass callbacks fire only when it is 0.
     */
    Map<String, Integer> requestingCounts = new HashMap<>();
    private Map<String,Integer> cachedCounts = new HashMap<>();

    /**
     * Runs a task that prepares a request cycle (it installs the cycle's callback) before the
     * cycle's loads start.
     */
    public void submit(Runnable task) {
        // Runs inline on the calling thread, so whatever the task installs is in place when submit
        // returns.
        task.run();
    }

    public void setRequestType(int type) {
        this.requestType = type;
    }

    /**
     * Handles one position and recurses to the next until it starts a request or the pass ends;
     * the loop sum plus shared-source hits decides the end. Example with 3 units, each with
     * loopTime 0: the call at position 0 stores loopSums 0 then raises it to 1, the calls at 1 and
     * 2 raise it to 2 and 3, and 3 reaching the size ends the pass. A position at or past the list
     * size returns at once.
     */
    public void loadAd(int position, final AdSize adSize, final PlacementEntity placement, final List<AdUnitEntity> networks, final int nativeType, final int concurrentNum, final int timeOut) {
        final String placementId = placement.getPlacementId();

        // Records the furthest position reached so nextPosition continues from it; this throws if
        // initPlacement never ran for the placement.
        if (positions.get(placementId) < position) {
            positions.put(placementId, position);
        }

        if (position >= networks.size()) return;

        AdUnitEntity unit = networks.get(position);
        // Each attempt sets a new bid request id on the placement object shared by all calls.
        placement.setBidRequestId(DeviceUtils.generateUuid());

        if (position == 0) {
            // 从头开始请求
            loopSums.put(placementId, 0);
        }

        final String sourceId = unit.getAdUnitId();
        unit.setConcurrentNum(concurrentNum);

        // A source already in the list is not requested again; its hit in commonCounts counts
        // toward the pass end instead.
        if (hasCommonSource(placementId, sourceId)) {
            // 高低价池都有sourceId, 如果高低价池的请求轮数之和与所有渠道数相等，不会发送请求，认为已经加载完成。
            int loop = loopSums.containsKey(placementId) ? loopSums.get(placementId) : 0;
            int commonLoopCount = getCommonCount(placementId);
            Logger.logDefault("AdRequestPolicyExecutorwork for pid:" + placementId
                    + ",load priority ad has common source ---" + " loopSum:"
                    + loop + ",commonSum:" + commonLoopCount);

            // With 4 units, a loop sum of 2 and 2 shared hits, 2 + 2 >= 4 ends the pass without
            // the retry checks, clearing the shared state and using one remaining pass.
            if (loop + commonLoopCount >= networks.size()) {
                // 完成所有的请求
                commonCounts.put(placementId, 0);
                getCommonSources().put(placementId, new ArrayList<String>());
                if (remainingCounts.containsKey(placementId)) {
                    int remain = remainingCounts.get(placementId);
                    remainingCounts.put(placementId, remain - 1);
                }
                return;
            }

            // Otherwise skip this unit; at the last index nextPosition wraps to 0, and the call at
            // 0 resets loopSums.
            position = nextPosition(placementId, networks);
            Logger.logDefault("AdRequestPolicyExecutorwork for pid:" + placementId
                    + ",load priority ad,"
                    + "common source id requesting,next load,position:" + position);
            loadAd(position, adSize, placement, networks, nativeType, concurrentNum, timeOut);
            return;
        }

        int loopTime = unit.getLoopTime();
        // A unit with no loop turns left counts toward the pass end; a placement with no loopSums
        // entry counts 0 here, not 1.
        if (0 == loopTime) {
            int count = loopSums.containsKey(placementId) ? (int) loopSums.get(placementId) + 1 : 0;
            loopSums.put(placementId, count);
            if (count + getCommonCount(placementId) >= networks.size()) {
                // 完成所有的请求
                setRunning(placementId, false);
                Logger.logDefault("AdRequestPolicyExecutorwork for pid:" + placementId
                        + ",load finish" + ",cachedSize:" + getCachedCount(placementId));

                // The retry decision runs only when the loop count alone equals the list size; a
                // pass ended with help from shared-source hits skips it.
                if (count == networks.size()) {
                    // True when the pool's cache holds fewer ads than its configured size for the
                    // placement.
                    boolean needRequest = false;
                    if (requestType == 1) {
                        needRequest = AdRequestExecutor.getInstance().getPrimaryCount(placementId) < PlacementConfigManager.getInstance().getHighPoolCacheSize(placementId);
                    } else if (requestType == 0) {
                        needRequest = AdRequestExecutor.getInstance().getSecondaryCount(placementId) < PlacementConfigManager.getInstance().getLowPoolCacheSize(placementId);
                    }
                    // A placement with no entry in requestingCounts counts as 0 requesting.
                    int numRequesting = requestingCounts.containsKey(placementId) ? requestingCounts.get(placementId) : 0;
                    // While any request is still running, no callback or retry is issued here.
                    if (numRequesting == 0 && needRequest) {
                        requestingCounts.put(placementId,0);
                        // Nothing cached in this pass: report no fill and hand the placement's
                        // temp entity to RetryManager for the pool chosen by requestType.
                        if (getCachedCount(placementId) == 0) {
                            if (callback != null) {
                                callback.onNoFill();
                            }

                            Logger.logDefault("AdRequestPolicyExecutorwork for pid:" + placementId
                                    + ",load priority ad," + "networks exec finish,ad cached not enough,wait for retry");

                            if(requestType == 1) {
                                RetryManager.getInstance().scheduleHighRetry(manager.getTempEntity(placementId));
                            }else if(requestType == 0) {
                                RetryManager.getInstance().scheduleLowRetry(manager.getTempEntity(placementId));
                            }

                        } else {
                            Logger.logDefault("AdRequestPolicyExecutorwork for pid:" + placementId
                                    + ",load priority ad," + "networks exec finish,ad cached not enough,request again");
                            resetCachedCount(placementId);
                            if (callback != null)
                                callback.onRetry();
                        }
                    }
                }

                // Every pass end clears the shared-source count and replaces the placement's
                // source list with an empty one, so the next pass starts fresh.
                commonCounts.put(placementId, 0);
                getCommonSources().put(placementId, new ArrayList<String>());
                if (remainingCounts.containsKey(placementId)) {
                    int remain = remainingCounts.get(placementId);
                    remainingCounts.put(placementId, remain - 1);
                }
                return;
            } else {
                // Pass not over yet: move on and let later calls reach positions with loop turns
                // left.
                position = nextPosition(placementId, networks);
                Logger.logDefault("AdRequestPolicyExecutorwork for pid:" + placementId
                        + ",load priority ad," + "judge loop,next load,position:"
                        + position + ",loop time:" + loopTime + ",sourceId:"+sourceId);
                loadAd(position, adSize, placement, networks, nativeType, concurrentNum, timeOut);
                return;
            }
        }

        // A position that already has a cached ad is not requested; the walk moves on.
        boolean isFilled = false;
        if (requestType == 1) {
            isFilled = AdRequestExecutor.getInstance().hasPrimaryCache(placementId, position);
        } else if (requestType == 0) {
            isFilled = AdRequestExecutor.getInstance().hasSecondaryCache(placementId, position);
        }
        //请求完成，更新渠道
        if (isFilled) {
            // Zeroing loopTime makes the next visit to this unit take the exhausted branch above
            // and count toward the pass end.
            unit.setLoopTime(0);
            int fillPosition = position;
            position = nextPosition(placementId, networks);
            Logger.logDefault("AdRequestPolicyExecutorwork for pid:" + placementId
                    + ",load priority ad," + "has filled,next load,position:"
                    + position + "---fillPosition:" + fillPosition);
            loadAd(position, adSize, placement, networks, nativeType, concurrentNum, timeOut);
            return;
        }

        // When the placement has no list, this local list is stored once the source is added.
        List<String> commonSources = new ArrayList<>();
        if (getCommonSources().containsKey(placementId) && getCommonSources().get(placementId) != null) {
            commonSources = getCommonSources().get(placementId);
        }

        // update common source list
        if (commonSources != null) {
            boolean hasSource = false;
            for (int i = 0, len = commonSources.size(); i < len; i++) {
                String curr = commonSources.get(i);
                if (sourceId.equals(curr)) {
                    hasSource = true;
                }
            }
            // Listing the source marks it in flight, so until onTimeout removes it or the pass
            // ends, later visits to this source take the shared-source branch.
            if (!hasSource) {
                commonSources.add(sourceId);
                getCommonSources().put(placementId, commonSources);
            }
        }

        // Uses up one loop turn before the request starts; at 0 the unit counts as exhausted.
        unit.setLoopTime(loopTime - 1);
        AdRequestExecutor2 task = new AdRequestExecutor2();
        // Built by string concatenation, e.g. placement "p1" at position 2 with type 1 gives
        // "p121".
        String taskIdentity = placementId + position + requestType;
        manager.getTimeoutTasks().put(taskIdentity, task);
        int sum = requestingCounts.containsKey(placementId) ? requestingCounts.get(placementId) : 0;
        // Counted before the request starts, so the end-of-pass check sees it as in flight.
        requestingCounts.put(placementId, ++sum);
        Logger.logDefault("AdRequestPolicyExecutorwork for pid:" + placementId
                + ",load priority ad,"
                + "position:" + position + "," + "loop time:" + loopTime);
        // PolicyLoadCallback receives this executor, the task and the walk's arguments.
        task.startRequest(requestType, context, unit, adSize, placement, nativeType, new
                PolicyLoadCallback(this, placementId, task, unit, sourceId, networks, adSize, placement, nativeType, concurrentNum, timeOut));
    }


}
