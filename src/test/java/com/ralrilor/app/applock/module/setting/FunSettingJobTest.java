package com.ralrilor.app.applock.module.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.module.notice.NoticeHelper;
import com.ralrilor.app.applock.module.whitelist.ui.WhiteListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings switches persist, the persistent notification follows its switch, the list opens its screens. */
@RunWith(RobolectricTestRunner.class)
public class FunSettingJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private FunSettingActivity open() {
        return Robolectric.buildActivity(FunSettingActivity.class).setup().get();
    }

    @Test
    public void switchesPersistAndListOpensWhitelist() throws Exception {
        // With NOTICE_STATE at 2 the notice switch opens unchecked.
        PrefsManager.getInstance().putLong(PrefsManager.NOTICE_STATE, 2L);
        PrefsManager.getInstance().putBoolean(PrefsManager.MSG_SETTING_BATTERY, true);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        FunSettingActivity a = open();
        SwitchCompat notice = a.findViewById(R.id.sw_notice);
        SwitchCompat battery = a.findViewById(R.id.sw_battery);
        assertFalse(notice.isChecked());
        assertTrue(battery.isChecked());
        notice.performClick();
        // Turning the switch on posts notification 17062 with no tag; turning it off cancels it.
        assertNotNull(shadowOf(nm).getNotification(null, 17062));
        battery.performClick();
        // The battery setting is written off the click. The loop polls up to 100 times, 20 ms
        // apart, and stops once it reads false; the default true keeps it polling until then.
        for (int i = 0; i < 100 && PrefsManager.getInstance().getBoolean(PrefsManager.MSG_SETTING_BATTERY, true); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        FunSettingActivity again = open();
        assertTrue(((SwitchCompat) again.findViewById(R.id.sw_notice)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.sw_battery)).isChecked());
        // The storage switch was never set and still opens checked.
        assertTrue(((SwitchCompat) again.findViewById(R.id.sw_storage)).isChecked());
        ((SwitchCompat) again.findViewById(R.id.sw_notice)).performClick();
        assertNull(shadowOf(nm).getNotification(null, 17062));
        assertFalse(NoticeHelper.isNoticeEnabled());

        RecyclerView rows = again.findViewById(R.id.recycler_view);
        // The first row opens the whitelist.
        rows.getChildAt(0).performClick();
        assertEquals(WhiteListActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
