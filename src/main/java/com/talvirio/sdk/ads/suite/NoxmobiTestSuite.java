package com.talvirio.sdk.ads.suite;

import android.content.Context;
import android.content.Intent;

/**
 * Entry of the test-suite screen; {@code TestSuiteLauncher} finds it by name and calls
 * {@link #startTestSuite(Context)} through reflection.
 */
public class NoxmobiTestSuite {

    public static void startTestSuite(Context context) {
        Intent intent = new Intent(context, NoxMobiTestSuiteActivity.class);
        // The flag is needed because the context may not be an Activity, and starting an activity
        // from a non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
