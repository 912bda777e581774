/*
 * Names the Remote Config parameters that NotifyStatusHelper reads with getBoolean. Each string
 * must match a parameter on the server or in the XML defaults; otherwise getBoolean returns false.
 */
package com.ralrilor.app.applock.common.config;

public class RemoteConfigKeys {

    public static final String KEY_CLEAN_INTERSTITIAL = "cleanInterstitial";// 清理弹窗开关
    public static final String KEY_CLEAN_NATIVE = "cleanNative";//清理banner 开关
    public static final String KEY_VIP_ENABLED = "vipEnable";//VIP码功能开关
    public static final String KEY_SHOW_NOTI = "showNoti";//是否显示通知
    public static final String KEY_SHOW_MESSAGE_NOTI = "showMessageNoti";//是否显示消息通知
    public static final String KEY_SHOW_COMMON_NATIVE_AD = "showCommonNativeAd";//原生功能开关
    public static final String KEY_SHOW_LOCK_BANNER_AD = "showLockBannerAd";//是否显示锁屏广告
    public static final String KEY_SHOW_VPN_INTERSTITIAL = "showVPNInterstitial";//VPN弹窗广告
    public static final String KEY_VPN_ENABLED = "vpnEnable";//VPN功能开关
    public static final String KEY_SHOW_BROWSER_NATIVE = "showBrowserNative";//浏览器原生功能开关
    public static final String KEY_SHOW_BROWSER_INTERSTITIAL = "showBrowserInterstitial";//浏览器插屏广告开关

    /**
     * Read the same way as the keys above; it feeds newsEnabled.
     */
    public static final String KEY_SHOW_NEWS = "showNews";//新闻功能开关

}
