// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig), not served here: no server holds values, so it answers with the defaults the app sets.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {
    long getFetchTimeMillis();

    FirebaseRemoteConfigSettings getConfigSettings();
}
