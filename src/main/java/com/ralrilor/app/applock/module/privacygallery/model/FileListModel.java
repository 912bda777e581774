/*
 * Builds the gallery list for files kept in the app's cache directory. loadFiles reads the file
 * list on the IO scheduler; the caller then passes that list to filterFiles, which sorts it, keeps
 * only images or only videos, and interleaves day headers with file entries. fromList and
 * wrapItems then stream the resulting items one by one.
 */
package com.ralrilor.app.applock.module.privacygallery.model;

import com.ralrilor.app.applock.base.BaseLoaderModel;
import com.ralrilor.app.applock.common.utils.DateUtils;
import com.ralrilor.app.applock.common.utils.FileUtils;
import com.ralrilor.app.applock.module.privacygallery.contract.FileContract;
import com.ralrilor.app.applock.module.privacygallery.model.util.FileTimeComparator;
import com.ralrilor.app.applock.module.privacygallery.model.util.FileTypeFilter;
import com.ralrilor.app.applock.module.privacygallery.model.entity.ImageItem;
import com.ralrilor.app.applock.module.privacygallery.ui.adapter.item.GalleryItem;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileListModel extends BaseLoaderModel implements FileContract.FileModel {

    /**
     * Lists all files under the cache file directory.
     *
     * @return origin source observable
     */
    @Override
    public Observable<List<File>> loadFiles() {
        return Observable.create(new ObservableOnSubscribe<List<File>>() {
            @Override
            public void subscribe(ObservableEmitter<List<File>> emitter) throws Exception {
                // The listing runs inside subscribe, so it happens on the IO thread set below and
                // only when someone subscribes.
                List<File> list = FileUtils.getAllFileListPath(FileUtils.getCacheFileDirPath(""));
                // A subscriber that has already disposed gets nothing emitted.
                if (!emitter.isDisposed()) {
                    emitter.onNext(list);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<GalleryItem> fromList(List<GalleryItem> data) {
        return Flowable.fromIterable(data);
    }

    /**
     * Behaves exactly like fromList: each item is emitted in list order.
     */
    @Override
    public Flowable<GalleryItem> wrapItems(List<GalleryItem> data) {
        return Flowable.fromIterable(data);
    }

    @Override
    public List<GalleryItem> filterFiles(List<File> src, int filterType) {
        List<GalleryItem> gallery = new ArrayList<>();
        // Sorts the caller's list in place; headers come out right only if files from the same day
        // end up adjacent, which this ordering is relied on to provide.
        Collections.sort(src, new FileTimeComparator());
        // Starting at 0 means the first kept file gets a header unless isSameDay treats its time
        // and 0 as one day.
        long lastDynamicTime = 0;
        int count = 0;
        for (File f : src) {
            if (matchesFilter(filterType, f.getAbsolutePath())) {
                long currentDynamicTime = f.lastModified();
                // lastModified is already in milliseconds, so it goes to isSameDay unscaled.
                if (!DateUtils.isSameDay(lastDynamicTime, currentDynamicTime)) {
                    GalleryItem itemDate = new GalleryItem();
                    // date header entry
                    itemDate.setItemType(GalleryItem.TYPE_TITLE);
                    itemDate.setDateAdded(currentDynamicTime);
                    gallery.add(itemDate);
                    lastDynamicTime = currentDynamicTime;
                }
                GalleryItem itemImg = new GalleryItem();
                // file entry
                itemImg.setItemType(GalleryItem.TYPE_IMAGE);
                // The index counts only file entries, not headers: header, file 0, file 1, header,
                // file 2.
                itemImg.setIndex(count++);
                ImageItem item = new ImageItem();
                item.addTime = f.lastModified();
                item.name = f.getName();
                item.size = f.length();
                item.path = f.getAbsolutePath();
                itemImg.setImage(item);
                gallery.add(itemImg);
            }
        }

        return gallery;
    }

    // type 0 keeps images, type 1 keeps videos
    private boolean matchesFilter(int type, String file) {
        // Any other type matches nothing, so filterFiles returns an empty list.
        if (type == 0) {
            return FileTypeFilter.isImage(file);
        } else if (type == 1) {
            return FileTypeFilter.isVideo(file);
        } else {
            return false;
        }
    }
}
