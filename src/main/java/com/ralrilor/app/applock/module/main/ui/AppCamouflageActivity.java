/*
 * Lets the user choose which launcher entry the app appears under, each entry being an activity
 * alias in the app's own package, and switches the live one through PackageManager. setupData
 * fills a two-column grid with the five fixed choices from buildCamouflageList. onItemClick
 * disables the alias that CamouflageAdapter reports as active, enables the tapped one, updates the
 * adapter's selection and shows a toast. The alias strings are static and built from the package
 * name, so the list and the comparisons in onItemClick use the same values.
 */
package com.ralrilor.app.applock.module.main.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.utils.toast.ToastUtils;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.module.main.adapter.CamouflageAdapter;
import com.ralrilor.app.applock.module.main.adapter.model.CamouflageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用伪装
 */
public class AppCamouflageActivity extends BaseTitleActivity implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    //伪装用的activity别名的完整类名
    public final static String splashAlias = AppContextHolder.getContext().getPackageName() + ".SplashActivity";
    public final static String emailAlias = AppContextHolder.getContext().getPackageName() + ".EmailActivity";
    public final static String calendarAlias = AppContextHolder.getContext().getPackageName() + ".CalendarActivity";
    public final static String weatherAlias = AppContextHolder.getContext().getPackageName() + ".WeatherActivity";
    public final static String alarmAlias = AppContextHolder.getContext().getPackageName() + ".AlarmActivity";


    private CamouflageAdapter camouflageAdapter;


    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_app_camouflage;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.app_camouflage_title));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        List<CamouflageItem> items = buildCamouflageList();
        // A repeated setupData call keeps the existing adapter and its listener and only swaps in
        // a freshly built list.
        if (camouflageAdapter == null) {
            camouflageAdapter = new CamouflageAdapter(R.layout.item_camouflage, items);
            mRecyclerView.setAdapter(camouflageAdapter);
            camouflageAdapter.setOnItemClickListener(this);
        } else {
            camouflageAdapter.setNewData(items);
        }
    }

    /**
     * 伪装列表
     */
    private List<CamouflageItem> buildCamouflageList() {

        // Order matters: index 0 is splashAlias, which onItemClick treats as the undisguised
        // choice when deciding whether to log analytics.
        List<CamouflageItem> camouflageList = new ArrayList<>();
        camouflageList.add(new CamouflageItem(splashAlias, getString(R.string.app_name)));
        camouflageList.add(new CamouflageItem(emailAlias, getString(R.string.item_camouflage_email)));
        camouflageList.add(new CamouflageItem(calendarAlias, getString(R.string.item_camouflage_calendar)));
        camouflageList.add(new CamouflageItem(weatherAlias, getString(R.string.item_camouflage_weather)));
        camouflageList.add(new CamouflageItem(alarmAlias, getString(R.string.item_camouflage_alarm)));
        return camouflageList;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        List<CamouflageItem> list = adapter.getData();
        // A position at or past the end of the data, e.g. 5 with the five-item list, ends the
        // click with nothing changed.
        if (list == null || list.size() <= position) {
            return;
        }
        CamouflageItem item = list.get(position);
        // Tapping the entry that is already active gives equal old and new names; the
        // disable-then-enable order in setComponentsEnabled then leaves it enabled.
        String oldCamouflage = CamouflageAdapter.queryEnabledCamouflage();
        ComponentName oldComponentName = new ComponentName(this, oldCamouflage);
        ComponentName newComponentName = new ComponentName(this, item.alias);
        setComponentsEnabled(oldComponentName, newComponentName);
        // Position 0 is the app's own name, so only choosing one of positions 1 to 4 records the
        // success event.
        if (position > 0) {
            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_CAMOUFLAGE_SETTING_SUC);
        }
        if (camouflageAdapter != null) {
            camouflageAdapter.setSelectedCamouflage(item.alias);
        }
        // Going back to splashAlias shows the cancel message; any other choice has its title
        // formatted into the set message.
        if (TextUtils.equals(item.alias, splashAlias)) {
            ToastUtils.showToastString(getString(R.string.camouflage_cancel_toast));
        } else {
            ToastUtils.showToastString(getString(R.string.camouflage_set_toast, item.title));
        }
    }

    /**
     * DONT_KILL_APP keeps the process running while components change state. Any exception from
     * either call is caught and dropped, and onItemClick still updates the selection and shows its
     * toast afterwards.
     */
    private void setComponentsEnabled(ComponentName oldComponentName, ComponentName newComponentName) {
        try {
            PackageManager pack = getPackageManager();
            // 禁用当前的
            pack.setComponentEnabledSetting(oldComponentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            // 开启要被激活的
            pack.setComponentEnabledSetting(newComponentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
        }
    }


    /**
     * Opens this screen with a plain explicit intent that carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AppCamouflageActivity.class));
    }
}
