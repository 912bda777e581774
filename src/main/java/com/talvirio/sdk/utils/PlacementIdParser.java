/*
 * Trims surrounding whitespace from a placement id, returning null or empty input as given.
 */
package com.talvirio.sdk.utils;

import android.text.TextUtils;

public class PlacementIdParser {
    public static String parse(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return placementId;
        }
        return placementId.trim();
    }
}
