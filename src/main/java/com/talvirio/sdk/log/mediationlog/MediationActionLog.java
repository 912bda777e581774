/*
 * Builds a mediation action log record (token, app key, device, user and app info, plus ad
 * identifiers) and hands it to the MediationActionLogContext registered with ContextProxy, which
 * sends it. initMediationActionLog must run first, because getMediationActionLogEntity reads the
 * token, app key and Android context from the stored BaseContext. mediationActionLog fills the
 * shared fields, adds the per-call identifiers and the placement's ad type, then passes the entity
 * and the action code on. If no logging context is registered, the call does nothing.
 */
package com.talvirio.sdk.log.mediationlog;

import android.text.TextUtils;

import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.config.PlacementConfigManager;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.entity.SDKMediationActionLogRequestEntity;
import com.talvirio.sdk.utils.AppInfoHolder;
import com.talvirio.sdk.utils.DeviceUtils;
import com.talvirio.sdk.utils.UserFeatureHolder;

public class MediationActionLog {

    /**
     * Action codes arrive as actionType and end up as a query parameter of the request URL: 3001,
     * for example, becomes "?actionType=3001".
     */
    public static final int ACTION_MEDIATION_REQUEST_START = 3000;
    public static final int ACTION_MEDIATION_REQUEST_SUCCESS = 3001;
    public static final int ACTION_MEDIATION_IMPRESSION = 3002;
    public static final int ACTION_MEDIATION_CLICK = 3003;

    /**
     * Shared instance, created lazily by getInstance; the BaseContext it holds is set by
     * initMediationActionLog.
     */
    public static MediationActionLog instance;
    private BaseContext context;


    public static MediationActionLog getInstance() {
        if (null == instance) {
            instance = new MediationActionLog();
        }
        return instance;
    }

    /**
     * Needs initMediationActionLog to have run first, since every call on context here would
     * otherwise dereference null. A new entity is built per call, so concurrent log calls don't
     * share request objects.
     */
    public SDKMediationActionLogRequestEntity getMediationActionLogEntity() {
        SDKMediationActionLogRequestEntity sdkMediationActionLogRequestEntity = new SDKMediationActionLogRequestEntity();
        sdkMediationActionLogRequestEntity.setToken(context.getAppInfo().getToken());
        sdkMediationActionLogRequestEntity.setAppkey(context.getAppInfo().getAppkey());
        // This is the same version string that FirebaseLog adds to every analytics event.
        sdkMediationActionLogRequestEntity.setVer("2.91");
        sdkMediationActionLogRequestEntity.setDevice(DeviceUtils.getDeviceEntity(context.getContext()));
        sdkMediationActionLogRequestEntity.setUserInfo(UserFeatureHolder.getUserFeature(context.getContext()));
        sdkMediationActionLogRequestEntity.setAppInfo(AppInfoHolder.getAppInfo(context.getContext()));
        return sdkMediationActionLogRequestEntity;
    }

    public void initMediationActionLog(BaseContext context) {

        this.context = context;

    }

    /**
     * Passes a null ad group, so the tag field stays unset.
     */
    public void mediationActionLog(int actionType, int adSource, String container, String adUnitId, String placementId, String bidRequestId, String configSessionId) {
        mediationActionLog(actionType, adSource, container, adUnitId, placementId, null, bidRequestId, configSessionId);
    }

    public void mediationActionLog(int actionType, int adSource, String container, String adUnitId, String placementId, String adGroupId, String bidRequestId, String configSessionId) {
        SDKMediationActionLogRequestEntity sdkMediationActionLogRequestEntity = getMediationActionLogEntity();
        // A null or empty container leaves the placement id unset, but it is still used for the
        // placement lookup further down; an unknown placement just leaves the ad type unset.
        if (!TextUtils.isEmpty(container)) {
            sdkMediationActionLogRequestEntity.setPlacementId(container);
        }
        if (!TextUtils.isEmpty(adUnitId)) {
            sdkMediationActionLogRequestEntity.setAdUnit(adUnitId);
        }

        sdkMediationActionLogRequestEntity.setAdSource(adSource);

        if (!TextUtils.isEmpty(adGroupId)) {
            sdkMediationActionLogRequestEntity.setTag(adGroupId);
        }


        // The placementId argument goes into the app field, not the placement id field, and it is
        // set even when null.
        sdkMediationActionLogRequestEntity.setApp(placementId);

        PlacementEntity placementEntity = PlacementConfigManager.getInstance().getPlacement(container);
        if (null != placementEntity) {
            sdkMediationActionLogRequestEntity.setAdType(placementEntity.getAdType());
        }
        sdkMediationActionLogRequestEntity.setBidRequestId(bidRequestId);
        sdkMediationActionLogRequestEntity.setConfigSessionId(configSessionId);
        // The context is looked up by a fixed key and cast. When it is absent, the built entity is
        // discarded and no error is reported.
        MediationActionLogContext mediationActionLogContext = (MediationActionLogContext) ContextProxy.getNoxContext("aiad_mediation_action_log_context");
        if (null != mediationActionLogContext) {
            mediationActionLogContext.mediationActionLog(sdkMediationActionLogRequestEntity, actionType);
        }

    }
}
