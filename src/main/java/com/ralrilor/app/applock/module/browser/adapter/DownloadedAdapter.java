/*
 * Lists finished downloads and lets the user tick several of them, keeping a running count for a
 * SelectionCallback. Two DownloadTask flags carry the state: isPaused marks that the checkbox is
 * shown, and isHidden marks that the row is ticked, which is what getSelectedItems collects.
 * selectedCount and allSelected are kept in step by hand: setEditMode and selectAll reset or set
 * them in bulk, updateItems recounts them from incoming tasks, and each checkbox click adjusts
 * them by one and tells the callback. Tapping a row logs an analytics event and opens the file
 * through FileOpener, with failures ignored. onCreateViewHolder and onBindViewHolder only delegate
 * to createItemHolder and bindViewHolder.
 */
package com.ralrilor.app.applock.module.browser.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.utils.FileIconUtils;
import com.ralrilor.app.applock.common.utils.FileUtils;
import com.ralrilor.app.applock.common.utils.opener.FileOpener;
import com.ralrilor.app.applock.common.widget.ExpandClickCheckBox;
import com.ralrilor.app.applock.module.browser.bean.DownloadTask;
import com.ralrilor.app.applock.module.browser.callback.SelectionCallback;

import java.util.ArrayList;
import java.util.List;

public class DownloadedAdapter extends RecyclerView.Adapter {
    private final SelectionCallback listener;
    private final LayoutInflater inflater;
    private Context context;
    private List<DownloadTask> items;
    private int selectedCount = 0;
    private boolean hasSelection = false;
    /**
     * True while every row is ticked, tracked alongside selectedCount.
     */
    private boolean allSelected = false;

    public DownloadedAdapter(Activity activity, List<DownloadTask> items,
                             SelectionCallback listener) {
        this.context = activity;
        this.items = items;
        this.listener = listener;
        inflater = LayoutInflater.from(activity);
        allSelected = false;
        selectedCount = 0;
        hasSelection = false;
    }

    @NonNull
    public DownloadViewHolder createItemHolder(@NonNull ViewGroup parent, int viewTyep) {
        return new DownloadViewHolder(
                inflater.inflate(R.layout.item_browser_downloaded, parent, false));
    }

    public void bindViewHolder(@NonNull DownloadViewHolder holder, final int position) {
        DownloadTask task = items.get(position);

        holder.bind(task);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BD_CLICK_ITEM);
                    // Analytics is logged before opening. An exception from either call is
                    // swallowed, so a file that cannot be opened leaves the tap with no effect.
                    FileOpener.openFileByPath(context, task.getFilePath());
                } catch (Exception ignored) {
                }
            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (task != null) {
                    boolean checked = holder.checkBox.isChecked();
                    // The ticked state is stored on the task as its hidden flag, so it survives
                    // rebinding.
                    task.setHidden(checked);
                    if (listener != null) {
                        // The all-selected test uses the count before this click is applied. For
                        // example, with 3 items and selectedCount 2, ticking the third matches
                        // size - 1, sets allSelected and tells the callback, and then the count
                        // becomes 3. Unticking from 3 clears it first.
                        if ((selectedCount == items.size()) && !checked) {
                            listener.setSelectAllChecked(false);
                            allSelected = false;
                        } else if (selectedCount == items.size() - 1 && checked) {
                            allSelected = true;
                            listener.setSelectAllChecked(true);
                        }
                    }
                    // The count moves by one per click and is reported after the all-selected
                    // update.
                    if (checked) {
                        ++selectedCount;
                    } else {
                        --selectedCount;
                    }
                    if (listener != null) {
                        listener.updateSelectionCount(selectedCount);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Switches edit mode for every task through its paused flag, clears all ticks and resets the
     * counters. A null or empty list is left untouched, counters included.
     */
    public void setEditMode(boolean select) {
        if (items != null && items.size() > 0) {
            this.hasSelection = select;
            for (DownloadTask task : items) {
                task.setPaused(select);
                task.setHidden(false);
            }
            allSelected = false;
            selectedCount = 0;
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the list without recounting selectedCount or allSelected, unlike updateItems.
     */
    public void setItems(List<DownloadTask> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Ticks or unticks every task, and the count jumps straight to the list size or to 0.
     */
    public void selectAll(boolean isAllSelect) {
        if (items != null && items.size() > 0) {
            allSelected = isAllSelect;
            for (DownloadTask task : items) {
                task.setHidden(isAllSelect);
            }
            if (isAllSelect) {
                selectedCount = items.size();
                allSelected = true;
            } else {
                selectedCount = 0;
                allSelected = false;
            }
            notifyDataSetChanged();
        }
    }

    public List<DownloadTask> getSelectedItems() {
        List<DownloadTask> list = new ArrayList<>();
        if (items != null && items.size() > 0) {
            for (DownloadTask task : items) {
                if (task.isHidden()) {
                    list.add(task);
                }
            }
        }
        return list;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((DownloadViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        return createItemHolder(viewGroup, position);
    }

    /**
     * Recounts ticks from the new list, where a task counts only if both its paused and hidden
     * flags are set. For example, 4 tasks with 2 such gives selectedCount 2, allSelected false and
     * hasSelection true. A null or empty list keeps the old counters.
     */
    public void updateItems(List<DownloadTask> items) {
        if (items != null && items.size() > 0) {
            int count = 0;
            for (DownloadTask task : items) {
                if (task.isPaused() && task.isHidden())
                    ++count;
            }
            allSelected = (count == items.size());
            selectedCount = count;
            hasSelection = count > 0;
        }
        this.items = items;
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Sets the running count directly; allSelected is not recomputed.
     */
    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    class DownloadViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView sizeView;
        private final ExpandClickCheckBox checkBox;

        public DownloadViewHolder(@NonNull View view) {
            super(view);
            iconView = view.findViewById(R.id.iv_icon);
            nameView = view.findViewById(R.id.tv_name);
            sizeView = view.findViewById(R.id.tv_size);
            checkBox = view.findViewById(R.id.check_box);
        }

        /**
         * A null task hides its row rather than leaving earlier content in place.
         */
        public void bind(DownloadTask task) {
            if (task != null) {
                itemView.setVisibility(View.VISIBLE);
                try {
                    // Falls back to the unknown icon if loading the file icon throws.
                    FileIconUtils.loadFileIcon(iconView, task.getFilePath());
                } catch (Exception e) {
                    iconView.setImageResource(R.drawable.icon_unknown_logo);
                }
                nameView.setText(task.getSuggestedName());
                // Negative totals are shown as 0.
                sizeView.setText(FileUtils.convertToHumanReadableSize(context, task.getTotalBytes() >= 0 ? task.getTotalBytes() : 0));
                // The checkbox shows only in edit mode, marked by the task's paused flag, and its
                // ticked state comes from the hidden flag.
                checkBox.setVisibility(task.isPaused() ? View.VISIBLE : View.GONE);
                checkBox.setChecked(task.isHidden());
            } else {
                itemView.setVisibility(View.GONE);
            }
        }
    }


}
