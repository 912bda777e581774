/*
 * Holds shared timing constants in milliseconds for relock checks, plus the salt that LockUtils
 * and PinLockHelper append to every password before hashing.
 */
package com.ralrilor.app.applock.module.applock.security;

public class LockConfig {
    /**
     * 延时解锁30s
     */
    public static final long shortDelay = 30 * 1000;
    /**
     * 延时解锁2min
     */
    public static final long mediumDelay = 2 * 60 * 1000;
    /**
     * 延时解锁3min
     */
    public static final long longDelay = 3 * 60 * 1000;
    /**
     * 1min
     */
    public static final long oneMinuteDelay = 60 * 1000;
    /**
     * password salt
     */
    public static final String salt = "UnLockSalt";
}
