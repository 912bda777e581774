// Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.chad.library.adapter.base), not served here: only the members the app calls, doing what the library does.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
