/*
 * Drives restore, delete and share actions on hidden gallery items, and also loads and shows the
 * file list. performOperation branches on type. Restore first checks on an io thread whether any
 * target sits on an external SD card that needs a grant, then restores at once or opens
 * SDCardAuthActivity with a callback that restores after approval; delete removes stored files in
 * parallel; export shares up to 100 files on an executor. restoreFiles moves each stored file to a
 * target taken from its database row or decrypted from an old-format name, drops the row once the
 * target exists, and collects targets for a final media scan. processItems loads and filters files
 * and hands them to an adapter kept across calls.
 */
package com.ralrilor.app.applock.module.privacygallery.presenter;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BasePresenter;
import com.ralrilor.app.applock.common.utils.CryptoUtils;
import com.ralrilor.app.applock.common.utils.FileShareUtils;
import com.ralrilor.app.applock.common.utils.FileUtils;
import com.ralrilor.app.applock.common.utils.toast.ToastUtils;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.core.AppExecutors;
import com.ralrilor.app.applock.module.privacygallery.contract.FileContract;
import com.ralrilor.app.applock.module.privacygallery.db.EncryptFileBean;
import com.ralrilor.app.applock.module.privacygallery.db.EncryptFileManager;
import com.ralrilor.app.applock.module.privacygallery.model.FileListModel;
import com.ralrilor.app.applock.module.privacygallery.ui.SDCardAuthActivity;
import com.ralrilor.app.applock.module.privacygallery.ui.adapter.FileListAdapter;
import com.ralrilor.app.applock.module.privacygallery.ui.adapter.item.GalleryItem;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileOperationPresenter extends BasePresenter<FileContract.FileView> {
    /**
     * Created on the first showItems call and reused afterwards.
     */
    private FileListAdapter adapter;

    public static final int TYPE_DECRYPT = 0;
    public static final int TYPE_DELETE = 1;
    public static final int TYPE_EXPORT = 2;

    /**
     * Targets of the current restore. It is written from parallel workers, hence a copy-on-write
     * list, and read by scanMedia once all items finish.
     */
    CopyOnWriteArrayList<String> resultPaths = new CopyOnWriteArrayList<>();
    private FileListModel fileModel = new FileListModel();

    public FileOperationPresenter(FileContract.FileView view) {
        super(view);
    }
    public void performOperation( final Activity activity, final List<File> files, final List<GalleryItem> items, int type) {
        // An empty item list does nothing for any type, even for export, which shares files rather
        // than items.
        if (items.size() > 0) {
            if (type == TYPE_DECRYPT) {
                if (view != null) {
                    view.showLoading(AppContextHolder.getContext().getString(R.string.file_decrypting));
                }

                    // The SD card check can query the database and the file system, so it runs on
                    // an io thread and the answer is handled on the main thread.
                    addDisposable(Observable.create(new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                            boolean needAuth = false;
                            for (GalleryItem item : items) {
                                // Checks the restore target, not the stored file. The loop stops
                                // at the first target that is on an external SD card while
                                // checkFolder returns FOLDER_NEEDS_GRANT.
                                File f = new File(resolveTargetPath(item.getImage().path));

                                if (FileUtils.isOnExtSdCard(f) && FileUtils.checkFolder() == FileUtils.FOLDER_NEEDS_GRANT) {
                                    needAuth = true;
                                    break;
                                }
                            }
                            // Nothing is emitted once the subscription is disposed, so no restore
                            // or grant screen starts after the presenter drops it.
                            if (!e.isDisposed()) {
                                e.onNext(needAuth);
                                e.onComplete();
                            }
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean needAuth) throws Exception {
                            if (!needAuth) {
                                restoreFiles(items);
                            } else {
                                if (view != null) {
                                    view.hideLoading(1);
                                }

                                // The callback is held in a static field of SDCardAuthActivity, so
                                // it is set before the activity starts; a later operation replaces
                                // it.
                                SDCardAuthActivity.callback = new SDCardAuthActivity.SDCardAuthCallback() {

                                    @Override
                                    public void onAuthorized() {
                                        restoreFiles(items);
                                    }

                                    // A refusal restores nothing and leaves the items hidden.
                                    @Override
                                    public void onDenied() {
                                    }
                                };
                                Intent intent = new Intent(activity, SDCardAuthActivity.class);
                                activity.startActivity(intent);
                            }
                        }
                    }));

            } else if (type == TYPE_DELETE) {
                deleteItems(items);
            } else if (type == TYPE_EXPORT) {
                // Up to 100 files are shared; a null list, or one with 101 or more files, shows
                // the limit toast instead.
                if (files != null && files.size() < 101) {
                    // Sharing runs on the app executor, off the calling thread, and any exception
                    // it throws is dropped.
                    AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                FileShareUtils.shareFiles(activity, files);
                            } catch (Exception e) {
                            }
                        }
                    });
                } else {
                    ToastUtils.showToastString(activity.getResources().getString(R.string.pg_max_file_count));
                }

            }
        }
    }

    /**
     * Deletes run in parallel on computation threads, one per item path, and empty paths are
     * skipped. Loading is hidden on the main thread once every rail has finished, and the emitted
     * paths go to onDeleted.
     */
    private void deleteItems(List<GalleryItem> items) {
        addDisposable(fileModel.fromList(items).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe((Consumer<Subscription>) subscription -> {
            view.showLoading(AppContextHolder.getContext().getString(R.string.deleting));
        }).parallel().runOn(Schedulers.computation()).map((Function<GalleryItem, String>) imageItem -> {
            return imageItem.getImage().path;
        }).doOnNext((Consumer<String>) path -> {
            if (!TextUtils.isEmpty(path)) {
                FileUtils.deleteFileOrFolder(new File(path));
            }
        }).sequential().observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                if (view != null) {
                    view.hideLoading(2);
                    view.hideLoading();
                }
            }
        }).subscribe((Consumer<String>) path -> onDeleted(path)));
    }

    private static void onDeleted(String path) throws Exception {

    }

    /**
     * Resolves targets the same way as restoreItem, but any failure decoding an old-format name
     * returns "" instead of skipping the item. A new-format name with no row falls back to <disk
     * cache root>/noxlockencrypt/<name>.
     */
    private String resolveTargetPath(String path) {
        String result = "";
        if (TextUtils.isEmpty(path)) {
            return result;
        }

        File file = new File(path);
        String name = file.getName();
        // Names starting with encrypt_file are the ones GalleryPresenter.encryptItem writes; any
        // other name is treated as the old format.
        boolean isNew = name.startsWith("encrypt_file");
        if (isNew) {//新格式文件名，从数据库读取原路径
            // Rows are matched on the full stored path; if several match, the first one's original
            // path is used.
            List<EncryptFileBean> list = EncryptFileManager.getInstance().queryByStorePath(path);
            if (list != null && list.size() > 0) {
                EncryptFileBean bean = list.get(0);
                result = bean.getOriginalPath();
            } else {
                result = FileUtils.getDiskCacheRootFile() + "/noxlockencrypt/" + name;
            }
        } else {
            //旧格式文件名为加密后的原路径
            String decodeStr = null;
            try {
                // A name without a dot makes lastIndexOf return -1, so substring throws and the
                // result stays empty.
                decodeStr = name.substring(0, name.lastIndexOf(".")).toLowerCase();
                byte[] decodeHexBytes = CryptoUtils.hexToBytes(decodeStr);
                CryptoUtils cryptoUtil = new CryptoUtils();
                byte[] bs = cryptoUtil.decrypt(decodeHexBytes);
                // Decrypted bytes become the path using the platform default charset.
                String finfalPath = new String(bs);
                result = finfalPath;
            } catch (Exception e) {
            }
        }
        return result;
    }
    /**
     * resultPaths is cleared first so the later media scan covers only this run's targets.
     */
    public void restoreFiles(List<GalleryItem> items) {
        resultPaths.clear();
        addDisposable(
                fileModel.fromList(items).observeOn(Schedulers.io()).parallel().runOn(Schedulers.computation()).doOnNext(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        restoreItem((GalleryItem) o);
                    }

                    public void restoreItem(GalleryItem item) throws Exception {
                        String path = item.getImage().path;
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            String name = file.getName();
                            boolean isNew = name.startsWith("encrypt_file");
                            String targetPath;
                            if (isNew) {//新格式文件名，从数据库读取原路径
                                // This is the same lookup resolveTargetPath does, so the check
                                // before the grant and the restore itself agree on the target.
                                List<EncryptFileBean> list = EncryptFileManager.getInstance().queryByStorePath(path);
                                if (list != null && list.size() > 0) {
                                    EncryptFileBean bean = list.get(0);
                                    targetPath = bean.getOriginalPath();
                                } else {
                                    // Without a row, the file goes to a fixed folder under the
                                    // disk cache root and keeps its stored name.
                                    targetPath = FileUtils.getDiskCacheRootFile() + "/noxlockencrypt/" + name;
                                }
                            } else {
                                //旧格式文件名为加密后的原路径
                                try {
                                    String decodeStr = name.substring(0, name.lastIndexOf(".")).toLowerCase();
                                    // For old-format names, the part before the last dot is
                                    // lowercased, hex-decoded, then decrypted. A name without a dot,
                                    // with bad hex or that fails to decrypt is skipped.
                                    byte[] decodeHexBytes = CryptoUtils.hexToBytes(decodeStr);
                                    CryptoUtils cryptoUtil = new CryptoUtils();
                                    byte[] bs = cryptoUtil.decrypt(decodeHexBytes);
                                    targetPath = new String(bs);
                                } catch (Exception e) {
                                    // A skipped item adds nothing to resultPaths and keeps its
                                    // row.
                                    return;
                                }
                            }
                            // The copy fallback removes the stored file once the copy is written.
                            boolean result = FileUtils.moveAndReNameFile(path, targetPath);
                            // If both move and copy fail, the stored file stays where it is.
                            if(!result){
                                //移动失败时使用复制方式
                                if (FileUtils.copyFile(path,targetPath)) {
                                    new File(path).delete();
                                }
                            }
                            // The row is removed only when a file is present at the target, so a
                            // failed restore keeps the record for a later try.
                            if (new File(targetPath).exists()) {
                                //删除数据库记录
                                EncryptFileManager.getInstance().deleteByStorePath(path);
                            }
                            resultPaths.add(targetPath);
                        }
                    }
                }).sequential().observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> scanMedia()).subscribe((Consumer<GalleryItem>) imageItem -> onItemDone(imageItem)));
    }

    private static void onItemDone(GalleryItem imageItem) throws Exception {
    }

    /**
     * Runs once after all restores: it updates the loading state, then hands every collected
     * target to the media scanner.
     */
    private void scanMedia() throws Exception {
        if (view != null) {
            view.hideLoading(1);
            view.showLoading();
        }
        // On KitKat and later, each path is scanned and each finished scan's uri is rebroadcast;
        // older releases get one media-mounted broadcast per file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(AppContextHolder.getContext(), resultPaths.toArray(new String[resultPaths.size()]), null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(uri);
                            AppContextHolder.getContext().sendBroadcast(intent);
                        }
                    });
        } else {
            for (String canonicalPath : resultPaths) {
                File f = new File(canonicalPath);
                AppContextHolder.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(f.getAbsoluteFile())));
            }
        }
    }

    /**
     * Loads files, filters them by type on an io thread and passes the list to onItemsReady on the
     * main thread; the view's loading state is ended when loadFiles completes.
     */
    public void processItems(int type) {
        addDisposable(fileModel.loadFiles().observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> showLoading()).observeOn(Schedulers.io()).map(list -> filterByType(type, list)).observeOn(AndroidSchedulers
                .mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onItemsReady((List) o);
            }

            public void onItemsReady(List<GalleryItem> list) throws Exception {
                // A null list skips the adapter and tells the view there is nothing to show.
                if (list != null) {
                    showItems(list);
                } else {
                    if (view != null) {
                        view.showItems(null);
                    }
                }
            }
        }));

   }

    /**
     * Called when loadFiles completes; it ends the view's loading state.
     */
    private void showLoading() throws Exception {
        view.hideLoading(0);
    }

    /**
     * type is the value processItems was called with; the filtering rule is in
     * FileListModel.filterFiles.
     */
    private List filterByType(int type, List list) throws Exception {
        return fileModel.filterFiles(list, type);
    }

    /**
     * The first list builds the adapter and passes it to the view; later lists replace the data
     * and call view.showItems. The span lookup closes over the list, so it is replaced together
     * with the data; otherwise positions would index the old list.
     */
    private void showItems(final List<GalleryItem> list){
        if(adapter==null){
            adapter=new FileListAdapter(list);
            adapter.setSpanSizeLookup((manager, position) -> getItemSpan(list, manager, position));
            view.setAdapter(adapter);
        }else {
            adapter.setSpanSizeLookup((manager, position) -> getSpanSize(list, manager, position));
            adapter.setNewData(list);
            if(view != null){
                view.showItems(list);
            }
        }

    }

    /**
     * Each cell's span is the getSpanSize of the item at that position in the list the lookup was
     * built with.
     */
    private static int getItemSpan(List list, GridLayoutManager manager, int position) {
        GalleryItem item = (GalleryItem) list.get(position);
        return item.getSpanSize();
    }

    /**
     * Same rule as getItemSpan, used once the adapter already exists.
     */
    private static int getSpanSize(List list, GridLayoutManager manager, int position) {
        GalleryItem item = (GalleryItem) list.get(position);
        return item.getSpanSize();
    }
}
