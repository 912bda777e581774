/*
 * Decides, for each placement, how many ad loads to start in a high-priority pool and a
 * low-priority pool, and then starts them. A request enters through requestAd or requestAdDefault,
 * which create the two AdRequestPolicyExecutor pools on first use. dispatchRequest then reads the
 * placement's config from PlacementConfigManager and works out each pool's remaining cache need
 * and its share of the placement's total concurrency. It hands off to requestHighPriority and
 * loadHighPool, and to requestLowPriority and dispatchLowPool. State shared by these steps lives
 * in maps keyed by placement id: recorded concurrency, start times and temp entities. A
 * main-thread handler schedules CacheRefreshTask, and scanTimeouts cancels expired executors in
 * timeoutTasks and reports them to registered listeners.
 */
package com.talvirio.sdk.adrequest;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.config.PlacementConfigManager;
import com.talvirio.sdk.crazycache.entity.AdRequestTempEntity;
import com.talvirio.sdk.log.Logger;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.other.FirebaseLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Usually reached through getInstance, but the constructor is public, so a separately built
 * instance gets its own pools and maps.
 */
public class AdRequestPolicyManager {


    /**
     * Created by getInstance on its first call.
     */
    private static AdRequestPolicyManager instance;
    /**
     * Both pools stay null until the first requestAd or requestAdDefault; the low pool gets
     * request type 0 and the high pool type 1, and highRunning and lowRunning dereference them.
     */
    AdRequestPolicyExecutor lowPool;
    AdRequestPolicyExecutor highPool;
    private MainContext context = null;
    /**
     * These are field maps, not the local ints of the same name inside dispatchRequest. They hold
     * the concurrency last started for each placement's pool, which dispatchRequest reads back as
     * the number of loads already in flight.
     */
    private Map<String,Integer> highConcurrent=new HashMap<String,Integer>();//高优池placementId与请求数量对应
    private Map<String,Integer> lowConcurrent=new HashMap<String,Integer>();//低优池placementId与请求数量对应

    /**
     * Milliseconds between the pool's start time recorded in PrimaryAdPool and the moment a load
     * was launched, or -1 when PrimaryAdPool gives no start time above zero.
     */
    Map<String, Long> highStartTimes = new HashMap<>();
    Map<String, Long> lowStartTimes = new HashMap<>();

    //本次周期的请求算法结果
    private Map<String, AdRequestTempEntity> tempEntities = new HashMap<>();

    /**
     * cancelHighTasks and cancelLowTasks look entries up by placement id, then ad-unit index, then
     * 1 for high or 0 for low; placement "p" at index 2 in the high pool is looked up as "p21".
     */
    Map<String, AdRequestExecutor2> timeoutTasks=new ConcurrentHashMap<>();//正在执行的任务

    /**
     *
     * 广告源name，需要全局
     */
    private Map<String ,List<String>> networkNamesByPlacement=new HashMap<>();

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static AdRequestPolicyManager getInstance() {
        if (instance == null) {
            instance = new AdRequestPolicyManager();
        }
        return instance;
    }

    /**
     * Replaces any entity already stored for the placement.
     */
    private void putTempEntity(String placementId, AdRequestTempEntity entity) {
        tempEntities.put(placementId, entity);
    }

    /**
     * When nothing is stored, this returns a new entity that is not kept, so callers that change
     * it must pass it to putTempEntity, as dispatchRequest and both request methods do.
     */
    public AdRequestTempEntity getTempEntity(String placementId) {
        return tempEntities.containsKey(placementId) ? tempEntities.get(placementId) : new AdRequestTempEntity();
    }

    /**
     * Takes the default context from ContextProxy and casts it to MainContext; the pools are later
     * built with this context.
     */
    public AdRequestPolicyManager(){
        this.context = (MainContext) ContextProxy.getDefaultContext();
    }

    /**
     * Bound to the main looper, so scanRunnable runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable scanRunnable = new CacheRefreshTask(this);
    /**
     * Guards scheduleScanOnce; nothing in this class clears it, so through that method only the
     * first dispatch posts the scan.
     */
    private boolean scanScheduled = false;

    //监听器，提供回调接口，便于处理总超时的情况
    private List<RequestListener> listeners = new ArrayList<>();

    /**
     * Static, so pool creation is serialized across all instances.
     */
    private static final Object lock = new Object();


    /**
     * Returns the live map, not a copy; changes made by callers are seen by the scan and the
     * cancel methods.
     */
    public Map<String, AdRequestExecutor2> getTimeoutTasks() {
        return timeoutTasks;
    }

    public Map<String, List<String>> getNetworkNamesByPlacement() {
        return networkNamesByPlacement;
    }

