/*
 * Optimize row carrying a notification count, identified as type 2.
 */
package com.ralrilor.app.applock.module.main.optimize;

public class NotificationItem extends OptimizeItem {
    public int count;

    @Override
    public int getType() {
        return 2;
    }
}
