package com.ralrilor.app.applock.module.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.listener.ItemClickListener;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.module.aboutus.AboutUsActivity;
import com.ralrilor.app.applock.module.notice.NoticeHelper;
import com.ralrilor.app.applock.module.phoneclean.helper.BatteryHelper;
import com.ralrilor.app.applock.module.phoneclean.other.PhoneCleanNotifier;
import com.ralrilor.app.applock.module.setting.cache.CacheSizeManager;
import com.ralrilor.app.applock.module.setting.list.SettingListAdapter;
import com.ralrilor.app.applock.module.whitelist.ui.WhiteListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings: the persistent notification, one switch per device notice (storage, memory, CPU,
 * battery, cache), the junk size found by the quiet scan, and a list leading to the whitelist and
 * the about page.
 */
public class FunSettingActivity extends AppCompatActivity {

    /**
     * Positions in the settings list. They must match the order in which the rows are added below.
     */
    public static final int ROW_WHITELIST = 0;
    public static final int ROW_ABOUT = 1;

    private SwitchCompat swNotice;
    private TextView tvCacheSize;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fun_setting);
        setTitle(R.string.setting);
        swNotice = findViewById(R.id.sw_notice);
        tvCacheSize = findViewById(R.id.tv_cache_size);
        // Any stored value but 2, including the default 0 before anything is saved, shows the
        // switch on.
        swNotice.setChecked(PrefsManager.getInstance().getLong(PrefsManager.NOTICE_STATE, 0L) != 2L);
        // Attached after setChecked, so restoring the saved state does not write it back or touch
        // the notification.
        swNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setNoticeOn(isChecked);
            }
        });
        bindSwitch(R.id.sw_storage, PrefsManager.MSG_SETTING_STORAGE, PhoneCleanNotifier.isStorageNoticeEnabled());
        bindSwitch(R.id.sw_memory, PrefsManager.MSG_SETTING_MEMORY, PhoneCleanNotifier.isMemoryNoticeEnabled());
        bindSwitch(R.id.sw_cpu, PrefsManager.MSG_SETTING_CPU, PhoneCleanNotifier.isCpuNoticeEnabled());
        bindSwitch(R.id.sw_battery, PrefsManager.MSG_SETTING_BATTERY, PhoneCleanNotifier.isBatteryNoticeEnabled());
        bindSwitch(R.id.sw_cache, PrefsManager.MSG_SETTING_CACHE, PhoneCleanNotifier.isCacheNoticeEnabled());

        List<String> rows = new ArrayList<>();
        rows.add(getString(R.string.ignore_list));
        rows.add(getString(R.string.about_us));
        SettingListAdapter adapter = new SettingListAdapter(this, rows);
        adapter.setOnItemClickListener(new ItemClickListener<String>() {
            @Override
            public void onItemClick(int position, View view, String item) {
                openRow(position);
            }

            @Override
            public void onItemChecked(int position, View view, String item) {
            }

            @Override
            public void onRemoveItem(int position, View view, String item) {
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Only starts a refresh. The label is filled in onResume from whatever size the manager
        // holds at that moment.
        CacheSizeManager.getInstance().refreshCacheSize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a size measured while this screen was away shows on return.
        tvCacheSize.setText(BatteryHelper.getInstance().formatSize(CacheSizeManager.getInstance().getCacheSize()));
    }

    private void bindSwitch(int id, final String key, boolean on) {
        SwitchCompat sw = findViewById(id);
        // Checked before the listener is set, so the preference is written only when the user
        // flips the switch.
        sw.setChecked(on);
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsManager.getInstance().putBooleanAsync(key, isChecked);
            }
        });
    }

    /**
     * The persistent notification is off when key_notice_state is 2.
     */
    void setNoticeOn(boolean on) {
        // 1 means on and 2 means off, so 0 means never chosen and reads as on in onCreate.
        PrefsManager.getInstance().putLong(PrefsManager.NOTICE_STATE, on ? 1L : 2L);
        if (on) {
            NoticeHelper.showNotification(true);
        } else {
            NoticeHelper.cancelNotification();
        }
    }

    void openRow(int position) {
        if (position == ROW_WHITELIST) {
            startActivity(new Intent(this, WhiteListActivity.class));
        } else if (position == ROW_ABOUT) {
            startActivity(new Intent(this, AboutUsActivity.class));
        }
    }
}
