/*
 * Drives the antivirus "scanning" screen: four images spin while three lattice progress bars fill
 * one after another, with a percentage label spanning all three. A Handler runs the bars as a
 * chain of messages 0, 1 and 2, each one advancing its bar by one and re-posting itself, then
 * handing off to the next; the last bar switches the host activity to its result page. Steps go
 * slower while scannedCount (counted by onAppScanned) is behind totalCount (set by
 * setScannedTotal). If a virus database update interrupts, the bars are reset, an update dialog
 * tracks it, and message 3 later restarts both the scan and the bar chain.
 */
package com.ralrilor.app.applock.module.antivirus.ui.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cyroza.engine.AVLAppInfo;
import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLUpdateCallback;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseMvpFragment;
import com.ralrilor.app.applock.common.utils.DialogUtils;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.module.antivirus.contract.view.ScanView;
import com.ralrilor.app.applock.module.antivirus.engine.VirusEngine;
import com.ralrilor.app.applock.module.antivirus.engine.VirusScanScheduler;
import com.ralrilor.app.applock.module.antivirus.presenter.ScanPresenter;
import com.ralrilor.app.applock.module.antivirus.ui.KillingVirusActivity;
import com.ralrilor.app.applock.module.antivirus.ui.adapter.model.VirusAppInfo;
import com.ralrilor.app.applock.module.antivirus.ui.view.LatticeProgressBar;
import com.ralrilor.app.applock.module.antivirus.ui.view.VirusUpdateDialog;

import io.reactivex.disposables.Disposable;

/**
 * 描述: 正在扫描页面
 */
public class VirusScanFragment extends BaseMvpFragment<ScanPresenter> implements ScanView {

    @BindView(R.id.flaw_progress)
    LatticeProgressBar mFlawProgress;
    @BindView(R.id.virus_progress)
    LatticeProgressBar mVirusProgress;
    @BindView(R.id.secrecy_progress)
    LatticeProgressBar mSecrecyProgress;
    @BindView(R.id.number_progress)
    TextView mNumberProgress;
    @BindView(R.id.virus_anim_bottom)
    ImageView virus_anim_bottom;
    @BindView(R.id.virus_anim_outer)
    ImageView virus_anim_outer;
    @BindView(R.id.virus_anim_inner)
    ImageView virus_anim_inner;
    @BindView(R.id.virus_anim_scan)
    ImageView virus_anim_scan;

    /**
     * Subscription to the presenter's database-update count, used only when updates are not
     * allowed up front; disposed in onDestroy.
     */
    private Disposable progressDisposable;
    /**
     * Created in initData and set to null in onDestroy, so the engine callbacks' null checks skip
     * scheduling once the fragment is gone.
     */
    private ScanHandler uiHandler;
    /**
     * Created lazily by whichever path first needs it (the engine update callback or
     * showScanDialog) and then reused, so each path only re-shows and updates the same dialog.
     */
    private VirusUpdateDialog progressDialog;
    private Dialog errorDialog;
    /**
     * Non-null means the spin has been built, so repeated onStart calls do not create a second
     * set.
     */
    private AnimatorSet rotateAnimator;

    /**
     * These are compile-time constants, which lets them serve as case labels in ScanHandler; the
     * literals 0, 1 and 2 posted elsewhere match them.
     */
    private final int virusStep = 0;
    private final int flawStep = 1;
    private final int secrecyStep = 2;
    private final int doneStep = 3;

    /**
     * Shared by all three bar steps and the hand-offs between them, so each step starts with
     * whatever value the previous step last set.
     */
    private int delayMillis = 100;
    private int scannedCount = 0;
    private int totalCount = 0;

    /**
     * Engine-level update listener registered in initData when updates are allowed; it pauses the
     * scan for the update and resumes it afterwards through doneStep.
     */
    class ScanUpdateCallback implements AVLUpdateCallback {

        @Override
        public void updateStart() {
        }

        @Override
        public void updateProgress(int current) {
            // Only the first progress callback of an update stops the running scan and zeroes the
            // bars; later callbacks just move the dialog.
            if (!isUpdating) {
                //停止扫描
                AVLEngine.stopScan(AppContextHolder.getContext());
                //重置进度
                resetProgress();
                isUpdating = true;
            }
            //显示更新提示框
            if (progressDialog == null) {
                progressDialog = new VirusUpdateDialog(getActivity());
                progressDialog.showUpdating();
            }
            if (progressDialog != null && isActivityAlive()) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
            //回调更新进度
            if (progressDialog != null) {
                // The total is VirusEngine.updateSize, the same value updateEnd compares the
                // result against.
                progressDialog.updateProgress(current, VirusEngine.updateSize);
            }
        }

