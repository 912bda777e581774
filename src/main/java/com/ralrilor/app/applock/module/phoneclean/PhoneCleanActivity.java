package com.ralrilor.app.applock.module.phoneclean;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.aidl.CleanFileWindow;
import com.ralrilor.app.applock.aidl.CleanFileWindowCallBack;
import com.ralrilor.app.applock.bean.CleanType;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.state.CleanItemFinishEvent;
import com.ralrilor.app.applock.common.state.ListJunkEvent;
import com.ralrilor.app.applock.common.state.ProgressUpdateEvent;
import com.ralrilor.app.applock.common.state.ScanFinishedEvent;
import com.ralrilor.app.applock.common.utils.AccessibilityUtils;
import com.ralrilor.app.applock.module.phoneclean.adapter.CleanTypeAdapter;
import com.ralrilor.app.applock.module.phoneclean.bean.FileCleanItem;
import com.ralrilor.app.applock.module.phoneclean.helper.BatteryHelper;
import com.ralrilor.app.applock.module.phoneclean.helper.CleanFileHelper;
import com.ralrilor.app.applock.module.phoneclean.service.CleanFileWindowService;
import com.ralrilor.app.applock.module.phoneclean.widget.PhoneBottomProgressContainer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Junk-file scan and clean. CleanFileHelper scans (its progress, found files and the end of the
 * scan come as events), the list shows the four clean types, and the clean button deletes what is
 * selected under the window of CleanFileWindowService and opens the result screen with the size
 * freed.
 */
public class PhoneCleanActivity extends BaseCacheCleanActivity {

