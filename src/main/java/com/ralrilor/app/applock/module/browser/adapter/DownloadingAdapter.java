/*
 * Lists download tasks in a RecyclerView. Each row shows the file icon, the name, the downloaded
 * and total size, progress, speed and a start or pause icon, plus a checkbox used in selection
 * mode. bind registers a new listener with BrowserSessionManager under a key hashed from the task
 * URL. The listener reaches its row through a SoftReference and updates it only while the row's
 * taskKey matches the event task's file name, since rows are recycled. Selection state is kept on
 * the tasks: isPaused marks selection mode, isHidden marks a checked task, and selectedCount
 * mirrors the checked total for the SelectionCallback. A finished download is removed from the
 * session manager and the list, a DownloadFinishedEvent is posted, and CountListener gets the new
 * size.
 */
package com.ralrilor.app.applock.module.browser.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.state.DownloadFinishedEvent;
import com.ralrilor.app.applock.common.utils.FileIconUtils;
import com.ralrilor.app.applock.common.utils.FileUtils;
import com.ralrilor.app.applock.common.utils.toast.ToastUtils;
import com.ralrilor.app.applock.common.widget.ExpandClickCheckBox;
import com.ralrilor.app.applock.module.browser.bean.DownloadTask;
import com.ralrilor.app.applock.module.browser.callback.CountListener;
import com.ralrilor.app.applock.module.browser.callback.DownloadException;
import com.ralrilor.app.applock.module.browser.callback.SelectionCallback;
import com.ralrilor.app.applock.module.browser.download.BrowserSessionManager;
import com.ralrilor.app.applock.module.browser.download.DownloadListenerAdapter;
import com.ralrilor.app.applock.module.browser.download.DownloadPaths;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class DownloadingAdapter extends RecyclerView.Adapter<DownloadingAdapter.DownloadingHolder> {
    private Context context;
    private final LayoutInflater inflater;
    /**
     * Number of checked tasks. A click moves it by one, setEditMode and selectAll reset it, and
     * removeByKey lowers it for a removed checked task. Nothing recounts it from the tasks.
     */
    private int selectedCount = 0;
    private final CountListener countListener;

    /**
     * Held by reference, not copied. removeByKey removes from it directly.
     */
    private List<DownloadTask> items;
    private boolean editMode = false;
    private final SelectionCallback selectionListener;
    private boolean allSelected = false;

    public DownloadingAdapter(Activity context, List<DownloadTask> data, SelectionCallback listener, CountListener countListener) {
        this.context = context;
        this.items = data;
        this.countListener = countListener;
        this.selectionListener = listener;
        inflater = LayoutInflater.from(context);
        selectedCount = 0;
    }

    @NonNull
    @Override
    public DownloadingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DownloadingHolder(inflater.inflate(R.layout.item_browser_downloading, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadingHolder holder, int position) {
        final DownloadTask task = items.get(position);
        holder.bind(task, position);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task != null) {
                    boolean isChecked = holder.checkBox.isChecked();
                    // The checked flag is written to the task first, so getSelectedItems agrees
                    // with the box.
                    task.setHidden(isChecked);
                    if (selectionListener != null) {
                        // The select-all callback is decided from the count before this click is
                        // applied. With 5 tasks, checking the fifth while the count is 4 turns
                        // select-all on, and unchecking any task while the count is 5 turns it
                        // off. Only after that does the count move by one and get reported.
                        if (selectedCount == items.size() && !isChecked) {
                            selectionListener.setSelectAllChecked(false);
                            allSelected = false;
                        } else if (selectedCount == items.size() - 1 && isChecked) {
                            allSelected = true;
                            selectionListener.setSelectAllChecked(true);
                        }
                    }
                    if (isChecked) {
                        selectedCount++;
                    } else {
                        selectedCount--;
                    }
                    if (selectionListener != null) {
                        selectionListener.updateSelectionCount(selectedCount);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class DownloadingHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView nameView;
        private final TextView sizeView;
        private final TextView speedView;
        private final ExpandClickCheckBox checkBox;
        private final ProgressBar progressBar;
        private final ImageView stateIcon;
        /**
         * File name of the task this row shows. Listener callbacks compare it with the event task,
         * so a recycled row ignores events for the task it showed before.
         */
        public String taskKey;

        public DownloadingHolder(@NonNull View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            sizeView = (TextView) itemView.findViewById(R.id.tv_size);
            speedView = (TextView) itemView.findViewById(R.id.tv_bottom_right);
            checkBox = (ExpandClickCheckBox) itemView.findViewById(R.id.check_box);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            stateIcon = (ImageView) itemView.findViewById(R.id.iv_state);
        }

        public void bind(final DownloadTask task, final int pos) {
            if (task != null) {
                taskKey = task.getFileName();
                itemView.setVisibility(View.VISIBLE);
                try {
                    // Falls back to the unknown-file icon when the lookup returns 0 or less, or
                    // throws.
                    int resId = FileIconUtils.getFileIconRes(task.getFilePath());
                    icon.setImageResource(resId > 0 ? resId : R.drawable.icon_unknown_logo);
                } catch (Exception e) {
                    icon.setImageResource(R.drawable.icon_unknown_logo);
                }
                if (TextUtils.isEmpty(task.getSuggestedName())) {
                    nameView.setText(task.getUrl());
                } else {
                    nameView.setText(task.getSuggestedName());
                }
                // Negative byte counts are shown as 0. The size line formats both values through
                // string_seperator_string.
                long currentSize = task.getDownloadedBytes();
                String curSize = FileUtils.convertToHumanReadableSize(context, currentSize < 0 ? 0 : currentSize);
                long totalSize = task.getTotalBytes();
                String tSize = FileUtils.convertToHumanReadableSize(context, totalSize < 0 ? 0 : totalSize);
                sizeView.setText(context.getString(R.string.string_seperator_string, curSize, tSize));
                // isPaused is the selection-mode flag that setEditMode sets, not the download
                // state. In selection mode the checkbox takes the place of the state icon.
                boolean isEdit = task.isPaused();
                checkBox.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                checkBox.setChecked(task.isHidden());
                stateIcon.setVisibility(isEdit ? View.GONE : View.VISIBLE);

                // A total of 0 or less would divide by zero, so progress shows 0. Otherwise the
                // percentage is computed in long arithmetic before the cast: 512 of 2048 bytes
                // gives 51200 / 2048 = 25.
                if (totalSize <= 0) {
                    progressBar.setProgress(0);
                } else {
                    try {
                        int progress = (int) (currentSize * 100 / totalSize);
                        progressBar.setProgress(progress);
                    } catch (Exception e) {
                        progressBar.setProgress(0);
                    }
                }

                // Sessions are keyed by a hash of the URL, while rows and removeByKey match tasks
                // by file name.
                final String key = DownloadPaths.hashName(task.getUrl());

                // A running session shows the pause icon and a speed of 0B until handleSpeed
                // reports one. A waiting session shows the pause icon with the waiting text, and
                // any other session shows the start icon with the pause text.
                if (BrowserSessionManager.getInstance().isRunning(key)) {
                    stateIcon.setImageResource(R.drawable.icon_browser_pause);
                    speedView.setText(context.getString(R.string.speed, "0B"));
                } else {
                    final boolean isWaiting = BrowserSessionManager.getInstance().isWaiting(key);
                    stateIcon.setImageResource(isWaiting ? R.drawable.icon_browser_pause : R.drawable.icon_browser_start);
                    speedView.setText(isWaiting ? context.getString(R.string.waiting) : context.getString(R.string.pause));
                }

                // A new listener is built on each bind and passed to both setListener and start.
                // It holds the row through a SoftReference. Once that reference is cleared, row
                // updates are skipped, but the toast in handlePause and the removal, event and
                // toast in handleSuccess still run.
                final DownloadListenerAdapter adapter = new DownloadListenerAdapter(new SoftReference<>(this)) {
                    @Override
                    public void handleStart(DownloadTask task) {
                        // A start event shows the pause icon and a speed of 0B, the same as a
                        // running session in bind.
                        if (getReference() != null && getReference().get() != null && (getReference().get() instanceof DownloadingHolder)) {
                            DownloadingHolder holder = (DownloadingHolder) getReference().get();
                            if (task != null && TextUtils.equals(task.getFileName(),holder.taskKey)) {
                                holder.stateIcon.setImageResource(R.drawable.icon_browser_pause);
                                holder.speedView.setText(context.getString(R.string.speed, "0B"));
                            }
                        }
                    }

                    @Override
                    public void handleProgress(DownloadTask task, int progress) {
                        if (getReference() != null && getReference().get() != null && (getReference().get() instanceof DownloadingHolder)) {
                            DownloadingHolder holder = (DownloadingHolder)  getReference().get();
                            if (task != null && TextUtils.equals(task.getFileName(),holder.taskKey)) {
                                // A progress event also sets the pause icon, the one a running
                                // session shows in bind.
                                holder.stateIcon.setImageResource(R.drawable.icon_browser_pause);
                                //核对percent，修改进度条
                                if (progress < 0) progress = 0;
                                if (progress > 100) progress = 100;
                                holder.progressBar.setProgress(progress);

                                //核对大小，更改文件大小显示
                                long currentSize = task.getDownloadedBytes();
                                String curSize = FileUtils.convertToHumanReadableSize(context, currentSize < 0 ? 0 : currentSize);
                                long totalSize = task.getTotalBytes();
                                String tSize = FileUtils.convertToHumanReadableSize(context, totalSize < 0 ? 0 : totalSize);
                                holder.sizeView.setText(context.getString(R.string.string_seperator_string, curSize, tSize));
                            }
                        }
                    }

                    @Override
                    public void handleSpeed(float speed, DownloadTask task) {
                        if (getReference() != null && getReference().get() != null && (getReference().get() instanceof DownloadingHolder)) {
                            DownloadingHolder holder = (DownloadingHolder)  getReference().get();
                            if (task != null && TextUtils.equals(task.getFileName(),holder.taskKey)) {
                                // Speed is truncated to whole bytes before it is formatted.
                                holder.speedView.setText(context.getString(R.string.speed, FileUtils.convertToHumanReadableSize(context, (long) speed)));
                            }
                        }
                    }

                    @Override
                    public void handlePause(DownloadTask task) {
                        if (getReference() != null && getReference().get() != null && (getReference().get() instanceof DownloadingHolder)) {
                            DownloadingHolder holder = (DownloadingHolder) getReference().get();
                            if (task != null && TextUtils.equals(task.getFileName(),holder.taskKey)) {
                                holder.stateIcon.setImageResource(R.drawable.icon_browser_start);
                                holder.speedView.setText(context.getString(R.string.pause));
                            }
                        }
                        // The toast is outside the row check, so it shows even when the row now
                        // holds another task or is gone.
                        ToastUtils.showToastString(context.getString(R.string.paused));
                    }

                    @Override
                    public void handleError(DownloadTask task, DownloadException e) {
                        if (getReference() != null && getReference().get() != null && (getReference().get() instanceof DownloadingHolder)) {
                            DownloadingHolder holder = (DownloadingHolder)
                                    getReference().get();
                            if (task != null && TextUtils.equals(task.getFileName(),holder.taskKey)) {
                                holder.stateIcon.setImageResource(R.drawable.icon_browser_start);
                                holder.speedView.setText(context.getString(R.string.pause));
                            }
                        }
                    }

                    @Override
                    public void handleSuccess(DownloadTask task) {
                        if (getReference() != null && getReference().get() != null && (getReference().get() instanceof DownloadingHolder)) {
                            DownloadingHolder holder = (DownloadingHolder)
                                    getReference().get();

                            if (task != null && TextUtils.equals(task.getFileName(),holder.taskKey)) {
                                holder.stateIcon.setVisibility(View.GONE);
                            }
                        }
                        // This runs whether or not the row still exists. The session is removed by
                        // file name, the task leaves this list, EventBus subscribers get a
                        // DownloadFinishedEvent, and a toast is shown.
                        if (task != null)  {
                            String fileName = task.getFileName();
                            BrowserSessionManager.getInstance().remove(fileName, false);
                            removeByKey(fileName);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new DownloadFinishedEvent(true));
                            ToastUtils.showToastString(context.getString(R.string.downloaded_title2));
                        }
                    }
                };
                // Registered under the same URL key that the start call in the click handler uses.
                BrowserSessionManager.getInstance().setListener(key,adapter);
                stateIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap moves the session on. A running key is paused. An idle key is
                        // started, and if start returns false the row shows the waiting text. A
                        // waiting key is cancelled and shown as paused, with a toast.
                        if (BrowserSessionManager.getInstance().isRunning(key)) {
                            BrowserSessionManager.getInstance().cancel(key);
                        } else {
                                boolean isWaiting = BrowserSessionManager.getInstance().isWaiting(key);
                                if (!isWaiting) {
                                    boolean isStarted = BrowserSessionManager.getInstance().start(key, task, adapter);
                                    if (isStarted) {
                                        stateIcon.setImageResource(R.drawable.icon_browser_pause);
                                        speedView.setText(context.getString(R.string.speed, "0B"));
                                    } else {
                                        stateIcon.setImageResource(R.drawable.icon_browser_pause);
                                        speedView.setText(context.getString(R.string.waiting));
                                    }
                                } else {
                                    BrowserSessionManager.getInstance().cancel(key);
                                    stateIcon.setImageResource(R.drawable.icon_browser_start);
                                    speedView.setText(context.getString(R.string.pause));
                                    ToastUtils.showToastString(context.getString(R.string.paused));
                            }
                        }
                    }
                });
            } else {
                // A null task hides the row, so a recycled view does not keep showing old content.
                itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes the first task whose file name equals key, then stops. If that task was checked in
     * selection mode, the count drops by one and allSelected is compared with the size before
     * removal minus one, which is the size after it. For example, with 5 tasks all checked,
     * removing one gives a count of 4 against 4, so allSelected stays true. The list is then
     * rebound and CountListener gets the new size. Exceptions are swallowed.
     */
    private void removeByKey(String key) {
        try {
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    DownloadTask t = items.get(i);
                    if (TextUtils.equals(t.getFileName(),key)) {
                        if (t != null && t.isPaused() && t.isHidden()) {
                            selectedCount--;
                            allSelected = (selectedCount == items.size() - 1);
                        }
                        items.remove(t);
                        notifyDataSetChanged();
                        if (countListener != null) {
                            countListener.onCountChanged(items.size());
                        }
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets every task's selection-mode flag to editMode, clears every check and zeroes the count.
     * An empty or null list returns early and leaves the flags and the count unchanged.
     */
    public void setEditMode(boolean editMode) {
        if (items == null || items.size() <= 0) {
            return;
        }
        DownloadTask task;
        this.editMode = editMode;
        for (int i = 0; i < items.size(); i++) {
            task = items.get(i);
            task.setPaused(editMode);
            task.setHidden(false);
        }
        allSelected = false;
        selectedCount = 0;
        notifyDataSetChanged();
    }

    /**
     * Checks or unchecks every task and sets the count to the list size or 0. The
     * SelectionCallback is not told here. An empty or null list is a no-op.
     */
    public void selectAll(boolean isSelectAll) {
        if (items == null || items.size() <= 0) {
            return;
        }
        allSelected = isSelectAll;
        DownloadTask task;
        for (int i = 0; i < items.size(); i++) {
            task = items.get(i);
            task.setHidden(isSelectAll);
        }
        if (isSelectAll) {
            selectedCount = items.size();
            allSelected = true;
        } else {
            selectedCount = 0;
            allSelected = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns a new list of the checked tasks in list order. It is empty when no task is checked
     * or the list is null.
     */
    public List<DownloadTask> getSelectedItems() {
        List<DownloadTask> data = new ArrayList<>();
        if (items == null || items.size() <= 0) {
            return data;
        }
        DownloadTask task;
        for (int i = 0; i < items.size(); i++) {
            task = items.get(i);
            if (task.isHidden()) {
                data.add(task);
            }
        }
        return data;
    }

    /**
     * Replaces the list by reference. selectedCount and allSelected are not reset here;
     * setSelectedCount lets the caller set the count to match.
     */
    public void setItems(List<DownloadTask> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }
}
