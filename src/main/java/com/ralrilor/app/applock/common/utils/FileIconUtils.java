/*
 * Picks an icon for a file, either from fixed drawables or loaded through Glide. getFileIconRes
 * decides from the path text alone. loadFileIcon instead calls resolveFileIconType, which inspects
 * the real file and its MIME type and returns either a drawable id or one of two negative markers.
 * loadFileIcon then sets the drawable directly, loads an APK icon through the ApkModel loader, or
 * loads a media thumbnail from the file. getApkIcon reads the icon of an uninstalled archive
 * through PackageManager.
 */
package com.ralrilor.app.applock.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.glide.ImageLoader;
import com.ralrilor.app.applock.common.glide.ApkFileLoader.ApkModel;

import java.io.File;

public class FileIconUtils {

    /**
     * These markers are negative so they cannot be confused with a drawable id, which is positive,
     * or with 0, which means no match.
     */
    private static final int TYPE_APK = -1;
    private static final int TYPE_MEDIA = -2;

    public static Drawable getApkIcon(Context context, String path) {
        if (path != null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo info = pm.getPackageArchiveInfo(path,
                        PackageManager.GET_ACTIVITIES);
                if (info != null) {
                    ApplicationInfo appInfo = info.applicationInfo;
                    // Pointing both source paths at the archive lets PackageManager load resources
                    // from a file that is not installed.
                    appInfo.publicSourceDir = path;
                    appInfo.sourceDir = path;
                    Drawable icon = pm.getApplicationIcon(info.applicationInfo);
                    if (icon != null) {
                        return icon;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // This is the fallback for a null path, an unparsable archive, a missing icon or any
        // exception.
        return context.getResources().getDrawable(R.drawable.icon_apk);
    }

    public static int getFileIconRes(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }
        // Matches only the exact string "Folder", not a path that names a directory.
        if (filePath.equals("Folder")) {
            return R.drawable.icon_folder_logo;
        }

        // Image types use contains rather than endsWith, so "a.jpg.bak" still gets the photo icon;
        // all checks are case-sensitive, so "A.PDF" falls through to the unknown icon.
        if (filePath.contains(".jpg") || filePath.contains(".jpeg")
                || filePath.contains(".png") || filePath.contains(".gif")) {
            return R.drawable.icon_photo_logo;
        }

        if (filePath.endsWith(".mp3")) {
            return R.drawable.icon_audio_logo;
        }
        if (filePath.endsWith(".txt") || filePath.endsWith(".xml")
                || filePath.endsWith(".log") || filePath.endsWith(".js")
                || filePath.endsWith(".html") || filePath.endsWith(".htm")
                || filePath.endsWith(".css") || filePath.endsWith(".json")) {
            return R.drawable.icon_txt_logo;
        }
        if (filePath.endsWith(".xls") || filePath.endsWith(".xlsx")) {
            return R.drawable.icon_excel_logo;
        }
        if (filePath.endsWith(".pdf")) {
            return R.drawable.icon_pdf_logo;
        }
        if (filePath.endsWith(".doc") || filePath.endsWith(".docx")) {
            return R.drawable.icon_word_logo;
        }
        if (filePath.endsWith(".apk")) {
            return R.drawable.icon_apk;
        }
        if (filePath.endsWith(".ppt") || filePath.endsWith(".pptx")) {
            return R.drawable.icon_ppt_logo;
        }

        return R.drawable.icon_unknown_logo;
    }

    public static void loadFileIcon(ImageView view, String path) {
        loadFileIcon(view, path, false);
    }

    public static void loadFileIcon(ImageView view, String path, boolean isLockedHidden) {
        // An empty or null path leaves the view's current image untouched.
        if (!TextUtils.isEmpty(path)) {
            @androidx.annotation.DrawableRes
            int type = resolveFileIconType(path, isLockedHidden);
            // Positive values are drawable ids from the resolver and are set synchronously.
            if (type > 0) {
                view.setImageResource(type);
            } else if (type == TYPE_APK) {
                // The unknown icon shows while Glide loads and stays if the archive yields no
                // icon.
                ImageLoader.getRequestManager(view)
                        .load(new ApkModel(path))
                        .placeholder(R.drawable.icon_unknown_logo)
                        .error(R.drawable.icon_unknown_logo)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(view);
            } else if (type == TYPE_MEDIA) {
                ImageLoader.getRequestManager(view)
                        .load(new File(path))
                        .override(150)
                        .placeholder(R.drawable.icon_unknown_logo)
                        .error(R.drawable.icon_unknown_logo)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(view);
            } else {
                // Reached for 0, meaning a missing file or an unmatched type.
                view.setImageResource(R.drawable.icon_unknown_logo);
            }
        }
    }

    @androidx.annotation.DrawableRes
    private static int resolveFileIconType(String filePath, boolean isLockedHidden) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            // A path that does not exist returns 0 without its name being looked at.
            if (file.exists()) {
                if (file.isDirectory()) {
                    return R.drawable.icon_folder_logo;
                }
                String mimeType = MimeTypeUtils.getMimeType(file);
                // Order matters: ".xml" or ".json" files are caught by the text check before the
                // later MIME checks, and ".apk" is tested before the image and video MIME branch.
                if (mimeType.startsWith("audio") || mimeType.startsWith("application/ogg")) {
                    return R.drawable.icon_audio_logo;
                } else if (filePath.endsWith(".txt") || filePath.endsWith(".xml")
                        || filePath.endsWith(".log") || filePath.endsWith(".js")
                        || filePath.endsWith(".html") || filePath.endsWith(".htm")
                        || filePath.endsWith(".css") || filePath.endsWith(".json")) {
                    return R.drawable.icon_txt_logo;
                } else if (mimeType.startsWith("application/vnd.ms-excel")) {
                    return R.drawable.icon_excel_logo;
                } else if (mimeType.startsWith("application/vnd.ms-powerpoint")
                        || filePath.endsWith(".ppt") || filePath.endsWith(".pptx")) {
                    return R.drawable.icon_ppt_logo;
                } else if (filePath.endsWith(".pdf")) {
                    return R.drawable.icon_pdf_logo;
                } else if (filePath.endsWith(".doc") || filePath.endsWith(".docx")) {
                    return R.drawable.icon_word_logo;
                } else if (filePath.endsWith(".apk")) {
                    return TYPE_APK;
                } else if (mimeType.startsWith("video/") || mimeType.startsWith("image/")) {
                    return TYPE_MEDIA;
                }
            }
        }
        return 0;
    }
}
