package com.talvirio.sdk.export.entity;

import com.talvirio.sdk.ads.entity.NoxAd;

/**
 * A banner placement handed to NoxBannerView.show.
 */
public class AiadBanner extends NoxAd {
}
