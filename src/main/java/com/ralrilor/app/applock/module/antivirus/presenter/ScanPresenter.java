/*
 * Connects a ScanView to a VirusScanner. It exposes the virus database's last update time on the
 * main thread, passes an update callback through to the scanner, and runs a full scan as a Single.
 * Listener events from the scanner are posted to the main thread one at a time, and the Single
 * emits the total that the scanner's blocking startScan call returns.
 */
package com.ralrilor.app.applock.module.antivirus.presenter;

import com.cyroza.engine.AVLAppInfo;
import com.cyroza.engine.AVLScanListener;
import com.cyroza.engine.AVLUpdateCallback;
import com.ralrilor.app.applock.base.BasePresenter;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.module.antivirus.scan.VirusScanner;
import com.ralrilor.app.applock.module.antivirus.contract.view.ScanView;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ScanPresenter extends BasePresenter<ScanView> {

    private VirusScanner scanner;
    private int scanProgress;

    public ScanPresenter(ScanView view) {
        super(view);
        scanner = new VirusScanner();
    }

    public void setUpdateCallback(AVLUpdateCallback updateCallback) {
        if (scanner != null) {
            scanner.updateEngine(updateCallback);
        }
    }

    /**
     * Only delivery moves to the main thread; the thread that produces the value is decided by
     * getLastUpdateTime.
     */
    public Observable<Long> updateVirusDb() {
        return scanner.getLastUpdateTime()
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The analytics event is recorded when this method is called, not when the Single is
     * subscribed, so an unsubscribed call still counts as a scan.
     */
    public Single<Integer> startScan() {
        // 病毒搜索
        AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_VIRUS_SCAN);
        // The scan call blocks until it returns the total, so it runs on an I/O thread and the
        // total is observed on the main thread.
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) throws Exception {
                // Nothing is scanned once the subscriber has disposed; listener events are
                // forwarded to the main thread, and only while the view is attached.
                if (!emitter.isDisposed()) {
                    int total = scanner.startScan(new AVLScanListener() {
                        @Override
                        public void onCrash() {


                        }


                        @Override
                        public void scanStart() {
                            // view is checked inside the posted task, when it runs, so a view
                            // detached after posting but before running is skipped.
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                if (view != null) {
                                    view.startScanAnimation();
                                }
                            });
                        }


                        @Override
                        public void scanCount(int count) {
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                if (view != null) {
                                    view.setScannedTotal(count);
                                }
                            });
                        }

                        @Override
                        public void scanSingleIng(String currentPath, String name, String packageName) {
                            // ignore
                        }

                        @Override
                        public void scanSingleEnd(AVLAppInfo avlAppInfo) {
                            // Every scanned app is forwarded without filtering, unlike the
                            // real-time path in VirusEngine, which reacts only to flagged apps.
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                if (view != null) {
                                    view.onAppScanned(avlAppInfo);
                                }
                            });
                        }


                        @Override
                        public void scanFinished() {
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                if (view != null) {
                                    view.onScanCompleted();
                                }
                            });
                        }

                        @Override
                        public void scanStop() {
                            //ignore
                        }
                    });
                    // Emits only after the whole scan has returned; if the subscriber disposed
                    // during the scan, RxJava drops this value.
                    emitter.onSuccess(total);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }
}
