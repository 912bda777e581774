package com.ralrilor.app.applock.module.privacygallery.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.ah;
import androidx.recyclerview.widget.DiffUtil;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.resource.b.c;
import com.bumptech.glide.request.g;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.module.privacygallery.model.entity.ImageFolder;

import java.util.List;

/**
 * Lists folders with their name, image count and cover thumbnail. Every folder must have a
 * non-null cover.
 */
public class FolderListAdapter extends BaseQuickAdapter<ImageFolder, BaseViewHolder> {

    public FolderListAdapter(int layoutResId, @ah List<ImageFolder> data) {
        super(layoutResId, data);
    }

    /**
     * Implement this method and use the helper to adapt the view to the given item.
     *
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    @Override
    protected void convert(BaseViewHolder helper, ImageFolder item) {
        helper.a(R.id.tv_title, item.name);
        // Converted to text so the number itself is shown, e.g. a folder of 12 images shows "12".
        helper.a(R.id.tv_desc, String.valueOf(item.images.size()));

        ImageView imageView = helper.e(R.id.iv_icon);

        f_2.a(imageView)
                .b(item.cover.path)
                .a(new g().f(R.drawable.default_img))
                .a(c.a())
                .a(imageView);
    }

    public void refreshFolders(List<ImageFolder> imageFolders) {
        if (v() == 1) {
            a(imageFolders);
        } else {
            // The diff is computed against s before s is replaced. Assigning s first would diff
            // the new list against itself and report no changes.
            DiffUtil.calculateDiff(new ImageFolderDiffCallback(s, imageFolders)).dispatchUpdatesTo(this);
            s = imageFolders;
        }
    }
}