    @BindView(R.id.tv_total_garbage)
    TextView tvTotalGarbage;
    @BindView(R.id.tv_total_garbage2)
    TextView tvTotalGarbage2;
    @BindView(R.id.tv_open)
    TextView tvOpen;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_clean_garbage)
    TextView tvCleanGarbage;
    @BindView(R.id.ll_root)
    ViewFlipper viewFlipper;
    @BindView(R.id.progress_container)
    PhoneBottomProgressContainer progressContainer;
    @BindView(R.id.cl_scan)
    ConstraintLayout clScan;
    @BindView(R.id.ll_result)
    LinearLayout llResult;
    @BindView(R.id.ll_open_ass)
    LinearLayout llOpenAss;
    @BindView(R.id.tv_clean_total_garbage)
    TextView tvCleanTotalGarbage;
    @BindView(R.id.tv_clean_item_name)
    TextView tvCleanItemName;
    @BindView(R.id.ll_clean)
    LinearLayout llClean;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.scan_anim_bottom)
    ImageView scan_anim_bottom;
    @BindView(R.id.scan_anim_outer)
    ImageView scan_anim_outer;
    @BindView(R.id.scan_anim_inner)
    ImageView scan_anim_inner;
    @BindView(R.id.scan_anim_scan)
    ImageView scan_anim_scan;
    @BindView(R.id.clean_anim_inner)
    ImageView clean_anim_inner;
    @BindView(R.id.clean_anim_outer)
    ImageView clean_anim_outer;

    /**
     * Page indexes must follow the order of the ViewFlipper's children in activity_phone_clean.
     */
    private static final int PAGE_SCAN = 0;
    private static final int PAGE_RESULT = 1;
    private static final int PAGE_CLEAN = 2;

    private CleanFileHelper cleanHelper;
    private CleanTypeAdapter adapter;
    private long foundSize = 0;
    private boolean cleaning = false;
    /**
     * volatile: written on the pool thread in cleanFiles and read on the main thread in
     * showResult.
     */
    private volatile long cleanedSize = 0;
    private CleanFileWindow fileWindow;
    /**
     * Bytes still to clean, starting at the selected size and counted down per type.
     */
    private long fileLeft;
    /**
     * The result needs both the files done and the window closed; whichever comes second shows it.
     */
    private boolean cleanDone = false;

    private final ServiceConnection fileConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            fileWindow = CleanFileWindow.CleanFileWindowStub.asInterface(service);
            try {
                fileWindow.setCallback(fileCallback);
                // The window shows the types and the full size before any file is deleted; a
                // failed remote call is dropped.
                fileWindow.onCleanStart(cleanHelper.getCleanTypes(), 0, fileLeft);
            } catch (RemoteException e) {
            }
            // Files are deleted only after the bind, so the window is up for the whole clean.
            cleanFiles(false);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The window's exit ends its process.
            onFileWindowClosed();
        }
    };

    private final CleanFileWindowCallBack fileCallback = new CleanFileWindowCallBack.Stub() {
        @Override
        public void onStart() {
            // Binder thread; the close is handled on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onFileWindowClosed();
                }
            });
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_clean);
        ButterKnife.bind(this);
        setTitle(R.string.app_clean);
        viewFlipper.setDisplayedChild(PAGE_SCAN);
        cleanHelper = new CleanFileHelper(0);
        adapter = new CleanTypeAdapter(this, cleanHelper.getCleanTypes());
        adapter.setListener(new CleanTypeAdapter.SelectionListener() {
            @Override
            public void onAllCheckedChanged(boolean allSelected) {
                showSelectedSize();
            }

            @Override
            public void onSelectionChanged() {
                showSelectedSize();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        tvCleanGarbage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startClean();
            }
        });
        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // startActivity throws ActivityNotFoundException when no activity handles the
                    // action; the tap then does nothing.
                    startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                } catch (Exception e) {
                }
            }
        });
        // Shows 0 until the scan reports.
        showFoundSize();
        // The results come as events; EventBus was registered in super.onCreate, before the scan
        // starts.
        cleanHelper.scanCache();
    }

    public CleanFileHelper getCleanHelper() {
        return cleanHelper;
    }

    private void showFoundSize() {
        String size = BatteryHelper.getInstance().formatSize(foundSize);
        tvTotalGarbage.setText(size);
        tvTotalGarbage2.setText(size);
    }

    /**
     * Sum of the selected bytes of all types.
     */
    private long selectedSize() {
        long size = 0;
        for (CleanType type : cleanHelper.getCleanTypes()) {
            size += type.selectedSize;
        }
        return size;
    }

    private void showSelectedSize() {
        tvTotalGarbage2.setText(BatteryHelper.getInstance().formatSize(selectedSize()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The system cache is cleared through Settings, which needs the accessibility service.
        llOpenAss.setVisibility(AccessibilityUtils.isAccessibilityEnabled(this) ? View.GONE : View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgress(ProgressUpdateEvent event) {
        progressContainer.updateProgress(event.total, event.progress);
    }

    /**
     * A found file or cache (CleanSubItem is a FileCleanItem too).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileFound(FileCleanItem item) {
        // A running total during the scan, replaced at its end by the type totals.
        foundSize += item.size;
        showFoundSize();
        tvCleanItemName.setText(item.path);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListChanged(ListJunkEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanFinished(ScanFinishedEvent event) {
        progressContainer.completeProgress();
        // Recomputed from the types, not from the running sum.
        foundSize = 0;
        for (CleanType type : cleanHelper.getCleanTypes()) {
            foundSize += type.totalSize;
        }
        showFoundSize();
        adapter.replaceData(cleanHelper.getCleanTypes());
        viewFlipper.setDisplayedChild(PAGE_RESULT);
        // Once the scan ends, the second total shows the selected size instead of the found size.
        showSelectedSize();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTypeCleaned(CleanItemFinishEvent event) {
        // Events without a type are ignored.
        if (event.cleanType != null) {
            tvCleanItemName.setText(event.cleanType.typeName);
            // With 500 MB selected and types of 200 MB and 300 MB, this gives 300 MB, then 0.
            fileLeft -= event.cleanType.selectedSize;
            try {
                if (fileWindow != null) {
                    fileWindow.onProgress(fileLeft, event.cleanType.typeName);
                    fileWindow.onItemDone(event.cleanType);
                }
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Deletes the selected junk off the main thread, under the window of CleanFileWindowService,
     * which starts the clean once bound. When the system cache is ticked and the accessibility
     * service is on, the app caches are cleared through Settings after the files instead, under
     * the cache clean window (SettingHelperActivity, request 3). Then the result screen shows the
     * size freed.
     */
    private void startClean() {
        // Runs once, and only while the helper's state is 2; cleaning is never reset here, so
        // later taps do nothing.
        if (cleaning || cleanHelper.getState() != 2) {
            return;
        }
        cleaning = true;
        fileLeft = selectedSize();
        tvCleanTotalGarbage.setText(BatteryHelper.getInstance().formatSize(fileLeft));
        viewFlipper.setDisplayedChild(PAGE_CLEAN);
        // All three must hold: something selected, caches listed and the accessibility service on.
        boolean viaSettings = cleanHelper.hasSelectedItems()
                && !CleanFileHelper.cleanedCacheList.isEmpty()
                && AccessibilityUtils.isAccessibilityEnabled(this);
        // Via Settings the files are cleaned with no file window; the cache window comes after.
        if (viaSettings) {
            cleanFiles(true);
        } else {
            bindService(new Intent(this, CleanFileWindowService.class), fileConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void cleanFiles(final boolean viaSettings) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                cleanHelper.cleanSelected(PhoneCleanActivity.this);
                // The size reported is the selected size read after cleanSelected returns.
                cleanedSize = selectedSize();
                PrefsManager.getInstance().putLong("lastCleanTime", System.currentTimeMillis());
                PrefsManager.getInstance().putBooleanAsync(PrefsManager.FLAG_USED_FUN_CLEAN, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cleanDone = true;
                        // Via Settings, the cache window follows. With the window already closed,
                        // the result shows now. Otherwise the window hides after a delay, and its
                        // close shows the result.
                        if (viaSettings) {
                            cleanCaches(cleanHelper.systemCacheItem.size);
                        } else if (fileWindow == null) {
                            showResult();
                        } else {
                            try {
                                fileWindow.onHideDelayed();
                            } catch (RemoteException e) {
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Counted out, closed or gone, the window lets the result show, once the files are done.
     */
    private void onFileWindowClosed() {
        if (fileWindow == null) {
            return;
        }
        fileWindow = null;
        unbindService(fileConnection);
        // A window closed before the files finish leaves the result to cleanFiles.
        if (cleanDone) {
            showResult();
        }
    }

    private void showResult() {
        cleanHelper.showCleanResult(PhoneCleanActivity.this, true,
                BatteryHelper.getInstance().formatSize(cleanedSize));
    }

    @Override
    protected void openSettingHelper() {
        cleanHelper.openSettingHelper(this);
    }

    @Override
    protected void onCacheCleanComplete() {
        showResult();
    }

    @Override
    protected void onDestroy() {
        // unbindService throws IllegalArgumentException when the window was never bound or is
        // already unbound.
        try {
            unbindService(fileConnection);
        } catch (Exception e) {
        }
        // A scan is cancelled and the helper reset only if no clean began; a running clean is left
        // to finish.
        if (cleanHelper != null && !cleaning) {
            cleanHelper.setState(CleanFileHelper.STATE_IDLE);
            cleanHelper.cancelScan();
        }
        progressContainer.release();
        super.onDestroy();
    }
}