    /**
     * executeType reaches dispatchRequest as trigger, where 0 means an active request. adloadType
     * picks the pools: 1 for high only, 2 for both, 0 for low only; any other value starts
     * neither.
     */
    public void requestAd(int executeType, int adloadType, AdSize adSize, String placementId,int nativeType) {
        //placementId不存在,直接返回
        if (TextUtils.isEmpty(placementId)){
            // An empty or null placement id creates no pools and dispatches nothing.
            return;
        }

        // Each pool is built at most once under the static lock; the dispatch runs outside the
        // lock.
        synchronized (lock) {
            if (highPool == null) {
                highPool = new AdRequestPolicyExecutor(context, this);
                highPool.setRequestType(1);
            }
            if (lowPool == null) {
                lowPool = new AdRequestPolicyExecutor(context, this);
                lowPool.setRequestType(0);
            }
        }
        dispatchRequest(executeType,adloadType, adSize, placementId, nativeType);
    }

    /**
     * Listeners are kept in the order added and never removed here; a listener added twice is
     * called twice per timeout.
     */
    public void addListener(RequestListener listener) {
        listeners.add(listener);
    }

    /**
     * notifyListeners calls this after scanTimeouts has cancelled a timed-out executor, passing
     * the placement's current temp entity.
     */
    public interface RequestListener {
        /**
         * 回调，通知时间到了
         *
         */
        void onTimeout(AdRequestTempEntity entity, AdRequestExecutor2 executor);
    }


    /**
     * Posts the scan again after 2000 ms without checking scanScheduled, so each call adds another
     * pending run.
     */
    final void postScan() {
        if (handler != null) {
            handler.postDelayed(scanRunnable, 2000);
        }
    }

    /**
     * Posts the first scan 2000 ms later; once the flag is set, repeated dispatches do nothing
     * here.
     */
    private void scheduleScanOnce() {
        if (scanScheduled) return;
        if (handler != null) {
            scanScheduled = true;
            handler.postDelayed(scanRunnable, 2000);
        }
    }

    /**
     * For each entry, a finished executor is dropped, a timed-out one is cancelled, dropped and
     * reported, and any other is left in place; null values are only logged. Entries are removed
     * through the iterator so the map can shrink during the walk.
     */
    void scanTimeouts(Map<String, AdRequestExecutor2> tasks) {

        if (tasks == null) {
            return;
        }
        if (tasks.size() == 0) {
            return;
        }

        Iterator<String> iterator = tasks.keySet().iterator();
        while (iterator.hasNext()) {
            String comboKey = iterator.next();
            AdRequestExecutor2 task = tasks.get(comboKey);
            if (task != null) {
                //请求已经结束
                if (task.isFinished()) {
                    iterator.remove();
                } else {
                    //请求已经超时
                    if (task.isTimedOut()) {
                        // The task is cancelled and removed before listeners run, so a listener
                        // finds it already gone from the map.
                        task.cancel();
                        String placementId = task.getPlacementId();
                        iterator.remove();
                        // getTempEntity may return a new empty entity if this placement was never
                        // dispatched.
                        notifyListeners(getTempEntity(placementId), task);
                    } else {
                        Logger.log("[AdRequestPolicyManager]timeout scan --- no timeout");
                    }
                }
            } else {
                Logger.log("[AdRequestPolicyManager]timeout scan --- null");
            }
        }
    }


