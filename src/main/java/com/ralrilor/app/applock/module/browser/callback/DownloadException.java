package com.ralrilor.app.applock.module.browser.callback;

/**
 * A failed download with its error code (101 stopped, 102 file not created, 103 I/O error after
 * the retries, 104 no content length).
 */
public class DownloadException extends Exception {

    private final int code;

    /**
     * The worker passes codes 101 to 104; the message is null for 101.
     */
    public DownloadException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
