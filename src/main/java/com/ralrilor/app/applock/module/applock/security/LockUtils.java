/*
 * Central lock state and preference helpers. Passwords and first-use flags live in PrefsManager,
 * while the current package, the last unlocked package, suppression and relock timing live in
 * static volatile fields shared between callers. handleForegroundApp is the hub: each foreground
 * report is compared with the previously stored package, leave times go to LockService,
 * needShowLock is decided from the lock mode, and either the overlay or PatternUnLockActivity is
 * posted to the main thread. savePassword hashes with LockConfig.salt, which matches how
 * PinLockHelper checks attempts.
 */
package com.ralrilor.app.applock.module.applock.security;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.module.applock.LockService;
import com.ralrilor.app.applock.module.applock.PatternUnLockActivity;
import com.ralrilor.app.applock.module.applock.domain.AppLockInfoBean;
import com.ralrilor.app.applock.module.applock.window.LockWindowManager;
import com.ralrilor.app.commonlib.permission.config.ConfigManager;
import com.ralrilor.app.commonlib.utils.encrypt.digest.DigestHelper;

import java.util.ArrayList;
import java.util.List;

public class LockUtils {
    /**
     * The intent extra key under which handleForegroundApp passes the locked package name to
     * PatternUnLockActivity.
     */
    public final static String lockPackageExtra = "lock_package_name";
    public final static String emptyValue = "";
    public static final int typeAppLock = 0;
    public static final int typeSecureMsg = 2;
    public static final int typeBookmark = 3;
    public static final int typeDownload = 4;
    public static final int typeEncryptFile = 5;
    /**
     * Lock modes compared with the stored key_setting_lock_model value, which falls back to 1
     * (modeEveryTime) when it is unset.
     */
    public final static long modeEveryTime = 1;
    public final static long modeAfterTimeout = 2;
    public final static long modeHybrid = 3;
    /**
     * A public, mutable list. isWhitelisted uses an exact contains match, so a package name must
     * equal an entry character for character.
     */
    public static List<String> whitelist = new ArrayList<>();
    /**
     * Volatile so that a change made on one thread is seen by the others. While it is true,
     * handleForegroundApp skips the lock decision and may hide the overlay instead.
     */
    private static volatile boolean mIsSuppressLockingCurrentApk = false;
    /**
     * The package reported by the previous handleForegroundApp call; it is read near the start of
     * each call and replaced at the end.
     */
    private static volatile String mCurrentApP = "";
    /**
     * The package that handleForegroundApp will not lock again. It is cleared when the user moves
     * from one app to another that is not this app.
     */
    private static volatile String mLastApp = "";
    /**
     * Milliseconds. validTime is read only by hybrid mode, where lastLockTime minus validTime is
     * compared with LockConfig.longDelay. lastLockTime is also compared with an app's install time
     * in modes 2 and 3.
     */
    public static volatile long validTime = 0;
    public static volatile long lastLockTime = 0;
    /**
     * Keeps its value between calls. In hybrid mode with the unlock model on, it is recalculated
     * only while it is true, so once false it stays false until another mode branch or other code
     * sets it.
     */
    public static volatile boolean needShowLock = true;

    static {
        whitelist.add("com.android.settings");
        whitelist.add("com.whatsapp");
        whitelist.add("com.facebook.orca");
        whitelist.add("com.facebook.mlite");
        whitelist.add("com.yahoo.mobile.client.android.mail");
        whitelist.add("com.link.messages.sms");
        whitelist.add("com.google.android.apps.googlevoice");
        whitelist.add("jp.naver.line.android");
        whitelist.add("com.tencent.mm");
        whitelist.add("com.tencent.mobileqq");
        whitelist.add("com.tencent.mobileqqi");
        whitelist.add("com.facebook.katana");
        whitelist.add("");
        whitelist.add("com.google.android.gm");
        whitelist.add("com.discord");
        whitelist.add("org.telegram.messenger");
        whitelist.add("com.nhn.android.mail");
        whitelist.add("com.google.android.apps.tachyon");
        whitelist.add("au.net.imo.android");
        whitelist.add("com.imo.android.imous");
        whitelist.add("com.zing.zalo");
        whitelist.add("com.peoplefun.wordcircle");
        whitelist.add("com.p1.mobile.putong");
        whitelist.add("com.ustwo.whaletrailfrenzy");
        whitelist.add("com.skype.raider");
        whitelist.add("com.azarlive.android");
        whitelist.add("com.whatsapp.w4b");
        whitelist.add("com.google.android.apps.photos");
        whitelist.add("com.facebook.lite");
        whitelist.add("com.instagram.android");
        whitelist.add("sg.bigo.live");
        whitelist.add("com.skout.android");
        whitelist.add("com.google.android.apps.plus");
        whitelist.add("com.blued.international");
        whitelist.add("com.linkedin.android");
        whitelist.add("");
        whitelist.add("com.pinterest");
        whitelist.add("com.facebook.creatorapp");
        whitelist.add("messenger.pro.messenger");
        whitelist.add("com.snapchat.android");
        whitelist.add("com.nhn.android.band");
        whitelist.add("net.daum.android.cafe");
        whitelist.add("jp.naver.lineplay.android");
        whitelist.add("app.zenly.locator");
        whitelist.add("");
        whitelist.add("");
        whitelist.add("com.android.mms");
        whitelist.add("com.android.contacts");
        whitelist.add("");
    }

