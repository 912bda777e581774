package com.talvirio.sdk.export.entity;

import com.talvirio.sdk.ads.entity.NoxAd;

/**
 * A native placement handed to NoxNativeView.show.
 */
public class AiadNative extends NoxAd {
}
