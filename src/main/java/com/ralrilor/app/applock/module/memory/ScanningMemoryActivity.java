package com.ralrilor.app.applock.module.memory;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.bean.MemoryBean;
import com.ralrilor.app.applock.common.prefs.DaoManager;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.module.memory.adapter.MemoryAdapter;
import com.ralrilor.app.applock.module.memory.dialog.WhiteListDialogFragment;
import com.ralrilor.app.applock.module.memory.listener.MemoryItemListener;
import com.ralrilor.app.applock.module.memory.listener.SelectionListener;
import com.ralrilor.app.applock.module.memory.service.CleanMemoryWindowService;
import com.ralrilor.app.applock.module.phoneclean.helper.BatteryHelper;
import com.ralrilor.app.applock.module.phoneclean.helper.RunningMemoryCleaner;
import com.ralrilor.app.applock.module.result.HandleSucBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Memory boost: lists the running apps that RunningMemoryCleaner finds (whitelisted ones are left
 * out by the scan), lets the user untick some or put one on the whitelist, and stops the ticked
 * ones through the clean window, then shows the result screen.
 */
public class ScanningMemoryActivity extends BaseDeepCleanActivity implements MemoryItemListener {

    protected TextView tvMemorySize;
    protected TextView tvMemoryCount;
    protected TextView tvBoost;
    protected TextView tvPermissionTip;
    protected RecyclerView recyclerView;
    protected final List<MemoryBean> memoryBeans = new ArrayList<>();
    protected MemoryAdapter adapter;
    /**
     * Set when the first scan starts and never reset: one scan per activity instance, however
     * often scan() is called.
     */
    private boolean scanned = false;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_scanning_memory;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        // Subclasses choose the mode. It changes the title here, the fromPage extra and the result
        // screen.
        setTitleText(getString(isBatteryMode() ? R.string.save_battery : R.string.memory_boost));
        tvMemorySize = findViewById(R.id.tv_memory_total);
        tvMemoryCount = findViewById(R.id.tv_memory_count);
        tvBoost = findViewById(R.id.tv_boost);
        tvPermissionTip = findViewById(R.id.tv_permisstion_tip);
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new MemoryAdapter(this, memoryBeans, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        tvBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boost();
            }
        });
        // Hidden by default; a subclass that needs a permission shows it after this call.
        tvPermissionTip.setVisibility(View.GONE);
        // When canScan is false nothing is scanned here, and the subclass must call scan() later.
        if (canScan()) {
            scan();
        }
    }

    /**
     * The battery saver variant: title, window text and result differ.
     */
    protected boolean isBatteryMode() {
        return false;
    }

    protected boolean canScan() {
        return true;
    }

    protected void scan() {
        if (scanned) {
            return;
        }
        scanned = true;
        // Disabled while scanning, so boost cannot run on the empty list with zero totals.
        tvBoost.setEnabled(false);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The scan runs on a pool thread; its result is read from the cleaner on the UI
                // thread afterwards.
                RunningMemoryCleaner.getInstance().scanMemory();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have closed during the scan; its views are not touched
                        // then.
                        if (isFinishing()) {
                            return;
                        }
                        memoryBeans.clear();
                        // This list is a copy of the cleaner's list, which is why addToWhitelist
                        // removes an item from both.
                        memoryBeans.addAll(RunningMemoryCleaner.getInstance().getCleanableBeans());
                        adapter.notifyDataSetChanged();
                        tvBoost.setEnabled(true);
                        updateTotals();
                    }
                });
            }
        });
    }

    public List<MemoryBean> getMemoryBeans() {
        return memoryBeans;
    }

    /**
     * Recounts over ticked items only. Example: ticked 10 MB and 5 MB with 20 MB unticked gives 2
     * apps and 15 MB.
     */
    protected void updateTotals() {
        totalItemCount = 0;
        totalMemorySize = 0L;
        for (MemoryBean bean : memoryBeans) {
            if (bean.isChecked) {
                totalItemCount++;
                totalMemorySize += bean.size;
            }
        }
        tvMemorySize.setText(BatteryHelper.getInstance().formatSize(totalMemorySize));
        tvMemoryCount.setText(getString(R.string.memory_app_count, totalItemCount));
    }

    protected void boost() {
        // Nothing ticked: the clean window is skipped and the result screen opens at once with
        // zero totals.
        if (totalItemCount == 0) {
            onCleanComplete();
            finish();
            return;
        }
        // false cleans every ticked item; the dialog path passes true after setting singleItem.
        startCleaning(false);
    }

    @Override
    public void bindCleanService() {
        Intent intent = new Intent(this, CleanMemoryWindowService.class);
        // fromPage 1 is the battery flow, 0 the memory boost.
        intent.putExtra("fromPage", isBatteryMode() ? 1 : 0);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onCleanComplete() {
        long now = System.currentTimeMillis();
        PrefsManager.getInstance().putLong("key_memory_accelerate_time", now);
        // Formatted from the totals as last counted by updateTotals.
        String size = BatteryHelper.getInstance().formatSize(totalMemorySize);
        // The battery result shows the app count, the memory result the freed size. In battery
        // mode both time keys get the same value.
        if (isBatteryMode()) {
            PrefsManager.getInstance().putBooleanAsync(PrefsManager.FLAG_USED_FUN_BATTERY, true);
            PrefsManager.getInstance().putLong(PrefsManager.BATTERY_SCAN_TIME, now);
            HandleSucBuilder.with(this)
                    .setType(HandleSucBuilder.TYPE_3)
                    .setTopTitle(getString(R.string.save_battery))
                    .setIconRes(R.drawable.icon_handle_suc_battery)
                    .setCenterTitle(getString(R.string.memory_app_count, totalItemCount))
                    .setCenterDesc(getString(R.string.battery_saved_desc))
                    .setTopDesc(getString(R.string.battery_saved_desc))
                    .setVisible(false)
                    .start();
        } else {
            PrefsManager.getInstance().putBooleanAsync(PrefsManager.FLAG_USED_FUN_MEMORY, true);
            HandleSucBuilder.with(this)
                    .setType(HandleSucBuilder.TYPE_1)
                    .setTopTitle(getString(R.string.memory_boost))
                    .setIconRes(R.drawable.icon_handle_suc_memory)
                    .setCenterTitle(size)
                    .setCenterDesc(getString(R.string.memory_released))
                    .setTopDesc(getString(R.string.memory_released) + " " + size)
                    .setVisible(false)
                    .start();
        }
    }

    @Override
    public void onItemClick(final MemoryBean bean, int position) {
        WhiteListDialogFragment dialog = WhiteListDialogFragment.newInstance(bean);
        dialog.setListener(new SelectionListener() {
            @Override
            public void onSelected(MemoryBean item) {
                addToWhitelist(item);
            }

            @Override
            public void onDeselected(MemoryBean item) {
                // singleItem must be set before startCleaning(true), which cleans only that one
                // app.
                singleItem = item;
                startCleaning(true);
            }
        });
        dialog.show(getFragmentManager(), "white_list");
    }

    /**
     * Stores the app in the whitelist, so later scans keep it, and takes it off this list.
     */
    public void addToWhitelist(final MemoryBean item) {
        // The cleaner's list and this copy are separate, so the item is removed from both.
        memoryBeans.remove(item);
        RunningMemoryCleaner.getInstance().getCleanableBeans().remove(item);
        adapter.notifyDataSetChanged();
        updateTotals();
        // The database write runs off the UI thread; the lists have already changed by then.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                DaoManager.getInstance().getMemoryBeanDao().insertOrReplace(item);
            }
        });
    }

    @Override
    public void onCheckChanged(int position, boolean isCheck, long size) {
        // Totals are always recounted from the list, so isCheck and size are not needed here.
        updateTotals();
    }
}