    /**
     * Returns false when no password exists. Otherwise it returns true once clearFirstUse has
     * cleared the flag for this type.
     */
    public static boolean isFirstUseGuideNeeded(int type){
        if(!hasLockPassword()){
            return false;
        }
        return !isFirstUse(type);
    }

    /**
     * Returns modeEveryTime when the preference has never been written.
     */
    public static long getLockModel() {
        return PrefsManager.getInstance().getLong("key_setting_lock_model", 1);
    }

    public static boolean isUnlockModel() {
        return PrefsManager.getInstance().getBoolean("key_setting_unlock_model", false);
    }

    public static void setUnlockModel(boolean flag) {
        PrefsManager.getInstance().putBoolean("key_setting_unlock_model", flag);
    }

    public static boolean isFirstUse(int type) {
        String key = "key_first_app_lock";
        // An unrecognized type keeps the app-lock key and so shares its flag; a flag that was
        // never written reads as true.
        switch (type){
            case LockUtils.typeAppLock:
                key = "key_first_app_lock";
                break;
            case LockUtils.typeBookmark:
                key ="key_first_use_bookmark";
                break;
            case LockUtils.typeDownload:
                key ="key_first_use_download_ma";
                break;
            case LockUtils.typeEncryptFile:
                key ="key_first_use_encrypt_file";
                break;
            case LockUtils.typeSecureMsg:
                key ="key_first_secure_msg";
                break;
        }
        return PrefsManager.getInstance().getBoolean(key, true);
    }

    /***
     * 是否需要设置密保问题
     * @return
     */
    public static boolean needsSecretQuestionSetup(int type) {
        // True only when a pattern or number password is stored and the secret-question flag has
        // not been set.
        if(!hasLockPassword()){
            return false;
        }
        return !hasSecretQuestion();
    }

    /***
     * 是否是第一次使用
     * @return
     */
    public static boolean isFirstAppLock() {
        // Reads the same key as isFirstUse(typeAppLock) and has the same default of true.
        return PrefsManager.getInstance().getBoolean("key_first_app_lock", true);
    }

    public static boolean hasLockPassword() {
        return hasPatternPassword() || hasNumberPassword();
    }

    public static String getNumberPassword() {
        return PrefsManager.getInstance().getString("key_lock_number_pwd");
    }

    public static String getPatternPassword() {
        return PrefsManager.getInstance().getString("key_lock_pattern_pwd");
    }

    /**
     * Only the five known type constants write a flag; any other value leaves preferences
     * unchanged.
     */
    public static void clearFirstUse(int type) {
        switch (type){
            case LockUtils.typeAppLock:
                PrefsManager.getInstance().putBoolean("key_first_app_lock", false);
                break;
            case LockUtils.typeBookmark:
                PrefsManager.getInstance().putBoolean("key_first_use_bookmark", false);
                break;
            case LockUtils.typeDownload:
                PrefsManager.getInstance().putBoolean("key_first_use_download_ma", false);
                break;
            case LockUtils.typeEncryptFile:
                PrefsManager.getInstance().putBoolean("key_first_use_encrypt_file", false);
                break;
            case LockUtils.typeSecureMsg:
                PrefsManager.getInstance().putBoolean("key_first_secure_msg", false);
                break;
        }
    }

    /**
     * Only the salted hash is stored, never the raw input, so PinLockHelper must hash each attempt
     * the same way, input plus LockConfig.salt, to compare.
     */
    public static void savePassword(String password, boolean isPattern) {
        // Null or empty input returns without touching either stored password.
        if (!TextUtils.isEmpty(password)) {
            password = DigestHelper.hash(password + LockConfig.salt);
            if (isPattern) {
                PrefsManager.getInstance().putString("key_lock_pattern_pwd", password);
            } else {
                PrefsManager.getInstance().putString("key_lock_number_pwd", password);
            }
        }
    }

