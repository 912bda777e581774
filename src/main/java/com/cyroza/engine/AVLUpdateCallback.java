package com.cyroza.engine;

/**
 * Events of AVLEngine.update, on the main thread. updateProgress runs 0..100; updateEnd gets the
 * bytes installed (the sum AVLCheckUpdate announced), or a negative code: -1 busy, -2 network use
 * off, -3 server failing, -4 no network, -5 file check failed, -6 install failed.
 */
public interface AVLUpdateCallback {
    void updateStart();

    void updateProgress(int progress);

    /**
     * A success result is the byte sum as an int, so 0 means nothing was newer.
     */
    void updateEnd(int result);
}
