package com.talvirio.sdk.ads.nativead.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talvirio.sdk.ads.nativead.custom.ui.NoxMediaView;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;

/**
 * A native ad view laid out by the app: the app gives its own layout (the child view) and the
 * views in it that take the ad's parts (headline, body, icon, media, call to action, rating,
 * store, price, and a slot for the network's ad-choices mark). Template -1 fills it.
 */
public class CustomNoxNativeView extends NoxNativeView {

    /**
     * Every slot may be left unset; resetAllViews skips the null ones.
     */
    private View nativeChildView;
    private View headView;
    private View adBodyView;
    private ViewGroup adIconView;
    private NoxMediaView adMediaView;
    private View callToAction;
    private ViewGroup adRatingView;
    private View adStoreView;
    private View adPriceView;
    private ViewGroup adChoicesContainer;

    public CustomNoxNativeView(Context context) {
        super(context);
    }

    public CustomNoxNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getNativeChildView() {
        return nativeChildView;
    }

    public void setNativeChildView(View nativeChildView) {
        this.nativeChildView = nativeChildView;
    }

    public View getHeadView() {
        return headView;
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    public View getAdBodyView() {
        return adBodyView;
    }

    public void setAdBodyView(View adBodyView) {
        this.adBodyView = adBodyView;
    }

    public ViewGroup getAdIconView() {
        return adIconView;
    }

    public void setAdIconView(ViewGroup adIconView) {
        this.adIconView = adIconView;
    }

    public NoxMediaView getAdMediaView() {
        return adMediaView;
    }

    public void setAdMediaView(NoxMediaView adMediaView) {
        this.adMediaView = adMediaView;
    }

    public View getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(View callToAction) {
        this.callToAction = callToAction;
    }

    public ViewGroup getAdRatingView() {
        return adRatingView;
    }

    public void setAdRatingView(ViewGroup adRatingView) {
        this.adRatingView = adRatingView;
    }

    public View getAdStoreView() {
        return adStoreView;
    }

    public void setAdStoreView(View adStoreView) {
        this.adStoreView = adStoreView;
    }

    public View getAdPriceView() {
        return adPriceView;
    }

    public void setAdPriceView(View adPriceView) {
        this.adPriceView = adPriceView;
    }

    /**
     * The container in the app's layout that receives the network's ad-choices mark.
     */
    public void setAdChoicesContainer(ViewGroup adChoicesContainer) {
        this.adChoicesContainer = adChoicesContainer;
    }

    /**
     * Puts the ad-choices mark into its container, or, with none, into this view's top right.
     */
    public void addChoicesView(View choicesView) {
        // The mark is detached from any earlier parent first, because addView throws for a view
        // that still has one. choicesView must not be null.
        if (choicesView.getParent() instanceof ViewGroup) {
            ((ViewGroup) choicesView.getParent()).removeView(choicesView);
        }
        if (adChoicesContainer != null) {
            // The container is emptied so that a refill leaves only one mark in it.
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(choicesView);
        } else {
            // With no container, the mark is pinned to the top and the end side (the right in
            // left-to-right layouts).
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.TOP | android.view.Gravity.END);
            addView(choicesView, params);
        }
    }

    /**
     * Clears what an earlier fill put into the slots: the icon, media, rating and choices
     * containers are emptied and their click listeners dropped.
     */
    public void resetAllViews() {
        // Only the container slots lose their children; the headline, body and call to action keep
        // their content and lose only their click listeners. The store and price views are not
        // touched.
        clear(adIconView);
        clear(adMediaView);
        clear(adRatingView);
        clear(adChoicesContainer);
        if (headView != null) headView.setOnClickListener(null);
        if (adBodyView != null) adBodyView.setOnClickListener(null);
        if (callToAction != null) callToAction.setOnClickListener(null);
    }

    /**
     * A null slot is skipped, so a layout may leave any container unset.
     */
    private void clear(ViewGroup group) {
        if (group != null) {
            group.removeAllViews();
            group.setOnClickListener(null);
        }
    }
}
