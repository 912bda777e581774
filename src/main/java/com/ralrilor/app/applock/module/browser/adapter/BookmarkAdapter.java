/*
 * Shows browser shortcut entries in a RecyclerView and writes each add and delete through
 * DaoManager's SafeBrowserItemUrlBean DAO. Entries with status 0 or 7 are fixed: they never show a
 * delete icon, are never deleted and cannot switch edit mode on. addItem keeps the list at 24 or
 * fewer entries, and deleting from a full list appends a type-7 entry in place of the removed one.
 * editMode is shared by all rows: setEditMode sets it and bind reads it.
 */
package com.ralrilor.app.applock.module.browser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.prefs.DaoManager;
import com.ralrilor.app.applock.module.browser.AppLockLauncher;
import com.ralrilor.app.applock.module.browser.bean.SafeBrowserItemUrlBean;
import com.ralrilor.app.applock.module.browser.widget.UrlOvalImageView;

import java.util.ArrayList;
import java.util.List;

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.UrlHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Held by reference, not copied, so changes made here are seen by the caller. It may be null
     * until addItem creates a list.
     */
    private List<SafeBrowserItemUrlBean> items;
    private boolean editMode = false;

    public BookmarkAdapter(Context context, List<SafeBrowserItemUrlBean> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @NonNull
    @Override
    public UrlHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UrlHolder(inflater.inflate(R.layout.item_safebrowser_url_layout, parent, false));
    }

    /**
     * Uses the entry's status as its id, so entries with the same status share an id. Positions
     * past the end fall back to the RecyclerView default, NO_ID.
     */
    @Override
    public long getItemId(int position) {
        if (items != null && items.size() > position) {
            return items.get(position).getStatus();
        }
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(@NonNull UrlHolder holder, int position) {
        final SafeBrowserItemUrlBean item = items.get(position);
        holder.bind(item);
        // The position is captured at bind time. Each branch that changes the list calls
        // notifyDataSetChanged, which rebinds the rows and renews that captured position.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    int itemType = item.getStatus();
                    if (itemType != 0 && itemType != 7) {
                        try {
                            // A full list is 24 entries whose last entry is not type 7. It gets a
                            // type-7 entry appended after the removal, so deleting one of 24
                            // regular entries leaves 23 entries plus the type-7 entry.
                            if (!canAddItem()) {
                                items.remove(position);
                                items.add(new SafeBrowserItemUrlBean(7));
                                notifyDataSetChanged();
                            } else {
                                items.remove(position);
                                notifyDataSetChanged();
                            }
                            // The DAO row is deleted after the list changes. Any exception in this
                            // block is swallowed and skips the steps after it.
                            DaoManager.getInstance().getSafeBrowserItemUrlBeanDao().delete(item);
                        } catch (Exception e) {
                        }
                    }
                    // This check also runs after taps on status 0 and 7 entries, which remove
                    // nothing.
                    if (items.size() == 2) {
                        editMode = false;
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public SafeBrowserItemUrlBean getItem(int pos) {
        if (items != null && pos >= 0 && pos < items.size()) {
            return items.get(pos);
        }
        return null;
    }

    /**
     * With more than one entry, the new item goes just before the last one. Otherwise it goes at
     * the front of the list, which is created if null. When the list reaches 25 entries, the last
     * one is dropped: 24 entries ending in type 7 take the new item at index 23 and lose the
     * type-7 entry, leaving 24. A null item is ignored.
     */
    public void addItem(SafeBrowserItemUrlBean item) {
        if (item != null) {
            if (items != null && items.size() > 1) {
                items.add(items.size() - 1, item);
            } else {
                if (items == null) {
                    items = new ArrayList<>();
                }
                items.add(0, item);
            }
            if (items != null && items.size() == 25) {
                items.remove(items.size() - 1);
            }
            DaoManager.getInstance().getSafeBrowserItemUrlBeanDao().insert(item);
            notifyDataSetChanged();
        }
    }

    public class UrlHolder extends RecyclerView.ViewHolder {
        private final UrlOvalImageView icon;
        private final TextView nameView;
        private final ImageView deleteIcon;

        public UrlHolder(@NonNull View itemView) {
            super(itemView);
            icon = (UrlOvalImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
        }

        /**
         * A status found in AppLockLauncher.iconResMap uses that drawable, and other statuses load
         * an icon from the file path. A failed lookup leaves the image the recycled view already
         * had.
         */
        public void bind(SafeBrowserItemUrlBean item) {
            if (item != null) {
                int type = item.getStatus();
                if (AppLockLauncher.iconResMap.containsKey(type)) {
                    try {
                        int drawable = AppLockLauncher.iconResMap.get(type);
                        icon.setImageResource(drawable);
                    } catch (Exception e) {

                    }
                } else {
                    icon.setIconByUrl(item.getFilePath());
                }
                nameView.setText(item.getUrl());
                if (type == 0 || type == 7) {
                    deleteIcon.setVisibility(View.GONE);
                } else {
                    deleteIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
                }
            }
        }

    }

    /**
     * Turning edit mode off always applies and rebinds. Turning it on applies only when pos is
     * within the list and the entry there is not status 0 or 7. Otherwise nothing changes.
     */
    public void setEditMode(boolean editMode, int pos) {
        if (editMode == false) {
            this.editMode = editMode;
            notifyDataSetChanged();
        } else {
            if (items != null && items.size() > pos) {
                SafeBrowserItemUrlBean item = items.get(pos);
                int itemType = item.getStatus();
                if (itemType != 0 && itemType != 7) {
                    this.editMode = editMode;
                    notifyDataSetChanged();
                }
            }
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    // True unless the list holds 24 entries and the last one is not the type-7 entry.
    public boolean canAddItem() {
        if (items != null) {
            if (items.size() == 24) {
                if (items.get(items.size() - 1).getStatus() == 7) {
                    return true;
                }
                return false;
            } else {
                return true;
            }
        }
        return true;
    }
}
