/*
 * Shows the clean groups, each with an icon, name, size, suggestion label and check box, and nests
 * a ChildAdapter in each row for the group's sub-items. Checking a group writes its checked flag
 * and pushes the same state down to its sub-items through the child adapter. A child adapter that
 * reaches or leaves full selection calls back up, which sets the group's flag and moves this
 * adapter's selectedCount. setItems, setAllSelected and invertSelection reset that count in one
 * step, while clicks move it by one. SelectListener hears onSelectAll on each click and
 * onSelectionChanged when the count reaches or leaves the number of groups.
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
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.widget.ExpandClickCheckBox;
import com.ralrilor.app.applock.module.phoneclean.bean.CleanItem;
import com.ralrilor.app.applock.module.phoneclean.bean.CleanSubItem;
import com.ralrilor.app.applock.module.phoneclean.helper.BatteryHelper;

import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null; getItemCount then returns 0 and the bulk setters return early.
     */
    private List<CleanItem> items; // 一级数据
    private final LayoutInflater inflater;
    private Context context;

    // 选中的个数
    public int selectedCount;

    // 系统项复选框最近一次的勾选状态
    public boolean pendingCheck = false;

    /**
     * The starting selectedCount comes from updateSelectedCount, so it is the number of checked
     * groups.
     */
    public GroupAdapter(Context context, List<CleanItem> cleanItems, boolean allSelected) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        items = cleanItems;

        updateSelectedCount(items, allSelected);
    }

    // 统计已勾选的项
    void updateSelectedCount(List<CleanItem> items, boolean allSelected) {
        // Only groups whose checked flag is set are counted, whatever allSelected says: the type
        // list passes whether its type is the system one, whose app caches start unchecked. With
        // 3 groups of which 1 is checked, this gives 1.
        selectedCount = 0;
        // A null list leaves the count at 0.
        if (items != null) {
            for (CleanItem item : items) {
                if (item.checked) {
                    selectedCount++;
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupViewHolder(inflater.inflate(R.layout.item_secondary_phone_clean, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupViewHolder) {
            ((GroupViewHolder) holder).bind(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The count comes from the groups' checked flags; the flags and the sub-items themselves are
     * not changed here.
     */
    public void setItems(List<CleanItem> items, boolean allSelected) {
        this.items = items;
        updateSelectedCount(items, allSelected);
        notifyDataSetChanged();
    }

    /**
     * Writes checked on every non-null group and ignored = !allSelected on every sub-item, so
     * bound child adapters show the new state after the rebind.
     */
    public void setAllSelected(boolean allSelected) {

        if (this.items == null) {
            return;
        }

        for (CleanItem item : items) {
            if (item == null) {
                continue;
            }

            item.checked = allSelected;

            // data is typed Object; only a List value is treated as sub-items, and any other value
            // leaves nothing to update.
            Object itemList = item.data;
            if (itemList == null) {
                continue;
            }

            if (itemList instanceof List) {
                for (CleanSubItem infoObj : (List<CleanSubItem>) itemList) {
                    if (infoObj == null) {
                        continue;
                    }

                    infoObj.ignored = !allSelected;
                }
            }
        }

        // The count is based on items.size(): with 4 groups, true gives 4 and false gives 0.
        selectedCount = allSelected ? items.size() : 0;

        notifyDataSetChanged();
    }

    /**
     * The outcome does not depend on the current state. Every non-system group and all of its
     * sub-items are checked, and every system group and all of its sub-items are cleared.
     */
    public void invertSelection() {
        if (this.items == null) {
            return;
        }

        // 非系统项全选，系统项全不选
        int systemCount = 0;
        for (CleanItem item : items) {
            if (item == null) {
                continue;
            }

            if (!item.isSystem) {
                item.checked = true;
                // 二级子项全选
                Object itemList = item.data;
                if (itemList == null) {
                    continue;
                }

                if (itemList instanceof List) {
                    for (CleanSubItem infoObj : (List<CleanSubItem>) itemList) {
                        if (infoObj == null) {
                            continue;
                        }

                        infoObj.ignored = false;
                    }
                }
            } else {
                item.checked = false;
                // Counts the system groups, which are subtracted from the list size below.
                systemCount++;
                // 二级子项全不选
                Object itemList = item.data;
                if (itemList == null) {
                    continue;
                }

                if (itemList instanceof List) {
                    for (CleanSubItem infoObj : (List<CleanSubItem>) itemList) {
                        if (infoObj == null) {
                            continue;
                        }

                        infoObj.ignored = true;
                    }
                }
            }
        }


        // The count is the number of groups less the system groups the loop cleared.
        selectedCount = items.size() - systemCount;

        // Rebinds all rows, so each nested child adapter is reset from its group's new checked
        // flag.
        notifyDataSetChanged();
    }

    private SelectListener selectListener;

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * The nested ChildAdapter is created on the first bind that has sub-items and is reused by
     * later binds.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {
        private final Context context;

        private final ImageView icon;
        private final TextView nameView;
        private final ExpandClickCheckBox checkBox;
        private final LinearLayout parentLayout;
        private final RecyclerView recyclerView;
        private final TextView sizeView;
        private final TextView suggestView;
        private ChildAdapter childAdapter;
        /**
         * Replaced on every bind, so the child callback, which is created only once, reaches the
         * current group.
         */
        private CleanItem boundItem;

        public GroupViewHolder(@NonNull View view) {
            super(view);

            context = view.getContext();

            icon = view.findViewById(R.id.iv_icon);
            nameView = view.findViewById(R.id.tv_name);
            sizeView = view.findViewById(R.id.tv_size);
            suggestView = view.findViewById(R.id.tv_suggest);
            checkBox = view.findViewById(R.id.checkbox);
            parentLayout = view.findViewById(R.id.ll_parent);
            recyclerView = view.findViewById(R.id.recycler_view);
            // Each holder gives its nested list its own vertical layout manager, set once.
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setFocusable(false);
        }

        public void bind(CleanItem item) {

            if (item == null) {
                return;
            }
            boundItem = item;

            String name = item.name;
            nameView.setText(TextUtils.isEmpty(name) ? "" : name.trim());

            // 大小
            sizeView.setText(BatteryHelper.getInstance().formatSize(item.size));

            // icon
            icon.setImageDrawable(item.icon != null ? item.icon : context.getResources().getDrawable(R.drawable.icon_apk));

            // checkbox
            final boolean isChecked = item.checked;
            checkBox.setChecked(isChecked);

            // 展开项
            recyclerView.setVisibility(item.expanded ? View.VISIBLE : View.GONE);

            // System groups hide the suggestion label. The value is also captured by the click
            // lambda below.
            final boolean isSuggested = item.isSystem;
            suggestView.setVisibility(isSuggested ? View.GONE : View.VISIBLE);

            // The nested list is built only when data is a List. Otherwise it is hidden below,
            // even if the item is marked expanded.
            if (item.data != null && item.data instanceof List) {
                List infoList = (List) item.data;

                if (childAdapter == null) {
                    // The first bind creates the adapter from the group's checked state; later
                    // binds hand the new list to setItems.
                    childAdapter = new ChildAdapter(context, infoList, isChecked);
                    // This callback writes the flag to the item of the latest bind of this
                    // holder.
                    childAdapter.setSelectListener(new ChildAdapter.ChildSelectListener() {
                        @Override
                        public void onSelectionChanged(boolean isAllSelected) {
                            // The child reports only crossings of full selection, so the group
                            // follows it. When all sub-items are checked the group is checked and
                            // the count goes up by one. When one is unchecked from full, the group
                            // is cleared and the count goes down by one.
                            checkBox.setChecked(isAllSelected);
                            boundItem.checked = isAllSelected;

                            if (isAllSelected) {
                                selectedCount++;
                            } else {
                                // Keeps the count from going below zero.
                                if (selectedCount != 0) {
                                    selectedCount--;
                                }
                            }

                            if (selectListener != null) {
                                selectListener.onSelectionChanged(selectedCount == items.size());
                            }
                        }

                        @Override
                        public void onSelectAll() {
                            // Forwarded for each sub-row click.
                            if (selectListener != null) {
                                selectListener.onSelectAll();
                            }
                        }
                    });
                    recyclerView.setAdapter(childAdapter);
                } else {
                    childAdapter.setItems(infoList, isChecked);
                }

                // A checked group's child count is its full list size, for example 6 entries
                // checked gives 6 and unchecked gives 0, whatever the sub-items' own ignored flags
                // say.
                childAdapter.selectedCount = item.checked ? infoList.size() : 0;
            } else {
                recyclerView.setVisibility(View.GONE);
            }

            // Fires on any state change of the box, including setChecked from the child callback.
            // Only rows bound to a system group record the state into pendingCheck.
            checkBox.setOnCheckedChangeListener((compoundButton, checked) -> {
                if (isSuggested) {
                    pendingCheck = checked;
                }
            });

            // Runs after the box has toggled itself, so onCheckToggled reads the new state.
            checkBox.setOnClickListener(view -> onCheckToggled(isSuggested, item, view));
            // Tapping the row body shows or hides the nested list and stores expanded on the item,
            // so a later bind restores it.
            parentLayout.setOnClickListener(view -> onExpandToggled(item, view));
        }

        private void onExpandToggled(CleanItem item, View view) {
            if (recyclerView.getVisibility() == View.VISIBLE) {
                recyclerView.setVisibility(View.GONE);
                item.expanded = false;
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                item.expanded = true;
            }
        }

        /**
         * Both branches write the flag, push the state to the sub-items, move the count by one and
         * notify. The first branch, taken only when a system group is being checked, also logs an
         * analytics event. With 3 groups and a count of 2, checking the third gives 3 and fires
         * onSelectionChanged(true), then onSelectAll.
         */
        private void onCheckToggled(boolean defaultSelected, CleanItem itemObj, View view) {
            boolean checked = checkBox.isChecked();

            if (defaultSelected && checked) {
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_SYSTEMCLEAN_CHECK);
                itemObj.checked = checked;

                // Taken before the count moves, so the listener hears only about crossing the
                // all-groups line.
                boolean beforeAllSelected = selectedCount == items.size();

                // 二级全选或全不选
                if (childAdapter != null) {
                    // Also rebinds the nested list so the sub-rows show the new state. It does not
                    // call back up, since the child listener fires only on sub-row clicks.
                    childAdapter.setAllSelected(checked);
                }

                if (checked) {
                    selectedCount++;
                } else {
                    selectedCount--;
                }

                boolean afterAllSelected = selectedCount == items.size();

                if (selectListener != null) {
                    if (beforeAllSelected != afterAllSelected) {
                        selectListener.onSelectionChanged(selectedCount == items.size());
                    }
                    // Fires on every group click, whether or not the line was crossed.
                    selectListener.onSelectAll();
                }
            } else {

                itemObj.checked = checked;

                boolean beforeAllSelected = selectedCount == items.size();

                // 二级全选或全不选
                if (childAdapter != null) {
                    // Same push down to the sub-items as the system branch, this time for
                    // unchecking too.
                    childAdapter.setAllSelected(checked);
                }

                if (checked) {
                    selectedCount++;
                } else {
                    selectedCount--;
                }

                boolean afterAllSelected = selectedCount == items.size();

                if (selectListener != null) {
                    if (beforeAllSelected != afterAllSelected) {
                        selectListener.onSelectionChanged(selectedCount == items.size());
                    }
                    // Fires on every click, as in the other branch.
                    selectListener.onSelectAll();
                }

            }
        }

    }

    public boolean isAllSelected() {
        // With 4 groups, this is true only when the count is exactly 4.
        return selectedCount == items.size();
    }

    /**
     * onSelectAll fires on each check click at either level. onSelectionChanged fires when the
     * group count reaches or leaves the number of groups.
     */
    public interface SelectListener {
        void onSelectAll();

        void onSelectionChanged(boolean isAllSelected);
    }
}
