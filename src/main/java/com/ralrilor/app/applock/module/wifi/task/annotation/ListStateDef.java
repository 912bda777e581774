package com.ralrilor.app.applock.module.wifi.task.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The status a Wi-Fi list comes with: 0 fine, 2 no location permission, 3 location off.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({0, 2, 3})
public @interface ListStateDef {
}
