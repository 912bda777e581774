package com.ralrilor.app.applock.base.callback;

import android.os.Bundle;

/**
 * Layout and setup hooks. savedInstanceState may be null in both getLayoutId and setupData.
 */
public interface ContentConfig {

    /**
     * get layout id
     *
     * @param savedInstanceState may null
     * @return layout res id
     */
    int getLayoutId(Bundle savedInstanceState);

    /**
     * use to setup extra data
     *
     * @param savedInstanceState may null
     */
    void setupData(Bundle savedInstanceState);

    /**
     * does it have full screen show
     *
     * @return true if shown full screen
     */
    boolean isFullScreen();
}
