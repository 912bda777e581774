/*
 * Binds a com.facebook.ads native ad into a caller-supplied CustomNoxNativeView whose slot views
 * come from that view. fillFacebookNative registers the listener under the placement id and fails
 * early on a null ad. It then wraps the custom view's native child in a new NativeAdLayout that
 * becomes the custom view's only child. Each slot (media, icon, headline, body, call to action) is
 * filled only when the custom view exposes it and, for icon and text, when the ad has the data;
 * each filled slot joins the click list. Finally the options view is handed over and the whole
 * custom view is registered with the ad.
 */
package com.talvirio.sdk.ads.adapters.facebook;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.nativead.custom.CustomNoxNativeView;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;

import java.util.ArrayList;
import java.util.List;

public class FacebookCustomNativeViewFiller {
    public static void fillFacebookNative(CustomNoxNativeView customNoxNativeView, NativeAd nativeAd, com.facebook.ads.NativeAd facebookNative
            , OnNativeShowListener listener) {
        Context context = customNoxNativeView.getContext();
        String loadId = nativeAd.getPlacementId();
        Noxmobi.getInstance().registerTemplateNativeStateListener(loadId, listener);
        if (facebookNative == null) {
            if (listener != null) {
                listener.onTemplateError(-1, "source error");
            }
            return;
        }

        // layoutParams fills the parent in both directions and is used for the wrapper and the
        // icon; viewLayoutParams keeps the media height at wrap content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup.LayoutParams viewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Without a native child there is nothing to wrap, so the method returns without calling
        // the listener.
        if (customNoxNativeView.getNativeChildView() == null) return;

        NativeAdLayout nativeAdLayout = new NativeAdLayout(context);

        customNoxNativeView.removeAllViews();
        // The native child may still sit in a container from an earlier fill; clearing that parent
        // detaches it, since addView below throws IllegalStateException for a view that already
        // has a parent.
        ViewGroup parent = (ViewGroup) customNoxNativeView.getNativeChildView().getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(customNoxNativeView.getNativeChildView());
        customNoxNativeView.addView(nativeAdLayout, layoutParams);


        // Called after the rewrap and before any slot is filled, so the filling below starts from
        // the reset state.
        customNoxNativeView.resetAllViews();

        facebookNative.unregisterView();
        List<View> clickableViews = new ArrayList<>();

        // Media and icon views are created every time because registerViewForInteraction below
        // takes both even when the custom view has no slot for them.
        MediaView mediaView = new MediaView(context);
        if (customNoxNativeView.getAdMediaView() != null) {
            customNoxNativeView.getAdMediaView().removeAllViews();
            customNoxNativeView.getAdMediaView().addView(mediaView,
                    viewLayoutParams);
            customNoxNativeView.getAdMediaView().setVisibility(View.VISIBLE);
            clickableViews.add(mediaView);
        }
        AdIconView adIconView = new AdIconView(context);
        // The icon slot is used only when the ad reports an icon; otherwise the unattached
        // AdIconView is still passed at registration but is not a click target.
        if (customNoxNativeView.getAdIconView() != null && facebookNative.getAdIcon() != null) {
            customNoxNativeView.getAdIconView().removeAllViews();
            customNoxNativeView.getAdIconView().addView(adIconView, layoutParams);
            customNoxNativeView.getAdIconView().setVisibility(View.VISIBLE);
            clickableViews.add(adIconView);
        }

        // Head and body are cast to TextView, so a custom view must supply TextView instances for
        // these slots or the cast throws ClassCastException.
        if (customNoxNativeView.getHeadView() != null && !TextUtils.isEmpty(facebookNative.getAdvertiserName())) {
            ((TextView) customNoxNativeView.getHeadView()).setText(facebookNative.getAdvertiserName());
            customNoxNativeView.getHeadView().setVisibility(View.VISIBLE);
            clickableViews.add(customNoxNativeView.getHeadView());
        }
        if (customNoxNativeView.getAdBodyView() != null && !TextUtils.isEmpty(facebookNative.getAdBodyText())) {
            ((TextView) customNoxNativeView.getAdBodyView()).setText(facebookNative.getAdBodyText());
            customNoxNativeView.getAdBodyView().setVisibility(View.VISIBLE);
            clickableViews.add(customNoxNativeView.getAdBodyView());
        }
        // With hasCallToAction true but an empty label the view keeps its existing text; with
        // hasCallToAction false it shows the literal "Install". In both cases the slot is shown
        // and clickable.
        if (customNoxNativeView.getCallToAction() != null) {
            if (facebookNative.hasCallToAction()) {
                if (!TextUtils.isEmpty(facebookNative.getAdCallToAction())) {
                    ((TextView) customNoxNativeView.getCallToAction()).setText(facebookNative.getAdCallToAction());
                }
            } else {
                ((TextView) customNoxNativeView.getCallToAction()).setText("Install");
            }
            customNoxNativeView.getCallToAction().setVisibility(View.VISIBLE);
            clickableViews.add(customNoxNativeView.getCallToAction());
        }

        AdOptionsView adOptionsView = new AdOptionsView(context,
                facebookNative,
                nativeAdLayout);
        customNoxNativeView.addChoicesView(adOptionsView);

        customNoxNativeView.setVisibility(View.VISIBLE);
        // The custom view itself is the registered root, so the NativeAdLayout wrapper and the
        // options view lie inside the registered area.
        facebookNative.registerViewForInteraction(customNoxNativeView, mediaView, adIconView, clickableViews);
    }
}
