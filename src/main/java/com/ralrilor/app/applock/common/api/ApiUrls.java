package com.ralrilor.app.applock.common.api;

public class ApiUrls {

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
