package com.ralrilor.app.applock.common.listener;

import android.view.View;

/**
 * Item callbacks of the list adapters; each screen takes the ones it needs.
 */
public interface ItemClickListener<T> {

    /**
     * Empty defaults, so each screen overrides only the callbacks its adapter fires.
     */
    default void onItemClick(int position, View view, T item) {
    }

    default void onItemChecked(int position, View view, T item) {
    }

    default void onRemoveItem(int position, View view, T item) {
    }
}
