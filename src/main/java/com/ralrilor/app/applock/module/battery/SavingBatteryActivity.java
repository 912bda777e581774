package com.ralrilor.app.applock.module.battery;

import com.ralrilor.app.applock.module.memory.ScanningMemoryActivity;

/**
 * Battery saver: the memory boost over the running apps, with the battery-saving window text and
 * result.
 */
public class SavingBatteryActivity extends ScanningMemoryActivity {

    @Override
    protected boolean isBatteryMode() {
        return true;
    }
}
