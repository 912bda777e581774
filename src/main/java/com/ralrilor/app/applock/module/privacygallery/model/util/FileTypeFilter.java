package com.ralrilor.app.applock.module.privacygallery.model.util;

import java.util.Locale;

/**
 * Tells images from videos by the file name's extension.
 */
public class FileTypeFilter {
    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp", ".heic"};
    private static final String[] VIDEO_SUFFIXES = {".mp4", ".3gp", ".mkv", ".avi", ".mov", ".wmv", ".flv", ".webm", ".ts", ".m4v"};

    public static boolean isImage(String path) {
        return endsWithAny(path, IMAGE_SUFFIXES);
    }

    public static boolean isVideo(String path) {
        return endsWithAny(path, VIDEO_SUFFIXES);
    }

    private static boolean endsWithAny(String path, String[] suffixes) {
        // A null path is neither an image nor a video.
        if (path == null) {
            return false;
        }
        // Locale.US keeps lowercasing independent of the device language, so ".JPG" always
        // matches.
        String lower = path.toLowerCase(Locale.US);
        for (String suffix : suffixes) {
            // Only the end of the name counts: "a.jpg.txt" is not an image.
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