    public static boolean hasNumberPassword() {
        // A stored value counts as a password only if it is non-empty and is not the literal text
        // null.
        return !TextUtils.isEmpty(PrefsManager.getInstance().getString("key_lock_number_pwd")) && !TextUtils.equals(PrefsManager.getInstance().getString("key_lock_number_pwd"), "null");
    }

    public static boolean hasPatternPassword() {
        return !TextUtils.isEmpty(PrefsManager.getInstance().getString("key_lock_pattern_pwd")) && !TextUtils.equals(PrefsManager.getInstance().getString("key_lock_pattern_pwd"), "null");
    }

    public static boolean hasSecretQuestion() {
        return PrefsManager.getInstance().getBoolean("key_has_set_secret_ques", false);
    }

    public static boolean isWhitelisted(String packageName) {
        return whitelist.contains(packageName);
    }

    /**
     * True when more than LockConfig.mediumDelay has passed since AppContextHolder.lastLoadTime.
     * For example, 150000 ms elapsed exceeds 120000 and returns true, while exactly 120000 returns
     * false.
     */
    public static boolean isUnlockExpired() {
        long lastExitTime = AppContextHolder.lastLoadTime;
        long now = System.currentTimeMillis();
        return now - lastExitTime > LockConfig.mediumDelay;
    }

    /**
     * Called with each newly detected foreground package. The stored current package is updated
     * only at the end, so an early return for an empty name or a missing password leaves the
     * previous package in place.
     */
    public static void handleForegroundApp(final Context context, final String packageName) {
        if (TextUtils.isEmpty(packageName)){
            return;
        }
        if (!isSuppressed()) {
            AppLockInfoBean appLockInfoBean = LockService.getAppLockInfo(packageName);
            // This local shadows the field and holds the package from the previous call, not
            // packageName.
            String mCurrentApP = getCurrentPackage();
            // When the previous foreground app is the one last unlocked, its leave time is
            // recorded through LockService before the switch is handled.
            if (mLastApp.equals(mCurrentApP)) {
                LockService.putLockTime(mCurrentApP, System.currentTimeMillis());
            }
            // Moving from one app to a different app clears the last unlocked package, so the next
            // visit locks again. It is kept when the previous package is this app itself, so
            // coming back from this app's own screen to the last unlocked app does not lock it
            // again.
            if (!TextUtils.equals(mCurrentApP, context.getPackageName()) && !packageName.equals(mCurrentApP)) {
                setLastPackage("");
            }

            if (appLockInfoBean != null && appLockInfoBean.isLocked()) {
                long installTiem = appLockInfoBean.getInstallTime();
                // Settings are read through LockService with explicit fallbacks: mode 1 and the
                // unlock model off.
                long lockModel = LockService.getLongWithDefault("key_setting_lock_model", 1);
                boolean isUnlockModel =LockService.getBooleanWithDefault("key_setting_unlock_model", false);
                if (lockModel == LockUtils.modeEveryTime) {
                    needShowLock = true;
                } else if (lockModel == LockUtils.modeAfterTimeout) {
                    if (!isUnlockModel) {
                        if (installTiem > LockUtils.lastLockTime) {
                            LockUtils.needShowLock = false;
                        } else if (installTiem <= LockUtils.lastLockTime) {
                            LockUtils.needShowLock = true;
                        }
                    }
                } else if (lockModel == LockUtils.modeHybrid) {
                    // Hybrid mode with the unlock model on. For example, lastLockTime 200000 and
                    // validTime 50000 give 150000, which is under the 180000 longDelay, so no lock
                    // is shown; a gap of 180000 or more shows it.
                    if (isUnlockModel) {
                        if (LockUtils.needShowLock) {
                            // Both timestamps are still at their initial zero, so the app is
                            // locked.
                            if (lastLockTime == 0 && validTime == 0) {
                                LockUtils.needShowLock = true;
                            } else if ((lastLockTime - validTime) >= LockConfig.longDelay) {
                                LockUtils.needShowLock = true;
                            } else if (lastLockTime - validTime < LockConfig.longDelay) {
                                LockUtils.needShowLock = false;
                            }
                        }
                    } else {
                        // Unlock model off. An install time later than lastLockTime skips the lock
                        // first. Inside the three-minute window, an install time of 0 still locks,
                        // while any other value does not.
                        if (installTiem > LockUtils.lastLockTime) {
                            LockUtils.needShowLock = false;
                        } else if (lastLockTime == 0 && validTime == 0) {
                            LockUtils.needShowLock = true;
                        } else if ((lastLockTime - validTime) >= LockConfig.longDelay) {
                            LockUtils.needShowLock = true;
                        } else if ((lastLockTime - validTime) < LockConfig.longDelay) {
                            if (installTiem == 0) {
                                LockUtils.needShowLock = true;
                            } else {
                                LockUtils.needShowLock = false;
                            }
                        }
                    }
                }

                // Besides needShowLock, suppression is checked again, and the package must be
                // neither this app nor the one last unlocked.
                if (LockUtils.needShowLock && !LockUtils.isSuppressed() && !packageName.equals(context.getPackageName()) && !packageName.equals(getLastPackage())) {
                    // key_lock_mode picks which stored hash must exist: true, the default, selects
                    // the pattern password and false selects the number password.
                    String password = LockService.getBooleanWithDefault("key_lock_mode", true) ? LockUtils.getPatternPassword() : LockUtils.getNumberPassword();
                    // With no password of the chosen kind nothing can be verified, so no lock is
                    // shown and the current package is not updated.
                    if (TextUtils.isEmpty(password)) {
                        return;
                    }

                    // UI work is posted to the main thread through AppContextHolder; context and
                    // packageName are final so the runnable can capture them.
                    AppContextHolder.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Above Android 9, the overlay window is used when overlay
                                // permission is granted. Without it, and on older versions,
                                // PatternUnLockActivity is started through a PendingIntent that
                                // carries the package in lockPackageExtra.
                                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
                                    if(ConfigManager.getInstance().hasOverlayPermission()){
                                        LockWindowManager.getInstance().showLock(packageName);
                                    }else {
                                        Intent popIntent = new Intent(context, PatternUnLockActivity.class);
                                        popIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        popIntent.putExtra(LockUtils.lockPackageExtra, packageName);
                                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one
                                        // PendingIntent and replaces its extra with the newest
                                        // package.
                                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, popIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                        pendingIntent.send();
                                    }

                                }else {
                                    Log.d("1111111", "applockutils:go" + packageName);
                                    Intent popIntent = new Intent(context, PatternUnLockActivity.class);
                                    popIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    popIntent.putExtra(LockUtils.lockPackageExtra, packageName);
                                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, popIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                    pendingIntent.send();
                                }

                            } catch (Exception e) {
                                // Any failure, such as a canceled PendingIntent, is only logged,
                                // so the app stays in front with no lock.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } else if (!TextUtils.equals(getCurrentPackage(), packageName) && !TextUtils.equals(AppContextHolder.getContext().getPackageName(), packageName)) {
            // Reached only while suppressed. If the new package is neither the stored current one
            // nor this app, the overlay is hidden on the main thread. This happens only on Android
            // 10 and later, where showLock may have been used.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
                AppContextHolder.postToMain(()->
                        hideLockWindow());
            }
        }
        // Recorded last, so the next call compares against this package.
        setCurrentPackage(packageName);
    }

