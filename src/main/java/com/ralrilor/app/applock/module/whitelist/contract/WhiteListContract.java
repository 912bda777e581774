/*
 * Declares two empty marker interfaces: Presenter extends BaseView and View2 extends BaseModel,
 * and neither adds any methods.
 */
package com.ralrilor.app.applock.module.whitelist.contract;

import com.ralrilor.app.applock.base.BaseModel;
import com.ralrilor.app.applock.base.BaseView;

public interface WhiteListContract {

    interface Presenter extends BaseView {

    }

    interface View2 extends BaseModel {

    }
}
