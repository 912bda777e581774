package com.ralrilor.app.applock.module.wifi.task.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A Wi-Fi state as WifiManager gives it: 0 disabling, 1 disabled, 2 enabling, 3 enabled, 4 unknown.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({0, 1, 2, 3, 4})
public @interface ResultDef {
}
