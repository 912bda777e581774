/*
 * Declares the view and model sides of the file list screen: the model lists files, turns them
 * into gallery items and streams them, while the view receives an adapter, loading-state updates
 * and the finished item list.
 */
package com.ralrilor.app.applock.module.privacygallery.contract;

import com.ralrilor.app.applock.base.BaseModel;
import com.ralrilor.app.applock.base.BaseView;
import com.ralrilor.app.applock.module.privacygallery.ui.adapter.FileListAdapter;
import com.ralrilor.app.applock.module.privacygallery.ui.adapter.item.GalleryItem;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.io.File;
import java.util.List;

public interface FileContract {

    interface FileView extends BaseView {
        void setAdapter(FileListAdapter adapter);

        void showLoading();

        void hideLoading();

        void showLoading(String info);

        void hideLoading(int stateCode);

        void showItems(List<GalleryItem> items);
    }

    interface FileModel extends BaseModel {
        Observable<List<File>> loadFiles();

        Flowable<GalleryItem> fromList(List<GalleryItem> data);

        Flowable<GalleryItem> wrapItems(List<GalleryItem> data);

        /**
         * The implementation keeps images for type 0 and videos for type 1; any other type yields
         * an empty list.
         */
        List<GalleryItem> filterFiles(List<File> src, int type);
    }
}
