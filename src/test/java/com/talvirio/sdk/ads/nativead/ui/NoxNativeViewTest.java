package com.talvirio.sdk.ads.nativead.ui;

import static com.talvirio.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvirio.sdk.SdkTestSupport;
import com.talvirio.sdk.adrequest.MediationManager;
import com.talvirio.sdk.cache.AdCacheManager;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.stub.AdServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A native placement cached with a template and shown in a NoxNativeView. */
@RunWith(RobolectricTestRunner.class)
public class NoxNativeViewTest {

    @Test
    public void showsCachedNativeAdInItsTemplate() throws Exception {
        AdServerStub.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestSupport.initWithPlacement(activity, "native_pid", 2, 2);
        AdServerStub.putAd(AdServerStub.NATIVE, "native_pid", SdkTestSupport.nativeAd("native_pid", "Puzzle Game"));
        // The listener is null because the test waits on the cache size instead.
        MediationManager.getInstance().cacheNativeAd(6, null, "native_pid", null);
        await(() -> AdCacheManager.getInstance().getCachedSize("native_pid") > 0);

        final List<String> events = new ArrayList<>();
        NoxNativeView view = new NoxNativeView(activity);
        activity.setContentView(view);
        view.show("native_pid", new OnNativeShowListener() {
            public void onTemplateImpression() { events.add("impression"); }
            public void onTemplateClick() { events.add("click"); }
            public void onTemplateError(int code, String msg) { events.add("error " + msg); }
        });
        // The impression may come after show returns, so it is awaited.
        await(() -> events.contains("impression"));
        assertTrue(findText(view, "Puzzle Game"));
        // Showing takes the ad out of the cache: the size goes from 1 back to 0.
        assertEquals(0, AdCacheManager.getInstance().getCachedSize("native_pid"));
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given text exactly;
     * contentEquals also matches styled text. False when no view matches.
     */
    static boolean findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
