/*
 * Loads image folders through FolderListModel and shows them in one adapter kept for the
 * presenter's life. loadFolders shows a loading message, the model calls back with the folders,
 * and loading is hidden whether or not any came back. The first non-empty result builds the
 * adapter and hands it to the view; later results refresh it.
 */
package com.ralrilor.app.applock.module.privacygallery.presenter;

import androidx.fragment.app.FragmentActivity;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BasePresenter;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.module.privacygallery.contract.FolderContract;
import com.ralrilor.app.applock.module.privacygallery.model.FolderListModel;
import com.ralrilor.app.applock.module.privacygallery.model.entity.ImageFolder;
import com.ralrilor.app.applock.module.privacygallery.ui.adapter.FolderListAdapter;

import java.util.ArrayList;
import java.util.List;

public class FolderPresenter extends BasePresenter<FolderContract.FolderView> {
    private FolderListAdapter folderAdapter;

    private FolderListModel folderModel = new FolderListModel();

    public FolderPresenter(FolderContract.FolderView view) {
        super(view);
    }

    public void loadFolders(FragmentActivity activity, int state) {
        view.showLoading(AppContextHolder.getContext().getString(R.string.loading_data));
        folderModel.load(activity, state, null, new FolderListModel.FolderCallback() {
            @Override
            public void onFoldersLoaded(List<ImageFolder> folders) {
                // A null or empty result leaves the current list on screen. Otherwise a copy is
                // shown, so the adapter does not hold the model's list.
                if (folders != null && folders.size() > 0) {
                    List<ImageFolder> list = new ArrayList<>();
                    list.addAll(folders);
                    showFolders(list);
                }
                view.hideLoading(0);
            }
        });
    }

    private void showFolders(List<ImageFolder> list) {
        if (folderAdapter == null) {
            folderAdapter = new FolderListAdapter(R.layout.item_pg_folder, list);
            view.setAdapter(folderAdapter);
        } else {
            folderAdapter.refreshFolders(list);
        }
    }


}
