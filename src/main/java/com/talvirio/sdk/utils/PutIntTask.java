package com.talvirio.sdk.utils;

/**
 * Runnable that commits one int under its key into SpUtils.prefs, synchronously on the executing
 * thread.
 */
final class PutIntTask implements Runnable {
    final String key;
    final int value;

    PutIntTask(String key,int  value) {
        this.key=key;
        this.value=value;
    }

    @Override
    public void run() {
        SpUtils.prefs.edit().putInt(key, value).commit();
    }
}
