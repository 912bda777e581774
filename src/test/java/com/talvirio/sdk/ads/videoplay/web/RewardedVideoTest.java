package com.talvirio.sdk.ads.videoplay.web;

import static com.talvirio.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.talvirio.sdk.SdkTestSupport;
import com.talvirio.sdk.adrequest.MediationManager;
import com.talvirio.sdk.cache.AdCacheManager;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;
import com.talvirio.sdk.stub.AdServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A rewarded video of the SDK's own network, played in AdContainerActivity to its reward. */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {

    @Test
    public void playsRewardedVideoAndRewards() throws Exception {
        AdServerStub.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestSupport.initWithPlacement(activity, "reward_pid", 3, 3);
        AdServerStub.putAd(AdServerStub.VIDEO, "reward_pid", "{\"adType\":3,\"impid\":\"i3\",\"bidid\":\"b3\",\"videoAd\":"
                + "{\"mediaFile\":\"http://127.0.0.1/v.mp4\",\"duration\":\"00:00:15\",\"adTitle\":\"Game\",\"clickThrough\":\"http://127.0.0.1/x\"}}");
        // The listener is null because the test waits on the cache size instead.
        MediationManager.getInstance().cacheRewardedVideo("reward_pid", null);
        await(() -> AdCacheManager.getInstance().getCachedSize("reward_pid") > 0);

        final List<String> events = new ArrayList<>();
        MediationManager.getInstance().showRewardedVideo("reward_pid", new OnRewardedVideoShowListener() {
            public void onRewardedVideoStart() { events.add("start"); }
            public void onRewardedVideoPlaying() { events.add("playing"); }
            public void onRewardedVideoFinish() { events.add("finish"); }
            public void onRewardedVideoClick() { events.add("click"); }
            public void onRewardedVideoRewarded(String amount) { events.add("rewarded"); }
            public void onRewardedVideoClose() { events.add("close"); }
            public void onRewardedVideoError(int code, String msg) { events.add("error " + msg); }
        });
        // The SDK started AdContainerActivity, whose player holds the ad.
        Robolectric.buildActivity(AdContainerActivity.class).setup();
        // The player's messages are driven by hand, in this order: config, then a play result,
        // then closing the container.
        VideoWebController player = VideoWebController.getInstance();
        player.sendConfig("onConfig");
        player.handlePlayResult("{\"content\":\"0\"}");
        player.closeAdContainer();
        // The asserted order has rewarded after close, and neither start nor click is reported.
        assertEquals("[playing, finish, close, rewarded]", events.toString());
    }
}
