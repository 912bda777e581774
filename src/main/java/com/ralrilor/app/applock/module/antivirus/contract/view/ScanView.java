package com.ralrilor.app.applock.module.antivirus.contract.view;

import com.cyroza.engine.AVLAppInfo;
import com.ralrilor.app.applock.base.BaseView;

/**
 * The virus scan screen's view, fed by the scan's events.
 */
public interface ScanView extends BaseView {

    void startScanAnimation();

    void setScannedTotal(int total);

    void onTipChanged(String tip);

    void onScanProgress(int progress);

    void onAppScanned(AVLAppInfo appScanInfo);

    void onScanCompleted();
}
