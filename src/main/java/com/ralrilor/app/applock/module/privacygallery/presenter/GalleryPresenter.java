/*
 * Hides selected gallery files and loads the date-grouped list of items to pick from. encryptFiles
 * runs encryptItem for each item in parallel. Each file is moved, or copied and then deleted, to
 * an encrypt_file name in the directory from FileUtils.getCacheFileDirPath, and a row linking
 * store path to original path is inserted once the stored file exists. After all items finish,
 * scanMedia informs the view and re-scans the vacated paths. pickFiles lets the model load, then
 * loadFolders groups items by date and sets up the adapter once.
 */
package com.ralrilor.app.applock.module.privacygallery.presenter;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.ralrilor.app.applock.base.BasePresenter;
import com.ralrilor.app.applock.common.utils.FileUtils;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.module.privacygallery.contract.ImageContract;
import com.ralrilor.app.applock.module.privacygallery.db.EncryptFileBean;
import com.ralrilor.app.applock.module.privacygallery.db.EncryptFileManager;
import com.ralrilor.app.applock.module.privacygallery.model.ImageListModel;
import com.ralrilor.app.applock.module.privacygallery.model.util.FileTypeFilter;
import com.ralrilor.app.applock.module.privacygallery.model.util.Md5Utils;
import com.ralrilor.app.applock.module.privacygallery.ui.adapter.ImageListAdapter;
import com.ralrilor.app.applock.module.privacygallery.ui.adapter.item.GalleryItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GalleryPresenter extends BasePresenter<ImageContract.ImageView2> {

    private ImageListAdapter adapter;

    /**
     * 执行的任务
     */
    CopyOnWriteArrayList processedPaths = new CopyOnWriteArrayList();
    /**
     * 扫描的文件
     */
    CopyOnWriteArrayList<String> scannedPaths = new CopyOnWriteArrayList<>();
    /**
     * 数据model
     */
    private ImageListModel model = new ImageListModel();

    public GalleryPresenter(ImageContract.ImageView2 view) {
        super(view);
    }

    /**
     * Both lists are cleared first so the scan covers only this run.
     */
    public void encryptFiles(List<GalleryItem> selectedItems) {
        processedPaths.clear();
        scannedPaths.clear();
        // Items are encrypted in parallel on computation threads; once every rail finishes,
        // scanMedia runs on the main thread.
        addDisposable(model.fromList(selectedItems)
                .observeOn(Schedulers.io())
                .parallel()
                .runOn(Schedulers.computation())
                .map((Function<GalleryItem, EncryptFileBean>) imageItem -> encryptItem(imageItem))
                .sequential().observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(this::scanMedia)
                .subscribe((Consumer<EncryptFileBean>) encryptFileBean -> onFileEncrypted(encryptFileBean)));
    }

    /**
     * An empty path gives an empty bean and no row. A file name without a dot gets an empty
     * suffix.
     */
    private EncryptFileBean encryptItem(GalleryItem imageItem) throws Exception {
        String imagePath = imageItem.getImage().path;
        EncryptFileBean bean = new EncryptFileBean();
        if (TextUtils.isEmpty(imagePath)) {
            return bean;
        }
        bean.setOriginalPath(imagePath);
        // Any path that FileTypeFilter does not call an image is stored as type 1.
        if (FileTypeFilter.isImage(imagePath)) {
            bean.setFileType(String.valueOf(0));
        } else {
            bean.setFileType(String.valueOf(1));
        }
        //原文件后缀名 小写
        String fileName = new File(imagePath).getName();
        int dotIndex = fileName.lastIndexOf(".");
        // For example, Photo.JPG gives .jpg and README gives an empty suffix.
        String fileSuffix = dotIndex >= 0 ? fileName.substring(dotIndex).toLowerCase() : "";
        // The stored name is encrypt_file plus Md5Utils.md5String of the full original path plus
        // the suffix, so the same path always maps to the same stored file. FileOperationPresenter
        // relies on the encrypt_file prefix to look up the row.
        String storePath = new File(FileUtils.getCacheFileDirPath(""), "encrypt_file" +
                Md5Utils.md5String(imagePath) + fileSuffix).getAbsolutePath();
        bean.setStorePath(storePath);
        //移动文件
        boolean result = FileUtils.moveAndReNameFile(imagePath, storePath);
        // The copy fallback removes the original file once the copy is written. The original path
        // is still queued for scanning.
        if (!result) {
            //移动失败时使用复制方式
            if (FileUtils.copyFile(imagePath, storePath)) {
                new File(imagePath).delete();
            }
        }
        //记录
        scannedPaths.add(imagePath);
        //加入到数据库
        if (new File(storePath).exists()) {
            EncryptFileManager.getInstance().insert(bean);
        }
        // The bean is returned whether or not the file was stored.
        return bean;
    }

    /**
     * Reports the result to the view, then asks the media scanner to re-index the original paths
     * the files left.
     */
    private void scanMedia() throws Exception {
        if (view != null) {
            view.onEncryptResult(1);
        }
        // On KitKat and later, each path is scanned and notifyScanFile rebroadcasts the result;
        // older releases get one media-mounted broadcast per file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(AppContextHolder.getContext(), scannedPaths.toArray(new String[scannedPaths.size()]), null,
                    (path, uri) -> notifyScanFile(path, uri));
        } else {
            for (String canonicalPath : scannedPaths) {
                File f = new File(canonicalPath);
                AppContextHolder.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(f.getAbsoluteFile())));
            }
        }
    }

    private static void notifyScanFile(String path, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(uri);
        AppContextHolder.getContext().sendBroadcast(intent);
    }

    private static void onFileEncrypted(EncryptFileBean encryptFileBean) throws Exception {
    }

    public void pickFiles(FragmentActivity activity, String bucketId, int state) {
        // The model calls loadFolders back once it has loaded.
        model.load(activity, state, bucketId, () -> loadFolders());
    }

    private void loadFolders() {
        // Grouping by date runs on an io thread, and the grouped list reaches the adapter on the
        // main thread.
        addDisposable(model.loadImages()
                .observeOn(Schedulers.io())
                .map(list -> filterFolders(list))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<List>) list -> onFoldersLoaded(list)));
    }

    private List filterFolders(ArrayList list) throws Exception {
        return model.groupByDate(list);
    }

    private void onFoldersLoaded(List list) throws Exception {
        if (list != null) {
            initAdapter(list);
        }
    }

    private void initAdapter(List<GalleryItem> list) {
        // The adapter is built only from the first non-null list, and its span lookup stays bound
        // to that list.
        if (adapter == null) {
            adapter = new ImageListAdapter(list);
            adapter.setSpanSizeLookup((manager, position) -> getSpanSize(list, manager, position));
            view.setAdapter(adapter);
        }
    }

    private static int getSpanSize(List list, GridLayoutManager manager, int position) {
        GalleryItem item = (GalleryItem) list.get(position);
        return item.getSpanSize();
    }
}
