package com.talvirio.sdk.utils;

/**
 * Runnable that commits one string under its key into SpUtils.prefs, synchronously on the
 * executing thread.
 */
final class PutStringTask implements Runnable {
    final String key;
    final String value;

    PutStringTask(String key,String  value) {
        this.key=key;
        this.value=value;
    }

    @Override
    public void run() {
        SpUtils.prefs.edit().putString(key, value).commit();
    }
}
