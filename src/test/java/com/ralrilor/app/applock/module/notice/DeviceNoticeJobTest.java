/*
 * Drives the device-notice path of the app under Robolectric. Each test sends a charger or battery
 * broadcast, or calls the memory callback directly, against a staged device, then reads the posted
 * notice's title. setUp fixes preferences, memory use and the receiver's static throttle before
 * every test, so the notice depends only on the battery level, temperature and free space each
 * test sets. noticeAfter and chargerPlugged stage free space, send the broadcast and poll until
 * the notice appears. The notice's title is then compared with the app's formatted string
 * resources.
 */
package com.ralrilor.app.applock.module.notice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.bean.NoxMemoryInfo;
import com.ralrilor.app.applock.common.config.NotifyStatusHelper;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.module.applock.LockService;
import com.ralrilor.app.applock.module.memory.util.MemoryMonitor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.ExecutorService;

/** Charging and battery changes reach BatteryReceiver, which gives the notice of the device state and redraws the persistent notification. */
@RunWith(RobolectricTestRunner.class)
public class DeviceNoticeJobTest {
    /**
     * Block size used for the StatFs figures that freeSpace registers.
     */
    private static final int BLOCK = 4096;
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);

    @Before
    public void device() {
        PrefsManager.getInstance().putString("key_lock_number_pwd", "1234");
        PrefsManager.getInstance().putLong("key_memory_accelerate_time", System.currentTimeMillis());
        PrefsManager.getInstance().putLong("key_cool_cpu_time", 0);
        PrefsManager.getInstance().putLong(PrefsManager.NOTICE_STATE, 1L);
        PrefsManager.getInstance().putBoolean(PrefsManager.MSG_SETTING_STORAGE, true);
        PrefsManager.getInstance().putBoolean(PrefsManager.MSG_SETTING_BATTERY, true);
        NoticeHelper.setMemoryPercent(50);
        // Memory half used, whatever this machine's /proc/meminfo says: no memory notice.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = MemoryMonitor.getInstance().getTotalMemory() / 2;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // The 40-minute throttle is static: let this broadcast be the first in 40 minutes.
        ReflectionHelpers.setStaticField(BatteryReceiver.class, "lastCheckTime", 0L);
        NotifyStatusHelper.fetchConfig(null);
    }

    /** Plugs the charger with this battery level and free space on /data; returns the notice's title. */
    private String chargerPlugged(int level, long freeMb) throws Exception {
        // The shadow BatteryManager reports this level as the capacity property.
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, level);
        return noticeAfter(new Intent(Intent.ACTION_POWER_CONNECTED), freeMb);
    }

    /** Sends the broadcast with this much free space on /data; returns the notice's title. */
    private String noticeAfter(Intent broadcast, long freeMb) throws Exception {
        freeSpace(freeMb);
        app.sendBroadcast(broadcast);
        // Waits up to 30 real seconds. Each pass advances the main looper by 100 ms so posted
        // tasks run, then sleeps 10 ms so work on other threads can finish.
        for (long end = System.nanoTime() + 30_000_000_000L; notice() == null && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Fails here, rather than with a NullPointerException on the next line, when no notice
        // came within the wait.
        assertNotNull("no notice", notice());
        return notice().extras.getString(Notification.EXTRA_TITLE);
    }

    /** A 64 GB /data with this much of it free. */
    private static void freeSpace(long freeMb) {
        // For example, 64 GB gives 16,777,216 blocks of 4096 bytes, and 8 * 1024 MB free gives
        // 2,097,152 free and available blocks. The int casts hold for sizes up to 8 TB at this
        // block size.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (64L * 1024 * 1024 * 1024 / BLOCK),
                (int) (freeMb * 1024 * 1024 / BLOCK), (int) (freeMb * 1024 * 1024 / BLOCK));
    }

    private Notification notice() {
        // Null until the notice has been posted under this id with a null tag.
        return shadowOf(nm).getNotification(null, 17063);
    }

    @Test
    public void lowBatteryGivesItsNoticeAndPersistentNotificationShows() throws Exception {
        // At level 20 with 8 GB of 64 GB free, the notice expected is the low-battery one,
        // formatted with the level.
        assertEquals(app.getString(R.string.notice_battery_low, "20"), chargerPlugged(20, 8 * 1024));
        // The persistent notification is posted under a separate id from the notice.
        Notification bar = shadowOf(nm).getNotification(null, 17062);
        assertNotNull(bar);
        assertEquals("notice_channel", bar.getChannelId());
        // The ongoing flag means the user cannot swipe the notification away.
        assertTrue((bar.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void memoryInfoBeforeTheBatteryIsReadGivesNoBatteryNotice() {
        // Free space is staged, but no battery broadcast is ever sent in this test.
        freeSpace(8 * 1024);
        NoxMemoryInfo half = new NoxMemoryInfo();
        half.percent = 0.5f;
        new BatteryReceiver().onMemoryInfo(half);
        // Runs anything the callback posted to the main looper before checking that no notice was
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notice());
    }

    @Test
    public void lowStorageGivesItsNotice() throws Exception {
        // With only 50 MB free and the battery at 90, the storage notice is expected, formatted
        // with "50".
        assertEquals(app.getString(R.string.notice_storage_low, "50"), chargerPlugged(90, 50));
    }

    @Test
    public void hotBatteryReachesTheReceiverOfLockServiceAndGivesCpuNotice() throws Exception {
        // Building the service runs its onCreate before the broadcast is sent.
        LockService lock = Robolectric.buildService(LockService.class).create().get();
        // Its polling of the foreground app plays no part here.
        ((ExecutorService) ReflectionHelpers.getField(lock, "scheduler")).shutdownNow();
        // The temperature extra is in tenths of a degree, so 520 is expected to appear as "52" in
        // the title.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 90).putExtra("temperature", 520);
        assertEquals(app.getString(R.string.notice_cpu_hot, "52"), noticeAfter(battery, 8 * 1024));
    }
}
