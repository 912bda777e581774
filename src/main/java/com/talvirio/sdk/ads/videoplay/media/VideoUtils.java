package com.talvirio.sdk.ads.videoplay.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.talvirio.sdk.core.util.AdLogger;

public class VideoUtils {

    public static Bitmap getFirstFrame(String videoUrl) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // Input shorter than seven characters throws here, and nothing in this method catches that
        // or a failing setDataSource.
        String url = videoUrl.substring(7);
        mmr.setDataSource(url);
        Bitmap bitmap = mmr.getFrameAtTime();
        AdLogger.log("VideoUtils", "getVideoFirstFrameBitmap---path:" + url);
        return bitmap;
    }

    public static Bitmap extractFrameAt(String videoUrl, long time) {
        Bitmap bitmap = null;
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            String url = videoUrl.substring(7);
            mmr.setDataSource(url);
            // getFrameAtTime takes microseconds, so a time of 1500 ms becomes 1500000;
            // CLOSEST_SYNC returns the nearest key frame, not the exact one.
            bitmap = mmr.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            AdLogger.log("VideoUtils", "getVideoFrameBitmapByTime---time:" + time + "--path:" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when extraction fails or throws.
        return bitmap;
    }

}
