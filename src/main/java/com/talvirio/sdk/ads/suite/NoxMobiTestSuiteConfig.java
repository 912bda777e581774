/*
 * Holds the fixed catalog of mediation source names. For each source it also holds the class whose
 * presence marks its SDK and, for a few, the manifest meta-data key it needs. The three
 * collections start empty and are filled on their first read, and the fields are private, so
 * callers reach them only through the getters. getAllSupportMediation gives the check order,
 * getSupportMediationDelegateClass gives the class to load and getManifestCheckString gives the
 * key. All three are keyed by the same name constants.
 */
package com.talvirio.sdk.ads.suite;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoxMobiTestSuiteConfig
{
    /**
     * These names serve as keys in all three tables and as the name part of the adapter class
     * lookup in NoxMobiTestSuiteUtils.getAdapter, so changing a value changes both.
     */
    public final static String NOXMOBI = "Noxmobi";
    public final static String ADMOB = "AdMob";
    public final static String FACEBOOK = "Facebook";
    public final static String UNITYADS = "UnityAds";
    public final static String MOPUB = "MoPub";
    public final static String INMOBI = "InMobi";
    public final static String FLURRY = "Flurry";
    public final static String FYBER = "Fyber";
    public final static String APPLOVIN = "AppLovin";
    public final static String LEADBOLT = "Leadbolt";
    public final static String VUNGLE = "Vungle";
    public final static String IRONSOURCE = "IronSource";
    public final static String MOBVISTA = "Mobvista";
    public final static String ADTIMING = "AdTiming";
    public final static String GOOGLEDFP = "GoogleDFP";
    public final static String CRITEO = "Criteo";
    public final static String SMAATO = "Smaato";
    public final static String STARTAPP = "StartApp";
    public final static String APPLOVIN_MEDIATION = "AppLovinMediation";
    public final static String IRONSOURCE_MEDIATION = "IronSourceMediation";
    public final static String MOPUB_MEDIATION = "MoPubMediation";

    /**
     * Filled lazily by the getters below and returned as the same objects, so a caller that
     * changes a returned collection changes it for every later caller.
     */
    private static Map<String, String> supportMediationsDelegateClassMap = new HashMap<>();
    private static List<String> supportMediations = new ArrayList<>();
    private static Map<String, String> manifestCheckMap = new HashMap<>();

    public static Map<String, String> getSupportMediationDelegateClass()
    {
        // An empty map is the signal to fill it, so the entries are added once unless the map is
        // emptied again.
        if (supportMediationsDelegateClassMap.size() == 0)
        {
            supportMediationsDelegateClassMap.put(NOXMOBI, "com.talvirio.sdk.Noxmobi");
            // ADMOB and GOOGLEDFP share one class, and each *_MEDIATION entry shares its class
            // with its base source, so each such pair gets the same SDK result.
            supportMediationsDelegateClassMap.put(ADMOB, "com.google.android.gms.ads.MobileAds");
            supportMediationsDelegateClassMap.put(FACEBOOK, "com.facebook.ads.Ad");
            supportMediationsDelegateClassMap.put(UNITYADS, "com.unity3d.services.monetization.UnityMonetization");
            supportMediationsDelegateClassMap.put(MOPUB, "com.mopub.common.MoPub");
            supportMediationsDelegateClassMap.put(INMOBI, "com.inmobi.sdk.InMobiSdk");
            supportMediationsDelegateClassMap.put(FLURRY, "com.flurry.android.FlurryAgent");
            supportMediationsDelegateClassMap.put(FYBER, "com.fyber.inneractive.sdk.external.InneractiveAdManager");
            supportMediationsDelegateClassMap.put(APPLOVIN, "com.applovin.sdk.AppLovinSdk");
            supportMediationsDelegateClassMap.put(LEADBOLT, "com.apptracker.android.track.AppTracker");
            supportMediationsDelegateClassMap.put(VUNGLE, "com.vungle.warren.Vungle");
            supportMediationsDelegateClassMap.put(IRONSOURCE, "com.ironsource.mediationsdk.IronSource");
            supportMediationsDelegateClassMap.put(MOBVISTA, "com.mintegral.msdk.MIntegralSDK");
            supportMediationsDelegateClassMap.put(ADTIMING, "com.aiming.mdt.sdk.AdtAds");
            supportMediationsDelegateClassMap.put(GOOGLEDFP, "com.google.android.gms.ads.MobileAds");
            supportMediationsDelegateClassMap.put(CRITEO, "com.criteo.publisher.Criteo");
            supportMediationsDelegateClassMap.put(SMAATO, "com.smaato.sdk.core.SmaatoSdk");
            supportMediationsDelegateClassMap.put(STARTAPP, "com.startapp.android.publish.adsCommon.StartAppSDK");
            supportMediationsDelegateClassMap.put(APPLOVIN_MEDIATION, "com.applovin.sdk.AppLovinSdk");
            supportMediationsDelegateClassMap.put(IRONSOURCE_MEDIATION, "com.ironsource.mediationsdk.IronSource");
            supportMediationsDelegateClassMap.put(MOPUB_MEDIATION, "com.mopub.common.MoPub");
        }
        return supportMediationsDelegateClassMap;
    }

    public static List<String> getAllSupportMediation()
    {
        // The order added here is the order of the checker's lists, and with it the order of cards
        // in each section.
        if (supportMediations.size() == 0)
        {
            supportMediations.add(NOXMOBI);
            supportMediations.add(ADMOB);
            supportMediations.add(FACEBOOK);
            supportMediations.add(UNITYADS);
            supportMediations.add(MOPUB);
            supportMediations.add(INMOBI);
            supportMediations.add(FLURRY);
            supportMediations.add(FYBER);
            supportMediations.add(APPLOVIN);
            supportMediations.add(LEADBOLT);
            supportMediations.add(VUNGLE);
            supportMediations.add(IRONSOURCE);
            supportMediations.add(MOBVISTA);
            supportMediations.add(ADTIMING);
            supportMediations.add(GOOGLEDFP);
            supportMediations.add(CRITEO);
            supportMediations.add(SMAATO);
            supportMediations.add(STARTAPP);
            supportMediations.add(APPLOVIN_MEDIATION);
            supportMediations.add(IRONSOURCE_MEDIATION);
            supportMediations.add(MOPUB_MEDIATION);
        }
        return supportMediations;
    }

    /**
     * Returns null for a null or empty name and for any source without a key. Only three sources
     * have a key, and APPLOVIN and APPLOVIN_MEDIATION share theirs.
     */
    public static String getManifestCheckString(String mediationName)
    {
        if (manifestCheckMap.size() == 0)
        {
            manifestCheckMap.put(ADMOB, "com.google.android.gms.ads.APPLICATION_ID");
            manifestCheckMap.put(APPLOVIN, "applovin.sdk.key");
            manifestCheckMap.put(APPLOVIN_MEDIATION, "applovin.sdk.key");
        }
        if (!TextUtils.isEmpty(mediationName) && manifestCheckMap.containsKey(mediationName))
        {
            return manifestCheckMap.get(mediationName);
        }
        return null;
    }
}
