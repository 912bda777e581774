package com.talvirio.sdk.utils;

import android.content.Context;

/**
 * Last step of init: opens the test-suite screen when the device asks for it
 * (system property log.tag.NoxSDKTestSuite=ON).
 */
public class AppBootstrap {

    public static void init(Context context) {
        // Passes the context straight on. The property check happens in TestSuiteLauncher.
        TestSuiteLauncher.startTestSuiteIfEnabled(context);
    }
}
