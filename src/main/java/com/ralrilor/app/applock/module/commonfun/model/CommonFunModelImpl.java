/*
 * Supplies the common-function screen's data from a bundled JSON raw resource. loadData parses
 * that resource with Gson on the io scheduler. buildItems then flattens the parsed groups into one
 * list for a multi-type list: two fixed leading entries, then a title entry per group followed by
 * one entry per item. While flattening, known item codes get local name and icon resource names
 * written onto their beans. Neither method uses its type argument to select data.
 */
package com.ralrilor.app.applock.module.commonfun.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrilor.app.applock.NoxApplication;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseLoaderModel;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.utils.InputMethodUtils;
import com.ralrilor.app.applock.module.commonfun.contract.CommonFunContract;
import com.ralrilor.app.applock.module.commonfun.model.entity.CommonFunDataBean;
import com.ralrilor.app.applock.module.commonfun.model.entity.CommonFunGroup;
import com.ralrilor.app.applock.module.commonfun.model.entity.CommonFunItemBean;
import com.ralrilor.app.applock.module.commonfun.ui.item.CommonFunItemWrapper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommonFunModelImpl extends BaseLoaderModel implements CommonFunContract.CommonFunModel {

    @Override
    public Observable<List<CommonFunDataBean>> loadData(final int type) {
        // Work is deferred until subscription and runs on the io scheduler, so the raw read does
        // not happen on the subscribing thread.
        return Observable.create(new ObservableOnSubscribe<List<CommonFunDataBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CommonFunDataBean>> emitter) throws Exception {
                // Any exception while reading or parsing is caught and ignored, and list stays
                // null when it is emitted.
                List<CommonFunDataBean> list = null;
                try {
                    list = loadFromRaw(NoxApplication.getInstance());
                } catch (Exception e) {
                }
                emitter.onNext(list);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public List<CommonFunItemWrapper> buildItems(int type, List<CommonFunDataBean> mCommonFunBeans) {
        List<CommonFunItemWrapper> itemWrappers = buildItemList(type, mCommonFunBeans);
        return itemWrappers;
    }

    public static List<CommonFunDataBean> loadFromRaw(Context context) {
        // The raw JSON is read as an array of group objects, and the anonymous TypeToken subclass
        // keeps the List<CommonFunDataBean> element type available to Gson at runtime.
        String json = InputMethodUtils.readRawResource(context, R.raw.commonfun_list);
        Gson gson = new Gson();
        Type type = new TypeToken<List<CommonFunDataBean>>() {
        }.getType();
        List<CommonFunDataBean> list = gson.fromJson(json, type);
        return list;
    }

    @NonNull
    public List<CommonFunItemWrapper> buildItemList(int type, List<CommonFunDataBean> list) {
        List<CommonFunItemWrapper> modules = new ArrayList<>();
        // Types 0 and 1 are added first even when list is null, so the result always has at least
        // two entries.
        CommonFunItemWrapper wrapper = new CommonFunItemWrapper();
        wrapper.setItemType(0);
        modules.add(wrapper);
        wrapper = new CommonFunItemWrapper();
        wrapper.setItemType(1);
        modules.add(wrapper);
        if (list != null && list != null) {

            for (CommonFunDataBean moduleBean : list) {
                CommonFunItemWrapper title = new CommonFunItemWrapper();
                // Each group adds a type-2 title carrying its module name resource, followed by
                // its items as type-3 entries.
                title.setItemType(2);
                title.setTitle(moduleBean.getLocalModuleNameRes());
                modules.add(title);

                // getList must not return null for any group, since it is iterated directly.
                for (CommonFunItemBean item : moduleBean.getList()) {
                    CommonFunItemWrapper itemInfo = new CommonFunItemWrapper();
                    itemInfo.setItemType(3);

                    String code = item.getCode();
                    // Codes 101 to 110 overwrite the bean's local name and icon resource names;
                    // any other code keeps whatever the JSON gave. The parsed bean itself is
                    // changed here.
                    if ("101".equals(code)) {
                        item.setLocalNameRes("security_msg");
                        item.setLocalIconRes("common_message_security");
                    } else if ("102".equals(code)) {
                        item.setLocalNameRes("wifi_security");
                        item.setLocalIconRes("common_wifi_security");
                    } else if ("103".equals(code)) {
                        item.setLocalNameRes("clean_notification");
                        item.setLocalIconRes("common_notifi_manager");
                    } else if ("104".equals(code)) {
                        item.setLocalNameRes("memory_speed_up");
                        item.setLocalIconRes("common_phone_speed");
                    } else if ("105".equals(code)) {
                        item.setLocalNameRes("commonfun_item_cpu");
                        item.setLocalIconRes("common_cpu_cool");
                    } else if ("106".equals(code)) {
                        item.setLocalNameRes("save_power");
                        item.setLocalIconRes("common_super_battery");
                    } else if ("107".equals(code)) {
                        item.setLocalNameRes("commonfun_item_killvirus");
                        item.setLocalIconRes("main_virus");
                    } else if ("108".equals(code)) {
                        item.setLocalNameRes("safe_box");
                        item.setLocalIconRes("main_secret");
                    } else if ("109".equals(code)) {
                        item.setLocalNameRes("safe_browing");
                        item.setLocalIconRes("main_safe");
                    } else if ("110".equals(code)) {
                        item.setLocalNameRes("app_clean");
                        item.setLocalIconRes("main_clean");
                    }

                    itemInfo.setBean(item);
                    modules.add(itemInfo);
                }
            }
        }
        return modules;
    }

    /**
     * Maps two stored switches to a state: 3 when both are on, 0 when both are off, and 2 when
     * exactly one is on, so do-not-disturb on with real-time protection off gives 2.
     */
    private int getProtectionState() {
        boolean isOpenNotDisturb = PrefsManager.getInstance().getBoolean(
                "key_notdisturb_switcch_on", false);
        boolean isOpenRealTimeProtection = PrefsManager.getInstance().getBoolean(
                "key_realtime_protect", false);
        if (isOpenNotDisturb && isOpenRealTimeProtection) {
            return 3;
        } else if (!isOpenNotDisturb && !isOpenRealTimeProtection) {
            return 0;
        } else {
            return 2;
        }
    }

    @Override
    public Observable<CommonFunGroup> loadStatus() {
        return null;
    }
}
