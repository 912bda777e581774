package com.cyroza.engine;

/**
 * Events of AVLEngine.scanAll / scanDir, on the scanning thread.
 */
public interface AVLScanListener {
    void onCrash();

    void scanStart();

    void scanCount(int count);

    /**
     * Sent before each file; scanSingleEnd follows with its verdict.
     */
    void scanSingleIng(String path, String name, String packageName);

    void scanSingleEnd(AVLAppInfo appInfo);

    void scanFinished();

    void scanStop();
}
