/*
 * Argument keys and form values shared by the lock fragments; FORM_APP_LOCK is zero, which is also
 * what an unset form reads as.
 */
package com.ralrilor.app.applock.module.applock.fragment;

/**
 * Lock Fragment 常量定义
 */
public class LockFragmentConstants {
    public static final String KEY_FORM = "fragment_form";
    public static final String KEY_OUT_MODE = "fragment_out";

    public static final int FORM_APP_LOCK = 0;
    public static final int FORM_PACKAGE_LOCK = 1;
}
