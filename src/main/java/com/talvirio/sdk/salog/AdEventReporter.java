/*
 * Reports ad analytics events. Each track method builds a property map for one placement.
 * sendEvent then adds the app package and fixed SDK fields, wraps the map with the app key and
 * token, and passes it to the SAProxyContext found by name, which sends it through SAProxyManager
 * and SALogRequest. One shared instance holds the context set through setContext, and that context
 * is needed before any event can be sent. Each public method catches and prints its own
 * exceptions, so a failed report does not reach the caller.
 */
package com.talvirio.sdk.salog;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.entity.SDKSALogRequestEntity;
import com.talvirio.sdk.setting.ContextNames;

import java.util.HashMap;
import java.util.List;

public class AdEventReporter {
    /**
     * Created lazily by getInstance on first call; every caller shares it, and with it the context
     * set through setContext.
     */
    private static AdEventReporter instance;
    private BaseContext context;

    public static AdEventReporter getInstance(){
        if (instance == null){
            instance = new AdEventReporter();
        }

        return instance;
    }

    /**
     * A null map is replaced with a new one, so callers may pass null; the event name and map go
     * into the entity built from the context's app info.
     */
    private void sendEvent(String eventName, HashMap<String, Object> properties){
        SDKSALogRequestEntity requestEntity = buildEntity();

        if (properties == null){
            properties = new HashMap<>();
        }

        // These three keys are written after the caller's entries, so a caller property with the
        // same key is overwritten.
        properties.put("version","2.91");
        properties.put("application_package",context.getContext().getPackageName());
        properties.put("product","SampleAdSDK");

        requestEntity.setEventName(eventName);
        requestEntity.setProperties(properties);

        // The proxy context is looked up by name on every event; when none is registered under
        // NAME_CONTEXT_SA_PROXY the event is dropped without error.
        SAProxyContext saProxyContext = (SAProxyContext) ContextProxy.getNoxContext(ContextNames.NAME_CONTEXT_SA_PROXY);
        if (saProxyContext != null){
            saProxyContext.track(requestEntity);
        }
    }

    private SDKSALogRequestEntity buildEntity() {
        SDKSALogRequestEntity requestEntity = new SDKSALogRequestEntity();
        // Reads app key and token from the context set by setContext; with no context set this
        // throws, and the track method that called it catches and prints the exception.
        requestEntity.setAppKey(context.getAppInfo().getAppkey());
        requestEntity.setToken(context.getAppInfo().getToken());

        return requestEntity;
    }

    public void setContext(BaseContext context) {
        this.context = context;
    }

    public void trackAdClick(String placementId){
        try {
            PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(placementId);

            HashMap<String,Object> properties = new HashMap<>();
            properties.put("placement_id",placementId);
            // -1 marks a placement id the placement manager does not return an entity for, so an
            // unknown id is still reported, with sdk_ad_type -1.
            properties.put("sdk_ad_type",placementEntity == null ? -1 : placementEntity.getAdType());
            sendEvent("ad_sdk_click",properties);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void trackAdRequest(String placementId,String result){
        try {
            PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(placementId);

            HashMap<String,Object> properties = new HashMap<>();
            properties.put("ad_request_result",result);
            properties.put("placement_id",placementId);
            properties.put("sdk_ad_type",placementEntity == null ? -1 : placementEntity.getAdType());
            sendEvent("ad_sdk_request",properties);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void trackRequestForPlacements(List<String> placementIds, String requestResult) {
        try {
            if (placementIds == null || placementIds.size() == 0) return;

            // trackAdRequest catches its own exceptions, so one failing id does not stop the rest;
            // a list of three ids sends three ad_sdk_request events with the same result.
            for (String placementId : placementIds) {
                trackAdRequest(placementId, requestResult);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void trackImpression(String placementId){
        try {
            PlacementEntity placementEntity = AdPlacementManager.getInstance().getPlacement(placementId);

            HashMap<String,Object> properties = new HashMap<>();
            properties.put("placement_id",placementId);
            properties.put("sdk_ad_type",placementEntity == null ? -1 : placementEntity.getAdType());
            sendEvent("ad_sdk_impression",properties);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other track methods this does no placement lookup, so the event carries no
     * sdk_ad_type.
     */
    public void trackVideoEvent(String placementId, String action){
        try {
            HashMap<String,Object> properties = new HashMap<>();
            properties.put("placement_id",placementId);
            properties.put("video_action",action);
            sendEvent("ad_sdk_video_event",properties);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
