package com.ralrilor.app.applock.module.memory;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.ralrilor.app.applock.module.phoneclean.helper.BatteryHelper;

/**
 * Memory boost on Android 8 and later when usage access is not granted yet: a tip asks for it and
 * opens the usage-access settings; once granted, the scan runs as in ScanningMemoryActivity.
 * Extra content_o_type 1 is the battery saver flow.
 */
public class MemoryOPlusPermisstionActivity extends ScanningMemoryActivity {

    @Override
    protected boolean isBatteryMode() {
        return getIntent().getIntExtra("content_o_type", 0) == 1;
    }

    @Override
    protected boolean canScan() {
        return BatteryHelper.getInstance().isUsageStatsAllowed(this);
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        super.setupData(savedInstanceState);
        // super.setupData has hidden the tip and skipped the scan when canScan is false, so the
        // tip is shown here to ask for access.
        if (!canScan()) {
            tvPermissionTip.setVisibility(View.VISIBLE);
            tvPermissionTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // startActivity throws if no activity handles the action; the error is
                        // swallowed and the tip stays shown.
                        startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // tvPermissionTip is null until setupData has run. scan() returns at once once a scan has
        // started, so later resumes do not scan again.
        if (tvPermissionTip != null && canScan()) {
            tvPermissionTip.setVisibility(View.GONE);
            scan();
        }
    }
}
