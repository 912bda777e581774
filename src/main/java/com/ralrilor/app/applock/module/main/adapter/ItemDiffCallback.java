/*
 * Tells DiffUtil how two snapshots of AppLockListItem lists differ, so a RecyclerView can update
 * only the changed rows. A null list reports size zero, and DiffUtil only asks about positions
 * below the reported sizes, so the item methods never index a null list.
 */
package com.ralrilor.app.applock.module.main.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.ralrilor.app.applock.module.applock.adapter.entity.AppLockListItem;

import java.util.List;

public class ItemDiffCallback extends DiffUtil.Callback {
    private List<AppLockListItem> oldList;
    private List<AppLockListItem> newList;

    public ItemDiffCallback(List<AppLockListItem> oldList,List<AppLockListItem> newList){
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList!=null?oldList.size():0;
    }

    @Override
    public int getNewListSize() {
        return newList!=null?newList.size():0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Items are matched by sortIndex only, so two items with the same sortIndex count as the
        // same item; their contents are compared separately below.
        return oldList.get(oldItemPosition).getSortIndex()==newList.get(newItemPosition).getSortIndex();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Full equality decides whether a matched row must be rebound, so this depends on
        // AppLockListItem's equals.
        AppLockListItem oldItem = oldList.get(oldItemPosition);
        AppLockListItem newItem = newList.get(newItemPosition);
        return oldItem.equals(newItem);
    }
}
