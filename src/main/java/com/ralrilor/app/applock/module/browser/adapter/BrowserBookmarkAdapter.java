/*
 * Shows bookmarks in a RecyclerView with date header rows mixed in, and supports a multi-select
 * edit mode. Each BookmarkBean's flags value is its row type: 1 gives a title row showing the
 * formatted lastModified date, and any other value gives a bookmark row, of which only flags 0
 * rows are clickable or selectable. Selection is stored on the beans themselves in pinned, which
 * clicks, selectAll, deselectAll and exitEditMode change and getSelectedItems reads back. Edit
 * mode is a static field read by the view holders while binding to show or hide checkboxes. Taps
 * are reported through BookmarkAdapterListener: item clicks outside edit mode and check changes
 * inside it.
 */
package com.ralrilor.app.applock.module.browser.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.DateUtils;
import com.ralrilor.app.applock.common.widget.ExpandClickCheckBox;
import com.ralrilor.app.applock.module.browser.bean.BookmarkBean;
import com.ralrilor.app.applock.module.browser.widget.UrlOvalImageView;

import java.util.ArrayList;
import java.util.List;

public class BrowserBookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so entering edit mode in one adapter affects every instance of this class.
     */
    private static boolean inEditMode;
    private final int bookmarkViewType = 0;
    private final int titleViewType = 1;
    private BookmarkAdapterListener listener;
    private List<BookmarkBean> items;

    public BrowserBookmarkAdapter(List<BookmarkBean> items, BookmarkAdapterListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Copies into the existing list rather than replacing it, so the constructor's list must be
     * mutable and stays shared with the caller. newList must not be that same list, since clearing
     * first would leave nothing to copy.
     */
    public void updateItems(List<BookmarkBean> newList) {
        items.clear();
        items.addAll(newList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // viewType comes from flags through getItemViewType. Only 1 inflates a title row; every
        // other value gets a bookmark row.
        if (viewType == titleViewType) {
            return new TitleViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_intercept_record_title, viewGroup, false));
        } else {
            return new BookmarkViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_bookmark, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BookmarkBean bean = items.get(position);
        if (getItemViewType(position) == titleViewType) {
            ((TitleViewHolder) holder).bind(bean);
        } else {
            BookmarkViewHolder bookmarkHolder = (BookmarkViewHolder) holder;
            bookmarkHolder.bind(bean);
            // Only flags 0 rows respond to clicks. Other bookmark rows have their item click
            // cleared, so a recycled holder does not keep an earlier listener.
            if (bean.flags == 0) {
                bookmarkHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In edit mode a row tap toggles the checkbox by hand and mirrors the
                        // result into pinned, because setChecked does not fire the checkbox's own
                        // click listener.
                        if (inEditMode) {
                            boolean checked = bookmarkHolder.checkBox.isChecked();
                            bookmarkHolder.checkBox.setChecked(!checked);
                            bean.pinned = !checked;
                            if (listener != null) {
                                listener.onCheckedChanged(position, !checked);
                            }
                        } else if (listener != null) {
                            listener.onItemClick(bean, position);
                        }
                    }
                });
                bookmarkHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The checkbox has already toggled itself when onClick runs, so its
                        // current state is the new one.
                        boolean checked = bookmarkHolder.checkBox.isChecked();
                        bean.pinned = checked;
                        if (listener != null) {
                            listener.onCheckedChanged(position, checked);
                        }
                    }
                });
            } else {
                bookmarkHolder.itemView.setOnClickListener(null);
            }
        }
    }

    /**
     * Collects beans with pinned set, in list order. A null or empty list gives an empty result.
     */
    public List<BookmarkBean> getSelectedItems() {
        List<BookmarkBean> list = new ArrayList<>();
        if (items != null && items.size() > 0) {
            for (BookmarkBean bean : items) {
                if (bean.pinned) {
                    list.add(bean);
                }
            }
        }
        return list;
    }

    public boolean isEditMode() {
        return inEditMode;
    }

    public void setEditMode(boolean enable) {
        inEditMode = enable;
        notifyDataSetChanged();
    }

    public void selectAll() {
        for(BookmarkBean bean:items){
            // Rows whose flags are not 0, such as titles, are left unselected here.
            if(bean.flags==0){
                bean.pinned=true;
            }
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for(BookmarkBean bean:items){
            // Clears every bean, title rows included, while edit mode stays on.
            bean.pinned=false;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type is the bean's flags value itself.
        return items.get(position).flags;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Leaves edit mode and clears every selection in one pass, then rebinds so the checkboxes
     * hide.
     */
    public void exitEditMode() {
        inEditMode = false;
        if (items != null && items.size() > 0) {
            for (BookmarkBean bean : items) {
                bean.pinned = false;
            }
        }

        notifyDataSetChanged();
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        public TitleViewHolder(@NonNull View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
        }

        public void bind(BookmarkBean bean) {
            if (bean != null) {
                // Title rows show only the bean's lastModified date, formatted by DateUtils.
                titleView.setText(DateUtils.formatTitleDate(bean.lastModified));
            }
        }
    }

    static class BookmarkViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView urlView;
        private final UrlOvalImageView iconView;
        private final ExpandClickCheckBox checkBox;

        public BookmarkViewHolder(@NonNull View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            urlView = view.findViewById(R.id.tv_url);
            iconView = view.findViewById(R.id.iv_icon);
            checkBox = view.findViewById(R.id.checkbox);
        }

        public void bind(BookmarkBean bean) {
            if (bean != null) {
                // path is shown as the title and name as the URL text.
                titleView.setText(bean.path);
                urlView.setText(bean.name);
                checkBox.setChecked(bean.pinned);
                // Reads the static edit flag at bind time, so the notifyDataSetChanged in
                // setEditMode is what shows or hides every checkbox.
                checkBox.setVisibility(inEditMode ? View.VISIBLE : View.GONE);
                // The icon is drawn from the path text when present, otherwise from name.
                if (!TextUtils.isEmpty(bean.path)) {
                    iconView.setIconByText(bean.path);
                } else {
                    iconView.setIconByUrl(bean.name);
                }
            }
        }

    }

    public interface BookmarkAdapterListener {
        void onCheckedChanged(int position, boolean isChecked);

        void onItemClick(BookmarkBean bean, int position);
    }
}
