/*
 * Fills a caller-supplied custom native layout with one native ad's data and wires its clickable
 * parts to the ad's click handling. It moves the layout's child view into the container and resets
 * it, then adds a sponsored label. Next it fills the body, headline, icon, call-to-action, media
 * and rating slots that exist and have data. Finally it makes the container visible and reports an
 * impression if the key parts are on screen. Text, icon and call-to-action clicks go through
 * NativeAdClickListener, while media clicks are handled inline and reported to the show listener.
 */
package com.talvirio.sdk.ads.adapters.noxmobi;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.sdk.Noxmobi;
import com.talvirio.sdk.R;
import com.talvirio.sdk.ads.banner.ui.BannerRatingBar;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.NoxMediaListener;
import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;
import com.talvirio.sdk.ads.nativead.NativeAdClickListener;
import com.talvirio.sdk.ads.nativead.custom.CustomNoxNativeView;
import com.talvirio.sdk.core.util.AdClickHandler;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.utils.ImageLoader;

public class NoxmobiCustomNativeViewFiller {
    private static final String TAG="NoxmobiCustomNativeViewFiller";

    public static void fillNoxmobiNative(CustomNoxNativeView noxNativeView, final NativeAd nativeAd, final OnNativeShowListener nativeShowListener) {
        final Context context=noxNativeView.getContext();
        View childView=noxNativeView.getNativeChildView();

        // Without a child layout there is nothing to fill, so the method returns before touching
        // the container and no listener is called.
        if(childView==null){
            return;
        }

        noxNativeView.removeAllViews();

        // Android will not add a view that already has a parent, so the old parent is emptied
        // first; this removes all of that parent's children, not only this one.
        ViewGroup childParent= (ViewGroup) childView.getParent();
        if(childParent!=null){
            childParent.removeAllViews();
        }

        noxNativeView.addView(childView);

        //start fill data
        noxNativeView.resetAllViews();

        //choice view
        TextView choiceTextView=new TextView(context);
        // The choices slot always gets a new text view with the localized sponsored string,
        // whatever data the ad has.
        choiceTextView.setText(context.getResources().getString(R.string.sponsored));
        noxNativeView.addChoicesView(choiceTextView);

        // Each text slot is filled only when both the slot and the ad's field are present. An
        // empty description or title leaves that slot without text or a click listener from this
        // method, and a slot that is not a TextView throws ClassCastException.
        if (noxNativeView.getAdBodyView() != null&&!TextUtils.isEmpty(nativeAd.getDesc())) {
            TextView titleView= (TextView)noxNativeView.getAdBodyView();
            titleView.setText(nativeAd.getDesc());
            noxNativeView.getAdBodyView().setOnClickListener(new NativeAdClickListener(context,nativeAd,nativeShowListener));
        }

        if (noxNativeView.getHeadView() != null&&!TextUtils.isEmpty(nativeAd.getTitle())) {
            TextView titleView= (TextView)noxNativeView.getHeadView();
            titleView.setText(nativeAd.getTitle());
            noxNativeView.getHeadView().setOnClickListener(new NativeAdClickListener(context,nativeAd,nativeShowListener));
        }

        // A new ImageView is added to the icon container on each call, sized to fill it, and the
        // icon is loaded into it from the ad's icon URL.
        if (noxNativeView.getAdIconView() != null&&!TextUtils.isEmpty(nativeAd.getIconUrl())) {
            ImageView imageView=new ImageView(context);
            ImageLoader.with(context).load(nativeAd.getIconUrl()).into(imageView);

            ViewGroup.LayoutParams layoutParams= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            noxNativeView.getAdIconView().addView(imageView,layoutParams);

            noxNativeView.getAdIconView().setOnClickListener(new NativeAdClickListener(context,nativeAd,nativeShowListener));
        }

        if (noxNativeView.getCallToAction() != null) {
            TextView addTextView= (TextView) noxNativeView.getCallToAction();
            // A label already set by the layout is kept, and only an empty one gets the default
            // install string. The click listener is attached either way.
            if (TextUtils.isEmpty(addTextView.getText())) {
                addTextView.setText(context.getResources().getString(R.string.native_install_text_default));
            }
            noxNativeView.getCallToAction().setOnClickListener(new NativeAdClickListener(context,nativeAd,nativeShowListener));
        }

        if(noxNativeView.getAdMediaView()!=null){
            // Media clicks are handled here, not through NativeAdClickListener: the click is
            // recorded with Noxmobi, the ad is opened through AdClickHandler, and onTemplateClick
            // fires at once without waiting for the open result.
            noxNativeView.getAdMediaView().show(nativeAd, new NoxMediaListener() {
                @Override
                public void onMediaShowError(int errCode, String errMsg) {
                    if(nativeShowListener!=null){
                        nativeShowListener.onTemplateError(errCode,errMsg);
                    }
                }

                @Override
                public void onMediaClick() {
                    Noxmobi.getInstance().adClick(nativeAd);
                    AdClickHandler.handleClick(context, nativeAd, new OnAdClickOpenListener() {
                        @Override
                        public void openFailed(final int errCode, final String errMsg) {
                           // The failure is posted to the main looper, so the listener runs on the
                           // main thread whatever thread openFailed is called on; the log line
                           // below runs first, ahead of that posted callback.
                           new Handler(context.getMainLooper()).post(new Runnable() {
                               @Override
                               public void run() {
                                   if(nativeShowListener!=null){
                                       nativeShowListener.onTemplateError(errCode,errMsg);
                                   }
                               }
                           });

                            AdLogger.log(TAG,"openUrl failed");
                        }

                        @Override
                        public void openSuccess() {
                            AdLogger.log(TAG,"openUrl success");
                        }
                    });

                    if(nativeShowListener!=null){
                        nativeShowListener.onTemplateClick();
                    }
                }

                @Override
                public void onMediaShowSuccess() {
                    // A successful media show raises onTemplateImpression; the impression sent by
                    // noxmobiImpression is a separate report that goes to Noxmobi.
                    if(nativeShowListener!=null){
                        nativeShowListener.onTemplateImpression();
                    }
                }
            });
        }

        if(noxNativeView.getAdRatingView()!=null&&!TextUtils.isEmpty(nativeAd.getRating())){
            BannerRatingBar ratingBar=new BannerRatingBar(context);
            ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

            // The rating string is parsed with Float.valueOf, so a non-numeric value such as "4.5
            // stars" throws NumberFormatException.
            ratingBar.setRating(Float.valueOf(nativeAd.getRating()));
            noxNativeView.getAdRatingView().addView(ratingBar,layoutParams);
        }

        noxNativeView.setVisibility(View.VISIBLE);

        // The impression check runs last, after visibility is set, because it tests whether views
        // are shown.
        noxmobiImpression(noxNativeView,nativeAd);

    }

    /**
     * Skips ads with an empty id and ads that AdPlacementManager already reports as showed.
     * Otherwise the impression is sent only if the icon, headline and call-to-action views all
     * exist and isShown is true for each, which needs every one of them and its ancestors to be
     * visible; if any is missing or hidden, nothing is sent and this method does not retry.
     */
    private static void noxmobiImpression(CustomNoxNativeView noxNativeView, NativeAd nativeAd){
        if(TextUtils.isEmpty(nativeAd.getAdId())){
            return;
        }

        if(AdPlacementManager.getInstance().getNativeShowedState(nativeAd.getAdId())){
            return;
        }

        if(noxNativeView.getAdIconView()!=null&&noxNativeView.getAdIconView().isShown()
                &&noxNativeView.getHeadView()!=null&&noxNativeView.getHeadView().isShown()
                &&noxNativeView.getCallToAction()!=null&&noxNativeView.getCallToAction().isShown()){

            Noxmobi.getInstance().adImpression(nativeAd);
        }
    }
}
