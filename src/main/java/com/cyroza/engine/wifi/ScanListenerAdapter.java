package com.cyroza.engine.wifi;

/**
 * Owner adapter that implements ScanStateListener.
 * Clears the scanner's listener/handler reference when scanning finishes.
 * Passed to ScanHandler.setListener() during start().
 */
final class ScanListenerAdapter implements ScanStateListener {

    final WifiScanner scanner;

    ScanListenerAdapter(WifiScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public final void onFinished() {
        // This is the same lock every send is made under, so no message reaches a handler after it
        // is cleared here.
        synchronized (scanner.lock) {
            scanner.listener = null;
            scanner.handler = null;
        }
    }
}
