/*
 * Builds the grouped app-list data on an IO thread. It reads two app lists from AppLockDataManager
 * (getSuggestedApps with true and with false), drops packages that are no longer installed, and
 * files each remaining app under a numbered group: 1 for locked apps, 2 for the rest of the first
 * list, 3 for the rest of the second. buildListItems then flattens that map into adapter rows,
 * with a header per group followed by one row per app, in the map's insertion order.
 */
package com.ralrilor.app.applock.module.applock.model;

import com.ralrilor.app.applock.NoxApplication;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseLoaderModel;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.utils.AppUtils;
import com.ralrilor.app.applock.module.applock.adapter.entity.AppLockListItem;
import com.ralrilor.app.applock.module.applock.contract.AppLockGroupContract.AppLockGroupDataSource;
import com.ralrilor.app.applock.module.applock.manager.AppLockDataManager;
import com.ralrilor.app.applock.module.applock.domain.AppLockInfoBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询数据库 依赖RxJava
 */
public class AppLockGroupRepository extends BaseLoaderModel implements AppLockGroupDataSource {
    /**
     * Emits a single map and completes, or emits nothing if the subscriber has already disposed;
     * exceptions thrown inside subscribe reach onError. The work runs on Schedulers.io(), so
     * callers must switch threads before touching views.
     */
    @Override
    public Observable<Map<Integer, List<AppLockInfoBean>>> loadGroupedApps() {
        return Observable.create(new ObservableOnSubscribe<Map<Integer, List<AppLockInfoBean>>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<Integer, List<AppLockInfoBean>>> emitter) throws Exception {

                // Resets this preference flag to false on every subscription, before any querying
                // happens.
                PrefsManager.getInstance().putBoolean("key_recommend_card_finish", false);

                //获取app 进行分类
                List<AppLockInfoBean> lockedApps = AppLockDataManager.getInstance().getSuggestedApps(true);
                List<AppLockInfoBean> unlockedApps = AppLockDataManager.getInstance().getSuggestedApps(false);

                List<AppLockInfoBean> recommendedApps = new ArrayList<>();
                List<AppLockInfoBean> protectingApps = new ArrayList<>();
                List<AppLockInfoBean> suggestedApps = new ArrayList<>();
                List<AppLockInfoBean> installedApps = new ArrayList<>();

                if (lockedApps != null && lockedApps.size() > 0) {
                    for (int i = 0; i < lockedApps.size(); i++) {
                        AppLockInfoBean infoBean = lockedApps.get(i);
                        // Skips entries whose package is not installed on the device, so
                        // uninstalled apps never appear in any group.
                        if (!AppUtils.isPackageInstalled(NoxApplication.getInstance(), infoBean.getPackageName())) continue;
                        // Within the getSuggestedApps(true) result, isLocked decides the group: locked
                        // apps go to key 1 and the rest to key 2.
                        if (infoBean.isLocked()) {
                            protectingApps.add(infoBean);
                        } else {
                            suggestedApps.add(infoBean);
                        }
                    }
                }

                // An empty list here is simply iterated zero times. Locked entries join group 1
                // after those from the first list, and the others go to group 3.
                if (unlockedApps != null) {
                    for (int i = 0; i < unlockedApps.size(); i++) {
                        AppLockInfoBean infoBean = unlockedApps.get(i);
                        if (!AppUtils.isPackageInstalled(NoxApplication.getInstance(), infoBean.getPackageName())) continue;
                        if (infoBean.isLocked()) {
                            protectingApps.add(infoBean);
                        } else {
                            installedApps.add(infoBean);
                        }
                    }
                }

                // LinkedHashMap keeps insertion order, which fixes the on-screen group order as 5,
                // then 1, 2, 3. An empty group gets no key at all, so no header is shown for it.
                Map<Integer, List<AppLockInfoBean>> result = new LinkedHashMap<>();

                if (recommendedApps.size() > 0) result.put(5, recommendedApps);
                if (protectingApps.size() > 0) result.put(1, protectingApps);
                if (suggestedApps.size() > 0) result.put(2, suggestedApps);
                if (installedApps.size() > 0) result.put(3, installedApps);

                // The map holds this same list object, so reversing after the put still changes
                // what is emitted. Example: protecting entries [a, b, c] are emitted as [c, b, a].
                Collections.reverse(protectingApps);

                if (!emitter.isDisposed()) {
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Returns an empty list for null or empty input, never null; groups are visited in the map's
     * iteration order.
     */
    @Override
    public List<AppLockListItem> buildListItems(Map<Integer, List<AppLockInfoBean>> data) {
        ArrayList<AppLockListItem> listItems = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (Map.Entry<Integer, List<AppLockInfoBean>> entry : data.entrySet()) {
                Integer state = entry.getKey();
                List<AppLockInfoBean> itemData = entry.getValue();
                addGroupItems(state, itemData, listItems);
            }
        }
        return listItems;
    }

    /**
     * Example: state 1 with [a, b] adds a header (type 1, count 2, protecting title), then rows a
     * and b, each with type 4 and group state 1.
     */
    private void addGroupItems(int state, List<AppLockInfoBean> stateItemData, List<AppLockListItem> listItems) {
        // the header item uses the group state as its item type
        AppLockListItem headerItem = new AppLockListItem();
        headerItem.setItemType(state);
        headerItem.setCount(stateItemData.size());
        // Only states 1, 2 and 3 get a header; any other state, including 5, contributes just its
        // rows.
        if (state == 1) {
            headerItem.setTitle(NoxApplication.getInstance().getString(R.string.applock_protecting_app));
            listItems.add(headerItem);
        } else if (state == 2) {
            headerItem.setTitle(NoxApplication.getInstance().getString(R.string.suggest_protect));
            listItems.add(headerItem);
        } else if (state == 3) {
            headerItem.setTitle(NoxApplication.getInstance().getString(R.string.already_installed));
            listItems.add(headerItem);
        }

        for (int i = 0; i < stateItemData.size(); i++) {
            AppLockInfoBean applockInfo = stateItemData.get(i);
            AppLockListItem item = new AppLockListItem();
            // Rows of group 5 use their own item type 5. Rows of every other group share type 4
            // and are told apart by groupState.
            if (state == 5) {
                item.setItemType(5);
            } else {
                item.setItemType(4);
            }
            item.setGroupState(state);
            item.setAppInfo(applockInfo);
            listItems.add(item);
        }
    }
}
