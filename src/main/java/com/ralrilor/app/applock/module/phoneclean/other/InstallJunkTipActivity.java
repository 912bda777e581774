package com.ralrilor.app.applock.module.phoneclean.other;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.CleanReporter;
import com.ralrilor.app.applock.module.phoneclean.bean.CleanItem;
import com.ralrilor.app.applock.module.phoneclean.helper.BatteryHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Tip shown after an app was installed while its installer archives are still on the storage
 * (CleanReporter.junkApkList): deletes them on request.
 */
public class InstallJunkTipActivity extends AppCompatActivity {

    private TextView tvDesc;
    private final List<CleanItem> apks = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_junk_tip);
        tvDesc = findViewById(R.id.tv_desc);
        if (CleanReporter.junkApkList != null) {
            // Copies the shared list, so what is shown and deleted is the set present at creation.
            apks.addAll(CleanReporter.junkApkList);
        }
        if (apks.isEmpty()) {
            // Nothing to offer, so close at once. The return keeps the views from being filled.
            finish();
            return;
        }
        long size = 0;
        for (CleanItem item : apks) {
            // Total of all archives, shown next to the first one's name.
            size += item.cacheSize;
        }
        CleanItem first = apks.get(0);
        // The first archive names the tip, preferring its app name.
        String name = first.appName != null ? first.appName : first.getName();
        tvDesc.setText(getString(R.string.install_junk_tip, name, BatteryHelper.getInstance().formatSize(size)));
        findViewById(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteApks();
                finish();
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Deletes each archive (its path is the item's summary) and empties the reporter's list.
     */
    void deleteApks() {
        for (CleanItem item : apks) {
            if (item.summary != null) {
                // The result of delete is ignored, so a file that cannot be removed simply stays.
                new File(item.summary).delete();
            }
        }
        // Reached only when onCreate found items in this list. It is cleared even if some
        // deletions failed.
        CleanReporter.junkApkList.clear();
        CleanReporter.cancelJunkNotifications();
    }
}
