package com.ralrilor.app.applock.module.applock.window;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.ralrilor.app.applock.module.fingerprint.FingerprintHelper;

/**
 * A transparent activity that listens for a finger while the overlay lock is shown (the system
 * gives fingerprint authentication to apps in front only). A match removes the overlay; an error
 * closes this screen and leaves the overlay to pattern or PIN.
 */
public class FingerprintActivity extends Activity implements FingerprintHelper.AuthCallback {

    private FingerprintHelper fingerprintHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is only created on API 23 and above. Below that, onResume finishes this
        // screen at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintHelper = new FingerprintHelper(this, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listening starts here and stops in onPause, so it runs only while this screen is in
        // front.
        if (fingerprintHelper != null && fingerprintHelper.isFingerprintUsable()) {
            fingerprintHelper.startListening();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (fingerprintHelper != null) {
            fingerprintHelper.stopListening();
        }
    }

    @Override
    public void onAuthSucceeded() {
        // The overlay is removed before this screen closes.
        LockWindowManager.getInstance().hideWindow();
        finish();
    }

    @Override
    public void onAuthError(int errMsgId, String errString) {
        // Any error only closes this screen; the overlay stays for pattern or PIN.
        finish();
    }

    @Override
    public void onAuthHelp(int helpMsgId, String helpString) {
    }
}
