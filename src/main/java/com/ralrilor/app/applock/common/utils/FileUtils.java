package com.ralrilor.app.applock.common.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.ralrilor.app.applock.common.utils.opener.IntentFileOpener;
import com.ralrilor.app.applock.core.AppContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * File helpers: the app's cache folders, copy, move, delete, sizes as text, and view intents by
 * file type.
 */
public class FileUtils {

    /** checkFolder: the external card can be written. */
    public static final int FOLDER_WRITABLE = 1;
    /** checkFolder: the external card needs the user's grant first. */
    public static final int FOLDER_NEEDS_GRANT = 2;

    /** True when the layout runs right to left (Arabic and the like). */
    public static boolean isAr(Context context) {
        // The context is not read; the direction comes only from the default locale at call time.
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The app's disk cache root: the external files folder, or the internal one without a card. */
    public static String getDiskCacheRootFile() {
        Context context = AppContextHolder.getContext();
        // getExternalFilesDir returns null when shared storage is not mounted; the internal folder
        // keeps this from ever returning null.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** A folder under the cache root, made if missing; "" gives the root itself. */
    public static String getCacheFileDirPath(String name) {
        File dir = TextUtils.isEmpty(name) ? new File(getDiskCacheRootFile()) : new File(getDiskCacheRootFile(), name);
        if (!dir.exists()) {
            // The path is returned whether or not mkdirs succeeds.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Every file (not folder) directly in path. The gallery's hidden files lie there; the
     * browser's downloads and the gallery database lie in folders of their own.
     */
    public static List<File> getAllFileListPath(String path) {
        List<File> files = new ArrayList<>();
        // listFiles gives null when path is not a folder or cannot be read; the result is then an
        // empty list, never null.
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                // Only direct children count; subfolders are neither listed nor walked.
                if (child.isFile()) {
                    files.add(child);
                }
            }
        }
        return files;
    }

    public static List<String> getAllFileAbsoluPath(String path) {
        List<String> paths = new ArrayList<>();
        for (File file : getAllFileListPath(path)) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /** Renames from to to (folders made as needed); false when the rename fails. */
    public static boolean moveAndReNameFile(String from, String to) {
        File target = new File(to);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // renameTo works only within one file system, so a move between internal storage and a
        // card returns false and leaves the source in place.
        return new File(from).renameTo(target);
    }

    /**
     * Copies in 8 KB chunks and overwrites to. On an IOException it returns false, and a partly
     * written target may remain.
     */
    public static boolean copyFile(String from, String to) {
        File target = new File(to);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Depth first: children go before their folder, since File.delete fails on a folder that still
     * has entries. Failures are not reported.
     */
    public static void deleteFileOrFolder(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrFolder(child);
            }
        }
        file.delete();
    }

    /** True when the file is on a removable card, not on the primary storage. */
    public static boolean isOnExtSdCard(File file) {
        // Primary storage is matched by path prefix; any other path under /storage/ counts as a
        // removable card.
        String primary = getSDCardPath();
        return file != null && !file.getAbsolutePath().startsWith(primary)
                && file.getAbsolutePath().startsWith("/storage/");
    }

    /**
     * Tests only whether the primary external storage root can be written.
     */
    public static int checkFolder() {
        File root = Environment.getExternalStorageDirectory();
        return root.canWrite() ? FOLDER_WRITABLE : FOLDER_NEEDS_GRANT;
    }

    /**
     * Units follow the platform Formatter; for example, 1536 bytes reads as about 1.5 kB.
     */
    public static String convertToHumanReadableSize(Context context, long bytes) {
        return Formatter.formatFileSize(context, bytes);
    }

    public static String getFileSizeString(long bytes) {
        return convertToHumanReadableSize(AppContextHolder.getContext(), bytes);
    }

    /**
     * Every view intent starts a new task, so it can be started from a non-activity context. It
     * grants read access only, never write.
     */
    private static Intent viewIntent(Context context, String path, String mime) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentFileOpener.applyIntent(context, intent, mime, new File(path), false);
        return intent;
    }

    public static Intent getAudioFileIntent(Context context, String path) {
        return viewIntent(context, path, "audio/*");
    }

    public static Intent getVideoFileIntent(Context context, String path) {
        return viewIntent(context, path, "video/*");
    }

    public static Intent getImageFileIntent(Context context, String path) {
        return viewIntent(context, path, "image/*");
    }

    public static Intent getApkFileIntent(Context context, String path) {
        return viewIntent(context, path, "application/vnd.android.package-archive");
    }

    public static Intent getPptFileIntent(Context context, String path) {
        return viewIntent(context, path, "application/vnd.ms-powerpoint");
    }

    public static Intent getExcelFileIntent(Context context, String path) {
        return viewIntent(context, path, "application/vnd.ms-excel");
    }

    public static Intent getWordFileIntent(Context context, String path) {
        return viewIntent(context, path, "application/msword");
    }

    public static Intent getPdfFileIntent(Context context, String path) {
        return viewIntent(context, path, "application/pdf");
    }

    public static Intent getChmFileIntent(Context context, String path) {
        return viewIntent(context, path, "application/x-chm");
    }

    public static Intent getTextFileIntent(Context context, String path) {
        return viewIntent(context, path, "text/plain");
    }

    public static Intent getAllIntent(Context context, String path) {
        return viewIntent(context, path, "*/*");
    }
}
