/*
 * Binds date headers and media thumbnails into a grid. Tapping a video hands it to an external
 * player, and tapping an image opens a viewer that shows only that one image. The checkbox's
 * checked state is reset on each bind, its taps are forwarded as child clicks, and its visibility
 * is left to the layout.
 */
package com.ralrilor.app.applock.module.privacygallery.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.DateUtils;
import com.ralrilor.app.applock.common.utils.opener.IntentFileOpener;
import com.ralrilor.app.applock.module.privacygallery.model.util.FileTypeFilter;
import com.ralrilor.app.applock.module.privacygallery.ui.adapter.item.GalleryItem;
import com.ralrilor.app.applock.module.privacygallery.ui.widget.PopupImageLoader;

import java.io.File;
import java.util.List;

public class ImageListAdapter extends BaseMultiItemQuickAdapter<GalleryItem, BaseViewHolder> {

    public ImageListAdapter(List<GalleryItem> data) {
        super(data);
        addItemType(GalleryItem.TYPE_TITLE, R.layout.item_pg_category_title);
        addItemType(GalleryItem.TYPE_IMAGE, R.layout.item_pg_category_img);
    }

    @Override
    protected void convert(BaseViewHolder helper, GalleryItem item) {
        switch (item.getItemType()) {
            case GalleryItem.TYPE_TITLE:
                // Headers use DateUtils.formatDate on the item's dateAdded.
                helper.setText(R.id.tv_title, DateUtils.formatDate(item.getDateAdded()));
                break;
            case GalleryItem.TYPE_IMAGE:
                final String path = item.getImage().path;
                // The checked state is set on every bind because rows are recycled. Without this,
                // a reused row would show the previous item's state.
                helper.setChecked(R.id.checkbox, item.isChecked());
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
                                // Only this one path is passed, so the viewer has no paging to
                                // neighbouring images and no source view to follow.
                                new XPopup.Builder(mContext)
                                        .asImageViewer(imageView, item.getImage().path, new PopupImageLoader()).isShowSaveButton(false).show();
                            }
                        }
                    }
                });

                // The placeholder shows while the thumbnail decodes. Glide.with(imageView) drops
                // the earlier request for a recycled row.
                Glide.with(imageView)
                        .load(item.getImage().path)
                        .apply(new RequestOptions().placeholder(R.drawable.default_img))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView);
                break;
        }
    }
}
