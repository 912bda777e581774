package com.talvirio.sdk.utils;

/**
 * Runnable that commits one long under its key into SpUtils.prefs, synchronously on the executing
 * thread.
 */
final class PutLongTask implements Runnable {
    final String key;
    final long value;

    PutLongTask(String key,long  value) {
        this.key=key;
        this.value=value;
    }

    @Override
    public void run() {
        SpUtils.prefs.edit().putLong(key, value).commit();
    }
}
