package com.ralrilor.app.applock.common.api;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ApiUrls {

    /**
     * The API server every request to API_HOSTS goes to (OkHttpManager): the system property
     * "noxapplock.api.server", else this machine (the stand-in server of stubs/ApiServer).
     */
    public static final String SERVER_PROPERTY = "noxapplock.api.server";
    public static final String LOCAL_SERVER_URL = "http://127.0.0.1:10159/";

    /**
     * Hosts (with a port when not the default) that the code names for the API.
     */
    public static final Set<String> API_HOSTS = new HashSet<>(Arrays.asList(
            "api.service.example", "api.example", "whitelist.example", "feedback.example",
            "storage.service.example", "203.0.113.10:10159"));

    public static String getServerUrl() {
        return System.getProperty(SERVER_PROPERTY, LOCAL_SERVER_URL);
    }

    /**
     * Also the HMAC key seed in ApiClient.buildKey, so changing it changes every request
     * signature.
     */
    public static final String PACKAGE_NAME = "com.ralrilor.app.applock";

    public static final String BASE_URL = "https://api.service.example/";
    public static final String DEV_URL = "http://203.0.113.10:10159/";

    public static final String STORAGE_URL = "http://storage.service.example/";


    /**
     * Joined to BASE_URL at class init. BASE_URL ends in a slash, so these paths start without
     * one.
     */
    public static final String PAGE_LIST_URL = BASE_URL + "v1/page/common/list";
    public static final String FEEDBACK_URL = BASE_URL + "v1/feedback/applock";
    public static final String MAIL_SEND_URL = BASE_URL + "mail/applock/send";
    public static final String MAIL_VERIFY_URL = BASE_URL + "mail/applock/code/verify";
    public static final String LATEST_VERSION_URL = BASE_URL + "v1/version/applock/latest";
    public static final String GAME_PACKAGE_URL = BASE_URL +"game/package/v2/applock";
    public static final String WHITELIST_URL = BASE_URL + "game/package/v1/applock/whitelist";

}
