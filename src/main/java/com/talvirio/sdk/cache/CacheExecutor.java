/*
 * Fills a placement's ad cache pool in rounds. loadCache refreshes the placement config when it
 * has expired and stamps a fresh bid request id. executeNativeGet then reads how many ads are
 * needed, splits the units of empty slots into groups and starts loadNativeAd on the first group.
 * Each unit of a group gets its own CountingCallback, and once all of them report, the next group
 * loads unless the pool is full. When the groups run out, doRetry schedules a new loadCache on the
 * main thread, but only while nothing is cached; groupIndex, responseCount and needCacheSize are
 * shared state reset at the start of each pass.
 */
package com.talvirio.sdk.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.crazycache.config.PlacementConfigManager;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**********************************************************
 * @Desc：load ad data, then fill it to template ad cache pool
 * make ad unit groups from the empty cache slots, then request data group by group.
 * @Tips：if it can not load enough data, should execute retry mechanism
 * make sure the pool will be filled finally.
 */
public abstract class CacheExecutor {
    private static String TAG = "CacheExecutor";
    protected Context context;
    protected MainContext mainContext;
    /**
     * Units per group, read from AdCacheManager for the placement at the start of each pass. A
     * value of zero produces no groups.
     */
    private int needCacheSize = 0;
    /**
     * Responses counted for the current group. It is package-visible because CountingCallback
     * increments and resets it.
     */
    int responseCount = 0;
    //index of the ad unit group being requested
    int groupIndex = 0;

    //retry configuration
    private int retryCount = 0;
    /**
     * Main-looper handler, so delayed retries run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Units of the current pass, one list per group, in slot order.
     */
    protected LinkedList<List<AdUnitEntity>> adUnitGroups = new LinkedList<>();

    public CacheExecutor(MainContext mainContext) {
        this.mainContext = mainContext;
        this.context = (mainContext == null ? null : mainContext.getContext());
    }

    static String getTag() {
        return TAG;
    }

    protected abstract void loadAd(AdUnitEntity adUnit, AdSize adSize, PlacementEntity placementEntity, int groupIndex, Callback callback);

    /**
     * --------------internal invoke start--------------
     */
    private void buildAdUnitGroups(String placementId) {
        // Groups from an earlier pass are dropped. A missing or empty unit list leaves none, so
        // loadNativeAd goes straight to doRetry.
        adUnitGroups.clear();

        List<AdUnitEntity> adUnitList = AdUnitManager.getInstance().getSupportAdUnit(placementId);
        if (adUnitList == null || adUnitList.size() == 0) {
            return;
        }

        int size = adUnitList.size();

        // Slot indexes match positions in adUnitList. Each chosen unit gets its index as sort
        // position, so its ad is later saved back into that same slot.
        List<Integer> emptySlotPosition = AdCacheManager.getInstance().getEmptySlots(placementId);

        List<AdUnitEntity> currentGroup = new ArrayList<>();
        for (int i = 0; i < size; i++ ){
            AdUnitEntity adUnitEntity = adUnitList.get(i);

            if(emptySlotPosition.contains(i)) {
                //the slot is empty, add the unit to the current group
                if(adUnitEntity != null) {
                    adUnitEntity.setSortPosition(i);
                }

                currentGroup.add(adUnitEntity);

                // With a need of zero the method stops after the first empty slot and stores no
                // group. This also keeps the modulo below from dividing by zero.
                if(needCacheSize == 0) {
                    return;
                }
                //if suit the need size, then should add to adUnitGroups
                if( (size < needCacheSize && (i == size -1)) ||
                        ((i + 1) % needCacheSize == 0) || i == size -1) {
                    // A copy is stored because currentGroup is cleared and reused for the next
                    // group.
                    List<AdUnitEntity> trueGroup = new ArrayList<>();
                    trueGroup.addAll(currentGroup);
                    adUnitGroups.add(trueGroup);
                    currentGroup.clear();
                }
            } else if(i == size - 1 && !currentGroup.isEmpty()){
                //slot already filled, but the last index still closes a pending group that has units
                List<AdUnitEntity> trueGroup = new ArrayList<>();
                trueGroup.addAll(currentGroup);
                adUnitGroups.add(trueGroup);
                currentGroup.clear();
            }
        }

    }

