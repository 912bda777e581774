package com.talvirio.sdk;

import android.content.Context;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.utils.DeviceUtils;

/**
 * Background part of init: the advertising id, which Play services does not hand out on the main
 * thread, is fetched and stored in the main context's app entity.
 */
class BackgroundInitTask implements Runnable {
    final NoxmobiConcreteSdk sdk;
    final Context context;
    final MainContext mainContext;

    BackgroundInitTask(NoxmobiConcreteSdk sdk, Context context, MainContext mainContext) {
        this.sdk = sdk;
        this.context = context;
        this.mainContext = mainContext;
    }

    @Override
    public void run() {
        // A blocking fetch, kept off the main thread. The app entity has no gaid until this run
        // has finished.
        String gaid = DeviceUtils.fetchAdvertisingId(context);
        mainContext.getAppInfo().setGaid(gaid);
    }
}
