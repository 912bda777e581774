package com.ralrilor.app.applock.module.antivirus.contract;

import com.cyroza.engine.AVLScanListener;
import com.cyroza.engine.AVLUpdateCallback;
import com.ralrilor.app.applock.base.BaseModel;

import io.reactivex.Observable;

/**
 * The virus scan screen's model: the scan of the installed apps and the definition update.
 */
public interface ScanContract {

    interface ScanModel extends BaseModel {
        /**
         * Scans the installed apps, blocking; returns the engine's count or error code.
         */
        int startScan(AVLScanListener scanListener);

        /**
         * Emits the size of the update waiting on the server.
         */
        Observable<Long> getLastUpdateTime();

        /**
         * Returns nothing, so progress and the outcome of the update come back only through
         * updateCallback.
         */
        void updateEngine(AVLUpdateCallback updateCallback);
    }
}
