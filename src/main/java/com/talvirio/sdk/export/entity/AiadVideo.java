package com.talvirio.sdk.export.entity;

import com.talvirio.sdk.ads.entity.NoxAd;

/**
 * A video placement handed to the video views.
 */
public class AiadVideo extends NoxAd {
}
