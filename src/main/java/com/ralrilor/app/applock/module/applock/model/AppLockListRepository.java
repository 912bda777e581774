/*
 * Loads the locked-app list as a Single on an IO thread and marks every returned app as selected.
 */
package com.ralrilor.app.applock.module.applock.model;

import com.ralrilor.app.applock.base.BaseLoaderModel;
import com.ralrilor.app.applock.core.init.AppListInitializer;
import com.ralrilor.app.applock.module.applock.contract.AppLockContract.AppLockListDataSource;
import com.ralrilor.app.applock.module.applock.manager.AppLockDataManager;
import com.ralrilor.app.applock.module.applock.domain.AppLockInfoBean;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AppLockListRepository extends BaseLoaderModel implements AppLockListDataSource {

    @Override
    public Single<List<AppLockInfoBean>> loadAppList() {
        // fromCallable runs the query only when subscribed and turns any thrown exception into an
        // error signal.
        return Single.fromCallable(AppLockListRepository::queryLockedApps)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Queries locked apps; when that returns null or empty, it runs
     * AppListInitializer.initAppList() and queries once more. The result is never null: an empty
     * list if both queries yield nothing, otherwise the locked apps with selected set to true.
     */
    private static List<AppLockInfoBean> queryLockedApps() throws Exception {
        List<AppLockInfoBean> lockedApps = AppLockDataManager.getInstance().getSuggestedApps(true);

        List<AppLockInfoBean> selectedApps = new ArrayList<>();

        if ((lockedApps == null || lockedApps.size() == 0) && selectedApps.size() == 0) {
            //加锁app 为空
            AppListInitializer.initAppList();
            lockedApps = AppLockDataManager.getInstance().getSuggestedApps(true);
            selectedApps = new ArrayList<>();
        }
        if (lockedApps != null && lockedApps.size() > 0) {
            for (AppLockInfoBean infoBean : lockedApps) {
                infoBean.setSelected(true);
            }
            selectedApps.addAll(lockedApps);
        }

        return selectedApps;
    }
}
