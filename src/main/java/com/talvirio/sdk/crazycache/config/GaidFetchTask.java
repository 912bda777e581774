/*
 * Runnable that fetches the advertising id and stores it as the gaid on the main context's app
 * info.
 */
package com.talvirio.sdk.crazycache.config;

import android.content.Context;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.utils.DeviceUtils;

class GaidFetchTask implements Runnable {
    final PlacementConfigManager owner;
    final Context context;
    final MainContext mainContext;

    GaidFetchTask(final PlacementConfigManager manager, final Context context, final MainContext mainContext) {
        this.owner = manager;
        this.context = context;
        this.mainContext = mainContext;
    }

    @Override
    public void run() {

        String gaid = DeviceUtils.fetchAdvertisingId(context);

        // getAppInfo creates an empty app info when none exists, so the id always has a place to
        // go.
        mainContext.getAppInfo().setGaid(gaid);
    }
}
