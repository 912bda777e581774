/*
 * Optimize row holding the battery intent's level, identified as type 4.
 */
package com.ralrilor.app.applock.module.main.optimize;

public class BatteryItem extends OptimizeItem {

    public int batteryLevel;

    @Override
    public int getType() {
        return 4;
    }
}
