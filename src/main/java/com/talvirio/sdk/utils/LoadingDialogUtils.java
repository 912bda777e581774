/*
 * Static helpers that start and finish LoadingDialog; they keep no state of their own and reach a
 * shown dialog through LoadingDialog.instance.
 */
package com.talvirio.sdk.utils;

import android.content.Context;
import android.content.Intent;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.core.util.AdLogger;

import java.lang.ref.WeakReference;

public class LoadingDialogUtils {

    public static void dismissLoadingDialog() {
        if (LoadingDialog.instance != null){
            LoadingDialog.instance.finish();
            // Cleared after finish so a second dismiss does nothing.
            LoadingDialog.instance = null;
        }
    }

    public static void showLoadingDialog(Context context) {
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);

        // When the SDK options turn loading dialogs off, nothing is started.
        if (!Noxmobi.getInstance().getNoxmobiOptions().isLoadingDialogSupport()) {
            return;
        }

        AdLogger.debug("NoxDialogUtils","showDialog");
        Context heldContext = contextWeakReference.get();
        if (heldContext == null) {
            return;
        }

        Intent intent = new Intent(heldContext, LoadingDialog.class);
        // NEW_TASK lets a non-Activity context, such as the application context, start the
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        heldContext.startActivity(intent);

    }


}
