package com.cyroza.engine;

/**
 * Bytes waiting on the update server.
 */
public final class AVLCheckUpdate {
    /**
     * Both stay 0 when nothing is newer or the check could not be made.
     */
    public long engineSize;
    public long virusLibSize;
}
