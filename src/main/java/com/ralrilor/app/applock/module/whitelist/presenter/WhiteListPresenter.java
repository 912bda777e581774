/*
 * A presenter with no logic of its own. Its only member is a constructor that passes the given
 * WhiteListContract.Presenter up to the BasePresenter constructor.
 */
package com.ralrilor.app.applock.module.whitelist.presenter;

import com.ralrilor.app.applock.base.BasePresenter;
import com.ralrilor.app.applock.module.whitelist.contract.WhiteListContract;

public class WhiteListPresenter extends BasePresenter<WhiteListContract.Presenter> {

    public WhiteListPresenter(WhiteListContract.Presenter presenter) {
        super(presenter);
    }

}
