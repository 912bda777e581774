package com.ralrilor.app.applock.module.phoneclean;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.module.phoneclean.helper.BatteryHelper;
import com.ralrilor.app.applock.module.result.HandleSucBuilder;

/**
 * Offered inside the ten minutes after a clean when app caches are left (extra system_cache,
 * bytes): clears them through Settings with SettingHelperActivity under the cache clean window,
 * then shows the clean result.
 * Showing it counts as the day's system-cache tip.
 */
public class SystemCacheCleanActivity extends BaseCacheCleanActivity {
    /**
     * Request code for the Settings helper round trip that openSettingHelper starts.
     */
    private static final int REQUEST_CLEAN = 3;
    private long systemCache;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_cache_clean);
        setTitle(R.string.app_clean);
        // Bytes of app cache left after the last clean. It is 0 when the extra is missing, which
        // shows as "0B".
        systemCache = getIntent().getLongExtra("system_cache", 0L);
        // This is stamped in onCreate, so the day's tip counts as shown even if the user leaves
        // without cleaning. It is stamped again each time the activity is re-created.
        PrefsManager.getInstance().putLong("key_clean_system_tip_time", System.currentTimeMillis());
        TextView tvSize = findViewById(R.id.tv_system_cache);
        tvSize.setText(BatteryHelper.getInstance().formatSize(systemCache));
        findViewById(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanCaches(systemCache);
            }
        });
    }

    @Override
    protected void openSettingHelper() {
        Intent intent = new Intent();
        // Before Android 8.0 the helper drives the storage screen; from 8.0 on it drives the cache
        // screen.
        intent.putExtra(SettingHelperActivity.EXTRA_CLEAN_TYPE, Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                ? SettingHelperActivity.CLEAN_TYPE_STORAGE : SettingHelperActivity.CLEAN_TYPE_CACHE);
        intent.putExtra(SettingHelperActivity.EXTRA_IS_RUNNING, true);
        SettingHelperActivity.startForResult(this, intent, REQUEST_CLEAN);
    }

    @Override
    protected void onCacheCleanComplete() {
        // Reports the size passed in at start, not a new measurement taken after the clean.
        String size = BatteryHelper.getInstance().formatSize(systemCache);
        HandleSucBuilder.with(this)
                .setType(HandleSucBuilder.TYPE_2)
                .setTopTitle(getString(R.string.app_clean))
                .setIconRes(R.drawable.icon_handle_suc_clean)
                .setCenterTitle(size)
                .setCenterDesc(getString(R.string.already_clean_garbage))
                .setTopDesc(getString(R.string.already_clean_garbage) + " " + size)
                .setVisible(false)
                .start();
        // Finishes after the result screen starts, so Back does not return here.
        finish();
    }
}
