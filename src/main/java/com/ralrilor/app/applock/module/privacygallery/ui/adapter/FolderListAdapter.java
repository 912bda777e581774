/*
 * Shows one row per image folder with its name, its image count and a cover thumbnail.
 * refreshFolders swaps in a new folder list, either all at once or through DiffUtil with
 * ImageFolderDiffCallback so that only changed rows are updated.
 */
package com.ralrilor.app.applock.module.privacygallery.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.module.privacygallery.model.entity.ImageFolder;

import java.util.List;

public class FolderListAdapter extends BaseQuickAdapter<ImageFolder, BaseViewHolder> {

    public FolderListAdapter(int layoutResId, @Nullable List<ImageFolder> data) {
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
        helper.setText(R.id.tv_title, item.name);
        // The count is turned into text, so 12 images shows "12". Passing the int itself would
        // pick the setText overload that reads it as a string resource id.
        helper.setText(R.id.tv_desc, String.valueOf(item.images.size()));

        ImageView imageView = helper.getView(R.id.iv_icon);

        Glide.with(imageView)
                .load(item.cover.path)
                .apply(new RequestOptions().placeholder(R.drawable.default_img))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    public void refreshFolders(List<ImageFolder> imageFolders) {
        // While the empty view is showing, setNewData replaces the data and redraws the whole
        // list. Otherwise the new list is diffed against the current mData.
        if (getEmptyViewCount() == 1) {
            setNewData(imageFolders);
        } else {
            // mData must point at the new list before RecyclerView rebinds. Both steps run in this
            // one call, so the layout pass that follows sees the new list.
            DiffUtil.calculateDiff(new ImageFolderDiffCallback(mData, imageFolders)).dispatchUpdatesTo(this);
            mData = imageFolders;
        }
    }
}
