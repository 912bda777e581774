/*
 * Fills a list with four row types: a security header, an ad banner card, section titles and
 * function items, each mapped to its own layout in the constructor. convert dispatches on the item
 * type. The header derives a safety level from two saved switches and a battery-optimization
 * check. Item rows take their label and icon from the bean and load remote icons with Glide. If no
 * native ad is ready when the banner card binds, the adapter registers itself as an ad listener;
 * onAdReady then turns off show tracking and rebinds the whole list so the card can show the ad.
 */
package com.ralrilor.app.applock.module.commonfun.ui.adapter;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrilor.app.applock.NoxApplication;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.ads.AdManager;
import com.ralrilor.app.applock.common.ads.listener.AdListener;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.optimization.BatteryOptimization;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.utils.AppUtils;
import com.ralrilor.app.applock.module.commonfun.model.entity.CommonFunItemBean;
import com.ralrilor.app.applock.module.commonfun.ui.item.CommonFunItemWrapper;

import java.lang.ref.WeakReference;
import java.util.List;

public class CommonFunAdapter extends BaseMultiItemQuickAdapter<CommonFunItemWrapper, BaseViewHolder> implements AdListener {

    /**
     * Set to false by onAdReady, so the rebind it triggers and any later binds of the banner card
     * no longer send the show event.
     */
    public boolean showAdTracking = true;

    public CommonFunAdapter(List<CommonFunItemWrapper> items) {
        super(items);
        // The type numbers 0 to 3 must match the values the item wrappers return from getItemType,
        // or rows get the wrong layout and binding branch.
        addItemType(0, R.layout.common_security_header);
        addItemType(1, R.layout.item_common_banner_card);
        addItemType(2, R.layout.item_commonfun_title_layout);
        addItemType(3, R.layout.item_commonfun_item_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CommonFunItemWrapper item) {
        switch (item.getItemType()) {
            case 0:
                bindHeader(helper, item);
                break;
            case 1:

                // One show event is tracked per bind of the banner card until an ad-ready callback
                // has arrived.
                if (showAdTracking) {
                    Log.d("11111111", "CommonFunAdapter convert AD_SHOWCOMMON_SHOW");
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.AD_SHOWCOMMON_SHOW);
                }

                NoxBannerView noxBannerView = helper.getView(R.id.nox_banner_view);
                noxBannerView.setAdSize(3);
                // With an ad ready, the banner is shown now. Otherwise the adapter is handed to
                // the ad manager behind a weak reference, so the manager does not keep the adapter
                // alive, and onAdReady later rebinds every row.
                if (AdManager.getInstance().isNativeAdEnabled() && AdManager.getInstance().hasNativeAdAvailable()) {
                    loadBannerAd(noxBannerView);
                    helper.setGone(R.id.banner, true);
                } else {
                    helper.setGone(R.id.banner, false);
                    AdManager.getInstance().registerNativeCallback(new WeakReference<AdListener>(this));
                }
                break;
            case 2:
                // The title holds a string resource name, resolved to an id at bind time against
                // the application context.
                helper.setText(R.id.tv_title, AppUtils.getResourceId(NoxApplication.getInstance(), item.getTitle(), "string"));
                break;
            case 3:
                bindItem(helper, item);
                break;
        }
    }

    private void loadBannerAd(NoxBannerView noxBannerView) {
        // The impression callback tracks a success event. The event after this call is tracked as
        // soon as show is called, whether or not an impression follows.
        noxBannerView.show("YOUR_BANNER_PLACEMENT_ID", new OnBannerShowListener() {
            @Override
            public void onBannerImpression() {
                Log.d("11111111", "CommonFunAdapter loadAds AD_SHOWCOMMONNATIVESUC");
                AnalyticsTracker.getInstance().track(AnalyticsPostion.AD_SHOWCOMMONNATIVESUC);
            }

            @Override
            public void onBannerClick() {

            }

            @Override
            public void onBannerError(int errorCode, String message) {
                Log.d("11111111", "onBannerErrors" + message);
            }
        });
        Log.d("11111111", "CommonFunAdapter loadAds AD_SHOWCOMMONNATIVE");
        AnalyticsTracker.getInstance().track(AnalyticsPostion.AD_SHOWCOMMONNATIVE);
    }

