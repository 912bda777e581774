/*
 * Declares the folder screen's view, which gets an adapter and loading messages, and a model
 * interface with no methods of its own.
 */
package com.ralrilor.app.applock.module.privacygallery.contract;

import com.ralrilor.app.applock.base.BaseModel;
import com.ralrilor.app.applock.base.BaseView;
import com.ralrilor.app.applock.module.privacygallery.ui.adapter.FolderListAdapter;

public interface FolderContract {

    interface FolderView extends BaseView {
        void setAdapter(FolderListAdapter adapter);

        void showLoading(String msg);

        void hideLoading(int flag);
    }

    interface FolderModel extends BaseModel {
    }
}