    private static void hideLockWindow(){
        LockWindowManager.getInstance().hideLock();
    }

    public static void launchApp(Context context, String pkgName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            // An app with no launcher entry gives a null intent and nothing starts; any exception
            // is logged.
            if (intent != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void goToHome(Activity context) {
        try {
            Intent i = new Intent("android.intent.action.MAIN");
            i.addCategory("android.intent.category.HOME");
            context.startActivity(i);
            // Suppression is cleared only after the home screen starts, so the next foreground app
            // is checked again. If starting home throws, suppression keeps its old value.
            setSuppressed(false);
        } catch (Exception e) {
            ;
        }
    }

    public static boolean isSuppressed() {
        return mIsSuppressLockingCurrentApk;
    }

    public static void setSuppressed(boolean suppress) {
        LockUtils.mIsSuppressLockingCurrentApk = suppress;
    }

    public static String getCurrentPackage() {
        return mCurrentApP;
    }

    public static void setCurrentPackage(String mCurrentApP) {
        LockUtils.mCurrentApP = mCurrentApP;
    }

    public static String getLastPackage() {
        return mLastApp;
    }

    public static void setLastPackage(String lastApp) {
        LockUtils.mLastApp = lastApp;
    }

    /**
     * Same key and default of true that handleForegroundApp reads to choose the pattern password.
     */
    public static boolean isPatternMode() {
        return PrefsManager.getInstance().getBoolean("key_lock_mode", true);
    }

    /**
     * Reads as true when the preference has never been written.
     */
    public static boolean isLockSetupDone() {
        return PrefsManager.getInstance().getBoolean("key_lock_setup", true);
    }

    /**
     * Builds a hint for the given type from the other features whose first-use flag is already
     * cleared, checked in a fixed order; the first cleared one wins. For example, for typeBookmark
     * with the app-lock flag still true and the secure-message flag cleared, the result is
     * bookmark_psw_same_with_msg. If none is cleared, or the type is unknown, emptyValue is
     * returned.
     */
    public static String getFirstUseTip(final Context context,int type){
        boolean lockfirst = PrefsManager.getInstance().getBoolean("key_first_app_lock", true);
        boolean msgfirst = PrefsManager.getInstance().getBoolean("key_first_secure_msg", true);
        boolean bookmarkfirst = PrefsManager.getInstance().getBoolean("key_first_use_bookmark", true);
        boolean downloadfirst = PrefsManager.getInstance().getBoolean("key_first_use_download_ma", true);
        String usetip = LockUtils.emptyValue;
        switch (type) {
            case LockUtils.typeAppLock:
                if (!msgfirst) {
                    usetip = context.getString(R.string.tip_first_in_applock2);
                } else if (!bookmarkfirst) {
                    usetip = context.getString(R.string.applock_psw_same_with_bookmark);
                } else if (!downloadfirst) {
                    usetip = context.getString(R.string.applock_psw_same_with_download);
                } else if (!LockUtils.isFirstUse(LockUtils.typeEncryptFile)) {
                    usetip = context.getString(R.string.tip_first_in_applock);
                }
                break;
            case LockUtils.typeSecureMsg:
                if (!lockfirst) {
                    usetip = context.getString(R.string.tip_first_in_securitymsg1);
                } else if (!bookmarkfirst) {
                    usetip = context.getString(R.string.msg_psw_same_with_bookmark);
                } else if (!downloadfirst) {
                    usetip = context.getString(R.string.msg_psw_same_with_download);
                } else if (!LockUtils.isFirstUse(LockUtils.typeEncryptFile)){
                    usetip = context.getString(R.string.tip_first_in_securitymsg2);
                }
                break;
            case LockUtils.typeBookmark:
                if (!lockfirst) {
                    usetip = context.getString(R.string.bookmark_psw_same_with_applock);
                } else if (!msgfirst) {
                    usetip = context.getString(R.string.bookmark_psw_same_with_msg);
                } else if (!downloadfirst) {
                    usetip = context.getString(R.string.bookmark_psw_same_with_download);
                } else if (!LockUtils.isFirstUse(LockUtils.typeEncryptFile)) {
                    usetip = context.getString(R.string.bookmark_psw_same_with_encrypt);
                }
                break;
            case LockUtils.typeDownload:
                if (!lockfirst) {
                    usetip = context.getString(R.string.download_psw_same_with_applock);
                } else if (!msgfirst) {
                    usetip = context.getString(R.string.download_psw_same_with_msg);
                } else if (!bookmarkfirst) {
                    usetip = context.getString(R.string.download_psw_same_with_bookmark);
                } else if (!LockUtils.isFirstUse(LockUtils.typeEncryptFile)){
                    usetip = context.getString(R.string.download_psw_same_with_encrypt);
                }
                break;
            case LockUtils.typeEncryptFile:
                // The encrypt-file case checks the other four features through isFirstUse, in a
                // fixed order.
                if (!LockUtils.isFirstUse(LockUtils.typeAppLock)) {
                    usetip = context.getString(R.string.tip_first_in_encryptfile);
                } else if (!LockUtils.isFirstUse(LockUtils.typeSecureMsg)) {
                    usetip = context.getString(R.string.tip_first_in_encryptfile2);
                } else if (!LockUtils.isFirstUse(LockUtils.typeBookmark)) {
                    usetip = context.getString(R.string.encrypt_psw_same_with_bookmark);
                } else if(!LockUtils.isFirstUse(LockUtils.typeDownload)){
                    usetip = context.getString(R.string.encrypt_psw_same_with_download);
                }
                break;
        }
        return usetip;
    }
    /**
     * 判断指纹是否可用。
     *
     * @return
     */
    public static boolean isFingerprintAvailable() {
        try {
            // FingerprintManager needs API 23. Any exception from the system service is treated as
            // unavailable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }
            Context context = AppContextHolder.getContext();
            //（1）检测Android系统版本号是否大于6.0，大于6.0才支持指纹识别
            //（2）检测硬件设备是否支持指纹识别，无指纹硬件设备，则不支持
            //（3）检测是否录入指纹，如果没有录入指纹则不支持
            FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
            // Needs all three: a manager, fingerprint hardware and at least one enrolled
            // fingerprint.
            return fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
        } catch (Exception e) {
            return false;
        }
    }
}
