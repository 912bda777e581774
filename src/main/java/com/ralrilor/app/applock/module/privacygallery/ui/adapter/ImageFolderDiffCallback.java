/*
 * Tells DiffUtil how two folder lists differ. A folder keeps its identity by path, and it counts
 * as unchanged only when its image count also matches. A folder whose images were replaced by
 * others of the same number is therefore not redrawn.
 */
package com.ralrilor.app.applock.module.privacygallery.ui.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.ralrilor.app.applock.module.privacygallery.model.entity.ImageFolder;

import java.util.List;

public class ImageFolderDiffCallback extends DiffUtil.Callback {

    private List<ImageFolder> oldList, newList;

    public ImageFolderDiffCallback(List<ImageFolder> oldList, List<ImageFolder> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so diffing from no data reports every new folder as
        // inserted.
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        String oldPath = oldList.get(oldItemPosition).path;
        String newPath = newList.get(newItemPosition).path;
        // Identity rests on path alone, so a folder whose path changes counts as one removal and
        // one insertion.
        return oldPath.equals(newPath);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ImageFolder oldFolder = oldList.get(oldItemPosition);
        ImageFolder newFolder = newList.get(newItemPosition);

        String oldPath = oldFolder.path;
        String newPath = newFolder.path;

        // Name and cover are not compared. A folder with 5 images before and after counts as the
        // same even if its cover changed.
        if (!oldPath.equals(newPath)) {
            return false;
        }

        int oldCount = oldFolder.images.size();
        int newCount = newFolder.images.size();

        return oldCount == newCount;
    }
}
