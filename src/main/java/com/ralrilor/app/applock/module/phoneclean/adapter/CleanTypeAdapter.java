/*
 * Shows clean types as a flat list in which each row embeds its own RecyclerView of that type's
 * items, driven by a GroupAdapter. The adapter keeps a running count of checked types and a flag
 * telling whether the system group holds any system items. Both are rebuilt from the data on
 * construction and in replaceData, then adjusted step by step as the user ticks group boxes or the
 * nested adapter reports a selection change. SelectionListener learns whether all types are now
 * checked and gets a general change signal, so the caller can update a select-all control and
 * totals.
 */
package com.ralrilor.app.applock.module.phoneclean.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.bean.CleanType;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.widget.ExpandClickCheckBox;
import com.ralrilor.app.applock.module.phoneclean.bean.CleanItem;
import com.ralrilor.app.applock.module.phoneclean.helper.BatteryHelper;

import java.util.List;

public class CleanTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CleanType> cleanTypes;
    private final LayoutInflater inflater;
    private SelectionListener listener;
    /**
     * Number of types whose CleanType reports checked; comparing it with the list size gives the
     * all-checked state.
     */
    private int checkedCount;
    /**
     * True when a type-0 group contains at least one system item; it gates the analytics event in
     * onCheckBoxClicked.
     */
    private boolean hasSystemItems = false;

    public CleanTypeAdapter(Context context, List<CleanType> cleanTypes) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.cleanTypes = cleanTypes;
        recountSelection(cleanTypes);
    }

    /**
     * Rebuilds both values from scratch. Example: three types, where the first is type 0 with one
     * system item and two types are checked, give hasSystemItems true and checkedCount 2. The
     * break ends only the scan of that group's items. A null list leaves both at their reset
     * values.
     */
    void recountSelection(List<CleanType> cleanTypes) {
        hasSystemItems = false;
        checkedCount = 0;

        if (cleanTypes == null) {
            return;
        }

        for (CleanType type : cleanTypes) {
            if (type.type == 0) {
                List<CleanItem> children = type.cleanItems;
                if (null != children && children.size() > 0) {
                    for (CleanItem item : children) {
                        if (item.isSystem) {
                            hasSystemItems = true;
                            break;
                        }
                    }
                }
            }
            if (type.isChecked())
                checkedCount++;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new CleanTypeViewHolder(inflater.inflate(R.layout.item_phone_clean, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CleanTypeViewHolder) {
            ((CleanTypeViewHolder) holder).bind(cleanTypes.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return null == cleanTypes ? 0 : cleanTypes.size();
    }

    /**
     * Recounts before the rebind so that isAllChecked and later increments start from the new
     * data.
     */
    public void replaceData(List<CleanType> cleanTypes) {
        this.cleanTypes = cleanTypes;
        recountSelection(cleanTypes);
        notifyDataSetChanged();
    }

    /**
     * Clears each type's visibleItem so the next bind hides every nested list; with a null or
     * empty list nothing is rebound.
     */
    public void collapseAll() {
        if (null != cleanTypes && cleanTypes.size() > 0) {
            for (int index = 0; index < cleanTypes.size(); index++) {
                CleanType type = cleanTypes.get(index);
                type.visibleItem = false;
            }
            notifyDataSetChanged();
        }
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Example: 4 types with checkedCount 4 give true, and checkedCount 3 gives false.
     */
    public boolean isAllChecked() {
        return checkedCount == cleanTypes.size();
    }

    class CleanTypeViewHolder extends RecyclerView.ViewHolder {
        private final ImageView arrowIcon;
        private final TextView typeNameView;
        private final TextView sizeView;
        private final ExpandClickCheckBox checkBox;
        private final LinearLayout parentLayout;
        private final RecyclerView childList;
        private final Context context;
        /**
         * Created on this holder's first bind and reused, through setItems, on every later bind of
         * the recycled holder.
         */
        private GroupAdapter childAdapter;
        private CleanType boundType;

        public CleanTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            arrowIcon = itemView.findViewById(R.id.iv_arrow);
            typeNameView = itemView.findViewById(R.id.tv_type);
            sizeView = itemView.findViewById(R.id.tv_size);
            checkBox = itemView.findViewById(R.id.checkbox);
            parentLayout = itemView.findViewById(R.id.ll_parent);
            childList = itemView.findViewById(R.id.recycler_view);
            childList.setLayoutManager(new LinearLayoutManager(context));
            childList.setFocusable(false);
        }

        public void bind(CleanType type) {
            if (null != type) {
                typeNameView.setText(TextUtils.isEmpty(type.typeName) ? "" : type.typeName.trim());
                sizeView.setText(BatteryHelper.getInstance().formatSize(type.totalSize));
                checkBox.setChecked(type.isChecked());
                // The nested list is shown only when the type is marked expanded and its total
                // size is positive, so an expanded type of size 0 stays hidden.
                childList.setVisibility(type.visibleItem && type.totalSize > 0 ? View.VISIBLE : View.GONE);
                boolean systemGroup = type.type == 0;
                List<CleanItem> childItem = type.cleanItems;
                boundType = type;
                if (null == childAdapter) {
                    childAdapter = new GroupAdapter(CleanTypeAdapter.this.context, childItem, systemGroup);
                    childAdapter.setSelectListener(new GroupAdapter.SelectListener() {
                        @Override
                        public void onSelectionChanged(boolean selected) {
                            checkBox.setChecked(selected);
                            // Uses the type from the latest bind; the child adapter is created only
                            // once, so the holder keeps the currently shown type in a field.
                            boundType.setCheckstatus(selected);
                            // Moves the count up or down when the nested adapter reports a
                            // selection for the whole group; the guard keeps the decrement on this
                            // path from going below zero.
                            if (selected)
                                checkedCount++;
                            else {
                                if (checkedCount != 0)
                                    checkedCount--;
                            }
                            // Unlike the click path, this reports the all-checked state every
                            // time, whether or not it changed.
                            if (null != listener)
                                listener.onAllCheckedChanged((checkedCount == cleanTypes.size()));
                        }

                        @Override
                        public void onSelectAll() {
                            if (null != listener)
                                listener.onSelectionChanged();
                        }
                    });
                    childList.setAdapter(childAdapter);
                } else {
                    childAdapter.setItems(childItem, systemGroup);
                }
                final boolean isSystem = systemGroup;
                // Listeners are set again on every bind so that they capture the type currently
                // shown.
                checkBox.setOnClickListener((view) -> {
                    onCheckBoxClicked(isSystem, type, view);
                });
                parentLayout.setOnClickListener((view) -> {
                    onParentClicked(type, view);
                });
            }
        }

        /**
         * The checkbox already holds its post-tap state. Both branches do the same work; the first
         * also sends the analytics event when a system group that holds system items is ticked and
         * the nested adapter has no pendingCheck. Example: with 3 types and 2 checked, ticking the
         * third raises checkedCount to 3, the all-checked state flips from false to true, so
         * onAllCheckedChanged(true) is sent, followed by onSelectionChanged.
         */
        private void onCheckBoxClicked(boolean isSystem, CleanType type, View view) {
            boolean checked = checkBox.isChecked();
            // 选择系统文件 进行统计
            if (isSystem && hasSystemItems && checked && !childAdapter.pendingCheck) {
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_SYSTEMCLEAN_CHECK);
                // Records the all-checked state before the change, so onAllCheckedChanged fires
                // only when that state flips.
                boolean check = checkedCount == cleanTypes.size();
                type.setCheckstatus(checked);
                if (null != childAdapter) {
                    childAdapter.setAllSelected(checked);
                }
                if (checked)
                    checkedCount++;
                else
                    checkedCount--;

                boolean currentCheck = checkedCount == cleanTypes.size();
                if (null != listener) {
                    if (check != currentCheck)
                        listener.onAllCheckedChanged(checkedCount == cleanTypes.size());
                    listener.onSelectionChanged();
                }
            } else {
                boolean check = checkedCount == cleanTypes.size();
                type.setCheckstatus(checked);
                if (null != childAdapter) {
                    childAdapter.setAllSelected(checked);
                }
                if (checked)
                    checkedCount++;
                else
                    checkedCount--;

                boolean currentCheck = checkedCount == cleanTypes.size();
                if (null != listener) {
                    if (check != currentCheck)
                        listener.onAllCheckedChanged(checkedCount == cleanTypes.size());
                    listener.onSelectionChanged();
                }
            }
        }

        /**
         * Toggles based on the list's current visibility rather than on visibleItem, and stores
         * the result in visibleItem so a later bind restores it; the arrow is set to 180 degrees
         * when collapsed and 0 when expanded.
         */
        private void onParentClicked(CleanType type, View view) {
            boolean visible = childList.getVisibility() == View.VISIBLE;
            if (visible) {
                childList.setVisibility(View.GONE);
                type.visibleItem = false;
                arrowIcon.setRotation(180);
            } else {
                childList.setVisibility(View.VISIBLE);
                type.visibleItem = true;
                arrowIcon.setRotation(0);
            }
        }
    }

    public interface SelectionListener {
        /**
         * 是否全选
         *
         * @param allSelected 全选返回true, 否则返回false
         */
        void onAllCheckedChanged(boolean allSelected);

        /**
         * 选择状态变化回调
         */
        void onSelectionChanged();
    }
}
