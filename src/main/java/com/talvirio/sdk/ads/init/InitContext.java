/*
 * Keeps the SDK's initialization state for a parent context and prepares configuration requests.
 * Each init overload creates a fresh InitManager and fills an SDKConfigRequestEntity with app key,
 * token, a fixed version, device, user and app info. The onInit handlers turn a ResponseWrapper
 * into a status: errNum 0 sets status to 0, saves capping data per placement and reports a
 * TaskResult with code 0. Any other errNum goes through onInitFail, which sets status to 1005.
 * isInited reads that shared status field, so it returns true only after a successful onInit.
 */
package com.talvirio.sdk.ads.init;

import android.content.Context;

import com.talvirio.sdk.ads.configration.AdConfigStore;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.listener.OnInitListener;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.model.ResponseWrapper;
import com.talvirio.sdk.result.TaskResult;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.storage.ConfigStorage;
import com.talvirio.sdk.entity.KSConfigEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.entity.SDKConfigRequestEntity;
import com.talvirio.sdk.entity.SSPConfigurationEntity;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;
import com.talvirio.sdk.setting.DebugSettings;
import com.talvirio.sdk.utils.AppInfoHolder;
import com.talvirio.sdk.utils.DeviceUtils;
import com.talvirio.sdk.utils.UserFeatureHolder;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InitContext extends BaseContext {
    public InitContext(BaseContext parentContext, Context context) {
        super(parentContext, context);
    }


    private InitManager initManager;

    /**
     * Starts at 1003. A successful onInit sets it to 0 and onInitFail sets it to 1005; isInited
     * compares only against 0, so both 1003 and 1005 read as not initialized.
     */
    private int status = 1003;

    private Map<String, Boolean> lastUpdateState = new HashMap<>();

    /**
     * Holds the listener from the most recent registerVideoPlacementAvailableListener call; each
     * call replaces the previous one.
     */
    private OnVideoPlacementAvailableListener availableListener;

    public void init(String placementId, OnInitListener initListener) {
        // Replaces any InitManager from an earlier init call, so the field refers to the one made
        // by the latest call of either overload.
        initManager = new InitManager(this);

        SDKConfigRequestEntity entity = new SDKConfigRequestEntity();

        entity.setAppKey(getAppInfo().getAppkey());
        entity.setToken(getAppInfo().getToken());
        entity.setVer("2.91");
        entity.setDevice(DeviceUtils.getDeviceEntity(getContext()));
        entity.setUserInfo(UserFeatureHolder.getUserFeature(getContext()));
        entity.setAppInfo(AppInfoHolder.getAppInfo(getContext()));

        // Only this overload stamps a placement id on the request; the list overload leaves it
        // unset.
        entity.setPlacementId(placementId);

    }

    public void init(List<String> placementIds, OnInitListener initListener) {
        initManager = new InitManager(this);


        SDKConfigRequestEntity entity = new SDKConfigRequestEntity();

        entity.setAppKey(getAppInfo().getAppkey());
        entity.setToken(getAppInfo().getToken());
        entity.setVer("2.91");
        entity.setDevice(DeviceUtils.getDeviceEntity(getContext()));
        entity.setUserInfo(UserFeatureHolder.getUserFeature(getContext()));
        entity.setAppInfo(AppInfoHolder.getAppInfo(getContext()));

    }

    private void onInitFail(ResponseWrapper<PlacementEntity> response, OnInitListener initListener) {
        // The failure result carries code 1005 and the server message, matching the status set
        // next, so isInited and the listener see the same outcome.
        TaskResult<SSPConfigurationEntity> taskResult = new TaskResult<>(1005, response.getMessage());

        status = 1005;

        notifyListener(initListener, taskResult);
    }


    /**
     * Stores each value in a category named by the entity's placement id; concatenating with an
     * empty string turns non-string values into their text form, so a redirect max of 3 is stored
     * as "3".
     */
    private void saveConfig(KSConfigEntity configData) {
        ConfigStorage.getInstance(this).putInCategory(configData.getPlacementId(), "ad_closable", "" + configData.getAdClosable());
        ConfigStorage.getInstance(this).putInCategory(configData.getPlacementId(), "days_keep_in_uninstall", "" + configData.getDaysKeepInUninstall());
        ConfigStorage.getInstance(this).putInCategory(configData.getPlacementId(), "redirect_max", "" + configData.getRedirectMax());
        ConfigStorage.getInstance(this).putInCategory(configData.getPlacementId(), "ad_closing_time", "" + configData.getAdClosingTime());

        // The two page values are stored as returned, with no string conversion.
        ConfigStorage.getInstance(this).putInCategory(configData.getPlacementId(), "page_404", configData.getPage404());
        ConfigStorage.getInstance(this).putInCategory(configData.getPlacementId(), "page_500", configData.getPage500());

    }

    private void saveConfig(String placementId, SSPConfigurationEntity ssp) {
        // Serializes the whole SSP configuration to JSON with Gson and stores it under the debug
        // prefix joined to the placement id by an underscore, so placement "p1" maps to the prefix
        // followed by "_p1".
        ConfigStorage.getInstance(this).put(DebugSettings.RESPONSE_CONFIG_PREF + "_" + placementId, new Gson().toJson(ssp));
    }

    private void onInit(String placementId, ResponseWrapper<PlacementEntity> config, OnInitListener initListener) {
        // Success means errNum 0 alone; whether data is present does not change the outcome.
        if (config.getErrNum() == 0) {
            status = 0;

            AdLogger.debug(InitContext.class.getSimpleName(), "status after init= " + status);
            // Capping data is saved only when the response carries data; a success with null data
            // still sets status 0 and reports success.
            if(config.getData() != null){
                AdPlacementManager.getInstance().saveCappingData(getContext(), placementId);
            }
            TaskResult<SSPConfigurationEntity> taskResult = new TaskResult<>(0);

            // A null listener is allowed; the status is updated either way.
            if (initListener != null) {
                initListener.finish(taskResult);
            }
        } else {
            onInitFail(config, initListener);
        }
    }

    /**
     * List variant: the single PlacementEntity from the response is stored for every id in
     * placementIds.
     */
    private void onInit(List<String> placementIds, ResponseWrapper<PlacementEntity> config, OnInitListener initListener) {
        if (config.getErrNum() == 0) {
            status = 0;

            AdLogger.debug(InitContext.class.getSimpleName(), "status after init= " + status);
            PlacementEntity data = config.getData();
          if(data != null){
                // Ids are handled in list order, each getting the same placement data and then its
                // own capping data; an empty list stores nothing but still reports success.
                for (int i=0;i<placementIds.size();i++) {
                    String placementId = placementIds.get(i);
                    AdConfigStore.getInstance().savePlacement(placementId,data);

                    AdPlacementManager.getInstance().saveCappingData(getContext(), placementId);
                }

            }
            TaskResult<SSPConfigurationEntity> taskResult = new TaskResult<>(0);

            if (initListener != null) {
                initListener.finish(taskResult);
            }
        } else {
            onInitFail(config, initListener);
        }
    }


    /**
     * Logs the current status on each call and returns true only when it is 0.
     */
    public boolean isInited() {
        AdLogger.debug(InitContext.class.getSimpleName(), "isinited status = " + status);

        return status == 0;
    }

    public void registerVideoPlacementAvailableListener(OnVideoPlacementAvailableListener availableListener) {
        this.availableListener = availableListener;
    }

}
