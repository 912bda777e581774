/*
 * Builds a request for one page of recommended popular games and turns the reply into NativeAd
 * objects. The constructor creates a PopularGameManager bound to this context. getPopularGameList
 * fills the request and sends it through that manager, together with a PopularGameRequestCallback
 * that holds this context. When the reply arrives, the callback calls back into
 * parsePopularGameToNative.
 */
package com.talvirio.sdk.ads.nativead.populargame;

import android.content.Context;

import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.PopularGameRequestListener;
import com.talvirio.sdk.utils.DeviceUtils;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.PopularGameEntity;
import com.talvirio.sdk.entity.PopularGameRequestEntity;

import java.util.ArrayList;
import java.util.List;

public class PopularGameContext extends BaseContext {

    private static final String TAG = "PopularGameContext";

    PopularGameManager popularGameManager = null;

    public PopularGameContext(BaseContext context, Context appContext) {
        super(context, appContext);

        popularGameManager = new PopularGameManager(this);
    }

    /**
     * Returns null, not an empty list, when input is null or empty, so listeners get null for both
     * a failure and no results. Each entry maps logo, name and install APK URL to icon, title and
     * link, keeping order.
     */
    final List<NativeAd> parsePopularGameToNative(List<PopularGameEntity> entitys) {
        if (entitys == null || entitys.size() == 0) {
            return null;
        }

        List<NativeAd> ads = new ArrayList<>();
        for (int i = 0; i < entitys.size(); i++) {
            PopularGameEntity entity = entitys.get(i);

            NativeAd ad = new NativeAd();
            ad.setIconUrl(entity.getLogoUrl());
            ad.setTitle(entity.getName());
            ad.setLinkUrl(entity.getInstallApkUrl());

            ads.add(ad);
        }

        return ads;
    }

    public void getPopularGameList(int size, PopularGameRequestListener listener) {
        PopularGameRequestEntity entity = new PopularGameRequestEntity();

        ArrayList<String> listTypes = new ArrayList<>();
        // This is the single list type asked for, and it is the same list the callback reads back
        // with getRecommendedPopularGame.
        listTypes.add("recommendedPopularGame");

        entity.setListTypes(listTypes);
        entity.setImsi(DeviceUtils.getImsi(context));
        // Always asks for page 1, and size is passed through without a check.
        entity.setPage(1);
        entity.setSize(size);

        popularGameManager.requestPopularGames(entity, new PopularGameRequestCallback(this, listener));
    }
}
