package com.ralrilor.app.permissionlib.guide.callback;

/**
 * Progress of a guide flow: each permission granted, and the end of the flow.
 */
public interface IPSChangedListener {

    /**
     * @param isFinished true when every permission of the flow is held
     */
    void onRequestFinished(boolean isFinished);

    /**
     * Called once for each permission type whose state changes; isOpened is true once the
     * permission is held.
     */
    void onStateChanged(int permissionType, boolean isOpened);
}
