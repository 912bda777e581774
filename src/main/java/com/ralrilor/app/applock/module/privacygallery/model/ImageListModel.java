/*
 * Loads the images or videos whose file path contains a given string from the MediaStore, using
 * loader 1, and keeps them in a shared list. load stores the activity, type and listener and
 * passes the path in a Bundle; onLoadFinished fills images and notifies the listener, after which
 * loadImages emits that list and groupByDate turns it into date headers and media entries for
 * fromList to stream.
 */
package com.ralrilor.app.applock.module.privacygallery.model;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.ralrilor.app.applock.base.BaseLoaderModel;
import com.ralrilor.app.applock.common.utils.DateUtils;
import com.ralrilor.app.applock.module.privacygallery.contract.ImageContract;
import com.ralrilor.app.applock.module.privacygallery.model.entity.ImageItem;
import com.ralrilor.app.applock.module.privacygallery.ui.adapter.item.GalleryItem;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageListModel extends BaseLoaderModel implements LoaderManager.LoaderCallbacks<Cursor>,
        ImageContract.ImageModel {
    /**
     * onCreateLoader and onLoadFinished compare mediaType with 0 for images; any other value,
     * including this one, selects the video columns and URI.
     */
    public static final int TYPE_VIDEO = 1;
    /**
     * Positions 0 to 6 are read as name, path, size, width, height, MIME type and date added.
     */
    private final String[] imageColumns = new String[]{MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED};
    private final String[] videoColumns = new String[]{MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATE_ADDED};
    private int mediaType;
    private ImagesLoadedListener listener;
    private FragmentActivity activity;
    /**
     * Package-visible list that every load clears and refills in place.
     */
    ArrayList<ImageItem> images = new ArrayList<>();

    public ImageListModel() {
    }

    /**
     * The path travels in the Bundle under the key "path", which onCreateLoader reads back.
     */
    public void load(FragmentActivity activity, int mediaType, String totalPath, ImagesLoadedListener listener) {
        this.mediaType = mediaType;
        this.activity = activity;
        this.listener = listener;
        LoaderManager loaderManager = activity.getSupportLoaderManager();
        Bundle bundle = new Bundle();
        bundle.putString("path", totalPath);
        // Loader 1 is created on first use and restarted afterwards so the query picks up the new
        // path and type.
        Loader loader = loaderManager.getLoader(1);
        if (loader == null) {
            loaderManager.initLoader(1, bundle, this);
        } else {
            loaderManager.restartLoader(1, bundle, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String totalPath = args.getString("path");
        // The LIKE pattern wraps the path in % on both sides, so "DCIM" matches
        // "/storage/emulated/0/DCIM/a.jpg" as well as any other path containing it; results come
        // newest first.
        if (mediaType == 0) {
            return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    imageColumns, imageColumns[1] + " like ?", new String[]{"%" + totalPath + "%"},
                    imageColumns[6] + " DESC");
        }
        return new CursorLoader(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                videoColumns, videoColumns[1] + " like ?", new String[]{"%" + totalPath + "%"},
                videoColumns[6] + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Clearing before reading means a listener sees only rows from this query.
        images.clear();
        if (data != null) {
            while (data.moveToNext()) {
                try {
                    String name = data.getString(data.getColumnIndexOrThrow(imageColumns[0]));
                    String path = data.getString(data.getColumnIndexOrThrow(imageColumns[1]));
                    String[] columns = mediaType == 0 ? imageColumns : videoColumns;
                    File file = new File(path);
                    // Entries for missing or zero-length files are skipped, as is any row whose
                    // reads throw.
                    if (!file.exists() || file.length() <= 0) {
                        continue;
                    }

                    long size = data.getLong(data.getColumnIndexOrThrow(columns[2]));
                    int width = data.getInt(data.getColumnIndexOrThrow(columns[3]));
                    int height = data.getInt(data.getColumnIndexOrThrow(columns[4]));
                    String mimeType = data.getString(data.getColumnIndexOrThrow(columns[5]));
                    long addedDate = data.getLong(data.getColumnIndexOrThrow(columns[6]));

                    ImageItem item = new ImageItem();
                    item.name = name;
                    item.path = path;
                    item.size = size;
                    item.width = width;
                    item.height = height;
                    item.mimeType = mimeType;
                    item.addTime = addedDate;

                    images.add(item);
                } catch (Exception e) {
                }
            }
        }
        // The listener is told on every finish, even with a null cursor; the list itself is read
        // back through loadImages.
        listener.onImagesLoaded();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public List<GalleryItem> groupByDate(ArrayList<ImageItem> origin) {
        List<GalleryItem> groupList = new ArrayList<>();
        // Items must be ordered by date, as the loader's descending sort gives; otherwise one day
        // can get several headers, since each item is compared only with the last header.
        long lastDynamicTime = 0;
        for (ImageItem item : origin) {
            long currentDynamicTime = item.addTime;
            // addTime is in seconds
            if (!DateUtils.isSameDay(lastDynamicTime * 1000, currentDynamicTime * 1000)) {
                GalleryItem itemDate = new GalleryItem();
                // date header entry
                itemDate.setItemType(GalleryItem.TYPE_TITLE);
                // Header times stay in seconds here, while FileListModel stores milliseconds from
                // lastModified.
                itemDate.setDateAdded(currentDynamicTime);
                groupList.add(itemDate);
                lastDynamicTime = currentDynamicTime;
            }
            GalleryItem itemImg = new GalleryItem();
            // media entry
            itemImg.setItemType(GalleryItem.TYPE_IMAGE);
            itemImg.setImage(item);
            groupList.add(itemImg);
        }
        return groupList;
    }

    @Override
    public Observable<ArrayList<ImageItem>> loadImages() {
        // Emits the images field itself, not a copy, so it reflects whatever the last
        // onLoadFinished left and changes if another load runs; before any load it is empty.
        return Observable.create(new ObservableOnSubscribe<ArrayList<ImageItem>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<ImageItem>> emitter) throws Exception {
                if (!emitter.isDisposed()) {
                    emitter.onNext(images);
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
     * Signals only that images was refilled; the data is read back separately.
     */
    public interface ImagesLoadedListener {
        void onImagesLoaded();
    }
}
