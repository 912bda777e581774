/*
 * Endpoint strings for the SDK's network tasks, most built as an HTTP method, a colon, then
 * baseUrl plus a path. For example, saLogUrl is "POST:" + baseUrl + "ssp/ws/sdk/sa/log/v1_3",
 * which SALogRequest.create passes as its base URL. Only the popular-game entry uses its own host
 * and has no method prefix.
 */
package com.talvirio.sdk.setting.url;

import com.talvirio.sdk.setting.DebugSettings;

public class ApiUrls {
    /**
     * baseUrl comes from a system property at class load, so it is not a compile-time constant;
     * static fields initialize in textual order, and every URL below is declared after it so it
     * reads the resolved value.
     */
    public static final String baseUrl = DebugSettings.BASE_URL;

    //config
    public static String adConfigUrl = "POST:"+baseUrl+"ssp/ws/sdk/ad/config/info";
    /**
     * adConfigUrl, mediationConfigUrl and mediationActionLogUrl are not final, so other code can
     * reassign them at run time; the final ones stay fixed once the class loads.
     */
    public static String mediationConfigUrl = "POST:"+baseUrl+"ssp/ws/sdk/mediation/ad/config/info/v2_1";

    //video Ad request
    public static final String videoRequestUrl = "POST:"+baseUrl+"ssp/ws/sdk/v1_1/request/video/ad";

    //native Ad request
    public static final String nativeRequestUrl = "POST:"+baseUrl+"ssp/ws/sdk/v1_1/request/native/ad";

    //banner Ad request
    public static final String bannerRequestUrl = "POST:"+baseUrl+"ssp/ws/sdk/request/banner/ad/v1_3";

    //Interstitial Ad request
    public static final String interstitialRequestUrl = "POST:"+baseUrl+"ssp/ws/sdk/request/interstitial/ad/v1_5";

    //Action Log
    public static final String actionLogUrl = "POST:"+baseUrl+"ssp/ws/sdk/action/log";
    public static final String actionLogV11Url = "POST:"+baseUrl+"ssp/ws/sdk/v1_1/action/log";
    public static String mediationActionLogUrl = "POST:"+baseUrl+"ssp/ws/sdk/mediation/action/log/v1_3";

    /*rewarded callback*/
    public static final String rewardedCallbackUrl = "POST:"+baseUrl+"ssp/ws/sdk/rewardedvideo/callback";

    /* SA log*/
    public static final String saLogUrl = "POST:"+baseUrl+"ssp/ws/sdk/sa/log/v1_3";

    public static final String prebidVideoUrl = "POST:"+baseUrl+"ssp/ws/sdk/prebid/request/video/ad";

    public static final String prebidInterstitialUrl = "POST:"+baseUrl+"ssp/ws/sdk/prebid/request/interstitial/ad";

    public static final String prebidBannerUrl = "POST:"+baseUrl+"ssp/ws/sdk/prebid/request/banner/ad";

    /**
     * Popular-game list, on the launcher host (no method prefix: the task adds it and a signed
     * suffix). The system property "ad.launcher.url" names another host, ending with "/".
     */
    public static final String popularGameUrl = System.getProperty("ad.launcher.url", "https://launcher.example/")
            + "external/advertisement/v4/ranking/list";

    public static final String initUrl = "POST:"+baseUrl+"ws/sdk/v1_0/json/init";

    public static final String offerRequestUrl = "POST:"+baseUrl+"dsp/ws/sdk/request/offer";

    /**
     * The query parameters are part of the fixed string, so each of these URLs always sends the
     * same values.
     */
    public static final String offerListUrl = "POST:"+baseUrl+"ws/sdk/v1_0/json/offer/list?geo=KR";

    public static final String actionLog100Url = "POST:"+baseUrl+"ws/sdk/v1_0/json/action/log?actionType=100";

    public static final String actionLog94Url = "POST:"+baseUrl+"ws/sdk/v1_0/json/action/log?actionType=94";

    public static final String actionLog95Url = "POST:"+baseUrl+"ws/sdk/v1_0/json/action/log?actionType=95";

    public static final String actionLog101Url = "POST:"+baseUrl+"ws/sdk/v1_0/json/action/log?actionType=101";

}
