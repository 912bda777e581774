package com.talvirio.sdk.export.listener;

/**
 * Callbacks of a native template shown by NoxNativeView.
 */
public interface OnNativeShowListener {
    void onTemplateImpression();

    void onTemplateClick();

    /**
     * Errors come as a code and a message rather than an exception.
     */
    void onTemplateError(int code, String msg);
}
