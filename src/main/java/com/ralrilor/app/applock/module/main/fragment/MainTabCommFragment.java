/*
 * Shows a three-column grid of feature tiles and turns taps on them into screen launches and
 * analytics events. initData creates the presenter and asks it to load data for SPAN_COUNT
 * columns. showAdapter then keeps the adapter, registers this fragment as its click listener and
 * attaches it to the RecyclerView with a grid of the same span count. onResume redraws the list
 * from the top when a shared refresh flag is set. onItemClick dispatches by item type and, for
 * feature items, by the bean's code string, and the Wi-Fi and security-message entries first ask
 * the hosting activity for a runtime permission.
 */
package com.ralrilor.app.applock.module.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.core.HandlerExecutor;
import com.ralrilor.app.applock.base.BaseMvpFragment;
import com.ralrilor.app.applock.base.BaseSupportActivity;
import com.ralrilor.app.applock.navigation.AppSettingsNavigator;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.permission.PermissionCallback;
import com.ralrilor.app.applock.common.utils.toast.ToastUtils;
import com.ralrilor.app.applock.common.widget.layoutmanager.WrapperGridLayoutManager;
import com.ralrilor.app.applock.module.commonfun.presenter.CommonFunPresenter;
import com.ralrilor.app.applock.module.commonfun.contract.CommonFunContract.CommonFunView;
import com.ralrilor.app.applock.module.commonfun.model.entity.CommonFunItemBean;
import com.ralrilor.app.applock.module.commonfun.ui.adapter.CommonFunAdapter;
import com.ralrilor.app.applock.module.commonfun.ui.SecurityLevelActivity;
import com.ralrilor.app.applock.module.commonfun.ui.item.CommonFunItemWrapper;
import com.ralrilor.app.applock.module.notification.headsup.NotificationConfig;
import com.ralrilor.app.applock.module.notification.headsup.NotificationHelper;
import com.ralrilor.app.applock.module.notification.securitymsg.SecurityMsgActivity;
import com.ralrilor.app.applock.module.notification.securitymsg.SecurityMsgFirstActivity;
import com.ralrilor.app.applock.module.notification.service.NoxNotificationListenerService;
import com.ralrilor.app.applock.module.wifi.ui.WifiActivity;

import java.util.List;

/**
 * （主页中 "常用" fragment）
 */
public class MainTabCommFragment extends BaseMvpFragment<CommonFunPresenter> implements BaseQuickAdapter.OnItemClickListener, CommonFunView {

    /**
     * Null until showAdapter runs; onResume checks it, so a resume before the adapter arrives does
     * nothing.
     */
    private CommonFunAdapter adapter;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    /**
     * The same column count goes to the presenter's loadData and to the grid layout manager in
     * showAdapter.
     */
    public static final int SPAN_COUNT = 3;

