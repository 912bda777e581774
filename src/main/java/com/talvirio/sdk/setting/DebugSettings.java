package com.talvirio.sdk.setting;

import com.talvirio.sdk.BuildFlags;

public class DebugSettings {
    public static final boolean DEBUG = BuildFlags.DEBUG;
    public static final String TAG = "NoxmobiSDK";
    /**
     * Chosen when the build is compiled, unless the system property "ad.server.url" names another
     * server (the loopback stand-in in tests). Every choice ends with "/", because ApiUrls appends
     * paths that have no leading slash.
     */
    public static final String BASE_URL = System.getProperty("ad.server.url", BuildFlags.IS_PRODUCTION ?
            "https://ads-api.example/" :
            "http://10.8.1.201:10099/");

    /**
     * Storage keys: renaming one loses values already saved under the old name, such as the stored
     * install referrer.
     */
    public static String RESPONSE_CONFIG_PREF = "response_config";
    public static String SDK_NAME = "SampleAdSDK";
    public static String REFERRER_KEY = "noxmobi_installer_referrer";
    public static String FIRST_RUN_TIME_KEY = "noxmobi_first_run_time";
    public static String USER_ID_KEY = "noxmobi_user_id";
    public static String DEVICE_ID_KEY = "noxmobi_device_id";

}
