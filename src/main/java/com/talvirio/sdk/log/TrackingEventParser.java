package com.talvirio.sdk.log;

import com.talvirio.sdk.ads.entity.VideoAdEntity;

import java.util.List;
import java.util.Map;

/**
 * Copies a video response's VAST-style tracking events (event name to tracking URLs) into the
 * ad's tracking points, which the player reports as the video reaches them. The entity keeps one
 * URL per point: the first one given.
 */
public class TrackingEventParser {

    /**
     * A null entity or map does nothing. Event names match case-sensitively, and unknown names are
     * ignored. An event with a null name or a null or empty URL list is skipped, so the point
     * already on the entity is kept.
     */
    public static void fillTrackingEvents(VideoAdEntity entity, Map<String, List<String>> trackingEvents) {
        if (entity == null || trackingEvents == null) {
            return;
        }
        for (Map.Entry<String, List<String>> event : trackingEvents.entrySet()) {
            List<String> urls = event.getValue();
            if (event.getKey() == null || urls == null || urls.isEmpty()) {
                continue;
            }
            // Only the first URL is kept. For example, start -> [a, b] sets the start point to a,
            // and b is dropped.
            String url = urls.get(0);
            // Each setter overwrites the entity's point, so a second call with a new map replaces
            // only the points that map carries.
            switch (event.getKey()) {
                case "creativeView":
                    entity.setCreativeViewPoint(url);
                    break;
                case "start":
                    entity.setStartPoint(url);
                    break;
                case "firstQuartile":
                    entity.setFirstQuartilePoint(url);
                    break;
                case "midpoint":
                    entity.setMidPoint(url);
                    break;
                case "thirdQuartile":
                    entity.setThirdQuartilePoint(url);
                    break;
                case "complete":
                    entity.setCompletePoint(url);
                    break;
                case "mute":
                    entity.setMutePoint(url);
                    break;
                case "unmute":
                    entity.setUnmutePoint(url);
                    break;
                case "close":
                    entity.setClosePoint(url);
                    break;
                case "skip":
                    entity.setSkipPoint(url);
                    break;
                default:
                    break;
            }
        }
    }
}
