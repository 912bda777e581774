/*
 * Produces the full app list for the lock screen: the repository's locked apps, already marked
 * selected, followed by the unlocked apps from getSuggestedApps(false), delivered on the main
 * thread.
 */
package com.ralrilor.app.applock.module.applock.presenter;

import com.ralrilor.app.applock.base.BasePresenter;
import com.ralrilor.app.applock.module.applock.contract.AppLockContract.AppLockListView;
import com.ralrilor.app.applock.module.applock.manager.AppLockDataManager;
import com.ralrilor.app.applock.module.applock.domain.AppLockInfoBean;
import com.ralrilor.app.applock.module.applock.model.AppLockListRepository;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class AppLockListPresenter extends BasePresenter<AppLockListView> {

    private AppLockListRepository repository;

    public AppLockListPresenter(AppLockListView view) {
        super(view);
        repository = new AppLockListRepository();
    }

    public Single<List<AppLockInfoBean>> loadAppLockList() {
        return repository.loadAppList()
                .flatMap(AppLockListPresenter::appendUnlockedAppsAsync)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The callable is subscribed on the IO thread that emitted the locked list, so the second
     * query also stays off the main thread.
     */
    private static SingleSource<List<AppLockInfoBean>> appendUnlockedAppsAsync(List<AppLockInfoBean> list) throws Exception {
        return Single.fromCallable(() -> appendUnlockedApps(list));
    }

    /**
     * Appends to and returns the same list it receives, so locked entries keep their places ahead
     * of the unlocked ones. The selected flag of the appended apps is not changed here.
     */
    private static List<AppLockInfoBean> appendUnlockedApps(List<AppLockInfoBean> list) throws Exception {

        List<AppLockInfoBean> unlockedApps = AppLockDataManager.getInstance().getSuggestedApps(false);

        if (unlockedApps != null && unlockedApps.size() > 0) {
            list.addAll(unlockedApps);
        }
        return list;
    }
}
