package com.talvirio.sdk;

import com.talvirio.sdk.utils.AppInfoHolder;
import com.talvirio.sdk.utils.DeviceUtils;
import com.talvirio.sdk.utils.UserFeatureHolder;

/**
 * Reads the device, user and app descriptions every request carries once, off the main thread,
 * so the first ad request finds them ready.
 */
class BackgroundTask implements Runnable {
    final NoxmobiConcreteSdk sdk;

    BackgroundTask(NoxmobiConcreteSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        // The results are discarded. Each call runs only so that its holder fills its description
        // once.
        DeviceUtils.getDeviceEntity(sdk.context);
        UserFeatureHolder.getUserFeature(sdk.context);
        AppInfoHolder.getAppInfo(sdk.context);
    }
}
