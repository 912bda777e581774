/*
 * Wraps AVLEngine for the scan screen. It starts full scans, starts engine updates and checks how
 * much update data is pending. The check makes sure the engine is initialised first, then reports
 * the combined engine and virus library update size as a single Long on an IO-scheduled
 * Observable, or 0 when initialisation fails.
 */
package com.ralrilor.app.applock.module.antivirus.scan;

import com.cyroza.engine.AVLCheckUpdate;
import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLScanListener;
import com.cyroza.engine.AVLUpdateCallback;
import com.cyroza.engine.AVLUpdateCheckCallBack;
import com.ralrilor.app.applock.base.BaseLoaderModel;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.module.antivirus.contract.ScanContract;
import com.ralrilor.app.applock.module.antivirus.engine.VirusEngine;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

public class VirusScanner extends BaseLoaderModel implements ScanContract.ScanModel {

    @Override
    public int startScan(final AVLScanListener scanListener) {
        // Returns AVLEngine's own int result unchanged; results are delivered to scanListener, and
        // the last argument is a mode value passed straight through.
        return AVLEngine.scanAll(AppContextHolder.getContext(), scanListener, 1);
    }

    /**
     * The emitter completes from updateCheckEnd when the engine reports back, or at once with 0
     * from checkUpdate if initialisation fails.
     */
    private void startUpdateCheck(final ObservableEmitter<Long> emitter) throws Exception {
        checkUpdate(new AVLUpdateCheckCallBack() {
            @Override
            public void updateCheckStart() {
            }

            @Override
            public void updateCheckEnd(AVLCheckUpdate avlCheckUpdate) {
                // emits the total size of the pending engine and virus library updates
                emitter.onNext(avlCheckUpdate.engineSize + avlCheckUpdate.virusLibSize);
                emitter.onComplete();
            }
        }, emitter);
    }

    @Override
    public Observable<Long> getLastUpdateTime() {
        // Despite the name, this Observable emits the pending update size from startUpdateCheck,
        // not a time.
        return Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                startUpdateCheck(emitter);
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public void updateEngine(AVLUpdateCallback avlUpdateCallback) {
        AVLEngine.update(avlUpdateCallback);
    }

    public void checkUpdate(AVLUpdateCheckCallBack avlUpdateCheckCallBack, ObservableEmitter<Long> emitter) {
        int initState = 0;
        // If the engine is already marked ready, the init call is skipped; otherwise
        // AVLEngine.init runs here on the IO thread that called this.
        if (VirusEngine.getInstance().engineReady) {
            AVLEngine.checkUpdate(avlUpdateCheckCallBack);
        } else {
            initState = AVLEngine.init(AppContextHolder.getContext());
            // Any init result of 0 or above counts as success; a negative result skips the update
            // check.
            if (initState > -1) {
                AVLEngine.checkUpdate(avlUpdateCheckCallBack);
            } else {
                // Emits 0 so that subscribers still get one value and a completion when the engine
                // cannot start.
                emitter.onNext(0L);
                emitter.onComplete();
            }
        }
    }
}
