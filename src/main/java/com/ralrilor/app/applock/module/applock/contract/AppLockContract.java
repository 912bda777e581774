/*
 * Defines the lock-list view, which shows and hides a loading state, and a data source whose
 * loadAppList emits the list once, or fails, through an RxJava Single.
 */
package com.ralrilor.app.applock.module.applock.contract;

import com.ralrilor.app.applock.base.BaseModel;
import com.ralrilor.app.applock.base.BaseView;
import com.ralrilor.app.applock.module.applock.domain.AppLockInfoBean;

import io.reactivex.Single;

import java.util.List;

public interface AppLockContract {

    interface AppLockListView extends BaseView {
        void showLoading(String loadingType);

        void hideLoading(int errorCode);
    }

    interface AppLockListDataSource extends BaseModel {
        /**
         * App锁列表.
         */
        Single<List<AppLockInfoBean>> loadAppList();
    }

}