    private void bindHeader(BaseViewHolder helper, CommonFunItemWrapper item) {
        // The level is also stored on the item through setBadge before the header is styled from
        // it.
        int level = getSecurityLevel();
        item.setBadge(level);
        if (level == CommonFunCodes.LEVEL_NORMAL) {
            helper.setBackgroundRes(R.id.ll_root, R.drawable.common_header_normal_shape);
            helper.setImageResource(R.id.header_icon, R.drawable.common_security_level_normal_card);
            helper.setImageResource(R.id.iv_bg, R.drawable.common_security_bg_normal);
            helper.setTextColor(R.id.header_title, NoxApplication.getInstance().getResources().getColor(R.color.color_0F1432));

            helper.setText(R.id.header_desc, NoxApplication.getInstance().getResources().getString(R.string.level_normal));
            helper.setTextColor(R.id.header_desc, NoxApplication.getInstance().getResources().getColor(R.color.color_0F1432));
        } else if (level == CommonFunCodes.LEVEL_SAFE) {
            helper.setBackgroundRes(R.id.ll_root, R.drawable.common_header_safe_shape);
            helper.setImageResource(R.id.header_icon, R.drawable.common_security_level_safety_card);
            helper.setImageResource(R.id.iv_bg, R.drawable.common_security_bg_safe);
            helper.setTextColor(R.id.header_title, NoxApplication.getInstance().getResources().getColor(R.color.color_0F1432));

            helper.setText(R.id.header_desc, NoxApplication.getInstance().getResources().getString(R.string.security));
            helper.setTextColor(R.id.header_desc, NoxApplication.getInstance().getResources().getColor(R.color.color_0F1432));
        } else if (level == CommonFunCodes.LEVEL_DANGER || level == CommonFunCodes.LEVEL_WARNING) {
            helper.setBackgroundRes(R.id.ll_root, R.drawable.common_header_danger_shape);
            helper.setImageResource(R.id.header_icon, R.drawable.common_security_level_danger_card);
            helper.setImageResource(R.id.iv_bg, R.drawable.common_security_bg_normal);
            helper.setTextColor(R.id.header_title, NoxApplication.getInstance().getResources().getColor(R.color.color_0F1432));
            helper.setText(R.id.header_desc, NoxApplication.getInstance().getResources().getString(R.string.dangerous));
            helper.setTextColor(R.id.header_desc, NoxApplication.getInstance().getResources().getColor(R.color.color_0F1432));
        }
    }

    private void bindItem(BaseViewHolder helper, CommonFunItemWrapper item) {
        CommonFunItemBean bean = item.getBean();
        if (bean == null) {
            return;
        }
        // Rows with a known code always take their label from a local string resource name. Other
        // rows prefer the bean's plain name and fall back to the resource name. If no name is set,
        // the label is blank.
        if (CommonFunCodes.isKnownCode(bean.getCode())) {
            String localName = bean.getLocalNameRes();
            if (TextUtils.isEmpty(localName)) {
                helper.setText(R.id.textview, "");
            } else {
                int id = AppUtils.getResourceId(mContext, localName, "string");
                helper.setText(R.id.textview, id);
            }
        } else {
            String localName = bean.getName();
            if (TextUtils.isEmpty(localName)) {
                String localNameRes = item.getBean().getLocalNameRes();
                if (TextUtils.isEmpty(localNameRes)) {
                    helper.setText(R.id.textview, "");
                } else {
                    int id = AppUtils.getResourceId(NoxApplication.getInstance(), localNameRes, "string");
                    helper.setText(R.id.textview, id);
                }
            } else {
                helper.setText(R.id.textview, localName);
            }
        }
        String icon = bean.getIcon();
        // The row's icon view remembers which item it shows, so a load started for an earlier
        // item bound to this row does not overwrite the current icon.
        final View iconView = helper.getView(R.id.iv_icon);
        iconView.setTag(R.id.iv_icon, bean);
        // Without a remote icon URL the local drawable name is used, and without that the
        // placeholder.
        if (TextUtils.isEmpty(icon)) {
            String localIconRes = bean.getLocalIconRes();
            if (TextUtils.isEmpty(localIconRes)) {
                helper.setImageResource(R.id.iv_icon, R.drawable.icon_placeholder);
            } else {
                int drawableId = AppUtils.getResourceId(mContext, localIconRes, "drawable");
                Drawable drawable = mContext.getResources().getDrawable(drawableId);
                helper.setImageDrawable(R.id.iv_icon, drawable);
            }
        } else {
            // Each callback below compares the tag with the bean captured here and does nothing if
            // the row has since been bound to another item.
            Glide.with(mContext)
                    .load(icon)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if (iconView.getTag(R.id.iv_icon) != bean) {
                                return;
                            }
                            setIcon(resource, transition);
                        }

                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            if (iconView.getTag(R.id.iv_icon) != bean) {
                                return;
                            }
                            helper.setImageResource(R.id.iv_icon, R.drawable.icon_placeholder);
                        }

