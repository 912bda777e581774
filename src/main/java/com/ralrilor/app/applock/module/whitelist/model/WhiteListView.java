/*
 * An empty model class. It inherits all its behaviour from BaseLoaderModel and implements
 * WhiteListContract.View2, which declares no methods.
 */
package com.ralrilor.app.applock.module.whitelist.model;

import com.ralrilor.app.applock.base.BaseLoaderModel;
import com.ralrilor.app.applock.module.whitelist.contract.WhiteListContract;

public class WhiteListView extends BaseLoaderModel implements WhiteListContract.View2 {

    public WhiteListView() {

    }

}
