/*
 * Declares the model and view roles for the common-function screen. The model loads the raw data
 * beans as an Observable, turns them into list item wrappers for a given type, and exposes a
 * status stream. The view receives a ready adapter, error messages and a count.
 */
package com.ralrilor.app.applock.module.commonfun.contract;

import com.ralrilor.app.applock.base.BaseModel;
import com.ralrilor.app.applock.base.BaseView;
import com.ralrilor.app.applock.module.commonfun.model.entity.CommonFunDataBean;
import com.ralrilor.app.applock.module.commonfun.model.entity.CommonFunGroup;
import com.ralrilor.app.applock.module.commonfun.ui.adapter.CommonFunAdapter;
import com.ralrilor.app.applock.module.commonfun.ui.item.CommonFunItemWrapper;

import io.reactivex.Observable;

import java.util.List;

public interface CommonFunContract {

    interface CommonFunModel extends BaseModel {
        Observable<List<CommonFunDataBean>> loadData(int type);

        List<CommonFunItemWrapper> buildItems(int type, List<CommonFunDataBean> mCommonFunBeans);

        Observable<CommonFunGroup> loadStatus();
    }

    interface CommonFunView extends BaseView {
        void showAdapter(CommonFunAdapter adapter);

        void onError(String msg);

        void onCountLoaded(int count);
    }

}
