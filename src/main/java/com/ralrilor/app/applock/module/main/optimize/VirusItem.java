/*
 * Optimize row carrying the number of detections from a scan, identified as type 0.
 */
package com.ralrilor.app.applock.module.main.optimize;

public class VirusItem extends OptimizeItem {

    public int count;

    @Override
    public int getType() {
        return 0;
    }
}
