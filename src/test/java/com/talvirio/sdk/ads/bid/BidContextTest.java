package com.talvirio.sdk.ads.bid;

import static com.talvirio.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.talvirio.sdk.NoxmobiConcreteSdk;
import com.talvirio.sdk.ads.listener.OnBidResponseListener;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.entity.SDKBidResponseEntity;
import com.talvirio.sdk.setting.ContextNames;
import com.talvirio.sdk.stub.AdServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A pre-bid request for a banner; a reply without a top bid is a failed bid (code 2), one with it wins. */
@RunWith(RobolectricTestRunner.class)
public class BidContextTest {

    @Test
    public void replyWithoutTopBidFails() throws Exception {
        AdServerStub.start();
        // With no bid put for bid_pid, the first reply lacks a top bid.
        AdServerStub.reset();
        NoxmobiConcreteSdk.getInstance(RuntimeEnvironment.getApplication()).init("token", "appkey");
        BidContext bids = (BidContext) ContextProxy.getNoxContext(ContextNames.NAME_CONTEXT_BID);
        final List<Integer> codes = new ArrayList<>();
        bids.getBidResponse(BidContext.BID_BANNER, "bid_pid", null, new OnBidResponseListener() {
            public void onSuccess(SDKBidResponseEntity response) { codes.add(0); }
            public void onFailed(SDKBidResponseEntity response, int code, String msg) { codes.add(code); }
        });
        await(() -> !codes.isEmpty());
        // Code 2 is the failed bid of a reply without a top bid.
        assertEquals(Integer.valueOf(2), codes.get(0));
        // Exactly one request went to the banner prebid endpoint.
        assertEquals(1, AdServerStub.requests("prebid/request/banner").size());

        // A reply whose bid carries hb_cache_id holds the top bid: the bid succeeds with its keywords.
        AdServerStub.putAd(AdServerStub.PREBID_BANNER, "bid_pid", "{\"id\":\"r1\",\"seatbid\":[{\"bid\":[{\"ext\":"
                + "{\"prebid\":{\"targeting\":{\"hb_cache_id\":\"c1\",\"hb_pb\":\"1.20\"}}}}]}]}");
        final List<SDKBidResponseEntity> won = new ArrayList<>();
        bids.getBidResponse(BidContext.BID_BANNER, "bid_pid", null, new OnBidResponseListener() {
            public void onSuccess(SDKBidResponseEntity response) { won.add(response); }
            public void onFailed(SDKBidResponseEntity response, int code, String msg) { codes.add(code); }
        });
        // Waits for either outcome, so a second failure shows up as an empty won list rather than
        // a timeout.
        await(() -> !won.isEmpty() || codes.size() > 1);
        assertEquals(1, won.size());
        // The bid's targeting values come back as the response's keywords.
        assertEquals("1.20", won.get(0).getKeywordsMap().get("hb_pb"));
    }
}
