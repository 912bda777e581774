package com.talvirio.sdk.ads.nativead.populargame;

import static com.talvirio.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talvirio.sdk.NoxmobiConcreteSdk;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.setting.ContextNames;
import com.talvirio.sdk.stub.AdServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The popular-game list from the launcher service, as native ads. */
@RunWith(RobolectricTestRunner.class)
public class PopularGameTest {

    @Test
    public void listsPopularGamesAsNativeAds() throws Exception {
        AdServerStub.start();
        // The ranking request is read back at the end, so the stub is reset first.
        AdServerStub.reset();
        AdServerStub.putPopularGames("{\"data\":{\"list\":{\"recommendedPopularGame\":["
                + "{\"logoUrl\":\"http://127.0.0.1/l.png\",\"name\":\"Chess\",\"installApkUrl\":\"http://127.0.0.1/c.apk\"}]}}}");
        Application app = RuntimeEnvironment.getApplication();
        NoxmobiConcreteSdk.getInstance(app).init("token", "appkey");
        // The context is looked up by name after init; the cast fails if another type is
        // registered under that name.
        PopularGameContext games = (PopularGameContext) ContextProxy.getNoxContext(ContextNames.NAME_CONTEXT_POPULAR_GAME);
        final List<NativeAd> result = new ArrayList<>();
        // 10 is the list size asked for; the request body must carry it as "size":10.
        games.getPopularGameList(10, ads -> result.addAll(ads));
        await(() -> !result.isEmpty());
        assertEquals("Chess", result.get(0).getTitle());
        // The game's installApkUrl becomes the ad's link URL.
        assertEquals("http://127.0.0.1/c.apk", result.get(0).getLinkUrl());
        String body = AdServerStub.requests("/ranking/list").get(0).body;
        assertTrue(body.contains("recommendedPopularGame") && body.contains("\"size\":10"));
    }
}
