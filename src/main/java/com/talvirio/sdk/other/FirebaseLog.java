/*
 * Singleton that sends ad SDK analytics events to Firebase Analytics, but only after init finds
 * both the manifest meta-data switch set to true and the Firebase Analytics class on the
 * classpath. The event methods build a Bundle keyed by the container as placement id, usually with
 * the placement's ad type looked up through PlacementConfigManager, plus fields specific to the
 * event. They then call track, which drops the event while logging is disabled and otherwise adds
 * the SDK version before logEvent. addCommonParams adds bucket ids, a branch number and a policy
 * code to several of these events.
 */
package com.talvirio.sdk.other;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.StringDef;

import com.talvirio.sdk.ads.configration.ConfigCheckHelper;
import com.talvirio.sdk.crazycache.config.PlacementConfigManager;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.AdSource;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/*  Firebase日志工具
 *
 */
public class FirebaseLog {

    /**
     * Created lazily by getInstance. enable and firebaseAnalytics live on this one object, so init
     * only needs to run once per process.
     */
    private static FirebaseLog instance;

    /**
     * Stays false until init succeeds, and track returns at once while it is false, so any event
     * sent before init is lost.
     */
    private boolean enable = false;
    /**
     * Set only on the enabling path of init; track checks it for null as well as checking enable.
     */
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Event names that track passes to FirebaseAnalytics.logEvent.
     */
    private static final String EVENT_SDK_INIT = "nox_ad_sdk_init";
    private static final String EVENT_MEDIATION_AD_REQUEST = "nox_ad_sdk_mediation_step";
    private static final String EVENT_AD_REFRESH_EVENT = "ad_refresh_show";
    private static final String EVENT_AD_REFRESH_IMPRESSION = "ad_refresh_impression";
    private static final String EVENT_SDK_FETCH_CALL = "nox_ad_sdk_call_fetch";
    private static final String EVENT_SDK_EXECUTE_STEP = "nox_ad_execute_step";
    private static final String EVENT_SDK_CONFIG_STEP = "nox_ad_config_step";

    /**
     * Error code the shorter overloads pass on, always together with an empty error message.
     */
    private static final int VALUE_NO_ERROR_DEFAULT = 0;

    /**
     * Manifest application meta-data key, read as a boolean; if the key is missing, getBoolean
     * yields false and logging stays off.
     */
    private static final String META_DATA_SWITCH = "com.talvirio.sdk.ads.FIREBASE_LOG_ENABLE";

    /**
     * Allowed values for parameters annotated with SdkStepKey.
     */
    public static class INIT {
        public static final String TYPE_SUCCESS = "init_status_success";
        public static final String TYPE_FAIL = "init_status_fail";
        public static final String TYPE_NOT_INIT = "init_status_no_init";
    }

    /**
     * Values that trackMediationAdEvent stores under the mediation request status key.
     */
    public static class MEDIATIONSTEP {
        public static final String TYPE_START = "mediation_request_start";
        public static final String TYPE_SUCCESS = "mediation_request_success";
        public static final String TYPE_FAIL = "mediation_request_fail";
        public static final String TYPE_SHOW_START = "mediation_show_start";
        public static final String TYPE_IMPRESSION = "mediation_ad_event_impression";
        public static final String TYPE_CLICK = "mediation_ad_event_click";
        public static final String TYPE_ERROR = "mediation_ad_event_error";
    }

    /**
     * Values that trackSDKConfigEvent stores under the config status key.
     */
    public static class CONFIGSTEP {
        public static final String STEP_CONFIG_START = "sdk_step_config_start";
        public static final String STEP_CONFIG_SUCCESS = "sdk_step_config_success";
        public static final String STEP_CONFIG_FAIL = "sdk_step_config_fail";
    }

    /**
     * Step names; none of the StringDef annotations below lists these values.
     */
    public static class SDKSTEP {
        public static final String TYPE_START = "sdk_step_request_start";
        public static final String TYPE_SUCCESS = "sdk_step_request_success";
        public static final String TYPE_FAIL = "sdk_step_request_fail";
        public static final String TYPE_REQUEST_ERROR = "sdk_step_request_error";
        public static final String TYPE_SHOW_START = "sdk_step_ad_show_start";
        public static final String TYPE_IMPRESSION = "sdk_step_ad_impression";
        public static final String TYPE_CLICK = "sdk_step_ad_click";
    }

    /**
     * Public flag values for callers. The methods here copy their int arguments into the bundle as
     * given and never check them against these constants.
     */
    public static final int CACHE_POOL_FLAG_LOW = 0;
    public static final int CACHE_POOL_FLAG_HIGH = 1;

