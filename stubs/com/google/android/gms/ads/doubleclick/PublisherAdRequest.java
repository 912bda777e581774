// Stand-in for Google Mobile Ads (com.google.android.gms.ads, play-services-ads), not served here: it fills no ad unless a test calls MobileAds.setStandInFill(true).
package com.google.android.gms.ads.doubleclick;

import java.util.HashSet;
import java.util.Set;

public final class PublisherAdRequest {
    private final Set<String> testDevices;

    PublisherAdRequest(Set<String> testDevices) {
        this.testDevices = testDevices;
    }

    /**
     * Takes an id here; the SDK's version takes a Context.
     */
    public boolean isTestDevice(String deviceId) {
        return testDevices.contains(deviceId);
    }

    public static final class Builder {
        private final Set<String> testDevices = new HashSet<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(testDevices);
        }
    }
}
