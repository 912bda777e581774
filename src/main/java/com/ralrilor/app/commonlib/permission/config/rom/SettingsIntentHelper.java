package com.ralrilor.app.commonlib.permission.config.rom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Intents to settings pages when the ROM's own page cannot be opened.
 */
public class SettingsIntentHelper {

    /**
     * The app's details page in the system settings.
     */
    public static Intent getFallBackIntentForPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        // A new task allows the start from a non-activity context. The package URI opens this
        // app's own page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