    public static final int REQUEST_NOT_AVAILABLE = 0;
    public static final int REQUEST_AVAILABLE = 1;

    /**
     * BOTH equals HIGH | LOW (1 | 2 = 3) and NOT_AVAILABLE_BOTH is 0, so a status can be read as
     * two bits: one for the high pool and one for the low pool.
     */
    public static final int AVAILABLE_STATUS_NOT_AVAILABLE_BOTH = 0;
    public static final int AVAILABLE_STATUS_AVAILABLE_HIGH = 1;
    public static final int AVAILABLE_STATUS_AVAILABLE_LOW = 2;
    public static final int AVAILABLE_STATUS_AVAILABLE_BOTH = 3;


    public static final int REQUEST_RESULT_FLAG_FAILED = 0;
    public static final int REQUEST_RESULT_FLAG_SUCCESS = 1;


    /**
     * Creates the instance on first call; init still has to run before events are sent.
     */
    public static FirebaseLog getInstance() {
        if (instance == null) {
            instance = new FirebaseLog();
        }
        return instance;
    }


    /**
     * Reads the application's meta-data switch. Any exception, for example a missing package entry
     * or a null metaData bundle when the manifest declares no meta-data, is printed and gives
     * false.
     */
    private boolean isFirebaseLogAvailable(Context context) {

        boolean switchCondition = false;
        try {
            ApplicationInfo app = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle metaData = app.metaData;
            switchCondition = metaData.getBoolean(META_DATA_SWITCH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return switchCondition;
    }

    /**
     * Bundle keys shared by several events.
     */
    private static class COMMONKEY {
        private static final String KEY_SDK_VERSION = "sdk_version_name";
        private static final String PLACEMENT_ID = "ad_sdk_placement_id";
        private static final String PLACEMENT_TYPE = "ad_sdk_placement_type";
        private static final String KEY_ERROR_CODE = "sdk_error_code";
        private static final String KEY_ERROR_MSG = "sdk_error_msg";
    }


    /*
     * 定义 SDK mediation 广告请求参数的Key
     */
    private static class PARAMSKEY {
        private static final String KEY_INIT_STATUS = "sdk_init_status";
        private static final String KEY_SDK_EXECUTE_STATUS = "sdk_ad_execute_status";
        private static final String KEY_SDK_CONFIG_STATUS = "sdk_ad_config_status";
        private static final String MEDIATION_APP_ID = "ad_sdk_mediation_app_id";
        private static final String MEDIATION_AD_UNIT = "ad_sdk_mediation_ad_unit";
        private static final String MEDIATION_AD_SOURCE = "ad_sdk_mediation_source";
        private static final String KEY_AD_MEDIATION_REQUEST_STATUS = "sdk_mediation_request_ad_status";
    }

    /**
     * Source-retained, so it only guides lint checks on String arguments. At runtime no value is
     * rejected.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({INIT.TYPE_NOT_INIT, INIT.TYPE_SUCCESS, INIT.TYPE_FAIL})
    private @interface SdkStepKey {
    }

    /**
     * Lint-only restriction of the mediation step parameter to the MEDIATIONSTEP values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({MEDIATIONSTEP.TYPE_START, MEDIATIONSTEP.TYPE_FAIL, MEDIATIONSTEP.TYPE_SUCCESS,
            MEDIATIONSTEP.TYPE_SHOW_START, MEDIATIONSTEP.TYPE_IMPRESSION, MEDIATIONSTEP.TYPE_CLICK, MEDIATIONSTEP.TYPE_ERROR})
    private @interface MediationStepKey {
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({CONFIGSTEP.STEP_CONFIG_START, CONFIGSTEP.STEP_CONFIG_FAIL, CONFIGSTEP.STEP_CONFIG_SUCCESS})
    private @interface ConfigStepKey {
    }

    /**
     * Enables logging only when the manifest switch is true and the Firebase Analytics class
     * exists. Any failure leaves enable false. Calling it again re-evaluates both conditions and
     * can turn logging back off.
     */
    public void init(Context context) {
        try {
            // The && short-circuits, so the class check and FirebaseAnalytics.getInstance run only
            // when the manifest switch is on.
            if (isFirebaseLogAvailable(context) && ConfigCheckHelper.slienceCheckIfPackageClassExist("com.google.firebase.analytics.FirebaseAnalytics")) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                enable = true;
            } else {
                enable = false;
            }
        } catch (Error error) {
            error.printStackTrace();
            enable = false;
        } catch (Exception e) {
            e.printStackTrace();
            enable = false;
        }

    }

    /**
     * Common sink for every event. A null params bundle is replaced by an empty one, so callers
     * may pass null.
     */
    private void track(String eventName, Bundle params) {
        if (!enable) {
            return;
        }

        Bundle firebaseParams = params;
        if (firebaseParams == null) {
            firebaseParams = new Bundle();
        }

        // Written last, so it overwrites any value a caller put under the version key.
        firebaseParams.putString(COMMONKEY.KEY_SDK_VERSION, "2.91");

        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(eventName, firebaseParams);
        }
    }

