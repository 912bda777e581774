/*
 * Binds optimize suggestion rows for virus, junk, notifications, CPU and battery to one shared
 * layout. convert switches on getType, whose values 0 to 4 come from VirusItem, CleanItem,
 * NotificationItem, CpuItem and BatteryItem, and casts to that subclass to read its data; a type
 * outside that range leaves the row unbound. Each handled row fills the title, description and
 * action text and loads its drawable into iv_icon through ImageLoader, with a crossfade and
 * 16-pixel rounded corners. It also registers tv_action as a child click, so the hosting screen's
 * child-click listener receives the action tap.
 */
package com.ralrilor.app.applock.module.main.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.glide.ImageLoader;
import com.ralrilor.app.applock.module.main.optimize.BatteryItem;
import com.ralrilor.app.applock.module.main.optimize.CleanItem;
import com.ralrilor.app.applock.module.main.optimize.CpuItem;
import com.ralrilor.app.applock.module.main.optimize.NotificationItem;
import com.ralrilor.app.applock.module.main.optimize.OptimizeItem;
import com.ralrilor.app.applock.module.main.optimize.VirusItem;

import java.util.List;

public class OptimizeAdapter extends BaseQuickAdapter<OptimizeItem, BaseViewHolder> {
    public OptimizeAdapter(int layoutResId, @Nullable List<OptimizeItem> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OptimizeItem item) {
        switch (item.getType()){
            case 0:
                // The cast relies on type 0 being returned only by VirusItem among the shown
                // subclasses; a subclass reusing the number would throw ClassCastException here.
                VirusItem virusItem = (VirusItem)item;
                helper.setText(R.id.tv_title,mContext.getString(R.string.commonfun_item_killvirus));
                // The row always offers a scan. With detections, title and description take
                // color_FF5100 and show the count.
                helper.setText(R.id.tv_action,mContext.getString(R.string.scan_now));
                // The icon goes through Glide's request manager for the view, so calling into on a
                // recycled ImageView replaces that view's earlier pending load.
                ImageLoader.getRequestManager(helper.getView(R.id.iv_icon)).load(com.ralrilor.app.applock.R.drawable.optimize_kill_virus)
                        .transition(DrawableTransitionOptions.withCrossFade()).apply(RequestOptions.bitmapTransform(new RoundedCorners(16))).into((ImageView) helper.getView(R.id.iv_icon));
                // A zero count shows the general protection text. Any detections switch to the
                // risk text with the count as its format argument; for example, 3 detections fill
                // find_risk_num with 3.
                if(virusItem.count==0){
                    helper.setText(R.id.tv_desc,mContext.getString(R.string.full_protect_virus_itme_desc));
                }else{
                    helper.setTextColor(R.id.tv_title, mContext.getResources().getColor(R.color.color_FF5100));
                    helper.setTextColor(R.id.tv_desc, mContext.getResources().getColor(R.color.color_FF5100));
                    helper.setText(R.id.tv_desc,mContext.getString(R.string.find_risk_num,virusItem.count));

                }
                // Without this registration the action tap would not reach the adapter's
                // child-click listener.
                helper.addOnClickListener(R.id.tv_action);

                break;
            case 1:
                CleanItem cleanItem = (CleanItem)item;
                helper.setText(R.id.tv_title,mContext.getString(R.string.app_clean));
                // sizeText arrives preformatted from StatsTracker and is inserted into
                // main_find_junk unchanged.
                helper.setText(R.id.tv_desc,mContext.getString(R.string.main_find_junk,cleanItem.sizeText));
                helper.setText(R.id.tv_action,mContext.getString(R.string.instant_clean));
                ImageLoader.getRequestManager(helper.getView(R.id.iv_icon)).load(com.ralrilor.app.applock.R.drawable.optimize_clean)
                        .transition(DrawableTransitionOptions.withCrossFade()).apply(RequestOptions.bitmapTransform(new RoundedCorners(16))).into((ImageView) helper.getView(R.id.iv_icon));
                helper.addOnClickListener(R.id.tv_action);
                break;
            case 2:
                NotificationItem notificationItem = (NotificationItem)item;
                helper.setText(R.id.tv_title,mContext.getString(R.string.clean_notification));
                // The count is turned into a String before formatting, so the resource's
                // placeholder receives text; for example, 7 becomes "7".
                helper.setText(R.id.tv_desc,mContext.getString(R.string.full_protect_notice_itme_desc,String.valueOf(notificationItem.count)));
                helper.setText(R.id.tv_action,mContext.getString(R.string.instant_clean));
                ImageLoader.getRequestManager(helper.getView(R.id.iv_icon)).load(R.drawable.optimize_notice_clean)
                        .transition(DrawableTransitionOptions.withCrossFade()).apply(RequestOptions.bitmapTransform(new RoundedCorners(16))).into((ImageView) helper.getView(R.id.iv_icon));
                helper.addOnClickListener(R.id.tv_action);
                break;
            case 3:
                helper.setText(R.id.tv_title,mContext.getString(R.string.notice_desc_cpu));
                // The unit is appended here, so a CpuItem holding 42 shows as "42℃" in the tip.
                helper.setText(R.id.tv_desc,mContext.getString(R.string.notice_desc_cpu_tip,((CpuItem)item).cpuTemperature + "℃"));
                helper.setText(R.id.tv_action,mContext.getString(R.string.cool_now));
                ImageLoader.getRequestManager(helper.getView(R.id.iv_icon)).load(R.drawable.icon_cpu_cool)
                        .transition(DrawableTransitionOptions.withCrossFade()).apply(RequestOptions.bitmapTransform(new RoundedCorners(16))).into((ImageView) helper.getView(R.id.iv_icon));
                helper.addOnClickListener(R.id.tv_action);
                break;
            case 4:
                helper.setText(R.id.tv_title,mContext.getString(R.string.notice_desc_battery));
                // Battery follows the same pattern: level 35 is passed as "35%".
                helper.setText(R.id.tv_desc,mContext.getString(R.string.notice_desc_battery_tip,((BatteryItem)item).batteryLevel + "%"));
                helper.setText(R.id.tv_action,mContext.getString(R.string.saving_battery_immediately));
                ImageLoader.getRequestManager(helper.getView(R.id.iv_icon)).load(R.drawable.icon_battery_low)
                        .transition(DrawableTransitionOptions.withCrossFade()).apply(RequestOptions.bitmapTransform(new RoundedCorners(16))).into((ImageView) helper.getView(R.id.iv_icon));
                helper.addOnClickListener(R.id.tv_action);
                break;

        }
    }
}
