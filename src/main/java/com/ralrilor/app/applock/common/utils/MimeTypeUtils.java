package com.ralrilor.app.applock.common.utils;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * MIME type from a file's extension; any type when unknown.
 */
public class MimeTypeUtils {

    public static String getMimeType(File file) {
        return getMimeType(file == null ? null : file.getName());
    }

    public static String getMimeType(String path) {
        if (path == null) {
            return "*/*";
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot == path.length() - 1) {
            return "*/*";
        }
        // The extension is lower-cased with ROOT so PHOTO.JPG still finds jpg.
        String ext = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mime == null ? "*/*" : mime;
    }
}