    private void doRetry(AdSize adSize, PlacementEntity placementEntity, int position) {
        AdLogger.log(TAG, "doRetry  retry start");
        // Caps scheduled retries at 30. retryCount is only raised in this method and nothing in
        // the class resets it, so the cap counts over the executor's lifetime.
        if (retryCount >= 30) {
            return;
        }

        String placementId = placementEntity.getPlacementId();

        AdLogger.log(TAG, "doRetry  retry time : " + retryCount + "---pid:" + placementId);
        // Retries only when nothing is cached for the placement; a partly filled pool ends the
        // chain.
        if (AdCacheManager.getInstance().getCachedSize(placementId) == 0) {
            retryCount++;

            int delay;
            // Backoff: retries 1 to 3 wait 5 s, retries 4 and 5 wait 10 s, then the wait is 10 s
            // times the count. So retry 6 waits 60 s and retry 30 waits 300 s.
            if (retryCount <= 3) {
                delay = 5000;
            } else if (retryCount <= 5) {
                delay = 10000;
            } else {
                delay = 10000 * retryCount;
            }

            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }

            // RetryRunnable calls loadCache, which may refresh the config and always rebuilds the
            // groups.
            handler.postDelayed(new RetryRunnable(this, adSize, placementEntity, position), delay);
        }
    }

    final void executeNativeGet(AdSize adSize, PlacementEntity placementEntity, int position) {
        String placementId = placementEntity.getPlacementId();
        // The pool size is updated before the need is read, so needCacheSize reflects the current
        // pool.
        AdCacheManager.getInstance().updatePoolSize(placementId);
        needCacheSize = AdCacheManager.getInstance().getNeedCacheSize(placementId);

        AdLogger.log(TAG, "executeNativeGet needCacheSize : " + needCacheSize + "---pid:" + placementId);
        // Reset before building, so counts left from an earlier pass or retry neither skip groups
        // nor trigger an early advance.
        groupIndex = 0;
        responseCount = 0;
        buildAdUnitGroups(placementId);

        AdLogger.log(TAG, "executeNativeGet --pid:" + placementEntity.getPlacementId());
        loadNativeAd(adSize, placementEntity, position);
    }

    final void loadNativeAd(AdSize adSize, PlacementEntity placementEntity, int position) {

        AdLogger.log(TAG, "loadNativeAd --- start : " + placementEntity.getPlacementId());
        // Past the last group, or with no groups at all, the counters are reset and the pass ends
        // in doRetry.
        if (groupIndex >= adUnitGroups.size()) {
            groupIndex = 0;
            responseCount = 0;
            AdLogger.log(TAG, "loadNativeAd --- start do retry : pid" + placementEntity.getPlacementId() + "---object : " );

            doRetry(adSize, placementEntity, position);

            return;
        }

        List<AdUnitEntity> dataListItem = adUnitGroups.get(groupIndex);
        // A null group is skipped by moving to the next index and recursing.
        if(dataListItem == null) {
            groupIndex ++;
            loadNativeAd(adSize, placementEntity, position);
            return;
        }


        int groupSize = dataListItem.size();
        for (int index = 0; index < dataListItem.size(); index++) {

            AdLogger.log(TAG, "get for " + placementEntity.getPlacementId() + "---for group : " + index + "---sub size:" + dataListItem.size());
            AdUnitEntity adUnit = dataListItem.get(index);
            // Each unit gets its own CountingCallback with the same group size, but all of them
            // count on the shared responseCount. The group therefore advances after groupSize
            // responses, in any order. position is passed in loadAd's groupIndex parameter.
            loadAd(adUnit, adSize, placementEntity, position, new CountingCallback(this, groupSize, placementEntity, adSize, position));
        }

    }

    /**
     * --------------internal invoke end --------------
     */

    public void loadCache(AdSize adSize, PlacementEntity placementEntity, int position) {
        if (placementEntity == null) {
            return;
        }
        String placementId = placementEntity.getPlacementId();

        // When the config has expired, the load continues from ConfigRetryCallback once the config
        // request reports back.
        if (PlacementConfigManager.getInstance().isRequestExpired(placementId)) {
            PlacementConfigManager.getInstance().requestConfig(placementId, new ConfigRetryCallback(this, placementId, placementEntity, adSize, position));
        } else {
            //if not exist in memory, should use new builder data
            PlacementEntity tempEntity = AdPlacementManager.getInstance().getPlacement(placementId);
            if( tempEntity == null) {
                tempEntity = placementEntity;
            }
            // Each pass gets a fresh bid request id. It is set on the stored placement when
            // AdPlacementManager has one, otherwise on the caller's entity.
            tempEntity.setBidRequestId(DeviceUtils.generateUuid());

            executeNativeGet(adSize, tempEntity, position);
        }
    }

    /**
     * Each loadAd path should call onFinished once per unit, because CountingCallback uses these
     * calls to decide when a group is done.
     */
    public interface Callback {
        void onFinished();
    }

}
