package com.talvirio.sdk.utils;

/**
 * Runnable that commits one boolean under its key into SpUtils.prefs, synchronously on the
 * executing thread.
 */
final class PutBooleanTask implements Runnable {
    final String key;
    final boolean value;

    PutBooleanTask(String key,boolean  value) {
        this.key=key;
        this.value=value;
    }

    @Override
    public void run() {
        SpUtils.prefs.edit().putBoolean(key, value).commit();
    }
}
