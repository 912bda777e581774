package com.ralrilor.app.applock.module.wifi.task.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The result of a scan request: 0 started, 1 not started, 2 no permission, 3 location off, 4 Wi-Fi off.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({0, 1, 2, 3, 4})
public @interface ScanDef {
}