        @Override
        public void updateEnd(int result) {
            if (progressDialog != null) {
                // A result equal to updateSize counts as success; any other value shows the
                // failure state, but the scan restarts either way.
                if (result == VirusEngine.updateSize) {
                    progressDialog.showFinished();
                } else {
                    progressDialog.showFailed();
                }
            }
            isUpdating = false;
            if (uiHandler != null) {
                // The one-second delay leaves the finished or failed state visible before doneStep
                // dismisses the dialog and starts a fresh scan.
                uiHandler.sendEmptyMessageDelayed(doneStep, 1000);
            }
        }
    }

    /**
     * True from the first updateProgress call until updateEnd, so the stop-and-reset runs once per
     * update.
     */
    private boolean isUpdating = false;


    public static VirusScanFragment newInstance() {
        VirusScanFragment fragment = new VirusScanFragment();
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_virus_scan, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        startRotateAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (rotateAnimator != null) rotateAnimator.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rotateAnimator != null) rotateAnimator.resume();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        presenter = new ScanPresenter(this);
        uiHandler = new ScanHandler();
        // When updates are allowed, the scan starts here only if the engine is idle; otherwise
        // updateEnd of the registered callback later posts doneStep, which starts it.
        if (VirusScanScheduler.isUpdateAllowed()) {
            VirusEngine.setUpdateCallback(new ScanUpdateCallback());
            if (!VirusEngine.updating && VirusEngine.updateIdle && presenter != null) {
                resultDisposable = presenter.startScan().subscribe(result -> {
                    handleScanResult(result);
                });
            }
        } else {
            // The update count and the scan run side by side; a positive count makes
            // handleScanCount stop the scan and offer the update.
            if (presenter != null)
                progressDisposable = presenter.updateVirusDb().subscribe(count -> handleScanCount(count));
            if (presenter != null) {
                resultDisposable = presenter.startScan().subscribe(result -> {
                    handleScanResult(result);
                });
            }
        }
    }

    private void startRotateAnimation() {
        if (rotateAnimator == null) {
            rotateAnimator = new AnimatorSet();
        } else {
            return;
        }
        // The bottom and inner images turn one way and the outer and scan images turn the other,
        // at 3200, 1100, 1200 and 600 ms per turn, all repeating forever.
        ObjectAnimator outerAnimator = ObjectAnimator.ofFloat(virus_anim_bottom, "rotation", 0f, 359.5f);
        ObjectAnimator outerAnimator1 = ObjectAnimator.ofFloat(virus_anim_outer, "rotation", 0f, -359.5f);
        ObjectAnimator outerAnimator2 = ObjectAnimator.ofFloat(virus_anim_inner, "rotation", 0f, 359.5f);
        ObjectAnimator outerAnimator3 = ObjectAnimator.ofFloat(virus_anim_scan, "rotation", 0f, -359.5f);
        outerAnimator.setDuration(3200);
        outerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        outerAnimator1.setDuration(1200);
        outerAnimator1.setRepeatCount(ValueAnimator.INFINITE);

        outerAnimator3.setDuration(600);
        outerAnimator3.setRepeatCount(ValueAnimator.INFINITE);
        outerAnimator2.setDuration(1100);
        outerAnimator2.setRepeatCount(ValueAnimator.INFINITE);

        rotateAnimator.playTogether(outerAnimator, outerAnimator1, outerAnimator2, outerAnimator3);
        // A linear interpolator keeps each image at a constant speed with no easing at the start
        // or end of a turn.
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
    }

    private Disposable resultDisposable;

    private void handleScanResult(Integer initResult) {
        // Only these two result codes open the failure dialog; every other result is ignored here.
        if (initResult != null && (initResult == -2 ||
                initResult == -5)) {
            AppContextHolder.postToMain(new Runnable() {
                @Override
                public void run() {
                    showInitFailDialog();
                }
            });
        }
    }

    private void handleScanCount(Long count) {
        // A count of zero or less leaves the scan running untouched.
        if (presenter != null && count > 0) {
            showScanDialog(count);
            AVLEngine.stopScan(AppContextHolder.getContext());
            resetProgress();
        }
    }

    /**
     * Registers a presenter-level listener whose expected total is the count from updateVirusDb;
     * like ScanUpdateCallback, it ends by posting doneStep after one second.
     */
    private void bindUpdateCallback(long total) {
        if (presenter != null) {
            presenter.setUpdateCallback(new AVLUpdateCallback() {
                @Override
                public void updateStart() {
                }

                @Override
                public void updateProgress(int current) {
                    if (progressDialog != null) {
                        progressDialog.updateProgress(current, total);
                    }
                }

                @Override
                public void updateEnd(int result) {
                    if (progressDialog != null) {
                        // Success requires the result to equal the captured total; anything else
                        // shows the failure state.
                        if (result == total) {
                            progressDialog.showFinished();
                        } else {
                            progressDialog.showFailed();
                        }
                    }
                    if (uiHandler != null) {
                        uiHandler.sendEmptyMessageDelayed(doneStep, 1000);
                    }
                }
            });
        }
    }

    private void showInitFailDialog() {
        // The dialog is built once and reused; its button dismisses it and finishes the host
        // activity, so an init failure leaves the screen.
        if (errorDialog == null) {
            errorDialog = DialogUtils.showTipDialog(getActivity(), getString(R.string.tip), R.drawable.icon_error_tip,
                    getString(R.string.avl_init_fail_tip), getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            errorDialog.dismiss();
                            getActivity().finish();
                        }
                    }, false);
        }
        if (isActivityAlive() && !errorDialog.isShowing()) {
            errorDialog.show();
        }
    }

    private void showScanDialog(long total) {
        if (progressDialog == null) {
            progressDialog = new VirusUpdateDialog(getActivity());
            // With updates allowed the update begins at once; otherwise the dialog waits for the
            // user, where onUpdate starts it and onCancel dismisses the dialog and rescans without
            // updating.
            if (VirusScanScheduler.isUpdateAllowed()) {
                progressDialog.showUpdating();
                bindUpdateCallback(total);
            } else {
                progressDialog.setListener(new VirusUpdateDialog.VirusUpdateListener() {
                    @Override
                    public void onUpdate() {
                        if (progressDialog != null) {
                            progressDialog.showUpdating();
                        }
                        bindUpdateCallback(total);
                    }

                    @Override
                    public void onOk() {
                    }

                    @Override
                    public void onCancel() {
                        if (progressDialog != null && progressDialog.isShowing() && isActivityAlive()) {
                            progressDialog.dismiss();
                        }
                        if (presenter != null)
                            resultDisposable = presenter.startScan().subscribe(result -> handleScanResult(result));
                    }
                });
            }
        }
        // Any later call reaches only this step, showing the existing dialog again if it was
        // hidden.
        if (progressDialog != null && isActivityAlive()) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    private void resetProgress() {
        if (uiHandler != null) {
            // Dropping every pending message breaks the self-posting step chain, so the bars stay
            // at zero until something posts message 0 again.
            uiHandler.removeCallbacksAndMessages(null);
        }
        mVirusProgress.setProgress(0);
        mFlawProgress.setProgress(0);
        mSecrecyProgress.setProgress(0);
    }

    @Override
    public void startScanAnimation() {
        // Zeroing both counters makes them equal until setScannedTotal raises totalCount, so the
        // bars use the fast delays in that window.
        scannedCount = 0;
        totalCount = 0;
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void setScannedTotal(int total) {
        this.totalCount = total;
    }

    @Override
    public void showToast(String msg) {
    }

    @Override
    public void showStatus(int type) {
    }

    @Override
    public void onTipChanged(String tip) {

    }

    @Override
    public void onScanProgress(int progress) {

    }

    @Override
    public void onAppScanned(AVLAppInfo appScanInfo) {
        // scannedCount rises for every non-null result, even clean ones, because pacing compares
        // it with totalCount.
        if (appScanInfo != null) {
            //将危险应用加入
            int dangerLevel = appScanInfo.getDangerLevel();
            String virusName = appScanInfo.getVirusName();
            // An app is reported only when it has a positive danger level, a non-empty virus name,
            // a package other than this app's, and a virus level other than -1.
            if (dangerLevel > 0 && !TextUtils.isEmpty(virusName)) {
                String pkgName = appScanInfo.getPackageName();
                if (!TextUtils.equals(pkgName, "com.ralrilor.app.applock")) {
                    int virus_level = VirusEngine.getVirusLevel(virusName);
                    if (virus_level != -1) {
                        VirusAppInfo virusAppInfo = new VirusAppInfo();
                        virusAppInfo.setLabel(appScanInfo.getAppName());
                        virusAppInfo.setPackageName(pkgName);
                        virusAppInfo.setLevel(virus_level);
                        virusAppInfo.setDescription(VirusEngine.getVirusBehavior(virusName));
                        ((KillingVirusActivity) getActivity()).addVirusApp(virusAppInfo);
                    }
                }
            }
            scannedCount++;
        }
    }

    @Override
    public void onScanCompleted() {
        // Clearing pending messages and posting message 0 again lets the virus bar resume from its
        // current value rather than from zero, at the current delay.
        VirusEngine.isLoaded = true;
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler.sendEmptyMessageDelayed(0, delayMillis);
        }
    }

    @Override
    public void onDestroy() {
        // end() then cancel() stops the infinite animations before the reference is dropped.
        if (rotateAnimator != null) {
            rotateAnimator.end();
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        // The update callback is cleared and the scan stopped before disposing, so no late
        // engine callback touches this fragment.
        VirusEngine.setUpdateCallback((AVLUpdateCallback) null);
        AVLEngine.stopScan(AppContextHolder.getContext());
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        // Disposing both subscriptions stops their results from reaching handleScanCount and
        // handleScanResult after destruction.
        if (progressDisposable != null && !progressDisposable.isDisposed()) {
            progressDisposable.dispose();
        }
        if (resultDisposable != null && !resultDisposable.isDisposed()) {
            resultDisposable.dispose();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        // The error dialog is dismissed but kept, unlike progressDialog, which is set to null.
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Created with no looper argument, so it runs on the thread that called initData; each case
     * reads its bar's current value, so a chain can resume midway after a restart.
     */
    class ScanHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case virusStep:
                    int virusProgress = mVirusProgress.getCurProgress();
                    if (virusProgress < 100) {
                        // Past 50 the step slows to 200 ms while apps are still unscanned and
                        // speeds to 60 ms once scannedCount matches totalCount.
                        if (virusProgress > 50) {
                            if (scannedCount == totalCount) {
                                delayMillis = 60;
                            } else {
                                delayMillis = 200;
                            }
                        }
                        mVirusProgress.setProgress(++virusProgress);
                        // This bar covers 0 to 80 percent of the label: 50 shows "40%", 100 shows
                        // "80%".
                        mNumberProgress.setText(String.valueOf(virusProgress * 4 / 5) + "%");
                        uiHandler.sendEmptyMessageDelayed(0, delayMillis);
                    } else {
                        uiHandler.sendEmptyMessageDelayed(1, delayMillis);
                    }
                    break;
                case flawStep:
                    int flawProgress = mFlawProgress.getCurProgress();
                    if (flawProgress < 100) {
                        // The flaw step resets the delay to 15 ms, then past 40 uses 10 ms when
                        // the counts match or 120 ms when they don't.
                        delayMillis = 15;
                        if (flawProgress > 40) {
                            if (scannedCount == totalCount) {
                                delayMillis = 10;
                            } else {
                                delayMillis = 120;
                            }
                        }
                        mFlawProgress.setProgress(++flawProgress);
                        // This bar covers 80 to 90 percent using integer division: 45 shows "84%",
                        // 100 shows "90%".
                        mNumberProgress.setText((flawProgress / 10 + 80) + "%");
                        uiHandler.sendEmptyMessageDelayed(1, delayMillis);
                    } else {
                        uiHandler.sendEmptyMessageDelayed(2, delayMillis);
                    }
                    break;
                case secrecyStep:
                    int secrecyProgress = mSecrecyProgress.getCurProgress();
                    if (secrecyProgress < 100) {
                        // The secrecy step uses 10 ms, then past 30 uses 5 ms when the counts
                        // match or 60 ms when they don't; at 100 the host activity moves to its
                        // result page.
                        delayMillis = 10;
                        if (secrecyProgress > 30) {
                            if (scannedCount == totalCount) {
                                delayMillis = 5;
                            } else {
                                delayMillis = 60;
                            }
                        }
                        mSecrecyProgress.setProgress(++secrecyProgress);
                        // This bar covers 90 to 100 percent: 35 shows "93%", 100 shows "100%".
                        mNumberProgress.setText((secrecyProgress / 10 + 90) + "%");
                        uiHandler.sendEmptyMessageDelayed(2, delayMillis);
                    } else {
                        ((KillingVirusActivity) getActivity()).switchPage(KillingVirusActivity.PAGE_RESULT);
                    }
                    break;
                // Posted after an update ends; the bars were already zeroed by resetProgress, so
                // message 0 restarts the whole chain from the first bar.
                case doneStep:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    //扫描病毒
                    if (presenter != null)
                        resultDisposable = presenter.startScan().subscribe(result -> handleScanResult(result));
                    uiHandler.sendEmptyMessage(0);
                    break;
            }
        }
    }
}
