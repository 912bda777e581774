package com.ralrilor.app.applock.common.utils.opener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Puts a file into a view intent: a content URI from the app's FileProvider (authority
 * package + ".fileprovider") from Android 7 on, a file URI before.
 */
public class IntentFileOpener {

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match the provider declared in the manifest, and the file must
            // lie under one of its configured paths, else getUriForFile throws
            // IllegalArgumentException.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Sets the intent's data and type; with grantWrite the viewer may also write the file.
     */
    public static void applyIntent(Context context, Intent intent, String mime, File file, boolean grantWrite) {
        intent.setDataAndType(getUriForFile(context, file), mime);
        // Before N, file URIs need no grant. From N on, the receiver can read the content URI only
        // through these flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (grantWrite) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
    }
}
