/*
 * Optimize row carrying a temperature shown with ℃, identified as type 3.
 */
package com.ralrilor.app.applock.module.main.optimize;

public class CpuItem extends OptimizeItem {

    public int cpuTemperature;

    @Override
    public int getType() {
        return 3;
    }
}