                        public void setIcon(@NonNull Drawable resource, @Nullable Transition<? super Drawable> glideAnimation) {
                            // A null resource is still handled here and shows the placeholder.
                            if (resource == null) {
                                helper.setImageResource(R.id.iv_icon, R.drawable.icon_placeholder);
                            } else {
                                helper.setImageDrawable(R.id.iv_icon, resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // A failed remote load falls back the same way as an empty URL: first
                            // the local drawable name, then the placeholder.
                            if (iconView.getTag(R.id.iv_icon) != bean) {
                                return;
                            }
                            String localIconRes = bean.getLocalIconRes();
                            if (TextUtils.isEmpty(localIconRes)) {
                                helper.setImageResource(R.id.iv_icon, R.drawable.icon_placeholder);
                            } else {
                                int drawableId = AppUtils.getResourceId(mContext, localIconRes, "drawable");
                                Drawable drawable = mContext.getResources().getDrawable(drawableId);
                                helper.setImageDrawable(R.id.iv_icon, drawable);
                            }
                        }
                    });
        }
    }

    // One point each for do-not-disturb, realtime protection and battery whitelisting
    private int getSecurityLevel() {
        boolean hide = PrefsManager.getInstance().getBoolean("key_notdisturb_switcch_on", false);
        boolean realtime = PrefsManager.getInstance().getBoolean("key_realtime_protect", false);

        // For example, do-not-disturb on, realtime protection off and the battery point granted
        // give 2 points, which maps to LEVEL_NORMAL.
        int level = 0;

        if (hide) {
            level++;
        }

        if (realtime) {
            level++;
        }

        // Starts true, so the battery point is granted below Android M, when no optimization
        // intent is listed, or when the first one's request code is neither 98 nor 107.
        boolean ignoreBattery = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<BatteryOptimization> intents = BatteryOptimization.getIntents();

            if (intents != null && intents.size() > 0) {
                BatteryOptimization intent = intents.get(0);
                int requestCode = intent.getRequestCode();
                // Only the first listed intent decides. Request code 98 defers to
                // isIgnoringBatteryOptimizations for this context, while 107 reads a saved
                // preference flag instead.
                if (requestCode == 98) {
                    ignoreBattery = BatteryOptimization.isIgnoringBatteryOptimizations(mContext);
                } else if (requestCode == 107) {
                    ignoreBattery = PrefsManager.getInstance().getBoolean("key_has_setting_battery_permission", false);
                }
            }
        }

        if (ignoreBattery) {
            level++;
        }

        // The point count 0 to 3 maps onto the level constants; as those are declared with the
        // same values 0 to 3, the result equals the count.
        switch (level) {
            case 0:
                level = CommonFunCodes.LEVEL_DANGER;
                break;
            case 1:
                level = CommonFunCodes.LEVEL_WARNING;
                break;
            case 2:
                level = CommonFunCodes.LEVEL_NORMAL;
                break;
            case 3:
                level = CommonFunCodes.LEVEL_SAFE;
        }

        return level;
    }

    @Override
    public void onAdDismissed() {

    }

    @Override
    public void onAdReady() {
        // Rebinding all rows lets the banner card find the now-available ad and load it instead of
        // registering again.
        showAdTracking = false;
        notifyDataSetChanged();
    }

}
