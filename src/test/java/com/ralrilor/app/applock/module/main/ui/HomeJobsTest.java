/*
 * Opens the app's home screen, the full-protect screen and the common-functions grid under
 * Robolectric and checks what they show and which screen each control starts. Before each test,
 * state resets the shared preferences, notification access and usage-stats mode. Every test thus
 * starts with fresh virus and clean stamps, zeroed CPU and battery stamps, do-not-disturb on and
 * real-time protection off. battery fakes the sticky battery broadcast, and opens clicks a view
 * and returns the intent that click started. Background loading is awaited by polling the main
 * looper, and list rows are found by their visible text through descOf and cellLabelled.
 */
package com.ralrilor.app.applock.module.main.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.module.aboutus.AboutUsActivity;
import com.ralrilor.app.applock.module.antivirus.ui.KillingVirusActivity;
import com.ralrilor.app.applock.module.applock.AppLockModifyActivity;
import com.ralrilor.app.applock.module.applock.domain.AppLockInfoBean;
import com.ralrilor.app.applock.module.applock.manager.AppLockDataManager;
import com.ralrilor.app.applock.module.battery.SavingBatteryActivity;
import com.ralrilor.app.applock.module.browser.BrowserFirstInActivity;
import com.ralrilor.app.applock.module.commonfun.ui.SecurityLevelActivity;
import com.ralrilor.app.applock.module.coolingcpu.CoolingCPUActivity;
import com.ralrilor.app.applock.module.feedback.FeedbackActivity;
import com.ralrilor.app.applock.module.main.adapter.OptimizeAdapter;
import com.ralrilor.app.applock.module.main.optimize.CleanItem;
import com.ralrilor.app.applock.module.main.optimize.OptimizeItem;
import com.ralrilor.app.applock.module.main.optimize.VirusItem;
import com.ralrilor.app.applock.module.memory.ScanningMemoryActivity;
import com.ralrilor.app.applock.module.notice.NoticeHelper;
import com.ralrilor.app.applock.module.notification.CleanNotificationGuideActivity;
import com.ralrilor.app.applock.module.notification.securitymsg.SecurityMsgFirstActivity;
import com.ralrilor.app.applock.module.privacygallery.ui.PGFirstActivity;
import com.ralrilor.app.applock.module.result.HandleSuccessActivity;
import com.ralrilor.app.applock.module.setting.FunSettingActivity;
import com.ralrilor.app.applock.module.whitelist.ui.WhiteListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Home (status, level, lock panel, shortcuts, drawer, deep link), full protect and the common-functions grid through their screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsManager prefs = PrefsManager.getInstance();

    /**
     * Same bound as the other suites (500 rounds of 20 ms), but it sleeps before each idle, then
     * fails if the condition still does not hold.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Clicks the view and returns the screen it opened. */
    public static Intent opens(Activity a, View v) {
        while (shadowOf(a).getNextStartedActivity() != null) ;
        // Intents started before the click were drained just before this, so the one read after
        // idling belongs to this click, or is null if it started none.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    private static void opens(Class<?> screen, Activity a, View v) {
        // Compares the started component by class name only; extras are not checked.
        assertEquals(screen.getName(), opens(a, v).getComponent().getClassName());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The battery as the phone reports it. */
    private void battery(int level, int tenthsDegree) {
        // Sticky, so a screen that registers later still receives it. Temperature is in tenths of
        // a degree: 300 is 30 °C and 400 is 40 °C, which the full-protect card shows as 40℃.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsDegree));
    }

    @Before
    public void state() {
        // The virus and clean runs are stamped as just done and the CPU and battery checks as
        // never done; the full-protect test resets the virus stamp itself.
        prefs.putLong("key_virus_scan_time", System.currentTimeMillis());
        prefs.putLong("lastCleanTime", System.currentTimeMillis());
        prefs.putLong("key_cool_cpu_time", 0L);
        prefs.putLong("key_battery_scan_time", 0L);
        // Do-not-disturb on and real-time protection off are the inputs the grid header's level of
        // 2 depends on.
        prefs.putBoolean("key_notdisturb_switcch_on", true);
        prefs.putBoolean("key_realtime_protect", false);
        prefs.putBoolean("key_first_use_encrypt_file", true);
        prefs.putBoolean("key_firstin_browser", true);
        prefs.putLong("system_time", 0L);
        // No notification access granted to the app.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        // Usage-stats access is set to allowed for this app's uid and package.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_GET_USAGE_STATS,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    @Test
    public void homeShowsStatusAndLevel_opensEachScreen_followsDeepLink() throws Exception {
        // 30 % and 30 °C; with the fresh scan and clean stamps, the status is expected to show one
        // unsolved item.
        battery(30, 300);
        AppLockInfoBean chat = new AppLockInfoBean();
        chat.setPackageName("com.example.chat");
        AppLockDataManager.getInstance().insertAppInfo(chat);
        AppLockDataManager.getInstance().setLocked("com.example.chat", true);
        // Counted from the data manager after the insert, so the expectation holds whatever locked
        // apps earlier tests left behind.
        long locked = AppLockDataManager.getInstance().getAppList().stream().filter(AppLockInfoBean::isLocked).count();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        String unsolved = app.getString(R.string.full_protect_unsolve_count, "1");
        // The status text is filled in after loading, so it is awaited before the other texts are
        // read.
        await(() -> text(a, R.id.tv_phone_status_desc).equals(unsolved));
        assertEquals(app.getString(R.string.full_protect_solve), text(a, R.id.tv_phone_status));
        assertEquals(app.getString(R.string.level_normal), text(a, R.id.header_desc));
        assertEquals(app.getString(R.string.main_app_locks, locked), text(a, R.id.tv_app_number));
        // The lock panel lists at most five locked apps.
        assertEquals(Math.min(5, locked), ((ViewGroup) a.findViewById(R.id.ll_app_list)).getChildCount());
        prefs.putBoolean("key_realtime_protect", true);
        // Pausing and resuming makes the header read the preference again: with real-time
        // protection on it turns from normal to security.
        c.pause().resume();
        assertEquals(app.getString(R.string.security), text(a, R.id.header_desc));

        // Each click drains older intents first, so every assertion sees only the screen its own
        // click started.
        opens(CommonFunActivity.class, a, a.findViewById(R.id.tv_more));
        opens(KillingVirusActivity.class, a, a.findViewById(R.id.tv_killvirus));
        opens(PGFirstActivity.class, a, a.findViewById(R.id.tv_safe_box_tex));
        opens(CleanNotificationGuideActivity.class, a, a.findViewById(R.id.tv_clean_notification));
        opens(ScanningMemoryActivity.class, a, a.findViewById(R.id.tv_speed_up_tex));
        opens(AppLockModifyActivity.class, a, a.findViewById(R.id.top_right));
        opens(FullProtectActivity.class, a, a.findViewById(R.id.spin_circle_view));
        opens(AboutUsActivity.class, a, a.findViewById(R.id.menu_about_us));
        opens(FeedbackActivity.class, a, a.findViewById(R.id.menu_feedback));
        opens(WhiteListActivity.class, a, a.findViewById(R.id.menu_whitelist));
        opens(FunSettingActivity.class, a, a.findViewById(R.id.menu_setting));
        // With real-time protection now on, the security menu passes level 3, one above the 2 the
        // grid header reports without it.
        assertEquals(3, opens(a, a.findViewById(R.id.menu_security)).getIntExtra("LEVEL", -1));

        // A tap on the persistent notice's CPU button comes back as a new intent.
        c.newIntent(new Intent(app, MainActivity.class).putExtra(NoticeHelper.EXTRA_FROM_PAGE, "notice")
                .putExtra(NoticeHelper.EXTRA_TYPE, NoticeHelper.TYPE_CPU));
        // newIntent delivers the notice tap to the running activity, which starts the CPU cooling
        // screen without any looper run.
        assertEquals(CoolingCPUActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Push 1221692, the app manager, opens the running apps as grid cell 104 does.
        c.newIntent(new Intent(app, MainActivity.class).putExtra(NoticeHelper.EXTRA_FROM_PAGE, "message")
                .putExtra(NoticeHelper.EXTRA_TYPE, 1221692));
        assertEquals(ScanningMemoryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fullProtectShowsRiskCards_eachOpensItsTool() throws Exception {
        // Not scanned today, 40 degrees, 30 %: three cards (no junk, no held notices).
        prefs.putLong("key_virus_scan_time", 0L);
        // 400 is 40 °C; the CPU card expects 40℃ in its tip.
        battery(30, 400);
        FullProtectActivity a = Robolectric.buildActivity(FullProtectActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_recyclerview);
        // Waits for three items in the adapter and three laid-out rows, since the loop below reads
        // rows by child index.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        assertEquals("3", text(a, R.id.unsolve_count));
        // Maps each card title to the screen its action must open. Each entry is removed when
        // used, so a repeated or unknown title fails the test, and an empty map at the end shows
        // all three cards were seen.
        Map<String, Class<?>> tools = new HashMap<>();
        tools.put(app.getString(R.string.commonfun_item_killvirus), KillingVirusActivity.class);
        tools.put(app.getString(R.string.notice_desc_cpu), CoolingCPUActivity.class);
        tools.put(app.getString(R.string.notice_desc_battery), SavingBatteryActivity.class);
        for (int i = 0; i < 3; i++) {
            View card = list.getChildAt(i);
            String title = ((TextView) card.findViewById(R.id.tv_title)).getText().toString();
            opens(tools.remove(title), a, card.findViewById(R.id.tv_action));
        }
        assertTrue(tools.isEmpty());
        // descOf finds a card by its title, so these checks do not depend on card order.
        assertEquals(app.getString(R.string.notice_desc_cpu_tip, "40℃"), descOf(list, R.string.notice_desc_cpu));
        assertEquals(app.getString(R.string.notice_desc_battery_tip, "30%"), descOf(list, R.string.notice_desc_battery));
    }

    @Test
    public void cardReboundAsFoundVirusesOffersTheScan() {
        // A bare activity hosts only the adapter, so this checks row binding apart from the
        // full-protect screen's own loading.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        List<OptimizeItem> items = new ArrayList<>();
        items.add(new CleanItem());
        OptimizeAdapter adapter = new OptimizeAdapter(R.layout.item_full_protect_card, items);
        list.setAdapter(adapter);
        a.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        VirusItem virus = new VirusItem();
        virus.count = 2;
        List<OptimizeItem> found = new ArrayList<>();
        found.add(virus);
        // Replacing the data rebinds the row first bound as a clean card; a virus card with a
        // count must then offer scan_now as its action text.
        adapter.setNewData(found);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.scan_now), ((TextView) list.getChildAt(0).findViewById(R.id.tv_action)).getText().toString());
    }

    @Test
    public void commonFunctionsGridListsCellsAndOpensEach() throws Exception {
        CommonFunActivity a = Robolectric.buildActivity(CommonFunActivity.class).setup().get();
        RecyclerView grid = a.findViewById(R.id.recyclerview);
        await(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        // An exact 20000-pixel-tall measure lays every item out as a child, since cellLabelled and
        // getChildAt only see attached rows.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 20000);
        // header, banner, 3 titles and the 10 cells of commonfun_list
        assertEquals(15, grid.getAdapter().getItemCount());
        // Nine of the ten cells are checked by label against the screen each opens; app_clean
        // leads to the success page.
        Object[][] cells = {{R.string.security_msg, SecurityMsgFirstActivity.class},
                {R.string.commonfun_item_killvirus, KillingVirusActivity.class},
                {R.string.clean_notification, CleanNotificationGuideActivity.class},
                {R.string.memory_speed_up, ScanningMemoryActivity.class},
                {R.string.commonfun_item_cpu, CoolingCPUActivity.class},
                {R.string.save_power, SavingBatteryActivity.class}, {R.string.safe_box, PGFirstActivity.class},
                {R.string.safe_browing, BrowserFirstInActivity.class}, {R.string.app_clean, HandleSuccessActivity.class}};
        for (Object[] cell : cells) {
            opens((Class<?>) cell[1], a, cellLabelled(grid, app.getString((Integer) cell[0])));
        }
        // The banner row asks the ad SDK; with no ad filled it stays folded away.
        View banner = grid.getLayoutManager().findViewByPosition(1);
        assertNotNull(banner.findViewById(R.id.nox_banner_view));
        assertEquals(View.GONE, banner.getVisibility());
        // The header carries its level: do-not-disturb and battery, no real-time protection.
        Intent level = opens(a, grid.getChildAt(0));
        assertEquals(SecurityLevelActivity.class.getName(), level.getComponent().getClassName());
        assertEquals(2, level.getIntExtra("LEVEL", -1));
    }

    @Test
    public void commonFunctionsShowOneGridAfterRotation() {
        ActivityController<CommonFunActivity> c = Robolectric.buildActivity(CommonFunActivity.class).setup();
        // recreate runs the rotation path; afterwards the container must hold one child, not a
        // second grid on top of the restored one.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.fl_container)).getChildCount());
    }

    private String descOf(RecyclerView list, int title) {
        // Returns the description of the first laid-out card whose title equals the given string,
        // or null if none matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (app.getString(title).contentEquals(((TextView) card.findViewById(R.id.tv_title)).getText())) {
                return ((TextView) card.findViewById(R.id.tv_desc)).getText().toString();
            }
        }
        return null;
    }

    private static View cellLabelled(RecyclerView grid, String label) {
        // Searches attached children only; a missing label fails with the label as the message.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView t = grid.getChildAt(i).findViewById(R.id.textview);
            if (t != null && label.contentEquals(t.getText())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError(label);
    }
}
