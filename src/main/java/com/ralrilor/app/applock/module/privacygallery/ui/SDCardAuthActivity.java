package com.ralrilor.app.applock.module.privacygallery.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Asks the user, through the system folder picker, for write access to the removable SD card,
 * then tells the waiting screen through the static callback whether it was granted.
 */
public class SDCardAuthActivity extends Activity {
    /**
     * Picker results come back to onActivityResult under this code; any other request code is
     * ignored.
     */
    private static final int REQUEST_SD_CARD = 110;

    /**
     * Set by the caller right before starting this screen; answered once, then cleared.
     */
    public static SDCardAuthCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker is started only on first creation. After a recreation its pending result goes
        // to the new instance, so starting it again would open a second picker.
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_SD_CARD);
            } catch (Exception e) {
                // With no picker available, the caller still gets exactly one answer, a denial,
                // and this screen closes.
                answer(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SD_CARD) {
            return;
        }
        Uri treeUri = data == null ? null : data.getData();
        if (resultCode == RESULT_OK && treeUri != null) {
            try {
                // Keeps the read and write grant on the chosen tree beyond this process. The
                // answer below is true whether or not this call succeeded.
                getContentResolver().takePersistableUriPermission(treeUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (Exception ignore) {
            }
            answer(true);
        } else {
            answer(false);
        }
    }

    private void answer(boolean granted) {
        // Read and cleared before calling, so each request is answered at most once and the static
        // field stops holding the caller.
        SDCardAuthCallback cb = callback;
        callback = null;
        if (cb != null) {
            if (granted) {
                cb.onAuthorized();
            } else {
                cb.onDenied();
            }
        }
        finish();
    }

    public interface SDCardAuthCallback {
        void onAuthorized();

        void onDenied();
    }
}
