// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), not served here: it fills no ad unless a test calls AdSettings.setStandInFill(true).
package com.facebook.ads;

public class AdSettings {
    private static boolean debugBuild;
    private static boolean standInFill;

    public static void setDebugBuild(boolean debug) {
        debugBuild = debug;
    }

    public static boolean isDebugBuild() {
        return debugBuild;
    }

    /** Stand-in only: a test sets whether loads fill (true) or fail with NO_FILL (false, the default). */
    public static void setStandInFill(boolean fill) {
        standInFill = fill;
    }

    static boolean isStandInFill() {
        return standInFill;
    }
}
