/*
 * Builds a placement config request from app, device and user data and hands it to
 * PlacementConfigLoader, then turns the response into callback events. A response with error
 * number 0 and data stores the placement in PlacementConfigManager and AdConfigStore, saves
 * capping data and calls onStart. Every other outcome calls onFinish. onStart therefore signals
 * success, and onFinish signals failure.
 */
package com.talvirio.sdk.crazycache.config;

import android.content.Context;

import com.talvirio.sdk.ads.configration.AdConfigStore;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.model.ResponseWrapper;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.entity.SDKConfigRequestEntity;
import com.talvirio.sdk.log.Logger;
import com.talvirio.sdk.utils.AppInfoHolder;
import com.talvirio.sdk.utils.DeviceUtils;
import com.talvirio.sdk.utils.UserFeatureHolder;

public class ConfigRequestContext extends BaseContext {
    private static final String TAG = "[ConfigRequestContext]";

    private PlacementConfigLoader configRequestManager = null;
    public ConfigRequestContext(BaseContext parentContext, Context context) {
        super(parentContext, context);
        // The loader is built with this context, so it exists once construction finishes.
        configRequestManager = new PlacementConfigLoader(this);
    }

    /**
     * A null listener only gets the log line; otherwise onFinish serves as the failure signal.
     */
    final void onFailed(ConfigLoadCallback listener) {
        Logger.logDefault(TAG +
                "get ad config failed, callback");
        if (null != listener) {
            listener.onFinish();
        }
    }

    /**
     * The response must not be null. An error number of 0 with null data still counts as failure.
     * Example: error number 0 with a placement gives two stores, a capping save, a log line, then
     * onStart.
     */
    final void onSuccess(String placementId, ResponseWrapper<PlacementEntity> response, ConfigLoadCallback listener) {
        if (0 == response.getErrNum()) {
            PlacementEntity placement = response.getData();
            if (null != placement) {
                PlacementConfigManager.getInstance().putPlacement(placementId, placement);
                AdConfigStore.getInstance().put(placementId, placement);
                AdPlacementManager.getInstance().saveCappingData(getContext(), placementId);
                Logger.logDefault(TAG +
                        "get ad config success");

                if (null != listener) {
                    listener.onStart();
                }
            } else {
                onFailed(listener);
            }
        } else {
            onFailed(listener);
        }
    }

    /**
     * Without a loader, this reports failure at once and sends nothing. Otherwise the callback is
     * wrapped in a ConfigRequestListener together with this context and the placement id.
     */
    public void updateConfig(final String placementId, ConfigLoadCallback callback) {
        if(configRequestManager == null) {
            if(callback != null) {
                callback.onFinish();
            }
            return;
        }

        SDKConfigRequestEntity configRequest = new SDKConfigRequestEntity();
        configRequest.setAppKey(getAppInfo().getAppkey());
        configRequest.setToken(getAppInfo().getToken());
        configRequest.setVer("2.91");
        configRequest.setDevice(DeviceUtils.getDeviceEntity(getContext()));
        configRequest.setUserInfo(UserFeatureHolder.getUserFeature(getContext()));
        configRequest.setAppInfo(AppInfoHolder.getAppInfo(getContext()));
        configRequest.setPlacementId(placementId);

        // The request geo is fixed to "US" here and does not read getGeo().
        configRequest.setGeo("US");
        configRequest.setM(111);
        configRequestManager.load(configRequest, new ConfigRequestListener(this, placementId, callback));
    }
}