    public void trackSDKInitEvent(@SdkStepKey String initResult) {
    }

    /**
     * Delegates with error code 0 and an empty message.
     */
    public void trackMediationAdEvent(int adSource, @MediationStepKey String mediationRequestStep, String placementId, String mediationAppUnit, String mediationAppId) {
        trackMediationAdEvent(adSource, mediationRequestStep, placementId, mediationAppUnit, mediationAppId, VALUE_NO_ERROR_DEFAULT, "");
    }

    public void trackMediationAdEvent(int adSource, @MediationStepKey String mediationRequestStep, String placementId, String mediationAppUnit, String mediationAppId,
                                      int errorCode, @androidx.annotation.Nullable String errorMsg) {

        // If the placement is unknown, the lookup returns null and the event goes out without a
        // placement type.
        PlacementEntity placementEntity = PlacementConfigManager.getInstance().getPlacement(placementId);

        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, placementId);
        if (placementEntity != null) {
            bundle.putInt(COMMONKEY.PLACEMENT_TYPE, placementEntity.getAdType());
        }

        bundle.putInt(COMMONKEY.KEY_ERROR_CODE, errorCode);
        // errorMsg may be null; Bundle stores the null as it is.
        bundle.putString(COMMONKEY.KEY_ERROR_MSG, errorMsg);

