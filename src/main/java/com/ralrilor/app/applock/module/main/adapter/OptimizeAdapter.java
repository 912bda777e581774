package com.ralrilor.app.applock.module.main.adapter;

import android.widget.ImageView;

import androidx.annotation.ah;

import com.bumptech.glide.load.resource.b.c;
import com.bumptech.glide.load.resource.bitmap.v;
import com.bumptech.glide.request.g;
import com.chad.library.adapter.base.c_2;
import com.chad.library.adapter.base.e_2;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.glide.ImageLoader;
import com.ralrilor.app.applock.module.main.optimize.CleanItem;
import com.ralrilor.app.applock.module.main.optimize.NotificationItem;
import com.ralrilor.app.applock.module.main.optimize.OptimizeItem;
import com.ralrilor.app.applock.module.main.optimize.VirusItem;

import java.util.List;

public class OptimizeAdapter extends c_2<OptimizeItem, e_2> {
    public OptimizeAdapter(int layoutResId, @ah List<OptimizeItem> data) {
        super(layoutResId,data);
    }

    @Override
    protected void a(e_2 helper, OptimizeItem item) {
        // Type numbers come from the OptimizeItem subclasses: 0 VirusItem, 1 CleanItem, 2
        // NotificationItem, 3 CpuItem, 4 BatteryItem. The casts rely on getType matching the
        // subclass, and any other type binds nothing.
        switch (item.getType()){
            case 0:
                VirusItem virusItem = (VirusItem)item;
                helper.a(R.id.tv_title,p.getString(R.string.commonfun_item_killvirus));
                // With no detections the row offers a scan. Otherwise title and description take
                // color_FF5100 and show the count, and tv_action text and the icon are not set in
                // this branch.
                if(virusItem.count==0){
                    helper.a(R.id.tv_desc,p.getString(R.string.full_protect_virus_itme_desc));
                    helper.a(R.id.tv_action,p.getString(R.string.scan_now));
                    ImageLoader.getRequestManager(helper.e(R.id.iv_icon)).c(com.ralrilor.app.applock.R.drawable.optimize_kill_virus)
                            .b(c.a()).b(g.a(new v(16))).a((ImageView) helper.e(R.id.iv_icon));
                }else{
                    helper.e(R.id.tv_title, p.getResources().getColor(R.color.color_FF5100));
                    helper.e(R.id.tv_desc, p.getResources().getColor(R.color.color_FF5100));
                    helper.a(R.id.tv_desc,p.getString(R.string.find_risk_num,virusItem.count));

                }
                helper.c(R.id.tv_action);

                break;
            case 1:
                CleanItem cleanItem = (CleanItem)item;
                helper.a(R.id.tv_title,p.getString(R.string.app_clean));
                // sizeText is null when the clean item did not pass its size and time thresholds.
                helper.a(R.id.tv_desc,p.getString(R.string.main_find_junk,cleanItem.sizeText));
                helper.a(R.id.tv_action,p.getString(R.string.instant_clean));
                ImageLoader.getRequestManager(helper.e(R.id.iv_icon)).c(com.ralrilor.app.applock.R.drawable.optimize_clean)
                        .b(c.a()).b(g.a(new v(16))).a((ImageView) helper.e(R.id.iv_icon));
                helper.c(R.id.tv_action);
                break;
            case 2:
                NotificationItem notificationItem = (NotificationItem)item;
                helper.a(R.id.tv_title,p.getString(R.string.clean_notification));
                // count is passed as a string, so 0 still shows as "0".
                helper.a(R.id.tv_desc,p.getString(R.string.full_protect_notice_itme_desc,String.valueOf(notificationItem.count)));
                helper.a(R.id.tv_action,p.getString(R.string.instant_clean));
                ImageLoader.getRequestManager(helper.e(R.id.iv_icon)).c(R.drawable.optimize_notice_clean)
                        .b(c.a()).b(g.a(new v(16))).a((ImageView) helper.e(R.id.iv_icon));
                helper.c(R.id.tv_action);
                break;
            case 3:
                helper.a(R.id.tv_title,p.getString(R.string.notice_desc_cpu));
                // The shown temperature is the fixed text "40℃", not CpuItem.cpuTemperature.
                helper.a(R.id.tv_desc,p.getString(R.string.notice_desc_cpu_tip,"40℃"));
                helper.a(R.id.tv_action,p.getString(R.string.cool_now));
                ImageLoader.getRequestManager(helper.e(R.id.iv_icon)).c(R.drawable.icon_cpu_cool)
                        .b(c.a()).b(g.a(new v(16))).a((ImageView) helper.e(R.id.iv_icon));
                helper.c(R.id.tv_action);
                break;
            case 4:
                helper.a(R.id.tv_title,p.getString(R.string.notice_desc_battery));
                // The shown level is the fixed text "50%"; BatteryItem.batteryLevel is not read
                // here.
                helper.a(R.id.tv_desc,p.getString(R.string.notice_desc_battery_tip,"50%"));
                helper.a(R.id.tv_action,p.getString(R.string.saving_battery_immediately));
                ImageLoader.getRequestManager(helper.e(R.id.iv_icon)).c(R.drawable.icon_battery_low)
                        .b(c.a()).b(g.a(new v(16))).a((ImageView) helper.e(R.id.iv_icon));
                helper.c(R.id.tv_action);
                break;

        }
    }
}