    /**
     * Walks by index up to the size read at the start, so listeners added during a callback are
     * not called in this round.
     */
    private void notifyListeners(AdRequestTempEntity entity, AdRequestExecutor2 task) {
        if (listeners != null && listeners.size() > 0) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                RequestListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onTimeout(entity, task);
                }
            }
        }
    }


    /**
     * Same as requestAd with trigger 0 and adloadType 2, so both pools are considered as an active
     * request.
     */
    public void requestAdDefault(AdSize adSize, String placementId,int nativeType) {
        //placementId不存在,直接返回
        if (TextUtils.isEmpty(placementId)){
            return;
        }

        synchronized (lock) {
            if (highPool == null) {
                highPool = new AdRequestPolicyExecutor(context, this);
                highPool.setRequestType(1);
            }
            if (lowPool == null) {
                lowPool = new AdRequestPolicyExecutor(context, this);
                lowPool.setRequestType(0);
            }
        }
        dispatchRequest(0, 2, adSize, placementId, nativeType);
    }


    /**
     * Probes only indexes 0 up to the high pool's ad-unit count minus one, with key suffix 1.
     * Matching tasks are cancelled but left in the map; scanTimeouts drops them once isFinished or
     * isTimedOut reports it.
     */
    public void cancelHighTasks(String placementId) {
        Map<String, AdRequestExecutor2> tasks = getTimeoutTasks();

        List<AdUnitEntity> adUnits = PlacementConfigManager.getInstance().getHighPoolAdUnits(placementId);
        if (adUnits.size() > 0) {
            for (int i = 0; i < adUnits.size(); i++) {
                String uniqueId = placementId + i + "1";
                if (tasks.containsKey(uniqueId)) {
                    AdRequestExecutor2 task = tasks.get(uniqueId);
                    if (task != null) {
                        task.cancel();
                    }
                }
            }
        }
    }


    /**
     * Mirrors cancelHighTasks for the low pool's ad units, with key suffix 0.
     */
    public void cancelLowTasks(String placementId) {
        Map<String, AdRequestExecutor2> tasks = getTimeoutTasks();
        List<AdUnitEntity> adUnits = PlacementConfigManager.getInstance().getLowPoolAdUnits(placementId);

        if (adUnits.size() >0){
            for (int i=0;i<adUnits.size();i++){
                String uniqueId = placementId + i + "0";
                if (tasks.containsKey(uniqueId)) {
                    AdRequestExecutor2 task = tasks.get(uniqueId);
                    if (task != null) {
                        task.cancel();
                    }
                }
            }
        }
    }


    /**
     * A trigger of 0 marks an active request; any other value takes the passive path in the
     * request methods. If the placement is missing, the method still stores the temp entity and
     * schedules the scan, then returns without loading.
     */
    public void dispatchRequest(int trigger, int adloadType, AdSize adSize, String placementId,int nativeType) {
        Logger.log("[AdRequestPolicyManager]work for pid:"+placementId+",dispatch ad request policy,executeFlag:" + trigger + ",poolType:" + adloadType);
        // Refreshes the placement's pool flags before any config value below is read.
        PlacementConfigManager.getInstance().updateCachePoolFlags(placementId);
        PlacementEntity placement = PlacementConfigManager.getInstance().getPlacement(placementId);
        if(placement!=null) {
            // Gives the stored placement the requested id, which the request methods read back
            // through getPlacementId.
            placement.setPlacementId(placementId);
        }

        boolean hasPreRequest = false,hasPreLoad = false;

        // On an active request, pending retries are cancelled first. The request and load counts
        // are raised by one only while the config values below are read.
        if (trigger == 0) {
            //高优池上一次请求还在等待重试时，取消等待与任务
            if (PrimaryAdPool.getInstance().isHighWaiting(placementId)){
                Logger.log("[AdRequestPolicyManager]work for pid:"+placementId+",high priority wait for retry,cancel");
                // In every trackSDKRequest call here, the second argument is 1 only in the calls
                // made just before loads are submitted. The third argument is 1 for the high pool
                // and 0 for the low pool. The last is that pool's cached count, or -1 when the
                // pool has no ad units.
                FirebaseLog.getInstance().trackSDKRequest(placementId, 0, 1, AdRequestExecutor.getInstance().getPrimaryCount(placementId));
                PrimaryAdPool.getInstance().cancelHighRetry(placementId);//高优回调超时取消
                //task取消
                cancelHighTasks(placementId);
            }

            //预请求记录
            hasPreRequest = true;
            // A temporary increment, undone after the config reads; the lasting increment happens
            // in requestHighPriority, and only when a high load really starts.
            PlacementConfigManager.getInstance().increaseRequestCount(placementId);
            Logger.log("[AdRequestPolicyManager]work for pid:"+placementId+",high 1111111 requestCount:" + PlacementConfigManager.getInstance().getRequestCount(placementId));


            //低优池上一次请求还在等待重试时，取消等待与任务
            if (PrimaryAdPool.getInstance().isLowWaiting(placementId)){
                Logger.log("[AdRequestPolicyManager]work for pid:"+placementId+"low priority wait for retry,cancel");
                FirebaseLog.getInstance().trackSDKRequest(placementId, 0, 0, AdRequestExecutor.getInstance().getSecondaryCount(placementId));
                PrimaryAdPool.getInstance().cancelLowRetry(placementId);//低优回调超时取消
                //task取消
                cancelLowTasks(placementId);
            }
            //预load记录
            hasPreLoad = true;
            // The same temporary raise, applied to the low pool's load count.
            PlacementConfigManager.getInstance().increaseLoadCount(placementId);
            Logger.log("[AdRequestPolicyManager]work for pid:"+placementId+",low 1111111 requestCount:" + PlacementConfigManager.getInstance().getLoadCount(placementId));

        }


        //获取当前配置下面的所有预请求配置
        int totalConcurrent = PlacementConfigManager.getInstance().getMaxConcurrent(placementId);
        int highConcurrent = PlacementConfigManager.getInstance().getHighPoolConcurrentNum(placementId);
        int highCache = PlacementConfigManager.getInstance().getHighPoolCacheSize(placementId);
        // Copied into new lists, so a null result becomes an empty list, which the request methods
        // treat as having no ad units.
        List<AdUnitEntity> highAdUnits = PlacementConfigManager.getInstance().getHighPoolAdUnitCopies(placementId);
        List<AdUnitEntity> originHighAdUnits=new ArrayList<>();
        if(highAdUnits!=null && highAdUnits.size()>0){
            originHighAdUnits.addAll(highAdUnits);
        }

        int lowConcurrent = PlacementConfigManager.getInstance().getLowPoolConcurrentNum(placementId);
        int lowCache = PlacementConfigManager.getInstance().getLowPoolCacheSize(placementId);
        List<AdUnitEntity> lowAdUnits = PlacementConfigManager.getInstance().getLowPoolAdUnitCopies(placementId);
        List<AdUnitEntity> originLowAdUnits=new ArrayList<>();
        if(lowAdUnits!=null && lowAdUnits.size()>0){
            originLowAdUnits.addAll(lowAdUnits);
        }

        Logger.log("[AdRequestPolicyManager]work for pid:"+placementId+",high calculate requestCount:" + PlacementConfigManager.getInstance().getRequestCount(placementId) + ",concurrent:" + highConcurrent + ",cache:" + highCache);
        Logger.log("[AdRequestPolicyManager]work for pid:"+placementId+",low calculate requestCount:" + PlacementConfigManager.getInstance().getLoadCount(placementId) + ",concurrent:" + lowConcurrent + ",cache:" + lowCache);

        //高优池回退预请求计数
        if (hasPreRequest){
            // Restores the count raised above, so a dispatch that starts no high load leaves the
            // count unchanged.
            PlacementConfigManager.getInstance().decreaseRequestCount(placementId);
            Logger.log("[AdRequestPolicyManager]work for pid:"+placementId+",high 222222 requestCount:" + PlacementConfigManager.getInstance().getRequestCount(placementId));
        }
        //低优池回退预load计数
        if (hasPreLoad){
            // Restores the low load count in the same way.
            PlacementConfigManager.getInstance().decreaseLoadCount(placementId);
            Logger.log("[AdRequestPolicyManager]work for pid:"+placementId+",low 222222 requestCount:" + PlacementConfigManager.getInstance().getLoadCount(placementId));
        }
        Logger.log("[AdRequestPolicyManager]work for pid:"+placementId+",high old requestCount:" + PlacementConfigManager.getInstance().getRequestCount(placementId) + ",concurrent:" + highConcurrent + ",cache:" + highCache);
        Logger.log("[AdRequestPolicyManager]work for pid:"+placementId+",low old requestCount:" + PlacementConfigManager.getInstance().getLoadCount(placementId) + ",concurrent:" + lowConcurrent + ",cache:" + lowCache);

        // These cached counts drive both the remaining cache need and whether a pool gets any
        // concurrency below.
        int alreadyInHighCacheNum=AdRequestExecutor.getInstance().getPrimaryCount(placementId);//已经放入缓存的高级池数量
        int alreadyInLowCacheNum=AdRequestExecutor.getInstance().getSecondaryCount(placementId);//已经放入缓存的低级池数量

        //1.获取每个池子真实的需求缓存数量
        int highRealNeedCacheSize ;
        // The need is 0 when no cache is configured. It is 1 when the cached count is negative or
        // already above the target, and otherwise the gap. For example, highCache 3 with 1 cached
        // gives 2, and with 5 cached gives 1.
        if (highCache == 0 || alreadyInHighCacheNum < 0 || alreadyInHighCacheNum > highCache){
            if (highCache==0){
                highRealNeedCacheSize=0;
            }else {
                highRealNeedCacheSize=1;
            }
        }else {
            highRealNeedCacheSize = highCache - alreadyInHighCacheNum;
        }

        // Uses the same rule as the high pool, applied to the low pool's cache size and cached
        // count.
        int lowRealNeedCacheSize ;
        if (lowCache == 0 || alreadyInLowCacheNum < 0 || alreadyInLowCacheNum > lowCache){
            if (lowCache==0){
                lowRealNeedCacheSize=0;
            }else {
                lowRealNeedCacheSize=1;
            }

        }else {
            lowRealNeedCacheSize = lowCache - alreadyInLowCacheNum;
        }

        //有m个请求已经再请求了
        int highAlreadyCons=0,lowAlreadyCons=0;
        // The concurrency recorded the last time each pool started for this placement, or 0 if it
        // never did; it is used below to leave room for a pool still running.
        if (this.highConcurrent.containsKey(placementId)){
            highAlreadyCons=this.highConcurrent.get(placementId);
        }
        if (this.lowConcurrent.containsKey(placementId)){
            lowAlreadyCons=this.lowConcurrent.get(placementId);
        }

        //2.按总并发数和已缓存数量分配两个池子的并发数
        if (highConcurrent != 0 && lowConcurrent!=0){
            // The total covers both pools, so the configured values are kept, except that a pool
            // whose cache is already full gets 0.
            if (totalConcurrent >= highConcurrent+lowConcurrent){
                if (alreadyInHighCacheNum >= highCache){
                    highConcurrent = 0;
                }
                if (alreadyInLowCacheNum >= lowCache){
                    lowConcurrent = 0;
                }

            }else {
                //总并发不足的情况
                if (alreadyInHighCacheNum >= highCache){

                    // The total is short and both caches are full, so neither pool loads. If only
                    // the high cache is full, low may use up to the whole total: total 3 with low
                    // 5 gives low 3 and high 0.
                    if (alreadyInLowCacheNum >= lowCache) {//都已经够了
                        highConcurrent = 0;
                        lowConcurrent = 0;
                    } else {//高优池已经够了，低优池不够
                        if (lowConcurrent>totalConcurrent){
                            lowConcurrent=totalConcurrent;
                        }
                        highConcurrent = 0;
                    }

                }else {
                    // The high cache is not full but the low cache is, so high is capped at the
                    // total and low gets 0.
                    if (alreadyInLowCacheNum >= lowCache) {
                        if (highConcurrent>totalConcurrent){
                            highConcurrent=totalConcurrent;
                        }
                        lowConcurrent = 0;
                    } else {
                        //低优池暂时先只加载一个
                        if (highConcurrent >= (totalConcurrent - 1)) {
                            // Neither cache is full, and high would take all but one slot. High
                            // then gets the total minus one and low gets exactly one: total 4,
                            // high 3, low 2 gives high 3 and low 1. A total below 1 gives both 0.
                            // When high is below the total minus one, both configured values are
                            // kept.
                            if ((totalConcurrent - 1) >=0){
                                highConcurrent = totalConcurrent-1;
                                lowConcurrent = 1;
                            }else {
                                highConcurrent = 0;
                                lowConcurrent = 0;
                            }
                        }
                    }
                }
            }
        }else if(highConcurrent == 0 && lowConcurrent !=0 ){
            // Only one pool is configured, so it is capped at the total and the other stays 0;
            // with neither configured, both are 0.
            if (lowConcurrent >= totalConcurrent){
                lowConcurrent = totalConcurrent;
            }
        } else if(lowConcurrent == 0 && highConcurrent !=0){
            if (highConcurrent >= totalConcurrent){
                highConcurrent = totalConcurrent;
            }
        }else{
            highConcurrent = 0;
            lowConcurrent = 0;
        }

        //主动触发时，扣除另一个池子正在占用的并发数
        if (trigger==0){
            if (highRunning(placementId) && !lowRunning(placementId)){
                // Only high is running, so low is cut to the total minus high's recorded
                // concurrency, not below 0. For example, total 4 with high recorded at 3 and low
                // at 2 gives low 1. A pool that is itself running is turned away later by its
                // request method.
                if (highAlreadyCons+lowConcurrent>=totalConcurrent){//超了
                    lowConcurrent=totalConcurrent-highAlreadyCons;
                    if (lowConcurrent<0){
                        lowConcurrent=0;
                    }
                }

            }else if (!highRunning(placementId) && lowRunning(placementId)){
                // The mirror case: low is running, so high is cut by low's recorded concurrency.
                if (lowAlreadyCons+highConcurrent>=totalConcurrent){//超了
                    highConcurrent=totalConcurrent-lowAlreadyCons;
                    if (highConcurrent<0){
                        highConcurrent=0;
                    }
                }
            }
        }

        // Asks PlacementConfigManager for this placement's config with a null second argument; the
        // numbers above come from what the manager held before this call.
        PlacementConfigManager.getInstance().requestConfig(placementId,null);

        // Updated and stored before the placement null check, so the entity given to timeout
        // listeners has the latest size, native type and placement even when no load starts.
        AdRequestTempEntity placementTemp = getTempEntity(placementId);
        placementTemp.setAdSize(adSize);
        placementTemp.setNativeType(nativeType);
        placementTemp.setPlacement(placement);
        placementTemp.setPlacementId(placementId);

        putTempEntity(placementId, placementTemp);

        //数据计算完毕
        Logger.log("[AdRequestPolicyManager]work for pid:"+placementId+",ready to load,highConcurrent:" + highConcurrent +"highNeedCacheSize:" + highRealNeedCacheSize + ",highCachedSize:" +alreadyInHighCacheNum
                +",lowConcurrent:"+lowConcurrent+",lowNeedCacheSize:" + lowRealNeedCacheSize + ",lowCachedSize:" +alreadyInLowCacheNum
        );

        //开始超时扫描
        scheduleScanOnce();
        if (placement == null) {
            return;
        }
        // Both pools get the copied ad-unit lists and the numbers computed above; with adloadType
        // 2, the high pool is handled first.
        if (1 == adloadType) {
            requestHighPriority(trigger, adSize, placement, highRealNeedCacheSize,highCache, highConcurrent, originHighAdUnits,nativeType);
        } else if (2 == adloadType) {
            requestHighPriority(trigger, adSize, placement, highRealNeedCacheSize, highCache,highConcurrent, originHighAdUnits,nativeType);
            requestLowPriority(trigger, adSize, placement,lowRealNeedCacheSize, lowCache,lowConcurrent,originLowAdUnits,nativeType);
        } else if (0 == adloadType) {
            requestLowPriority(trigger, adSize, placement, lowRealNeedCacheSize, lowCache,lowConcurrent,originLowAdUnits,nativeType);
        }
    }

    /**
     * highPool must already exist; requestAd and requestAdDefault create it before dispatching.
     */
    private boolean highRunning(String placementId) {
        return highPool.isRunning(placementId);
    }

    /**
     * lowPool must likewise exist before this runs.
     */
    private boolean lowRunning(String placementId) {
        return lowPool.isRunning(placementId);
    }


    /**
     * Stops, with a tracking call and no state change, in four cases checked in order: no ad
     * units, no need or no concurrency, the pool already running, or a pending retry on the
     * passive path. Otherwise it claims the pool, records its state and calls loadHighPool.
     */
    private void requestHighPriority(int trigger,
                                     AdSize adSize,
                                     PlacementEntity placement,
                                     int needCacheSize,
                                     int totalCacheSize,
                                     int concurrentNum,
                                     List<AdUnitEntity> adUnits,
                                     int nativeType){
        String placementId = placement.getPlacementId();
        if (adUnits.size() == 0){
            // log
            FirebaseLog.getInstance().trackSDKRequest(placementId, 0, 1, -1);
            return;
        }
        if (needCacheSize == 0 || concurrentNum == 0){
            //log
            FirebaseLog.getInstance().trackSDKRequest(placementId, 0, 1, AdRequestExecutor.getInstance().getPrimaryCount(placementId));
            return;
        }

        //如果还在跑，就应该return
        if (highRunning(placementId)) {
            Logger.log("[AdRequestPolicyManager]work for pid:"+placementId+",high priority executing,cancel");
            FirebaseLog.getInstance().trackSDKRequest(placementId, 0, 1, AdRequestExecutor.getInstance().getPrimaryCount(placementId));
            return;
        }else {
            // On an active request, a pending retry is cancelled along with its tasks, and the
            // request count is raised for good. On a passive request, a pending retry wins and
            // this request is dropped without cancelling it.
            if (trigger == 0) {
                //上一次请求还在等待重试时，取消等待与任务
                if (PrimaryAdPool.getInstance().isHighWaiting(placementId)) {
                    Logger.log("[AdRequestPolicyManager]work for pid:"+placementId+",high priority wait for retry,cancel");
                    FirebaseLog.getInstance().trackSDKRequest(placementId, 0, 1, AdRequestExecutor.getInstance().getPrimaryCount(placementId));
                    PrimaryAdPool.getInstance().cancelHighRetry(placementId);//高优回调超时取消
                    //task取消
                    cancelHighTasks(placementId);
                }
                Logger.log("[AdRequestPolicyManager]work for pid:"+placementId+",start high load,highConcurrent:" + concurrentNum +"highNeedCacheSize:" + needCacheSize + ",requestCount:" + PlacementConfigManager.getInstance().getRequestCount(placementId));
                PlacementConfigManager.getInstance().increaseRequestCount(placementId);
                Logger.log("[AdRequestPolicyManager]work for pid:"+placementId+",high 33333 requestCount:" + PlacementConfigManager.getInstance().getRequestCount(placementId));
            }else {

                //如果第一次的请求还没有结束，取消掉这次请求
                if (PrimaryAdPool.getInstance().isHighWaiting(placementId)) {
                    Logger.log("[AdRequestPolicyManager]work for pid:"+placementId+",high priority wait for retry,cancel");
                    FirebaseLog.getInstance().trackSDKRequest(placementId, 0, 1, AdRequestExecutor.getInstance().getPrimaryCount(placementId));
                    return;//不能回调超时取消
                }
            }
        }
        // Set at once, so later dispatches skip this pool until the flag is cleared, as
        // loadHighPool does when the cache is already full.
        highPool.setRunning(placementId, true);//马上设定成正在运行
        //记录本次需要的并发数量
        highConcurrent.put(placementId, concurrentNum);
        //记录高优池所使用的所有广告源
        AdRequestTempEntity placementTemp = getTempEntity(placementId);
        // Stored so the temp entity passed to timeout listeners lists the high pool's ad units.
        placementTemp.setHighPoolAdNetworks(adUnits);
        putTempEntity(placementId, placementTemp);

        //记录距开始时间的耗时，未开始时为-1
        long startTime = -1;
        // On an active start with no retry pending, the elapsed time is reset to -1 and
        // PrimaryAdPool marks a new start; otherwise the earlier start is kept and elapsed time
        // counts from it.
        if (trigger == 0) {
            if (!PrimaryAdPool.getInstance().isHighWaiting(placementId)){
                highStartTimes.put(placementId, -1L);
                PrimaryAdPool.getInstance().markHighStart(placementId);
            }
        }
        long totalSplitTime = PrimaryAdPool.getInstance().getHighStartTime(placementId);
        // A start time of 0 or below leaves -1; a start 1000 ms ago gives 1000.
        if (totalSplitTime > 0) {
            startTime = System.currentTimeMillis() - totalSplitTime;
        }

        highStartTimes.put(placementId, startTime);


        // Never launches more loads than there are ad units: concurrency 3 with 2 units gives 2.
        int prepareLoadCount = concurrentNum > adUnits.size() ? adUnits.size() : concurrentNum;
        Logger.log("[AdRequestPolicyManager]work for pid:"+placementId+",high final requestCount:" + PlacementConfigManager.getInstance().getRequestCount(placementId) + ",concurrent:" + PlacementConfigManager.getInstance().getHighPoolConcurrentNum(placementId) + ",cache:" + PlacementConfigManager.getInstance().getHighPoolCacheSize(placementId));
        Logger.log("[AdRequestPolicyManager]work for pid:"+placementId+",high real concurrent:" + prepareLoadCount+",cache:" +needCacheSize);
        // The pool is given the launch count before loadHighPool submits any work.
        highPool.initPlacement(placementId, prepareLoadCount);
        loadHighPool(trigger,adSize,placement, needCacheSize,totalCacheSize, prepareLoadCount, adUnits,nativeType);
    }

    private void loadHighPool(int trigger,
                              AdSize adSize,
                              PlacementEntity placement,
                              int needCacheSize,
                              int totalCacheSize,
                              int concurrentNum,
                              List<AdUnitEntity> adUnits,
                              int nativeType) {

        String placementId=placement.getPlacementId();
        // Checked against the configured cache size, not the computed need. When the cache is
        // full, the running flag set in requestHighPriority must be cleared; otherwise
        // requestHighPriority would keep returning early for this placement.
        int cachedSize = AdRequestExecutor.getInstance().getPrimaryCount(placementId);
        //如果有已缓存数量并且 大于需要的缓存 则 给一个停止
        if (cachedSize >= PlacementConfigManager.getInstance().getHighPoolCacheSize(placementId)) {
            Logger.log("[AdRequestPolicyManager]work for pid:"+placementId+",high cached size enough,hope cache size :" + PlacementConfigManager.getInstance().getHighPoolCacheSize(placementId) + ",has cached size:" + AdRequestExecutor.getInstance().getPrimaryCount(placementId));
            // Clears the claim made in requestHighPriority, since no load is started.
            highPool.setRunning(placementId, false);
            //log
            FirebaseLog.getInstance().trackSDKRequest(placementId, 0, 1, AdRequestExecutor.getInstance().getPrimaryCount(placementId));
        } else {
            //log
            //高优机会+
            FirebaseLog.getInstance().trackSDKRequest(placementId, 1, 1, AdRequestExecutor.getInstance().getPrimaryCount(placementId));
            // Passed to the HighTaskRunnable, which is submitted before the per-slot loads.
            long beginTime = System.currentTimeMillis();

            highPool.submit(new HighTaskRunnable(this,trigger,placementId,beginTime,adSize,nativeType));

            // One loadAd per slot, passing the slot index j together with the slot count and the
            // total cache size.
            for (int j = 0; j < concurrentNum; j++) {
                //开始预热请求逻辑
                highPool.loadAd(j,adSize, placement, adUnits,nativeType,concurrentNum,totalCacheSize);
            }
        }

    }


    /**
     * Follows the same sequence as requestHighPriority, but for the low pool, using the load
     * count, isLowWaiting, cancelLowRetry and the low maps.
     */
    private void requestLowPriority(int trigger,
                                     AdSize adSize,
                                     PlacementEntity placement,
                                     int needCacheSize,
                                     int totalCacheSize,
                                     int concurrentNum,
                                     List<AdUnitEntity> adUnits,
                                     int nativeType){

        String placementId = placement.getPlacementId();
        if (adUnits.size() == 0){
            // log
            FirebaseLog.getInstance().trackSDKRequest(placementId, 0, 0, -1);
            return;
        }
        // A need or concurrency of 0, for example when the low cache is already full, ends here
        // with a tracking call.
        if (needCacheSize == 0 || concurrentNum == 0){
            //log
            FirebaseLog.getInstance().trackSDKRequest(placementId, 0, 0, AdRequestExecutor.getInstance().getSecondaryCount(placementId));
            return;
        }

        //如果还在跑，就应该return
        if (lowRunning(placementId)) {
            Logger.log("[AdRequestPolicyManager]work for pid:" + placementId + "low priority executing,cancel");
            FirebaseLog.getInstance().trackSDKRequest(placementId, 0, 0, AdRequestExecutor.getInstance().getSecondaryCount(placementId));
            return;
        }else {
            if (trigger == 0) {
                //上一次请求还在等待重试时，取消等待与任务
                if (PrimaryAdPool.getInstance().isLowWaiting(placementId)) {
                    Logger.log("[AdRequestPolicyManager]work for pid:" + placementId + "low priority wait for retry,cancel");
                    FirebaseLog.getInstance().trackSDKRequest(placementId, 0, 0, AdRequestExecutor.getInstance().getSecondaryCount(placementId));
                    PrimaryAdPool.getInstance().cancelLowRetry(placementId);//低优回调超时取消
                    //task取消
                    cancelLowTasks(placementId);
                }
                Logger.log("[AdRequestPolicyManager]work for pid:"+placementId+",start low load,lowConcurrent:" + concurrentNum +"lowNeedCacheSize:" + needCacheSize + ",requestCount:" + PlacementConfigManager.getInstance().getLoadCount(placementId));
                // The lasting increment of the load count, matching the temporary one that
                // dispatchRequest undid.
                PlacementConfigManager.getInstance().increaseLoadCount(placementId);
                Logger.log("[AdRequestPolicyManager]work for pid:"+placementId+",low 33333 requestCount:" + PlacementConfigManager.getInstance().getLoadCount(placementId));

            }else {
                //如果第一次的请求还没有结束，取消掉这次请求
                if (PrimaryAdPool.getInstance().isLowWaiting(placementId)) {
                    // A passive request while a low retry is pending is dropped, and the retry is
                    // left as it is.
                    Logger.log("[AdRequestPolicyManager]work for pid:" + placementId + "low priority wait for retry,cancel");
                    FirebaseLog.getInstance().trackSDKRequest(placementId, 0, 0, AdRequestExecutor.getInstance().getSecondaryCount(placementId));
                    return;//低优回调不会总超时取消
                }
            }
        }
        // Claimed before any state is recorded; dispatchLowPool clears it if the cache turns out
        // to be full.
        lowPool.setRunning(placementId, true);//马上设定成正在运行
        //记录本次需要的并发数量
        lowConcurrent.put(placementId, concurrentNum);
        //记录低优池所使用的所有广告源
        AdRequestTempEntity placementTemp = getTempEntity(placementId);
        // Lets timeout listeners see which ad units the low pool used.
        placementTemp.setLowPoolAdNetworks(adUnits);
        putTempEntity(placementId, placementTemp);

        //记录距开始时间的耗时，未开始时为-1
        long startTime = -1;

        // Same start-time rule as the high pool: an active start with no retry pending marks a new
        // start in PrimaryAdPool.
        if (trigger == 0) {
            if (!PrimaryAdPool.getInstance().isLowWaiting(placementId)){
                lowStartTimes.put(placementId, -1L);
                PrimaryAdPool.getInstance().markLowStart(placementId);
            }
        }
        long totalSplitTime = PrimaryAdPool.getInstance().getLowStartTime(placementId);

        if (totalSplitTime > 0) {
            startTime = System.currentTimeMillis() - totalSplitTime;
        }

        lowStartTimes.put(placementId, startTime);
        // Capped at the ad-unit count: concurrency 4 with 3 units gives 3.
        int prepareLoadCount = concurrentNum > adUnits.size() ? adUnits.size() : concurrentNum;
        lowPool.initPlacement(placementId, prepareLoadCount);
        Logger.log("[AdRequestPolicyManager]work for pid:"+placementId+",low final requestCount:" + PlacementConfigManager.getInstance().getLoadCount(placementId) + ",concurrent:" + PlacementConfigManager.getInstance().getLowPoolConcurrentNum(placementId) + ",cache:" + PlacementConfigManager.getInstance().getLowPoolCacheSize(placementId));
        Logger.log("[AdRequestPolicyManager]work for pid:"+placementId+",low real concurrent:" + prepareLoadCount+",cache:" +needCacheSize);
        dispatchLowPool(trigger,adSize,placement, prepareLoadCount,totalCacheSize,adUnits,nativeType);


    }

    /**
     * Takes no need size; it stops only when the cached count reaches the configured low cache
     * size.
     */
    private void dispatchLowPool(int trigger,
                                 AdSize adSize,
                                 PlacementEntity placement,
                                 int concurrentNum,
                                 int totalCacheSize,
                                 List<AdUnitEntity> adUnits,
                                 int nativeType
                                 ){
        String placementId=placement.getPlacementId();
        // When the cache is already full, the running flag from requestLowPriority is cleared so
        // later requests are not turned away as running.
        int cachedSize = AdRequestExecutor.getInstance().getSecondaryCount(placementId);
        //如果有已缓存数量并且 大于需要的缓存 则 给一个停止
        if (cachedSize >= PlacementConfigManager.getInstance().getLowPoolCacheSize(placementId)) {
            Logger.log("[AdRequestPolicyManager]work for pid:"+placementId+",low cached size enough,hope cache size :" + PlacementConfigManager.getInstance().getLowPoolCacheSize(placementId) + ",has cached size:" + AdRequestExecutor.getInstance().getSecondaryCount(placementId));
            lowPool.setRunning(placementId, false);
            //log
            FirebaseLog.getInstance().trackSDKRequest(placementId, 0, 0, AdRequestExecutor.getInstance().getSecondaryCount(placementId));
        } else {
            //log
            //低优机会+
            FirebaseLog.getInstance().trackSDKRequest(placementId, 1, 0, AdRequestExecutor.getInstance().getSecondaryCount(placementId));
            long beginTime = System.currentTimeMillis();


            // Submitted before the per-slot loads and carrying their begin time.
            lowPool.submit(new LowTaskRunnable(this,trigger,placementId,beginTime,adSize,nativeType));

            // Slots 0 to concurrentNum minus 1 each start one load, with the slot count and total
            // cache size passed along.
            for (int j = 0; j < concurrentNum; j++) {
                //开始预热请求逻辑
                lowPool.loadAd(j,adSize, placement, adUnits,nativeType,concurrentNum,totalCacheSize);
            }
        }
    }

}
