/*
 * A registry shared by the whole process and keyed by placement id. For each placement it holds
 * the agent, a main-thread Handler and the pending refresh Runnable. scheduleRefresh posts a
 * BannerRefreshTask after the placement's configured interval, and cancelRefresh removes the
 * pending one.
 */
package com.talvirio.sdk.ads.banner;

import android.os.Handler;
import android.os.Looper;

import com.talvirio.sdk.ads.configration.AdPlacementManager;

import java.util.HashMap;
import java.util.Map;

public class BannerShowTracker {
    public static BannerShowTracker instance;
    private Map<String,BannerAgent> agents=new HashMap<>();
    private Map<String, Handler> handlers = new HashMap<>();
    private Map<String, Runnable> refreshTasks = new HashMap<>();

    public static BannerShowTracker getInstance() {
        if (instance == null)
            instance = new BannerShowTracker();
        return instance;
    }

    public synchronized void cancelRefresh(String placementId) {
        Runnable refreshTask = refreshTasks.get(placementId);
        Handler handler = handlers.get(placementId);
        // It acts only when both a handler and a task are stored. Both entries are dropped, so the
        // next schedule creates a new Handler.
        if (handler != null && refreshTask != null) {
            handler.removeCallbacks(refreshTask);
            refreshTasks.remove(placementId);
            handlers.remove(placementId);
        }

    }

    public void putAgent(String placementId,BannerAgent agent){
        agents.put(placementId,agent);
    }

    public BannerAgent getAgent(String placementId){
        if(agents.containsKey(placementId)){
            return agents.get(placementId);
        }else{
            return null;
        }
    }

    public synchronized void scheduleRefresh(String placementId) {
        int refreshTime = AdPlacementManager.getInstance().getBannerRefreshFrequency(placementId);
        // A frequency of -1 turns refresh off for this placement. Any other value is taken as
        // seconds; for example, 30 posts the task after 30000 ms.
        if (refreshTime == -1)
            return;
        if (handlers.get(placementId) == null) {
            // The Handler uses the main looper, so the refresh, which reads and measures the
            // banner view, runs on the UI thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handlers.put(placementId, handler);
        }
        Runnable refreshTask = new BannerRefreshTask(this,placementId);
        // The map keeps only the most recent task per placement, and that is the one cancelRefresh
        // removes from the handler.
        refreshTasks.put(placementId,refreshTask);
        handlers.get(placementId).postDelayed(refreshTask, refreshTime * 1000L);
    }
}
