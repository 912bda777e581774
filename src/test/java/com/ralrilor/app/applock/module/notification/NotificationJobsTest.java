package com.ralrilor.app.applock.module.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.prefs.DaoManager;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.core.AppExecutors;
import com.ralrilor.app.applock.module.notification.apps.NotificationAppManager;
import com.ralrilor.app.applock.module.notification.bean.NotDisturbNotiInfoBean;
import com.ralrilor.app.applock.module.notification.headsup.NotificationConfig;
import com.ralrilor.app.applock.module.notification.headsup.SummaryNotifier;
import com.ralrilor.app.applock.module.notification.notdisturb.NotDisturbActivity;
import com.ralrilor.app.applock.module.notification.notdisturb.NotDisturbSettingActivity;
import com.ralrilor.app.applock.module.notification.securitymsg.SecurityMsgActivity;
import com.ralrilor.app.applock.module.notification.securitymsg.SecurityMsgFirstActivity;
import com.ralrilor.app.applock.module.notification.service.NoxNotificationListenerService;
import com.ralrilor.app.applock.module.result.HandleSuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Do-not-disturb and security messages through the listener and their screens. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private NoxNotificationListenerService service;

    /**
     * Up to 500 rounds of 20 ms, about 10 s. The last idle and assert fail the test if the
     * condition never comes true.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.call());
    }

    private void install(String pkg, String label) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new android.content.pm.ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        // The label shown in rows comes from nonLocalizedLabel, and rows are matched on it.
        pi.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(pi);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher activity lets the query in registerApps find the package.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, f);
    }

    /** A notification as the system hands it to the listener, also listed as active. */
    private StatusBarNotification post(String pkg, int id, String title, String text, boolean ongoing) {
        Notification n = new Notification.Builder(app, "chat").setSmallIcon(R.drawable.icon_small)
                .setContentTitle(title).setContentText(text).setOngoing(ongoing).build();
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, 10123, 0, n,
                Process.myUserHandle(), null, System.currentTimeMillis());
        // Listed as active first so the listener can cancel it, and active() then shows whether it
        // was taken.
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
        return sbn;
    }

    private boolean active(StatusBarNotification sbn) {
        for (StatusBarNotification a : service.getActiveNotifications()) {
            // Matched by key, which comes from the package, id, tag and user.
            if (a.getKey().equals(sbn.getKey())) return true;
        }
        return false;
    }

    private static View row(RecyclerView rv, int textId, String text) {
        // RecyclerView creates no child views until it is measured and laid out; 1080×4000 leaves
        // room for every row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(textId);
            if (t != null && text.contentEquals(t.getText())) return rv.getChildAt(i);
        }
        // null when no row shows this text yet, so callers can poll.
        return null;
    }

    private String summaryText() {
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(SummaryNotifier.NOTIFICATION_ID);
        if (n == null) return null;
        // The summary is RemoteViews; inflating them is the only way to read its text.
        View v = n.contentView.apply(app, new FrameLayout(app));
        return ((TextView) v.findViewById(R.id.tv_noti_count_desc)).getText().toString();
    }

    @Before
    public void setUp() throws Exception {
        // Waits for background work from the last test, so its writes cannot land after the clears
        // below.
        waitFor(() -> AppExecutors.getInstance().getExecutor().getActiveCount() == 0);
        DaoManager.getInstance().getNotificationAppInfoBeanDao().deleteAll();
        DaoManager.getInstance().getNotDisturbNotiInfoBeanDao().deleteAll();
        DaoManager.getInstance().getSecurityMsgNotiInfoBeanDao().deleteAll();
        // Both features start switched off.
        PrefsManager.getInstance().putBoolean("key_notdisturb_switcch_on", false);
        PrefsManager.getInstance().putBoolean("key_security_msg_switch_on", false);
        // A new listener each test, with no active notifications from the last one.
        service = Robolectric.buildService(NoxNotificationListenerService.class).create().get();
    }

    private void registerApps(String... pkgsAndLabels) {
        // Arguments come in pairs: package, then label.
        for (int i = 0; i < pkgsAndLabels.length; i += 2) install(pkgsAndLabels[i], pkgsAndLabels[i + 1]);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Refreshes the app list from the launcher query, so only launchable packages appear.
        NotificationAppManager.getInstance().updateAppList(app.getPackageManager().queryIntentActivities(launcher, 0));
    }

    @Test
    public void chosenAppIsHiddenCountedListedAndCleaned() throws Exception {
        registerApps("com.example.dnd", "Noisy", "com.example.other", "Quiet");
        NotDisturbSettingActivity settings = Robolectric.buildActivity(NotDisturbSettingActivity.class).setup().get();
        // Turning the main switch on hides the mask over the app list.
        settings.findViewById(R.id.switch_button).performClick();
        assertTrue(NotificationConfig.isNotDisturbEnabled());
        assertEquals(View.GONE, settings.findViewById(R.id.view_mask).getVisibility());
        RecyclerView apps = settings.findViewById(R.id.recycler_view);
        waitFor(() -> apps.getAdapter() != null && row(apps, R.id.tv_name, "Noisy") != null);
        // Turns do-not-disturb on for this one app only.
        row(apps, R.id.tv_name, "Noisy").findViewById(R.id.switch_button).performClick();
        assertTrue(NotificationAppManager.getInstance().hasNotDisturbEnabled("com.example.dnd"));
        assertFalse(NotificationAppManager.getInstance().hasNotDisturbEnabled("com.example.other"));

        StatusBarNotification hidden = post("com.example.dnd", 7, "Sale", "50% off", false);
        StatusBarNotification kept = post("com.example.other", 8, "Hi", "there", false);
        // The chosen app's notification leaves the bar and is stored; the other app's stays.
        waitFor(() -> !active(hidden) && NotificationConfig.loadDisturbNotifications().size() == 1);
        assertTrue(active(kept));
        assertEquals("50% off", NotificationConfig.loadDisturbNotifications().get(0).getText());
        waitFor(() -> summaryText() != null);
        assertEquals("1 notifications hidden", summaryText());

        NotDisturbActivity list = Robolectric.buildActivity(NotDisturbActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && row(rv, R.id.tv_title, "Sale") != null);
        assertEquals("1 messages in total", ((TextView) list.findViewById(R.id.tv_msg_count_desc)).getText().toString());
        // Cleaning empties the store, opens the success screen and, once the store is empty,
        // removes the summary.
        list.findViewById(R.id.tv_clean).performClick();
        waitFor(() -> NotificationConfig.loadDisturbNotifications().isEmpty()
                && shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(HandleSuccessActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> summaryText() == null);
    }

    @Test
    public void chatMessageGoesToInboxWithHeadsUp() throws Exception {
        registerApps("com.whatsapp", "WhatsApp");
        // Marks the listener as enabled in the system setting, as granting notification access
        // would.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NoxNotificationListenerService.class).flattenToString());
        SecurityMsgFirstActivity first = Robolectric.buildActivity(SecurityMsgFirstActivity.class).setup().get();
        RecyclerView rv = first.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter() != null && row(rv, R.id.tv_name, "WhatsApp") != null);
        // Clicking the row selects the app, and protect turns the feature on.
        row(rv, R.id.tv_name, "WhatsApp").performClick();
        first.findViewById(R.id.tv_protect).performClick();
        assertEquals(SecurityMsgActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> NotificationAppManager.getInstance().hasSecurityMsgEnabled("com.whatsapp"));
        assertTrue(NotificationConfig.isSecurityMsgEnabled());

        StatusBarNotification msg = post("com.whatsapp", 3, "Ann", "secret", false);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The message leaves the bar and a heads-up is posted under this id on a high-importance
        // channel.
        waitFor(() -> !active(msg) && shadowOf(nm).getNotification(20736) != null);
        assertEquals("nox_applock_msg", shadowOf(nm).getNotification(20736).getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel("nox_applock_msg").getImportance());

        SecurityMsgActivity inbox = Robolectric.buildActivity(SecurityMsgActivity.class).setup().get();
        ExpandableListView groups = inbox.findViewById(R.id.expand_list);
        // One group for the app, holding its one message.
        waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(1, groups.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("1 messages in total", ((TextView) inbox.findViewById(R.id.tv_msg_count_desc)).getText().toString());
    }

    @Test
    public void listenerLeavesOngoingEmptyAndUnlaunchableAlone() throws Exception {
        registerApps("com.example.dnd", "Noisy");
        // Turns do-not-disturb on for every listed app directly, without the screens.
        NotificationAppManager.getInstance().findNotDisturbApps(false).forEach(a -> {
            a.setOpenNotDisturbApp(true);
            NotificationAppManager.getInstance().upsertApp(a);
        });
        PrefsManager.getInstance().putBoolean("key_notdisturb_switcch_on", true);
        // An ongoing notification, one with empty title and text, and one from a package not on
        // the list are left in the bar. Only the last one is taken.
        StatusBarNotification ongoing = post("com.example.dnd", 2, "t", "x", true);
        StatusBarNotification empty = post("com.example.dnd", 3, "", "", false);
        StatusBarNotification gone = post("com.example.absent", 4, "t", "x", false);
        StatusBarNotification taken = post("com.example.dnd", 5, "t", "x", false);
        waitFor(() -> !active(taken));
        assertTrue(active(ongoing) && active(empty) && active(gone));
        assertEquals(1, NotificationConfig.loadDisturbNotifications().size());
    }

    @Test
    public void rowsOlderThanThreeDaysAreHiddenThenPurged() throws Exception {
        NotDisturbNotiInfoBean old = new NotDisturbNotiInfoBean();
        // Three days and a minute back: 259,200,000 + 60,000 = 259,260,000 ms. The recent row is
        // 172,800,000 ms back.
        old.setPostTime(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L - 60000);
        NotDisturbNotiInfoBean recent = new NotDisturbNotiInfoBean();
        recent.setPostTime(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        NotificationConfig.insertDisturbNotification(old);
        NotificationConfig.insertDisturbNotification(recent);
        // Loading already leaves out the old row, though the table still holds both until the
        // purge.
        assertEquals(1, NotificationConfig.loadDisturbNotifications().size());
        NotificationConfig.deleteExpiredNotifications();
        // The purge runs in the background, so the test polls the table.
        waitFor(() -> DaoManager.getInstance().getNotDisturbNotiInfoBeanDao().loadAll().size() == 1);
        assertEquals(recent.getPostTime(), DaoManager.getInstance().getNotDisturbNotiInfoBeanDao().loadAll().get(0).getPostTime());
    }

    @Test
    public void switchingDoNotDisturbOffNeedsConfirmAndClosesTheList() throws Exception {
        PrefsManager.getInstance().putBoolean("key_notdisturb_switcch_on", true);
        NotificationConfig.insertDisturbNotification(new NotDisturbNotiInfoBean());
        NotDisturbSettingActivity settings = Robolectric.buildActivity(NotDisturbSettingActivity.class).setup().get();
        // With stored notices, switching off only asks first; the feature stays on until
        // confirmed.
        settings.findViewById(R.id.switch_button).performClick();
        assertTrue(NotificationConfig.isNotDisturbEnabled());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertFalse(NotificationConfig.isNotDisturbEnabled());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.view_mask).getVisibility());
        // Once switched off, the list screen finishes as soon as it opens.
        assertTrue(Robolectric.buildActivity(NotDisturbActivity.class).setup().get().isFinishing());
    }
}
