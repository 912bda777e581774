package com.ralrilor.app.applock.module.applock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.permission.config.PermissionConfigFactory;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.module.applock.adapter.entity.AppLockListItem;
import com.ralrilor.app.applock.module.applock.domain.AppLockInfoBean;
import com.ralrilor.app.applock.module.applock.manager.AppLockDataManager;
import com.ralrilor.app.applock.module.applock.security.LockUtils;
import com.ralrilor.app.applock.module.applock.widget.numberlocker.CustomerKeyboardView;
import com.ralrilor.app.applock.module.applock.widget.patternlocker.PatternLockerView;
import com.ralrilor.app.applock.module.main.ui.AppCamouflageActivity;
import com.ralrilor.app.permissionlib.guide.PermissionGuideHelper;
import com.ralrilor.app.permissionlib.guide.activity.PermissionHelperActivity;
import com.ralrilor.app.permissionlib.guide.callback.IPSChangedListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

import overlay.guide.WindowGuide;

/** The app-lock jobs through their own screens. */
@RunWith(RobolectricTestRunner.class)
public class AppLockJobsTest {
    private static final String PKG = "com.example.locked";
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the cells (row-major 0..8) on the pattern view. */
    private static void draw(PatternLockerView v, int... cells) {
        // The view is split into 8 units, with cell centres at 1, 4 and 7 units on each axis. Cell
        // 5, for example, is column 2, row 1: x = 7u, y = 4u.
        float unit = v.getWidth() / 8f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = unit * (1 + 3 * (cells[i] % 3)), y = unit * (1 + 3 * (cells[i] / 3));
            // The first cell is a DOWN and later cells are MOVEs, with an UP on the last cell. All
            // events share one timestamp.
            v.onTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length - 1) v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
        // A second of looper time lets delayed work after the gesture run before the next draw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void lockedApp() {
        AppLockInfoBean bean = new AppLockInfoBean();
        bean.setPackageName(PKG);
        bean.setAppName("Locked");
        AppLockDataManager.getInstance().insertAppInfo(bean);
        AppLockDataManager.getInstance().setLocked(PKG, true);
    }

    /** Installs an app after this one; the package-added broadcast tells the app of it. */
    private void install(String pkg) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Uri.fromParts gives "package:<pkg>", the form the system broadcast carries.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", pkg, null)));
        idle();
    }

    @Before
    public void clearLockState() {
        PrefsManager prefs = PrefsManager.getInstance();
        // Every test starts with no pattern or number password, no secret question, no lock-out
        // and fingerprint off. Usage access is also denied; tests grant what they need.
        prefs.putString("key_lock_pattern_pwd", "");
        prefs.putString("key_lock_number_pwd", "");
        prefs.putBoolean("key_lock_mode", true);
        prefs.putBoolean("key_has_set_secret_ques", false);
        prefs.putLong("key_unlock_locking_time", 0L);
        prefs.putLong("key_support_fingerprint", 0L);
        setUsageAccess(AppOpsManager.MODE_ERRORED);
    }

    private void setUsageAccess(int mode) {
        // Sets the usage-stats op for this app's own uid and package.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_GET_USAGE_STATS,
                android.os.Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void chooseAppsSetPatternThenPin() throws InterruptedException {
        // Two apps on LockUtils' list are suggested (pre-ticked), the third is not.
        for (String pkg : new String[] {"com.whatsapp", "com.tencent.mm", "com.example.plain"}) install(pkg);
        AppLockFirstActivity first = Robolectric.buildActivity(AppLockFirstActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = first.findViewById(R.id.rv_recyclerview);
        // The list fills in asynchronously, so the test polls up to 100 times, 20 ms apart,
        // draining the looper each time.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        // Of the three installed apps, only the two on LockUtils' list are counted as suggested.
        assertEquals(app.getString(R.string.app_protect_desc, 2), ((TextView) first.findViewById(R.id.tv_top_desc)).getText().toString());

        AppLockSettingActivity a = Robolectric.buildActivity(AppLockSettingActivity.class).setup().get();
        PatternLockerView p = a.findViewById(R.id.pattern_lock);
        // A three-cell pattern is rejected. Four cells drawn twice, once to enter and once to
        // confirm, are saved.
        draw(p, 0, 1, 2);
        assertFalse(LockUtils.hasPatternPassword());
        draw(p, 0, 1, 2, 5);
        draw(p, 0, 1, 2, 5);
        assertTrue(LockUtils.hasPatternPassword());
        // Saving finishes setup and locks the suggested apps but not the plain one.
        assertTrue(a.isFinishing());
        idle();
        assertTrue(AppLockDataManager.getInstance().isLockedByPackage("com.whatsapp"));
        assertFalse(AppLockDataManager.getInstance().isLockedByPackage("com.example.plain"));

        Intent modify = new Intent(app, AppLockSettingActivity.class).putExtra("isFromModifyPage", true);
        // isFromModifyPage opens the screen for a number code. "12341234" is the code 1234 entered
        // and then confirmed, and saving it leaves pattern mode.
        AppLockSettingActivity b = Robolectric.buildActivity(AppLockSettingActivity.class, modify).setup().get();
        CustomerKeyboardView kb = b.findViewById(R.id.keyboard_view);
        for (String d : "12341234".split("")) kb.onNumberClick(d);
        idle();
        assertTrue(LockUtils.hasNumberPassword());
        assertFalse(LockUtils.isPatternMode());
    }

    @Test
    public void lockAndUnlockInList() throws InterruptedException {
        String pkg = "com.example.listed";
        // The pattern is stored in the list's text form of cells 0, 1, 2, 5, matching what draw
        // produces.
        LockUtils.savePassword("[0, 1, 2, 5]", true);
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        install(pkg);
        AppLockListActivity a = Robolectric.buildActivity(AppLockListActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.recyclerview);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        com.chad.library.adapter.base.BaseQuickAdapter adapter = (com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter();
        int pos = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            AppLockListItem item = (AppLockListItem) adapter.getData().get(i);
            if (item.getAppInfo() != null && pkg.equals(item.getAppInfo().getPackageName())) pos = i;
        }
        // A bare view carrying the lock icon's id is enough, because the handler picks its action
        // by view id.
        android.widget.ImageView lock = new android.widget.ImageView(a);
        lock.setId(R.id.iv_lock);
        // Each click toggles the lock, so two clicks return the app to unlocked.
        a.onItemChildClick(adapter, lock, pos);
        assertTrue(AppLockDataManager.getInstance().isLockedByPackage(pkg));
        a.onItemChildClick(adapter, lock, pos);
        assertFalse(AppLockDataManager.getInstance().isLockedByPackage(pkg));
    }

    @Test
    public void lockedAppBringsUnlockScreen() {
        LockUtils.savePassword("[0, 1, 2, 5]", true);
        lockedApp();
        LockUtils.handleForegroundApp(app, PKG);
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PatternUnLockActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PKG, started.getStringExtra(LockUtils.lockPackageExtra));

        PatternUnLockActivity bad = Robolectric.buildActivity(PatternUnLockActivity.class, started).setup().get();
        idle();
        PatternLockerView p = bad.findViewById(R.id.pattern_lock);
        // Five wrong patterns start a lock-out: the screen stays open and unlocking is refused.
        for (int i = 0; i < 5; i++) draw(p, 3, 4, 5, 8);
        assertFalse(bad.isFinishing());
        assertFalse(bad.isUnlockAllowed(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Backdating the lock-out stamp by 31 s lifts it, so the lock-out lasts no longer than
        // that.
        PrefsManager.getInstance().putLong("key_unlock_locking_time", System.currentTimeMillis() - 31000);
        assertTrue(bad.isUnlockAllowed(0));

        // A fresh screen on the same intent finishes once the stored pattern is drawn.
        PatternUnLockActivity good = Robolectric.buildActivity(PatternUnLockActivity.class, started).setup().get();
        idle();
        draw((PatternLockerView) good.findViewById(R.id.pattern_lock), 0, 1, 2, 5);
        assertTrue(good.isFinishing());
    }

    @Test
    public void inAppLockWithFingerprint() {
        LockUtils.savePassword("[0, 1, 2, 5]", true);
        FingerprintManager fm = app.getSystemService(FingerprintManager.class);
        ShadowFingerprintManager sfm = Shadow.extract(fm);
        sfm.setIsHardwareDetected(true);
        sfm.setDefaultFingerprints(1);
        // This preference turns the fingerprint option on. The shadow must also report hardware
        // and one enrolled finger.
        PrefsManager.getInstance().putLong("key_support_fingerprint", 1L);
        Intent i = new Intent(app, AppUnLockActivity.class).putExtra("from", 1);
        AppUnLockActivity a = Robolectric.buildActivity(AppUnLockActivity.class, i).setup().get();
        idle();
        sfm.authenticationFails();
        idle();
        assertFalse(a.isFinishing());
        sfm.authenticationSucceeds();
        // Success finishes the screen only after delayed work, hence three seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(a.isFinishing());
    }

    @Test
    public void timingAndSecretQuestion() {
        LockUtils.savePassword("[0, 1, 2, 5]", true);
        AppLockModifyActivity m = Robolectric.buildActivity(AppLockModifyActivity.class).setup().get();
        m.findViewById(R.id.rb_lock_screenoff).performClick();
        // Choosing to lock on screen-off stores lock model 2.
        assertEquals(2L, LockUtils.getLockModel());

        SecretQuestionActivity set = Robolectric.buildActivity(SecretQuestionActivity.class,
                new Intent(app, SecretQuestionActivity.class).putExtra("from", 10)).setup().get();
        ((EditText) set.findViewById(R.id.et_answer)).setText("Rex");
        set.findViewById(R.id.btn_confirm).performClick();
        assertTrue(LockUtils.hasSecretQuestion());

        // from 12 together with app_out opens the forgot-password check against the answer saved
        // above.
        Intent forgot = new Intent(app, SecretQuestionActivity.class).putExtra("from", 12).putExtra("app_out", true);
        SecretQuestionActivity ask = Robolectric.buildActivity(SecretQuestionActivity.class, forgot).setup().get();
        ((EditText) ask.findViewById(R.id.et_answer)).setText("Max");
        ask.findViewById(R.id.btn_confirm).performClick();
        assertEquals(View.VISIBLE, ask.findViewById(R.id.tv_error).getVisibility());
        assertFalse(ask.isFinishing());
        ((EditText) ask.findViewById(R.id.et_answer)).setText("Rex");
        ask.findViewById(R.id.btn_confirm).performClick();
        Intent next = shadowOf(ask).getNextStartedActivity();
        assertEquals(AppLockSettingActivity.class.getName(), next.getComponent().getClassName());
        // The right answer leads to the setting screen in password-recovery mode.
        assertTrue(next.getBooleanExtra("isFindPsw", false));
    }

    @Test
    public void camouflage() {
        AppCamouflageActivity a = Robolectric.buildActivity(AppCamouflageActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Choosing item 1 enables the email alias and disables the splash alias.
        a.onItemClick((com.chad.library.adapter.base.BaseQuickAdapter) rv.getAdapter(), null, 1);
        PackageManager pm = app.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, AppCamouflageActivity.emailAlias)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, AppCamouflageActivity.splashAlias)));
    }

    @Test
    public void usageAccessGuideThenSetupGoesOn() {
        ActivityController<AppLockFirstActivity> c = Robolectric.buildActivity(AppLockFirstActivity.class).setup();
        PermissionGuideHelper helper = PermissionConfigFactory.createGuideHelper(c.get(), 0);
        final boolean[] finished = {false};
        helper.start(new IPSChangedListener() {
            public void onRequestFinished(boolean ok) { finished[0] = ok; }
            public void onStateChanged(int type, boolean opened) { }
        });
        // The helper first opens its own activity, which then opens the system usage-access
        // settings.
        assertEquals(PermissionHelperActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ActivityController<PermissionHelperActivity> h = Robolectric.buildActivity(PermissionHelperActivity.class).setup();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second the guide overlay is active.
        assertNotNull(helper.activeAction);
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Access is granted first, and then pausing and resuming the helper activity makes it
        // re-check and report success.
        h.pause().resume();
        idle();
        assertTrue(finished[0]);
    }

    @Test
    public void usageAccessGuideNumbersTakeTheConfiguredColour() {
        PermissionGuideHelper helper = PermissionConfigFactory.createGuideHelper(
                Robolectric.buildActivity(AppLockFirstActivity.class).setup().get(), 0);
        helper.start();
        Robolectric.buildActivity(PermissionHelperActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first step number of the guide overlay uses the configured colour.
        TextView step = ((WindowGuide) helper.activeAction).controller.indicators.get(0);
        assertEquals(app.getColor(R.color.color_1A2146), step.getCurrentTextColor());
    }
}
