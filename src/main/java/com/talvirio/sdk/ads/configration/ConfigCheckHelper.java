package com.talvirio.sdk.ads.configration;

import android.util.Log;

/**
 * Class-presence probes: tells whether a network SDK (or an optional part of this SDK) is on the
 * class path.
 */
public class ConfigCheckHelper {

    private static final String TAG = "ConfigCheckHelper";

    /**
     * Like {@link #slienceCheckIfPackageClassExist(String)}, but logs the missing class.
     */
    public static boolean checkIfPackageMainClass(String className) {
        boolean exist = slienceCheckIfPackageClassExist(className);
        if (!exist) {
            Log.w(TAG, "class not found: " + className + ", the SDK is not integrated");
        }
        return exist;
    }

    public static boolean slienceCheckIfPackageClassExist(String className) {
        try {
            // Class.forName also initializes the class it finds, so its static initializers run
            // here.
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