    /**
     * The fragment reads no arguments; the bundle is empty and only gives it a non-null argument
     * set.
     */
    public static MainTabCommFragment newInstance() {
        MainTabCommFragment fragment = new MainTabCommFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_common,container, false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_FUNCTION_ACTIVITY_SHOW);
        // presenter is the field held by BaseMvpFragment; it must be assigned here before
        // loadData, which is the first call made on it.
        presenter=new CommonFunPresenter(this);
        presenter.loadData(SPAN_COUNT);
    }

    @Override
    public void showAdapter(CommonFunAdapter adapter) {
        this.adapter=adapter;
        adapter.setOnItemClickListener(this);
        // Vertical and not reversed, with the same SPAN_COUNT that was passed to loadData.
        WrapperGridLayoutManager gridLayoutManager=new WrapperGridLayoutManager(getContext(),SPAN_COUNT,RecyclerView.VERTICAL,false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // shouldRefresh is a shared flag that is read but not reset here, so every resume while it
        // stays true redraws the list and jumps back to the top.
        if(adapter!=null && AppContextHolder.shouldRefresh){
            // showAdTracking is set before notifyDataSetChanged so the rebind sees it during this
            // pass.
            adapter.showAdTracking=true;
            adapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a true hint is tracked; hiding the tab records nothing.
        if(isVisibleToUser)AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_HOME_COMMON_SHOW);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToastString(msg);
    }

    /**
     * showStatus, onError and onCountLoaded are left empty, so these presenter callbacks change
     * nothing on this screen.
     */
    @Override
    public void showStatus(int type) {

    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onCountLoaded(int unread) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // getData() is the adapter's item list; it is checked for null and for a position past
        // its end because a click can arrive after the data changed.
        List<CommonFunItemWrapper> list = adapter.getData();
        if(list==null || list.size()<=position)return;
        CommonFunItemWrapper item = list.get(position);
        // Item type 3 carries a bean whose code string picks the screen; a null bean returns
        // early, and a code that no case matches is ignored.
        if (item.getItemType() == 3) {//功能项点击
            CommonFunItemBean itemBean = item.getBean();
            if(itemBean == null)return;
            String code = itemBean.getCode();
            switch (code) {
                case "101":
                    openSecurityMessage();
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSTITION_HOME_CLICK_SM);
                    break;
                case "103":
                     AppSettingsNavigator.openNotificationCleaner(getActivity());
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSTITION_COMMONFUN_CLICK_ND);
                    break;
                case "102":
                    openWifi();
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSTITION_COMMONFUN_WIFI);
                    break;
                case "105":
                    // Cases 105, 109 and 110 open their screen without tracking an event; the
                    // other cases also track one, some before and some after opening.
                    AppSettingsNavigator.openCpuCooler(getActivity());
                    break;
                case "106":
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_BATTERY_ENTER);
                    AppSettingsNavigator.openBatterySaver(getActivity());
                    break;
                case "104":
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_COMMONFUN_CLICK_AM);
                    AppSettingsNavigator.openAppManager(getActivity());
                    break;
                case "107":
                    AppSettingsNavigator.openVirusScan(getActivity());
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_VIRUS_ENTER);
                    break;
                case "108":
                    AppSettingsNavigator.openPhotoVault(getActivity());
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_PG_MAIN_ENTER);
                    break;
                case "109":
                    AppSettingsNavigator.openBrowser(getActivity());
                    break;
                case "110":
                    AppSettingsNavigator.openPhoneClean(getActivity());
                    break;
            }
        }
        else if(item.getItemType() == 0){//智能评星点击
            // Item type 0 opens the security level screen and passes the item's badge as the LEVEL
            // extra; other item types do nothing.
            Intent intent = new Intent(getActivity(), SecurityLevelActivity.class);
            intent.putExtra("LEVEL", item.getBadge());
            startActivity(intent);
            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSTITION_HOME_SECURITY_LEVEL);
        }
    }


    /**
     * Starts WifiActivity only after the hosting activity reports ACCESS_COARSE_LOCATION as
     * granted, and a denial does nothing; the cast requires the host to be a BaseSupportActivity.
     */
    public void openWifi() {
        ((BaseSupportActivity) getActivity()).requestPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION, new PermissionCallback() {
            @Override
            public void onGranted(String requestedPermission, int requestId) {
                startActivity(new Intent(getActivity(), WifiActivity.class));
            }

            @Override
            public void onDenied(String requestedPermission, int requestId) {

            }
        });
    }

    public void openSecurityMessage() {
        // The app-list refresh is posted to the shared handler, so it runs later and does not
        // delay the screen launch below.
        HandlerExecutor.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AppContextHolder.refreshAppList();
            }
        });
        // SecurityMsgActivity opens only when notifications can be shown and the feature is
        // enabled, and only after WRITE_EXTERNAL_STORAGE is granted; otherwise
        // SecurityMsgFirstActivity starts with no permission request.
        if (NotificationHelper.canShowNotification() && NotificationConfig.isSecurityMsgEnabled()) {
            ((BaseSupportActivity) getActivity()).requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void onGranted(String requestedPermission, int requestId) {
                    startActivity(new Intent(getActivity(), SecurityMsgActivity.class));
                }

                @Override
                public void onDenied(String requestedPermission, int requestId) {

                }
            });
        } else {
            SecurityMsgFirstActivity.start(getActivity());
        }
        // This runs on both branches and right away, without waiting for the permission answer.
        NoxNotificationListenerService.restartIfNotRunning(AppContextHolder.getContext());
    }
}
