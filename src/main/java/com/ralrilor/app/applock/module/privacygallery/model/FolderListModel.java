/*
 * Queries the MediaStore for all images or all videos through a LoaderManager cursor loader and
 * groups the rows by parent directory into folders. load records the activity, media type and
 * callback, then starts or restarts loader 0; onCreateLoader builds the query from that state, and
 * onLoadFinished turns the cursor into a folder list headed by an all-media entry before handing
 * it to the callback. The folders list is shared and rebuilt on every load.
 */
package com.ralrilor.app.applock.module.privacygallery.model;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseLoaderModel;
import com.ralrilor.app.applock.module.privacygallery.contract.FolderContract;
import com.ralrilor.app.applock.module.privacygallery.model.entity.ImageFolder;
import com.ralrilor.app.applock.module.privacygallery.model.entity.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderListModel extends BaseLoaderModel implements LoaderManager.LoaderCallbacks<Cursor>,
        FolderContract.FolderModel {

    /**
     * Any mediaType other than this value is queried as video.
     */
    public static final int TYPE_IMAGE = 0;
    /**
     * Column order matters: the load code reads name, path, size, width, height, MIME type and
     * date added by positions 0 to 6.
     */
    private final String[] imageColumns = new String[]{MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED};
    private final String[] videoColumns = new String[]{MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATE_ADDED};
    private int mediaType;
    private FolderCallback listener;
    private FragmentActivity activity;
    private ArrayList<ImageFolder> folders = new ArrayList<>();

    /**
     * mediaType and activity must be set before the loader starts, because onCreateLoader reads
     * them.
     */
    public void load(FragmentActivity activity, int type, String path, FolderCallback listener) {
        this.mediaType = type;
        this.activity = activity;
        this.listener = listener;
        LoaderManager loaderManager = activity.getSupportLoaderManager();
        Loader loader = loaderManager.getLoader(0);
        // The first call creates loader 0; later calls restart it so the query is rebuilt with the
        // newly set mediaType instead of returning the earlier cursor.
        if (loader == null) {
            loaderManager.initLoader(0, null, this);
        } else {
            loaderManager.restartLoader(0, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Newest first, ordered by the date added column.
        if (mediaType == TYPE_IMAGE) {
            return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    imageColumns, null, null, imageColumns[6] + " DESC");
        }
        return new CursorLoader(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                videoColumns, null, null, videoColumns[6] + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Clearing first keeps a reload from appending to the previous result.
        folders.clear();
        String[] columns = mediaType == TYPE_IMAGE ? imageColumns : videoColumns;

        if (data != null) {
            ArrayList<ImageItem> items = new ArrayList<>();
            while (data.moveToNext()) {
                // A row whose column lookup or read throws is skipped and the loop moves on.
                try {
                    String name = data.getString(data.getColumnIndexOrThrow(columns[0]));
                    String path = data.getString(data.getColumnIndexOrThrow(columns[1]));
                    File file = new File(path);
                    // Rows pointing at missing or empty files are dropped, so neither the folders
                    // nor the all-media entry count them.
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
                    items.add(item);
                    File folderFile = new File(path).getParentFile();
                    ImageFolder folder = new ImageFolder();
                    folder.name = folderFile.getName();
                    folder.path = folderFile.getAbsolutePath();
                    // Grouping depends on how ImageFolder instances compare, since only name and
                    // path are set on this new instance; the first item seen in a folder becomes
                    // its cover, which is its newest given the descending sort.
                    if (!folders.contains(folder)) {
                        ArrayList<ImageItem> imageList = new ArrayList<>();
                        imageList.add(item);
                        folder.cover = item;
                        folder.images = imageList;
                        folders.add(folder);
                    } else {
                        folders.get(folders.indexOf(folder)).images.add(item);
                    }
                } catch (Exception e) {
                }
            }
            // The combined entry is added only when at least one row survived the checks; it goes
            // at index 0 with path "/" and the newest item as cover.
            if (data.getCount() > 0 && items.size() > 0) {
                ImageFolder allImageFolder = new ImageFolder();
                if (mediaType == TYPE_IMAGE) {
                    allImageFolder.name = activity.getString(R.string.pg_folder_all_pic);
                } else {
                    allImageFolder.name = activity.getString(R.string.pg_folder_all_video);
                }
                allImageFolder.path = "/";
                allImageFolder.cover = items.get(0);
                allImageFolder.images = items;
                folders.add(0, allImageFolder);
            }
        }
        // The callback runs even for a null cursor, receiving an empty list in that case.
        listener.onFoldersLoaded(folders);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Receives the same folders list instance that the next load clears and refills.
     */
    public interface FolderCallback {
        void onFoldersLoaded(List<ImageFolder> folders);
    }
}
