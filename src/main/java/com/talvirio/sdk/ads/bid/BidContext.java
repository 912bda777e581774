/*
 * Builds a bid request for one placement and hands it to a BidManager. The request carries the ad
 * size plus the parent context's app key, token and location. The network result reaches the
 * caller's listener through a BidResponseCallback. The manager is created once per context and
 * reused by every call.
 */
package com.talvirio.sdk.ads.bid;

import android.content.Context;

import com.talvirio.sdk.ads.listener.OnBidResponseListener;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.export.entity.AdSize;

public class BidContext extends BaseContext {

    /**
     * 参与bid的广告类型：banner
     */
    public static final int BID_BANNER = 1;

    /**
     * 参与bid的广告类型：video
     */
    public static final int BID_VIDEO = 2;

    /**
     * 参与bid的广告类型：inter
     */
    public static final int BID_INTERSTITIAL = 3;

    /**
     * Created in the constructor with this context, so it is set before any bid can be requested.
     */
    private BidManager bidManager;

    public BidContext(BaseContext parentContext, Context context) {
        super(parentContext, context);
        bidManager = new BidManager(this);
    }


    /**
     * 竞价获取策略
     *
     * @param bidType           1：banner  2：video 3：interstitial
     * @param placementId       位置id
     * @param adSize            支持的广告尺寸
     * @param onBidResponseLisn 竞价结果返回
     */
    public void getBidResponse(final int bidType, final String placementId, final AdSize adSize, OnBidResponseListener onBidResponseLisn) {
        SDKRequestEntity requestEntity = new SDKRequestEntity();
        // Width and height are set only when a size is given; with a null adSize they are left
        // unset.
        if (adSize != null) {
            requestEntity.setW(adSize.getWidth());
            requestEntity.setH(adSize.getHeight());
        }
        // The app key and token are read from the parent context's app info, so the parent must
        // hold that info before bids are requested.
        requestEntity.initRequestEntity(context, parentContext.getAppInfo().getAppkey(), placementId,
                parentContext.getAppInfo().getToken());
        requestEntity.setGeo(parentContext.getGeo());

        // bidType should be one of the BID_ constants above; BidRequest maps exactly 1, 2 and 3 to
        // an endpoint.
        bidManager.requestBid(bidType, requestEntity, new BidResponseCallback(this, onBidResponseLisn));
    }

}
