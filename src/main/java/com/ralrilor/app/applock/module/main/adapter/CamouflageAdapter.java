/*
 * Shows the app's launcher disguises as rows and puts a check mark on the active one. The active
 * alias is read from PackageManager once, in the constructor. After that it changes only through
 * setSelectedCamouflage, which rebinds every row. convert compares each row's alias with it and
 * picks the title and icon from the alias constants in AppCamouflageActivity.
 */
package com.ralrilor.app.applock.module.main.adapter;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.CheckBox;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.module.main.adapter.model.CamouflageItem;
import com.ralrilor.app.applock.module.main.ui.AppCamouflageActivity;

import java.util.List;

public class CamouflageAdapter extends BaseQuickAdapter<CamouflageItem, BaseViewHolder> {

    /**
     * Alias that convert compares each row against. It starts as whatever queryEnabledCamouflage
     * finds and is never re-read from the system afterwards.
     */
    private String selectedCamouflage;

    public CamouflageAdapter(int layoutResId, @Nullable List<CamouflageItem> data) {
        super(layoutResId,data);
        selectedCamouflage = queryEnabledCamouflage();
    }

    @Override
    protected void convert(BaseViewHolder helper, CamouflageItem item) {
        CheckBox checkBox = helper.getView(R.id.checkbox);
        // The box takes neither clicks nor focus, so taps go to the row and the check state comes
        // only from selectedCamouflage.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        if(TextUtils.equals(selectedCamouflage,item.alias)){
            checkBox.setChecked(true);
        }else{
            checkBox.setChecked(false);
        }
        // Only these five aliases get text and an icon here; a row whose alias matches none of
        // them has neither set in convert.
        if(TextUtils.equals(item.alias, AppCamouflageActivity.splashAlias)){
            helper.setText(R.id.tv_name,mContext.getResources().getString(R.string.item_camouflage_def));
            helper.setImageDrawable(R.id.iv_icon,mContext.getResources().getDrawable(R.drawable.icon_cam_item_def));
        }else if(TextUtils.equals(item.alias, AppCamouflageActivity.emailAlias)){
            helper.setText(R.id.tv_name,mContext.getResources().getString(R.string.item_camouflage_email));
            helper.setImageDrawable(R.id.iv_icon,mContext.getResources().getDrawable(R.drawable.icon_cam_item_email));
        }else if(TextUtils.equals(item.alias, AppCamouflageActivity.calendarAlias)){
            helper.setText(R.id.tv_name,mContext.getResources().getString(R.string.item_camouflage_calendar));
            helper.setImageDrawable(R.id.iv_icon,mContext.getResources().getDrawable(R.drawable.icon_cam_item_calendar));
        }else if(TextUtils.equals(item.alias, AppCamouflageActivity.weatherAlias)){
            helper.setText(R.id.tv_name,mContext.getResources().getString(R.string.item_camouflage_weather));
            helper.setImageDrawable(R.id.iv_icon,mContext.getResources().getDrawable(R.drawable.icon_cam_item_weather));
        }else if(TextUtils.equals(item.alias, AppCamouflageActivity.alarmAlias)){
            helper.setText(R.id.tv_name,mContext.getResources().getString(R.string.item_camouflage_alarm));
            helper.setImageDrawable(R.id.iv_icon,mContext.getResources().getDrawable(R.drawable.icon_cam_item_alarm));
        }
    }

    /**
     * notifyDataSetChanged rebinds all rows, so the old check mark clears and the new one appears
     * in one pass.
     */
    public void setSelectedCamouflage(String selectedCamouflage) {
        this.selectedCamouflage = selectedCamouflage;
        notifyDataSetChanged();
    }

    /**
     * Checks the email, calendar, weather and alarm aliases in that order and returns the first
     * whose state is explicitly COMPONENT_ENABLED_STATE_ENABLED; a component left at its default
     * state does not count. With none enabled it returns the splash alias without querying it. For
     * example, email and weather both enabled gives email, and nothing enabled gives splash.
     */
    public static String queryEnabledCamouflage(){
        PackageManager pm = AppContextHolder.getContext().getPackageManager();

        if (pm.getComponentEnabledSetting(new ComponentName(AppContextHolder.getContext(),
                AppCamouflageActivity.emailAlias)) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            return AppCamouflageActivity.emailAlias;
        }

        if (pm.getComponentEnabledSetting(new ComponentName(AppContextHolder.getContext(),
                AppCamouflageActivity.calendarAlias)) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            return AppCamouflageActivity.calendarAlias;
        }

        if (pm.getComponentEnabledSetting(new ComponentName(AppContextHolder.getContext(),
                AppCamouflageActivity.weatherAlias)) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            return AppCamouflageActivity.weatherAlias;
        }

        if (pm.getComponentEnabledSetting(new ComponentName(AppContextHolder.getContext(),
                AppCamouflageActivity.alarmAlias)) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            return AppCamouflageActivity.alarmAlias;
        }

        return AppCamouflageActivity.splashAlias;
    }

}
