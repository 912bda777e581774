package com.ralrilor.app.applock.module.antivirus.presenter;

import com.cyroza.engine.AVLAppInfo;
import com.cyroza.engine.AVLScanListener;
import com.cyroza.engine.AVLUpdateCallback;
import com.ralrilor.app.applock.base.BasePresenter;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.module.antivirus.scan.VirusScanner;
import com.ralrilor.app.applock.module.antivirus.view.scan.ScanView;

import io.reactivex.ai;
import io.reactivex.ak;
import io.reactivex.am;
import io.reactivex.z;

public class ScanPresenter extends BasePresenter<ScanView> {

    private VirusScanner scanner;
    private int scanProgress;

    public ScanPresenter(ScanView view) {
        super(view);
        scanner = new VirusScanner();
    }

    public void setUpdateCallback(AVLUpdateCallback updateCallback) {
        if (scanner != null) {
            scanner.setUpdateCallback(updateCallback);
        }
    }

    /**
     * Emissions are delivered on the scheduler passed to observeOn.
     */
    public z<Long> updateVirusDb() {
        return scanner.refreshVirusDb()
                .a(io.reactivex.a.b.a.a());
    }

    public ai<Integer> startScan() {
        // 病毒搜索
        AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_VIRUS_SCAN);
        // The scan call blocks until it returns the total, so subscription and observation both
        // use the same scheduler.
        return ai.a(new am<Integer>() {
            @Override
            public void subscribe(ak<Integer> emitter) throws Exception {
                // Nothing is scanned once the subscriber has disposed; listener events are
                // forwarded only while the view is attached.
                if (!emitter.isDisposed()) {
                    int total = scanner.scanAll(new AVLScanListener() {
                        @Override
                        public void onCrash() {


                        }


                        @Override
                        public void scanStart() {
                            if (view != null) {
                                view.onScanStart();
                            }
                        }


                        @Override
                        public void scanCount(int i) {
                            if (view != null) {
                                view.onScanCount(i);
                            }
                        }

                        @Override
                        public void scanSingleIng(String currentPath, String name, String packageName) {
                            // ignore
                        }

                        @Override
                        public void scanSingleEnd(AVLAppInfo avlAppInfo) {
                            if (view != null) {
                                view.onScanSingleEnd(avlAppInfo);
                            }
                        }


                        @Override
                        public void scanFinished() {
                            if (view != null) {
                                view.onScanFinished();
                            }
                        }

                        @Override
                        public void scanStop() {
                            //ignore
                        }
                    });
                    // The total is emitted after scanAll returns, separately from the per-app
                    // callbacks sent during the scan.
                    emitter.onSuccess(total);
                }
            }
        }).b(io.reactivex.a.b.a.a())
                .a(io.reactivex.a.b.a.a());

    }
}
