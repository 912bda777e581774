/*
 * NotifyStatusHelper calls this with false on the immediate apply and true after a fetch
 * completes.
 */
package com.ralrilor.app.applock.common.config.callback;

public interface ScreenStateListener {

    void onConfigFetched(boolean networkSuccess);

}
