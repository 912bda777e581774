/*
 * Binds a mixed list of date headers and media thumbnails into a grid, with one row layout per
 * item type. Tapping a video thumbnail hands the file to an external player. Tapping an image
 * opens a full-screen viewer that pages across every image row in the adapter and keeps pointing
 * its zoom animation at the matching thumbnail. Checkbox taps are not handled here; they are
 * forwarded as child clicks to the host's listener, which writes the state back into the item.
 */
package com.ralrilor.app.applock.module.privacygallery.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.DateUtils;
import com.ralrilor.app.applock.common.utils.FileUtils;
import com.ralrilor.app.applock.common.utils.opener.IntentFileOpener;
import com.ralrilor.app.applock.module.privacygallery.model.util.FileTypeFilter;
import com.ralrilor.app.applock.module.privacygallery.ui.adapter.item.GalleryItem;
import com.ralrilor.app.applock.module.privacygallery.ui.widget.PopupImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileListAdapter extends BaseMultiItemQuickAdapter<GalleryItem, BaseViewHolder> {

    private final List cachedFilePaths;

    public FileListAdapter(List<GalleryItem> data) {
        super(data);
        // Each item type maps to its own row layout. GalleryItem defaults to TYPE_TITLE, so an
        // item never given setItemType(TYPE_IMAGE) is drawn as a header.
        addItemType(GalleryItem.TYPE_TITLE, R.layout.item_pg_category_title);
        addItemType(GalleryItem.TYPE_IMAGE, R.layout.item_pg_category_img);

        // The list of cache file paths is read once, when the adapter is built, so files that
        // appear later are not in it.
        cachedFilePaths = FileUtils.getAllFileAbsoluPath(FileUtils.getCacheFileDirPath(""));
    }


    @Override
    protected void convert(final BaseViewHolder helper, GalleryItem item) {
        switch (item.getItemType()) {
            case GalleryItem.TYPE_TITLE:
                // The header text comes from the item's dateAdded through formatTitleDate, while
                // ImageListAdapter formats its headers with formatDate.
                helper.setText(R.id.tv_title, DateUtils.formatTitleDate(item.getDateAdded()));
                break;
            case GalleryItem.TYPE_IMAGE:
                final String path = item.getImage().path;
                // Visibility and checked state are set on every bind because rows are recycled.
                // The checkbox shows only while the item's allSelected flag is on, and
                // toggleSelectAll in the fragment sets that flag.
                helper.setVisible(R.id.checkbox, item.isAllSelected());
                helper.setChecked(R.id.checkbox, item.isChecked());
                // Registering the checkbox routes its taps to OnItemChildClickListener, where the
                // fragment copies the checkbox state into the item.
                helper.addOnClickListener(R.id.checkbox);
                final ImageView imageView = helper.getView(R.id.iv_icon);
                // A new listener replaces the old one on each bind and captures this row's path.
                // An empty path makes the tap do nothing.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(path)) {
                            if (FileTypeFilter.isVideo(path)) {
                                File file = new File(path);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.setDataAndType(IntentFileOpener.getUriForFile(mContext, file), "video/*");
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    Uri uri = Uri.fromFile(file);
                                    intent.setDataAndType(uri, "video/*");
                                }
                                try {
                                    mContext.startActivity(intent);
                                } catch (Exception e) {

                                }
                            } else {
                                // The loop gathers the path of every image row in list order and
                                // skips headers, and indexMap maps each path back to its adapter
                                // position. Example: data [title, A, B, title, C] gives imgs [A,
                                // B, C] with A→1, B→2, C→4. A repeated path keeps only its last
                                // position.
                                List imgs = new ArrayList<>();
                                Map<String, Integer> indexMap = new HashMap<>();
                                List<GalleryItem> dataList = getData();
                                for (int i = 0; i < dataList.size(); i++) {
                                    GalleryItem galleryItem = dataList.get(i);
                                    if (galleryItem.getItemType() == GalleryItem.TYPE_IMAGE) {
                                        String curPath = galleryItem.getImage().path;
                                        imgs.add(curPath);
                                        indexMap.put(curPath, i);
                                    }

                                }

                                // The start index is item.getIndex(), which must be the image's
                                // position within imgs, not its adapter position. In the example,
                                // C must carry index 2, not 4, for the viewer to open on C.
                                new XPopup.Builder(mContext)
                                        .asImageViewer(imageView, item.getIndex(), imgs,
                                                (popupView, position) -> {
                                                    // Point the viewer back at the thumbnail of the image now shown
                                                    Integer index = indexMap.get(imgs.get(position));
                                                    // The adapter position from indexMap is passed to
                                                    // getChildAt, which counts the RecyclerView's
                                                    // currently attached children. If no child sits at
                                                    // that index, the source view is not updated.
                                                    RecyclerView parent = (RecyclerView) helper.itemView.getParent();
                                                    if (parent != null) {
                                                        View view = parent.getChildAt(index);
                                                        if (view != null) {
                                                            ImageView iv = view.findViewById(R.id.iv_icon);
                                                            popupView.updateSrcView(iv);
                                                        }
                                                    }

                                                },
                                                new PopupImageLoader()).isShowSaveButton(false)
                                        .show();
                            }
                        }
                    }
                });

                // The placeholder shows while the thumbnail decodes. Loading into the view through
                // Glide.with(imageView) drops the earlier request for a recycled row.
                Glide.with(imageView)
                        .load(item.getImage().path)
                        .apply(new RequestOptions().placeholder(R.drawable.default_img))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView);

                break;
        }
    }
}
