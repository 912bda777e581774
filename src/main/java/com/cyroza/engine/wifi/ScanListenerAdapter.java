package com.cyroza.engine.wifi;

/**
 * Owner adapter that implements ScanStateListener.
 * Clears the scanner's listener/handler reference when scanning finishes.
 * Passed to ScanHandler.setListener() during start().
 */
final class ScanListenerAdapter implements ScanStateListener {

    final WifiScanner scanner;
    final ScanHandler owner;

    ScanListenerAdapter(WifiScanner scanner, ScanHandler owner) {
        this.scanner = scanner;
        this.owner = owner;
    }

    @Override
    public final void onFinished() {
        // This is the same lock every send is made under, so no message reaches a handler after it
        // is cleared here. A scan started since then has its own handler, which stays.
        synchronized (scanner.lock) {
            if (scanner.listener == owner) {
                scanner.listener = null;
                scanner.handler = null;
            }
        }
    }
}
