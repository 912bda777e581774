// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), not served here: it fills no ad unless a test calls AdSettings.setStandInFill(true).
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        // Only sets a flag here; the SDK starts its own setup.
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }
}
