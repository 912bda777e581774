/*
 * Pairs a view that receives a ready adapter and a locked-app count with a data source that emits
 * apps grouped under integer keys and then flattens that map into adapter list items.
 */
package com.ralrilor.app.applock.module.applock.contract;

import com.ralrilor.app.applock.base.BaseModel;
import com.ralrilor.app.applock.base.BaseView;
import com.ralrilor.app.applock.module.applock.adapter.AppLockListAdapter;
import com.ralrilor.app.applock.module.applock.adapter.entity.AppLockListItem;
import com.ralrilor.app.applock.module.applock.domain.AppLockInfoBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public interface AppLockGroupContract {
    interface AppLockGroupView extends BaseView {
        /**
         * 应用分组成功.
         */
        void showGroupedApps(AppLockListAdapter listAdapter);

        /**
         * 加锁应用数量变化.
         */
        void onCountChanged(int count);
    }

    /**
     * Returns an Observable rather than a Single, so implementations may emit the grouped map more
     * than once.
     */
    interface AppLockGroupDataSource extends BaseModel {
        /**
         * 应用列表分组.
         */
        Observable<Map<Integer, List<AppLockInfoBean>>> loadGroupedApps();

        /**
         * 分组集合转子Item集合.
         */
        List<AppLockListItem> buildListItems(Map<Integer, List<AppLockInfoBean>> groupListMap);
    }
}
