/*
 * Checks PIN or pattern attempts by hashing the input with LockConfig.salt and comparing the
 * result with the hash stored by LockUtils, then reports through PinCallback. Wrong attempts of
 * both kinds share one counter, and every fifth wrong attempt raises onTooManyAttempts.
 */
package com.ralrilor.app.applock.module.applock.security;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;

import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.commonlib.utils.encrypt.digest.DigestHelper;

import java.util.List;

public class PinLockHelper {
    /**
     * Counts wrong attempts across checkPin and checkPattern; it is reset only when it reaches
     * five, not on success.
     */
    private int failCount = 0;
    private final PinCallback callback;

    public PinLockHelper(PinCallback callback) {
        this.callback = callback;
    }

    public interface PinCallback {
        void onInvalidPattern();
        void onWrongAttempt();
        void onTooManyAttempts();
        void onSuccess();
    }

    /**
     * 九宫格密码验证
     *
     * @param value 输入的值
     */
    public void verifyPattern(List<Integer> value) {
        checkPattern(value,LockUtils.getPatternPassword());
    }

    /**
     * 数字密码验证
     * @param value 输入的值
     */
    public void verifyPin(String value) {
        checkPin(value,LockUtils.getNumberPassword());
    }

    /**
     * pass is the stored hash, so the raw input is hashed the same way that LockUtils.savePassword
     * stored it.
     */
    public void checkPin(String value, String pass) {
        if (TextUtils.equals(pass, DigestHelper.hash(value + LockConfig.salt))) {
            if (callback != null) callback.onSuccess();
        } else {
            failCount++;
            // For example, after four wrong attempts the fifth calls onTooManyAttempts without
            // vibrating, and counting restarts at 0.
            if (failCount == 5) {
                if (callback != null) callback.onTooManyAttempts();
                failCount = 0;
            } else {
                if (callback != null) {
                    vibrate();
                    callback.onWrongAttempt();
                }
            }
        }
    }

    public void checkPattern(List<Integer> value, String pass) {
        // Any exception, such as one from hashing or vibration, is swallowed, and no callback
        // fires for that attempt.
        try {
            // Patterns under four cells are rejected before hashing and do not count toward the
            // five attempts.
            if (value == null || value.size() < 4) {
                if (callback != null) {
                    vibrate();
                    callback.onInvalidPattern();
                }
                return;
            }
            if (TextUtils.equals(pass, DigestHelper.hash(value.toString() + LockConfig.salt))) {
                if (callback != null) callback.onSuccess();
            } else {
                failCount++;
                if (failCount == 5) {
                    if (callback != null) callback.onTooManyAttempts();
                    failCount = 0;
                } else {
                    if (callback != null) {
                        vibrate();
                        callback.onWrongAttempt();
                    }
                }
            }
        }catch (Exception e){}
    }

    /**
     * 手机震动提醒
     */
    protected void vibrate() {
        // Vibrates for 200 ms only when the device has a vibrator; callers vibrate only when a
        // callback is set.
        Vibrator vib = (Vibrator) AppContextHolder.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vib.hasVibrator()) {
            vib.vibrate(200L);
        }
    }
}
