package com.talvirio.sdk.ads.suite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.sdk.R;
import com.talvirio.sdk.utils.TestSuiteLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/** The mediation test-suite screen, opened through its system-property switch. */
@RunWith(RobolectricTestRunner.class)
public class TestSuiteScreenTest {

    @Test
    public void opensOnlyWhenSwitchedOnAndListsEachSource() {
        Application app = RuntimeEnvironment.getApplication();
        // With the system property unset, nothing is started.
        TestSuiteLauncher.startTestSuiteIfEnabled(app);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The value ON of this property is the switch that opens the screen.
        ShadowSystemProperties.override("log.tag.NoxSDKTestSuite", "ON");
        TestSuiteLauncher.startTestSuiteIfEnabled(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NoxMobiTestSuiteActivity.class.getName(), started.getComponent().getClassName());

        // Built from the started intent, so the screen gets what the launcher put in it.
        NoxMobiTestSuiteActivity screen = Robolectric.buildActivity(NoxMobiTestSuiteActivity.class, started).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.nox_test_suite_action_bar)).getText().toString()
                .startsWith("Mediation Test Suite"));
        LinearLayout completed = screen.findViewById(R.id.nox_test_suite_item_completed_container);
        LinearLayout missing = screen.findViewById(R.id.nox_test_suite_item_missing_container);
        // One row per source, with a divider between rows.
        int rows = (completed.getChildCount() + 1) / 2 + (missing.getChildCount() + 1) / 2;
        // For example, 3 rows with 2 dividers give 5 children and (5 + 1) / 2 = 3 rows; an empty
        // container gives 0.
        assertEquals(NoxMobiTestSuiteConfig.getAllSupportMediation().size(), rows);
    }
}
