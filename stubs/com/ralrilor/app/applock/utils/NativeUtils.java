// Stand-in for the app's native library (NativeUtils, JNI, libnative), which cannot be had.
// It holds no junk rules: the rule text is hidden in the assets and decoded only by native code,
// so getAppDir/getConfigData answer empty and getConfigLine "0". The file helpers do their work in Java.
package com.ralrilor.app.applock.utils;

import android.content.res.AssetManager;

import java.io.File;

public class NativeUtils {

    /** Junk-rule text (none here). */
    public static String getAppDir(AssetManager assets) {
        return "";
    }

    /** Number of junk-rule lines (none here). */
    public static String getConfigLine(AssetManager assets) {
        return "0";
    }

    /** Rule lines [from, from + count) (none here). */
    public static String getConfigData(AssetManager assets, int from, int count) {
        return "";
    }

    /** Size in bytes of a file or folder tree, as text. */
    public static String getFileSize(String path) {
        return String.valueOf(size(new File(path)));
    }

    /** Last modification time of the file, in ms, as text. */
    public static String getLastUseTime(String path) {
        return String.valueOf(new File(path).lastModified());
    }

    /** Deletes a file or folder tree. */
    public static void deleteFiles(String path) {
        if (path != null) {
            delete(new File(path));
        }
    }

    private static long size(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
