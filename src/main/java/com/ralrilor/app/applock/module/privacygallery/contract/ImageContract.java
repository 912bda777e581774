/*
 * Declares the image list screen's view, which gets an adapter, loading messages and an encryption
 * result code, and its model, which loads media items, groups them under date headers and streams
 * gallery items.
 */
package com.ralrilor.app.applock.module.privacygallery.contract;

import com.ralrilor.app.applock.base.BaseModel;
import com.ralrilor.app.applock.base.BaseView;
import com.ralrilor.app.applock.module.privacygallery.model.entity.ImageItem;
import com.ralrilor.app.applock.module.privacygallery.ui.adapter.ImageListAdapter;
import com.ralrilor.app.applock.module.privacygallery.ui.adapter.item.GalleryItem;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public interface ImageContract {

    interface ImageView2 extends BaseView {
        void setAdapter(ImageListAdapter adapter);

        void showLoading(String msg);

        void onEncryptResult(int result);
    }

    interface ImageModel extends BaseModel {

        Flowable<GalleryItem> fromList(List<GalleryItem> data);

        /**
         * Takes items in display order and inserts a header wherever the day changes.
         */
        List<GalleryItem> groupByDate(ArrayList<ImageItem> origin);

        Observable<ArrayList<ImageItem>> loadImages();
    }
}
