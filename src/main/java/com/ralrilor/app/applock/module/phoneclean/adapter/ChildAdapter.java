/*
 * Shows the sub-items of one clean group as rows with a name, a formatted size and a check box,
 * and keeps a running count of checked sub-items. A sub-item counts as checked when its ignored
 * flag is false. A click on a row flips that flag, moves selectedCount by one and reports to an
 * optional ChildSelectListener. setItems and setAllSelected reset the count in one step and rebind
 * the list. isAllSelected compares the count with the list size.
 */
package com.ralrilor.app.applock.module.phoneclean.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.widget.ExpandClickCheckBox;
import com.ralrilor.app.applock.module.phoneclean.bean.CleanSubItem;
import com.ralrilor.app.applock.module.phoneclean.helper.BatteryHelper;

import java.util.List;

public class ChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null; getItemCount then returns 0 and setAllSelected returns without doing anything.
     */
    private List<CleanSubItem> items; // 二级数据
    private final LayoutInflater inflater;

    // 选中的个数
    public int selectedCount;

    /**
     * Starts fully selected only when the parent is selected and the list is non-null. Otherwise
     * it starts at zero, whatever each sub-item's ignored flag says.
     */
    public ChildAdapter(Context context, List<CleanSubItem> items, boolean isParentSelected) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;

        if (items != null && isParentSelected) {
            this.selectedCount = items.size();
        } else {
            this.selectedCount = 0;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with the parent for its layout params but not attached, since
        // RecyclerView attaches rows itself.
        return new ChildViewHolder(inflater.inflate(R.layout.item_third_phone_clean, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChildViewHolder) {
            ((ChildViewHolder) holder).bind(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Replaces the list and resets the count by the same rule as the constructor: a selected
     * parent with 3 entries gives 3, otherwise 0. The entries' ignored flags are left as they are.
     */
    public void setItems(List<CleanSubItem> items, boolean isParentSelected) {
        this.items = items;

        if (items != null && isParentSelected) {
            this.selectedCount = items.size();
        } else {
            this.selectedCount = 0;
        }

        // A full rebind, so every row reads its entry's ignored flag again.
        notifyDataSetChanged();
    }

    /**
     * Writes the flag on every entry so that each row's check box, which shows !ignored, agrees
     * with the new count after the rebind.
     */
    public void setAllSelected(boolean allSelected) {

        if (this.items == null) {
            return;
        }

        // ignored 为 true 表示未选中
        for (CleanSubItem infoObj : items) {
            infoObj.ignored = !allSelected;
        }

        // With 5 entries, true gives 5 and false gives 0.
        this.selectedCount = allSelected ? items.size() : 0;

        notifyDataSetChanged();
    }

    private ChildSelectListener selectListener;

    public void setSelectListener(ChildSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    class ChildViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final ExpandClickCheckBox checkBox;
        private final TextView sizeView;

        public ChildViewHolder(@NonNull View view) {
            super(view);

            nameView = view.findViewById(R.id.tv_name);
            sizeView = view.findViewById(R.id.tv_size);
            checkBox = view.findViewById(R.id.checkbox);
        }

        public void bind(CleanSubItem infoObj) {
            if (infoObj == null) {
                return;
            }

            // kind 为 0 时显示 name 且不显示复选框
            nameView.setText(infoObj.kind == 0 ? (
                    TextUtils.isEmpty(infoObj.name) ? "" : infoObj.name.trim()) :
                    (TextUtils.isEmpty(infoObj.detail) ? "" : infoObj.detail.trim()));

            sizeView.setText(BatteryHelper.getInstance().formatSize(infoObj.size));

            // The box shows the inverse of ignored, so a false ignored flag draws as checked.
            checkBox.setChecked(!infoObj.ignored);
            checkBox.setVisibility(infoObj.kind == 0 ? View.GONE : View.VISIBLE);

            // The listener is replaced on each bind, so a click always acts on the entry this
            // holder shows now.
            checkBox.setOnClickListener(view -> onCheckToggled(infoObj, view));
        }

        private void onCheckToggled(CleanSubItem infoObj, View view) {
            // The click listener runs after the box has toggled itself, so this is the new state.
            boolean checked = checkBox.isChecked();

            infoObj.ignored = !checked;

            // The state before the change is kept so that the listener hears only about crossing
            // the all-selected line. With 4 entries, going from 3 to 4 fires
            // onSelectionChanged(true), going from 4 to 3 fires false, and going from 2 to 3 fires
            // nothing.
            boolean beforeAllSelected = selectedCount == items.size();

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
                // Fires on every click, whether or not the line was crossed.
                selectListener.onSelectAll();
            }
        }

    }

    public boolean isAllSelected() {
        return selectedCount == items.size();
    }

    public interface ChildSelectListener {
        void onSelectAll();
        void onSelectionChanged(boolean isAllSelected);
    }
}
