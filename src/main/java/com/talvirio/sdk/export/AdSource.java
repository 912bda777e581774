/*
 * Translates ad network identities between an int flag and a String name, in both directions.
 * getAdSourceFlag and getAdSourceName cover the same sixteen networks, so each of them
 * round-trips: "Criteo" gives 15, and 15 gives "Criteo". The negative mediation flags, the
 * mediation names, NOXMOBI and PREBID_MOPUB appear in neither switch. Both methods are static and
 * keep no state, so they can be called in any order.
 */
package com.talvirio.sdk.export;

/**
 * Ad Source
 */
public class AdSource {
    //Ad Source Start Flag
    public final static int SOURCE_FLAG_APPLOVIN_MEDIATION = -1;
    public final static int SOURCE_FLAG_IRONSOURCE_MEDIATION = -2;
    public final static int SOURCE_FLAG_MOPUB_MEDIATION = -3;
    public final static int SOURCE_FLAG_ADMOB_MEDIATION = -4;
    /**
     * Single-network flags run from 1 to 17 with no flag for 13, so getAdSourceName(13) returns
     * null; each flag has a matching name constant below.
     */
    public final static int SOURCE_FLAG_ADMOB = 1;
    public final static int SOURCE_FLAG_FACEBOOK = 2;
    public final static int SOURCE_FLAG_UNITYADS = 3;
    public final static int SOURCE_FLAG_MOPUB = 4;
    public final static int SOURCE_FLAG_APPLOVIN = 5;
    public final static int SOURCE_FLAG_VUNGLE = 6;
    public final static int SOURCE_FLAG_IRONSOURCE = 7;
    public final static int SOURCE_FLAG_INMOBI = 8;
    public final static int SOURCE_FLAG_FYBER = 9;
    public final static int SOURCE_FLAG_LEADBOLT = 10;
    public final static int SOURCE_FLAG_FLURRY = 11;
    public final static int SOURCE_FLAG_MOBVISTA = 12;
    public final static int SOURCE_FLAG_GOOGLEDFP = 14;
    public final static int SOURCE_FLAG_CRITEO = 15;
    public final static int SOURCE_FLAG_SMAATO = 16;
    public final static int SOURCE_FLAG_STARTAPP = 17;

    /**
     * getAdSourceFlag matches these names with String.equals, so case and spelling must be exact:
     * "AppLovin" gives 5, while "applovin" falls through to -1.
     */
    public final static String APPLOVIN = "AppLovin";
    public final static String IRONSOURCE = "IronSource";
    public final static String IRONSOURCE_MEDIATION = "IronSourceMediation";
    public final static String ADMOB = "AdMob";
    public final static String ADMOB_MEDIATION = "AdMobMediation";
    public final static String APPLOVIN_MEDIATION = "AppLovinMediation";
    public final static String FACEBOOK = "Facebook";
    public final static String UNITYADS = "UnityAds";
    public final static String MOPUB = "MoPub";
    public final static String MOPUB_MEDIATION = "MoPubMediation";
    public final static String VUNGLE = "Vungle";
    public final static String FYBER = "Fyber";
    public final static String LEADBOLT = "Leadbolt";
    public final static String FLURRY = "Flurry";
    public final static String MOBVISTA = "Mobvista";
    public final static String GOOGLEDFP = "GoogleDFP";
    public final static String CRITEO = "Criteo";
    public final static String SMAATO = "Smaato";
    public final static String INMOBI = "InMobi";
    public final static String STARTAPP = "StartApp";
    /**
     * These two names have no flag constant, so getAdSourceFlag returns -1 for them.
     */
    public final static String NOXMOBI = "Noxmobi";
    public static final String PREBID_MOPUB = "PrebidMoPub";


    /**
     * Resolves a name through a string switch; a null name makes the switch throw
     * NullPointerException before any case is tried.
     */
    public static int getAdSourceFlag(String adSourceName){
        switch (adSourceName){
            case AdSource.APPLOVIN:
                return AdSource.SOURCE_FLAG_APPLOVIN;
            case AdSource.FACEBOOK:
                return AdSource.SOURCE_FLAG_FACEBOOK;
            case AdSource.ADMOB:
                return AdSource.SOURCE_FLAG_ADMOB;
            case AdSource.LEADBOLT:
                return AdSource.SOURCE_FLAG_LEADBOLT;
            case AdSource.UNITYADS:
                return AdSource.SOURCE_FLAG_UNITYADS;
            case AdSource.MOPUB:
                return AdSource.SOURCE_FLAG_MOPUB;
            case AdSource.VUNGLE:
                return AdSource.SOURCE_FLAG_VUNGLE;
            case AdSource.IRONSOURCE:
                return AdSource.SOURCE_FLAG_IRONSOURCE;
            case AdSource.INMOBI:
                return AdSource.SOURCE_FLAG_INMOBI;
            case AdSource.FYBER:
                return AdSource.SOURCE_FLAG_FYBER;
            case AdSource.FLURRY:
                return AdSource.SOURCE_FLAG_FLURRY;
            case AdSource.MOBVISTA:
                return AdSource.SOURCE_FLAG_MOBVISTA;
            case AdSource.GOOGLEDFP:
                return AdSource.SOURCE_FLAG_GOOGLEDFP;
            case AdSource.CRITEO:
                return AdSource.SOURCE_FLAG_CRITEO;
            case AdSource.SMAATO:
                return AdSource.SOURCE_FLAG_SMAATO;
            case AdSource.STARTAPP:
                return AdSource.SOURCE_FLAG_STARTAPP;

        }

        // Any name not listed above, including every mediation name, ends here with -1.
        return -1;
    }

    /**
     * Reverse of getAdSourceFlag over the same sixteen flags; the cases are listed in a different
     * order, which does not change any result.
     */
    public static String getAdSourceName(int flag){
        switch (flag){
            case AdSource.SOURCE_FLAG_APPLOVIN:
                return AdSource.APPLOVIN;

            case AdSource.SOURCE_FLAG_FACEBOOK:
                return AdSource.FACEBOOK;

            case AdSource.SOURCE_FLAG_LEADBOLT:
                return AdSource.LEADBOLT;

            case AdSource.SOURCE_FLAG_ADMOB:
                return AdSource.ADMOB;

            case AdSource.SOURCE_FLAG_UNITYADS:
                return AdSource.UNITYADS;

            case AdSource.SOURCE_FLAG_MOPUB:
                return AdSource.MOPUB;

            case AdSource.SOURCE_FLAG_VUNGLE:
                return AdSource.VUNGLE;

            case AdSource.SOURCE_FLAG_IRONSOURCE:
                return AdSource.IRONSOURCE;

            case AdSource.SOURCE_FLAG_INMOBI:
                return AdSource.INMOBI;

            case AdSource.SOURCE_FLAG_FYBER:
                return AdSource.FYBER;

            case AdSource.SOURCE_FLAG_FLURRY:
                return AdSource.FLURRY;

            case AdSource.SOURCE_FLAG_MOBVISTA:
                return AdSource.MOBVISTA;

            case AdSource.SOURCE_FLAG_GOOGLEDFP:
                return AdSource.GOOGLEDFP;

            case AdSource.SOURCE_FLAG_CRITEO:
                return AdSource.CRITEO;

            case AdSource.SOURCE_FLAG_SMAATO:
                return AdSource.SMAATO;

            case AdSource.SOURCE_FLAG_STARTAPP:
                        return AdSource.STARTAPP;

        }

        // Mediation flags, 13 and any other unlisted flag give null, so callers must check the
        // result before using it as a name.
        return null;
    }
}
