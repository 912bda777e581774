package com.cyroza.engine.wifi;

import android.os.Handler;
import android.os.Message;

import com.cyroza.engine.net.wifi.WifiResult;

/**
 * Callback handler for wifi scan lifecycle events.
 * Implements Handler.Callback to receive scanner progress messages.
 */
public abstract class ScanHandler extends ScanComponent implements Handler.Callback {

    private ScanStateListener listener;

    // Called when scan starts
    protected abstract void onStart();

    // Called with the result code for the local device
    protected abstract void onProgress(int progress);

    // Called with the result code of the network check
    protected abstract void onPhaseChanged(int phase);

    // Called when a network result is received
    protected abstract void onResult(WifiResult result);

    // Called with the result code of the ping check
    protected abstract void onCountUpdated(int count);

    // Called when all scan tasks have finished
    protected abstract void onFinish();

    // Called when the scan is stopped
    protected abstract void onDone();

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the looper the Handler was built with, which WifiScanner makes the main looper.
        // Every code returns true, so Handler's own handleMessage is never reached.
        switch (msg.what) {
            case 0: // MSG_START
                onStart();
                return true;
            case 1: // MSG_RESULT
                if (msg.obj != null) {
                    onResult((WifiResult) msg.obj);
                }
                return true;
            case 2: // MSG_PROGRESS
                onProgress(msg.arg1);
                return true;
            case 3: // MSG_PHASE
                onPhaseChanged(msg.arg1);
                return true;
            case 4: // MSG_COUNT
                onCountUpdated(msg.arg1);
                return true;
            // Both end messages release the listener. That clears the scanner's handler, so no
            // further task messages are sent.
            case 5: // MSG_FINISH
                onFinish();
                releaseListener();
                return true;
            case 6: // MSG_DONE
                onDone();
                releaseListener();
                return true;
            // The ARP check and stop() send this once per host, with the host key in obj. It is
            // consumed here without a callback.
            case 7: // per-host result, not handled here
                return true;
            default:
                return true;
        }
    }

    /**
     * The field is nulled after notifying, so a second end message does not notify again.
     */
    private void releaseListener() {
        if (listener != null) {
            listener.onFinished();
            listener = null;
        }
    }

    // Attaches another handler while a scan is running
    public abstract void bindTo(ScanHandler other);

    final void setListener(ScanStateListener listener) {
        this.listener = listener;
    }
}
