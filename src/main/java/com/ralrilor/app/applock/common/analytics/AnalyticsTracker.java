package com.ralrilor.app.applock.common.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends usage events (an AnalyticsPostion name, or a name with a bundle) to Firebase Analytics;
 * events before initTrackers are dropped.
 */
public class AnalyticsTracker {
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    private volatile FirebaseAnalytics firebaseAnalytics;
    private boolean debug;

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void initTrackers(Context context, boolean debug) {
        this.debug = debug;
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void track(String position) {
        trackBundleEvent(position, null);
    }

    public void trackBundleEvent(String event, Bundle params) {
        // Read the volatile field once, so the null check and the call use the same instance.
        FirebaseAnalytics analytics = firebaseAnalytics;
        // Events sent before initTrackers, or without a name, are dropped without notice.
        if (analytics == null || event == null) {
            return;
        }
        analytics.logEvent(event, params);
    }
}