        bundle.putString(PARAMSKEY.MEDIATION_APP_ID, mediationAppId);
        bundle.putString(PARAMSKEY.MEDIATION_AD_UNIT, mediationAppUnit);
        bundle.putString(PARAMSKEY.KEY_AD_MEDIATION_REQUEST_STATUS, mediationRequestStep);
        // adSource is recorded as the raw int the caller passed, unlike the show and click events,
        // which derive it from a placement id.
        bundle.putInt(PARAMSKEY.MEDIATION_AD_SOURCE, adSource);
        track(EVENT_MEDIATION_AD_REQUEST, bundle);
    }

    public void trackRefreshShowEvent(String placementId) {
    }

    public void trackRefreshImpressionEvent(String placementId) {
    }

    public void trackSDKFetchCallEvent(String placementId, int callType) {
    }

    public void trackSDKFetchCallEvent(List<String> placementId, int callType) {
    }

    public void trackSDKStepEvent(@SdkStepKey String sdkInitResult, String placementId) {
    }

    public void trackSDKStepEvent(@SdkStepKey String sdkInitResult, String placementId, int errorCode,
                                  @androidx.annotation.Nullable String errorMsg) {
    }

    public void trackSDKStepEvent(@SdkStepKey String sdkInitResult, List<String> placementIdArray) {
    }

    public void trackSDKStepEvent(@SdkStepKey String sdkInitResult, List<String> placementIdArray, int errorCode, @androidx.annotation.Nullable String errorMsg) {
    }

    public void trackSDKConfigEvent(@ConfigStepKey String configStepKey, String placementId) {
        // Delegates with error code 0 and an empty message.
        trackSDKConfigEvent(configStepKey, placementId, VALUE_NO_ERROR_DEFAULT, "");
    }

    /**
     * Unlike the mediation event, this one carries no placement type and no common params, only
     * the placement id, the error fields and the step.
     */
    public void trackSDKConfigEvent(@ConfigStepKey String configStepKey, String placementId, int errorCode, @androidx.annotation.Nullable String errorMsg) {
        Bundle bundle = new Bundle();

        bundle.putString(COMMONKEY.PLACEMENT_ID, placementId);
        bundle.putInt(COMMONKEY.KEY_ERROR_CODE, errorCode);
        bundle.putString(COMMONKEY.KEY_ERROR_MSG, errorMsg);

        bundle.putString(PARAMSKEY.KEY_SDK_CONFIG_STATUS, configStepKey);

        track(EVENT_SDK_CONFIG_STEP, bundle);
    }

    /**
     * Sends nothing for a null or empty list. Otherwise it logs one event per entry, so duplicate
     * ids yield duplicate events, each with error code 0.
     */
    public void trackSDKConfigEvent(@ConfigStepKey String configStepKey, List<String> placementId) {
        if (null == placementId || 0 == placementId.size())
            return;

        for (String placement : placementId) {
            trackSDKConfigEvent(configStepKey, placement);
        }
    }

    /**
     * Records whether ads were requested for a container, together with the pool type and the
     * cache size, all copied as given.
     */
    public void trackSDKRequest(String container, int isReqAds, int reqPoolType, int cacheSize) {
        PlacementEntity placementEntity = PlacementConfigManager.getInstance().getPlacement(container);

        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, container);
        if (placementEntity != null) {
            bundle.putInt(COMMONKEY.PLACEMENT_TYPE, placementEntity.getAdType());
        }
        bundle.putInt("is_req_ads", isReqAds);
        bundle.putInt("req_pool_type", reqPoolType);
        bundle.putInt("req_pool_cache_size", cacheSize);

        track("nox_sdk_is_request_ads", bundle);
    }

    /**
     * The container is the placement id key. The placementId argument is not stored itself:
     * AdSource.getAdSourceFlag turns it into the mediation source int.
     */
    public void trackSDKShowEvent(String container, String adUnitId, String adSourceName, String placementId, int cachePoolCount) {
        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, container);
        // addCommonParams writes other keys and leaves the placement id put just above unchanged.
        addCommonParams(container, bundle);
        bundle.putString("mediation_app_id", adSourceName);
        bundle.putString("mediation_app_unit", adUnitId);
        bundle.putInt("ad_sdk_mediation_source", AdSource.getAdSourceFlag(placementId));
        bundle.putInt("cache_pool_size", cachePoolCount);
        track("nox_sdk_show", bundle);
    }

    /**
     * Same fields as the show event, without the cache pool size.
     */
    public void trackSDKClickEvent(String container, String adUnitId, String adSourceName, String placementId) {
        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, container);
        addCommonParams(container, bundle);
        bundle.putString("mediation_app_id", adSourceName);
        bundle.putString("mediation_app_unit", adUnitId);
        bundle.putInt("ad_sdk_mediation_source", AdSource.getAdSourceFlag(placementId));
        track("nox_sdk_click", bundle);
    }


    /**
     * origin becomes the loop count, and the zero-based sortedIndex is stored plus one:
     * sortedIndex 0 is logged as current loop 1, and sortedIndex 2 as loop 3. diff is stored as a
     * long spend time.
     */
    public void trackSDKWaterfallRequest(String container, String adUnitId, String adSourceName, int status, String msg, int origin, int sortedIndex, int reqType, int reqCount, long diff) {
        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, container);
        addCommonParams(container, bundle);
        bundle.putString("mediation_app_id", adSourceName);
        bundle.putString("mediation_app_unit", adUnitId);
        bundle.putInt("mediation_req_result", status);
        bundle.putString("mediation_req_err_msg", msg);
        bundle.putInt("mediation_loop_cnt", origin);
        bundle.putInt("mediation_current_loop_times", sortedIndex + 1);
        bundle.putInt("req_pool_type", reqType);
        bundle.putInt("req_pool_concurrent_cnt", reqCount);
        bundle.putLong("mediation_spend_time", diff);
        track("nox_sdk_waterfall_request", bundle);
    }

    /**
     * status and diff are copied as the config request result and interval.
     */
    public void trackSDKConfigRequest(String container, int status, long diff) {
        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, container);
        addCommonParams(container, bundle);
        bundle.putInt("config_req_result", status);
        bundle.putLong("config_req_interval", diff);
        track("nox_sdk_request_config", bundle);
    }

    /**
     * The int flags for retry and result are stored as passed; compare trackThirdMediationRequest,
     * which converts booleans.
     */
    public void trackMediationRequest(String container, int reqResult, int reqPoolType, int isRetry, int retryTimes, long retryInterval, String policyVersion, long reqSpendTime) {
        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, container);
        addCommonParams(container, bundle);
        bundle.putInt("is_retry", isRetry);
        bundle.putInt("retry_times", retryTimes);
        bundle.putLong("retry_interval", retryInterval);
        bundle.putInt("req_pool_type", reqPoolType);
        bundle.putString("policy_version", policyVersion);
        bundle.putLong("req_spend_time", reqSpendTime);
        bundle.putInt("req_pool_result", reqResult);
        track("nox_sdk_request", bundle);
    }

    /**
     * Booleans become ints for the bundle: true is stored as 1 and false as 0.
     */
    public void trackThirdMediationRequest(String container, boolean isRetry, int retryTimes, long retryInterval, boolean isSuccess, long reqSpendTime) {
        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, container);
        addCommonParams(container, bundle);
        bundle.putInt("is_retry", isRetry ? 1 : 0);
        bundle.putInt("retry_times", retryTimes);
        bundle.putLong("retry_interval", retryInterval);
        bundle.putInt("req_pool_result", isSuccess ? 1 : 0);
        bundle.putLong("req_spend_time", reqSpendTime);
        track("third_mediation_request", bundle);
    }

    /**
     * Show and click share one layout: the common params plus the given mediation id.
     */
    public void trackThirdMediationShow(String container, String mediationId) {
        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, container);
        addCommonParams(container, bundle);
        bundle.putString("mediation_id", mediationId);
        track("third_mediation_show", bundle);
    }

    public void trackThirdMediationClick(String container, String mediationId) {
        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, container);
        addCommonParams(container, bundle);
        bundle.putString("mediation_id", mediationId);
        track("third_mediation_click", bundle);
    }

    /**
     * fromPool is stored under the is_available key and availableStatus under the status key.
     * Callers can encode the status with the AVAILABLE_STATUS constants.
     */
    public void trackSDKAvailable(String container, int fromPool, int availableStatus, String mediationAdSource, String mediationAdUnit) {
        PlacementEntity placementEntity = PlacementConfigManager.getInstance().getPlacement(container);

        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, container);
        if (placementEntity != null) {
            bundle.putInt(COMMONKEY.PLACEMENT_TYPE, placementEntity.getAdType());
        }
        bundle.putInt("is_available", fromPool);
        bundle.putInt("is_available_status", availableStatus);
        bundle.putString("mediation_name", mediationAdSource);
        bundle.putString("policy_version", mediationAdUnit);

        track("nox_sdk_is_available", bundle);
    }

    /**
     * Stores the status string as given, next to the placement id and, when the placement is
     * known, its ad type.
     */
    public void trackMaxStatus(String container, String status) {
        PlacementEntity placementEntity = PlacementConfigManager.getInstance().getPlacement(container);

        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, container);
        if (placementEntity != null) {
            bundle.putInt(COMMONKEY.PLACEMENT_TYPE, placementEntity.getAdType());
        }
        bundle.putString("mediation_max_execute_status", status);

        track("nox_sdk_mediation_max_execute", bundle);
    }

    /**
     * The three status ints are copied unchanged. The adUnitId and mediationSource parameters map
     * to the mediation app unit and mediation app id keys.
     */
    public void trackFacebookShowStatus(String container, String adUnitId, String mediationSource, int statusNotNull, int statusValid, int statusLoaded) {
        PlacementEntity placementEntity = PlacementConfigManager.getInstance().getPlacement(container);

        Bundle bundle = new Bundle();
        bundle.putString(COMMONKEY.PLACEMENT_ID, container);
        if (placementEntity != null) {
            bundle.putInt(COMMONKEY.PLACEMENT_TYPE, placementEntity.getAdType());
        }
        bundle.putString("mediation_app_id", mediationSource);
        bundle.putString("mediation_app_unit", adUnitId);
        bundle.putInt("facebook_status_is_not_null", statusNotNull);
        bundle.putInt("facebook_status_is_valid", statusValid);
        bundle.putInt("facebook_status_is_loaded", statusLoaded);

        track("nox_sdk_facebook_show_status", bundle);
    }

    /**
     * Adds the placement type and bucket ids when the placement is known; otherwise the type is
     * omitted and bucket ids are an empty string. It always sets the branch and policy code.
     * Example: if getAdSource returns "X", the branch is 2 and policy_code is "X". If it returns
     * the literal compared here, the branch is 1 and policy_code comes from getPolicyCode instead.
     */
    private void addCommonParams(String container, Bundle bundle) {

        PlacementEntity placementEntity = PlacementConfigManager.getInstance().getPlacement(container);

        String bucketId = "";
        if (null != placementEntity) {
            bundle.putInt(COMMONKEY.PLACEMENT_TYPE, placementEntity.getAdType());
            bucketId = placementEntity.getBucketIds();
        }

        int branch = 0;//1为main,2为mediation
        String policyCode = PlacementConfigManager.getInstance().getAdSource(container);
        // equals is called on the literal, so a null ad source does not throw; it takes branch 2
        // and stores a null policy code.
        if ("Noxmobi".equals(policyCode)) {
            policyCode = PlacementConfigManager.getInstance().getPolicyCode(container);
            branch = 1;
        } else {
            branch = 2;
        }


        bundle.putString("bucket_ids", bucketId);
        bundle.putInt("sdk_mediation_branch", branch);
        bundle.putString("policy_code", policyCode);


    }

}
