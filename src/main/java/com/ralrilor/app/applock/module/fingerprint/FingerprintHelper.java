/*
 * Wraps FingerprintManager to run a fingerprint authentication and pass its outcome to an
 * AuthCallback. startListening creates a CancellationSignal and starts authentication only when
 * hardware is detected and a finger is enrolled. stopListening cancels it and sets selfCancelled,
 * so errors caused by that cancel are ignored. The framework then calls the overridden methods,
 * which turn matches, mismatches, hints and lockouts into the three callback methods. The callback
 * must be set, through the constructor or setCallback, before authentication events arrive.
 */
package com.ralrilor.app.applock.module.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.annotation.RequiresApi;

@RequiresApi(api = 23)
public class FingerprintHelper extends FingerprintManager.AuthenticationCallback{
    private final FingerprintManager fingerprintManager;
    private CancellationSignal cancellationSignal;
    private AuthCallback callback = null;
    /**
     * True after stopListening and reset by startListening. While true, onAuthenticationError
     * forwards nothing.
     */
    private boolean selfCancelled;
    @RequiresApi(api = 23)
    public FingerprintHelper(Context context) {
        fingerprintManager = context.getSystemService(FingerprintManager.class);

    }

    public FingerprintHelper(Context context,AuthCallback callback) {
        fingerprintManager = context.getSystemService(FingerprintManager.class);
        this.callback = callback;
    }

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    @RequiresApi(api = 23)
    public void startListening() {
        if (!hasFingerprintReady()) {
            return;
        }
        cancellationSignal = new CancellationSignal();
        selfCancelled = false;
        try {
            // No crypto object, no flags and no handler are passed. If the call throws, the
            // exception is swallowed and no callback follows.
            fingerprintManager.authenticate(null, cancellationSignal, 0, this, null);
        } catch (Exception e) {

        }

    }

    /**
     * Calls the manager directly, without the API-level, null or exception guards of
     * isFingerprintUsable.
     */
    public boolean hasFingerprintReady() {
        return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
    }

    @RequiresApi(api = 23)
    public void stopListening() {
        if (cancellationSignal != null) {
            // Set before cancel, so the error the framework reports for this cancel is already
            // marked as requested when it reaches onAuthenticationError.
            selfCancelled = true;
            try {
                cancellationSignal.cancel();
            } catch (Exception e) {

            }
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        if (!selfCancelled) {
            // Only temporary and permanent lockout are forwarded, and every other error code is
            // dropped. After a lockout the signal is cancelled and cleared, so a later
            // stopListening does nothing.
            switch (errMsgId) {
                case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT:
                    callback.onAuthError(errMsgId, errString.toString());
                    if (cancellationSignal != null) {
                        cancellationSignal.cancel();
                        cancellationSignal = null;
                    }
                    break;
            }
        }

    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        callback.onAuthHelp(helpMsgId, helpString.toString());
    }

    @Override
    public void onAuthenticationFailed() {
        // A fingerprint that was read but did not match is reported as error code -1 with an empty
        // message, which keeps it apart from the framework's lockout codes.
        callback.onAuthError(-1, "");
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        callback.onAuthSucceeded();
    }

    /**
     * Same check as hasFingerprintReady, but it returns false below API 23, when there is no
     * manager, or when the manager throws.
     */
    public boolean isFingerprintUsable() {
        boolean state = false;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()
                    && fingerprintManager.hasEnrolledFingerprints()) {
                state = true;
            }
        } catch (Exception e) {
        }
        return state;
    }

    public boolean isHardwarePresent() {
        boolean state = false;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }
            if (fingerprintManager != null
                    && fingerprintManager.isHardwareDetected()) {
                state = true;
            }
        } catch (Exception e) {
        }
        return state;
    }

    /**
     * Guarded like isHardwarePresent: it returns false below API 23, when there is no manager, or
     * on any exception.
     */
    public boolean hasEnrolledFingers() {
        boolean state = false;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }
            if (fingerprintManager != null
                    && fingerprintManager.hasEnrolledFingerprints()) {
                state = true;
            }
        } catch (Exception e) {
        }
        return state;
    }


    public  interface AuthCallback {
        void onAuthSucceeded();
        void onAuthError( int errMsgId, String errString);
        void onAuthHelp( int helpMsgId ,String helpString);
    }
}
