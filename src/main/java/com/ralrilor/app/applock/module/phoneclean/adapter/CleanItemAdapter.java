/*
 * Binds a three-level expandable clean list: group rows (CleanTypeNode) for a clean type, child
 * rows (CleanItemNode) for one item of that type, and sub rows (CleanSubNode) for the pieces of an
 * item. convert picks the layout and bindings by item type. Each checkbox click handler writes the
 * new state into the shared model objects, pushes it down to lower levels, then rebinds all rows
 * with notifyDataSetChanged. A group's check state is not kept between binds; it is recomputed
 * from its children on every bind. The optional ItemChangeListener is told after each check change
 * so its owner can refresh totals.
 */
package com.ralrilor.app.applock.module.phoneclean.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.bean.CleanType;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.module.phoneclean.adapter.entity.CleanItemNode;
import com.ralrilor.app.applock.module.phoneclean.adapter.entity.CleanSubNode;
import com.ralrilor.app.applock.module.phoneclean.adapter.entity.CleanTypeNode;
import com.ralrilor.app.applock.module.phoneclean.bean.CleanItem;
import com.ralrilor.app.applock.module.phoneclean.bean.CleanSubItem;
import com.ralrilor.app.applock.module.phoneclean.helper.BatteryHelper;

import java.util.List;

public class CleanItemAdapter extends BaseMultiItemQuickAdapter<com.chad.library.adapter.base.entity.MultiItemEntity, BaseViewHolder> {

    /**
     * View-type keys returned by each entity's getItemType; the constructor maps each one to its
     * own layout, and an entity returning any other value matches no case in convert and is left
     * unbound.
     */
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_CHILD = 1;
    public static final int TYPE_SUB_CHILD = 2;
    private ItemChangeListener listener;
    /**
     * Gates the analytics event sent when a system group is ticked; ticking a single system item
     * is tracked whether or not this flag is set.
     */
    private boolean analyticsEnabled;

    public CleanItemAdapter(List<com.chad.library.adapter.base.entity.MultiItemEntity> data, boolean analyticsEnabled) {
        super(data);
        this.analyticsEnabled = analyticsEnabled;
        addItemType(TYPE_GROUP, R.layout.item_phone_clean);
        addItemType(TYPE_CHILD, R.layout.item_secondary_phone_clean);
        addItemType(TYPE_SUB_CHILD, R.layout.item_third_phone_clean);
    }

    @Override
    protected void convert(final BaseViewHolder holder, com.chad.library.adapter.base.entity.MultiItemEntity item) {
        final int itemType = item.getItemType();
        switch (itemType) {
            case TYPE_GROUP:
                CleanTypeNode typeNode = (CleanTypeNode) item;
                CleanType type = typeNode.getCleanType();
                holder.setText(R.id.tv_type, TextUtils.isEmpty(type.typeName) ? "" : type.typeName);
                holder.setText(R.id.tv_size, BatteryHelper.getInstance().formatSize(type.totalSize));
                final CheckBox checkBox = holder.getView(R.id.checkbox);
                final ImageView arrow = holder.getView(R.id.iv_arrow);
                // Sets the arrow angle from the node's expanded state on every bind, because a
                // recycled view keeps whatever rotation it last had.
                arrow.setRotation(typeNode.isExpanded() ? 180 : 0);
                holder.itemView.setOnClickListener((View view) -> {
                    onGroupClicked(holder, typeNode, arrow, view);
                });
                boolean systemGroup = type.type == 0;
                List<CleanItemNode> children = typeNode.getSubItems();

                // The group counts as checked only when every child is checked, and also when it
                // has no children at all; hasSystemChild records whether any checked child is a
                // system item. Example: children checked and unchecked give checked false; two
                // checked children, one of them a system item, give checked true and
                // hasSystemChild true.
                boolean checked = true, hasSystemChild = false;
                if (null != children && children.size() > 0) {
                    for (CleanItemNode itemNode : children) {
                        CleanItem _item = itemNode.getAppInfo();
                        if (_item.checked) {
                            if (_item.isSystem)
                                hasSystemChild = true;
                        } else {
                            checked = false;
                        }
                    }
                }
                // Writes the derived state back into the CleanType so the model matches what the
                // row shows.
                type.setCheckstatus(checked);
                checkBox.setChecked(checked);
                // A tap fires both this listener and the click listener below, and each of them
                // calls onChanged.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (listener != null)
                            listener.onChanged();
                    }
                });
                boolean finalSystemGroup = systemGroup;
                boolean finalHasSystemChild = hasSystemChild;
                // The cascade to all items runs only through this click handler, so it happens on
                // user taps and not on the setChecked calls made while binding.
                checkBox.setOnClickListener((View view) -> {
                    onGroupCheckChanged(checkBox, finalSystemGroup, finalHasSystemChild, type, view);
                });
                break;
            case TYPE_CHILD:
                final CleanItemNode itemNode = (CleanItemNode) item;
                final CleanItem cleanItem = itemNode.getAppInfo();
                holder.setText(R.id.tv_name, TextUtils.isEmpty(cleanItem.name) ? "" : cleanItem.name.trim());
                holder.setText(R.id.tv_size, BatteryHelper.getInstance().formatSize(cleanItem.size));
                // Falls back to the generic package icon when the item has no icon of its own.
                holder.setImageDrawable(R.id.iv_icon, null != cleanItem.icon ? cleanItem.icon : mContext.getResources().getDrawable(R.drawable.icon_apk));

                boolean selected = cleanItem.checked;

                final CheckBox itemCheckbox = holder.getView(R.id.checkbox);
                itemCheckbox.setChecked(selected);

                final boolean system = cleanItem.isSystem;
                // Reads the adapter position at click time rather than at bind time, because
                // positions shift as rows above expand or collapse.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int adapterPosition = holder.getAdapterPosition();
                        if (itemNode.isExpanded())
                            collapse(adapterPosition);
                        else
                            expand(adapterPosition);
                    }
                });
                itemCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (listener != null)
                            listener.onChanged();
                    }
                });
                itemCheckbox.setOnClickListener((View view) -> {
                    onItemCheckChanged(itemCheckbox, system, cleanItem, view);
                });
                break;
            case TYPE_SUB_CHILD:
                CleanSubItem cleanSubItem = ((CleanSubNode) item).getItem();
                // Sub-items of kind 0 get a hidden, disabled checkbox and show name; others show
                // detail.
                holder.setEnabled(R.id.checkbox, cleanSubItem.kind != 0);
                // The box is ticked when the sub-item is not ignored.
                holder.setChecked(R.id.checkbox, !cleanSubItem.ignored);

                holder.setText(R.id.tv_name,
                        cleanSubItem.kind == 0 ? (TextUtils.isEmpty(cleanSubItem.name) ? "" : cleanSubItem.name.trim())
                                : (TextUtils.isEmpty(cleanSubItem.detail) ? "" : cleanSubItem.detail.trim()));
                holder.setText(R.id.tv_size, BatteryHelper.getInstance().formatSize(cleanSubItem.size));

                final CheckBox subCheckBox = holder.getView(R.id.checkbox);
                subCheckBox.setChecked(!cleanSubItem.ignored);
                subCheckBox.setVisibility(cleanSubItem.kind == 0 ? View.GONE : View.VISIBLE);
                subCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (listener != null)
                            listener.onChanged();
                    }
                });
                // Unlike the group and item handlers, a sub-item tick changes only this sub-item
                // and never the parent item's checked flag.
                subCheckBox.setOnClickListener((View view) -> {
                    onSubItemCheckChanged(subCheckBox, cleanSubItem, view);
                });
                break;
        }
    }

    /**
     * Toggles the group through the library's expand and collapse at the row's current position;
     * collapsing sets the arrow to 180 degrees and expanding sets it to 0.
     */
    private void onGroupClicked(BaseViewHolder holder, CleanTypeNode typeNode, ImageView arrow, View view) {
        int adapterPosition = holder.getAdapterPosition();
        if (typeNode.isExpanded()) {
            collapse(adapterPosition);
            arrow.setRotation(180);
        } else {
            expand(adapterPosition);
            arrow.setRotation(0);
        }
    }

    /**
     * The checkbox already holds its new state when this runs. The analytics event fires only when
     * a system group (type 0) is ticked, tracking is enabled, and no system child was checked at
     * bind time; both branches store the same value, because the first branch runs only when
     * checked is true. The state then cascades to every item and sub-item of the type.
     */
    private void onGroupCheckChanged(CheckBox checkBox, boolean systemGroup, boolean hasSystemChild, CleanType type, View view) {
        boolean checked = checkBox.isChecked();
        // 选择系统文件 进行统计
        if (systemGroup && analyticsEnabled && checked && !hasSystemChild) {
            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_SYSTEMCLEAN_CHECK);
            type.setCheckstatus(true);
        } else {
            type.setCheckstatus(checked);
        }
        setTypeChecked(type, checked);
        if (null != listener)
            listener.onChanged();
    }

    /**
     * Same pattern for a single item: ticking a system item is tracked, the item's checked flag
     * follows the box in both branches, and setItemChecked then pushes the state down to the
     * item's sub-items.
     */
    private void onItemCheckChanged(CheckBox itemCheckbox, boolean system, CleanItem cleanItem, View view) {
        boolean selected = itemCheckbox.isChecked();
        if (system && selected) {
            // 选择系统文件 进行统计
            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_SYSTEMCLEAN_CHECK);
            cleanItem.checked = true;
        } else {
            cleanItem.checked = selected;
        }
        setItemChecked(cleanItem, selected);
        if (null != listener)
            listener.onChanged();
    }

    /**
     * Stores the box state as the sub-item's ignored flag (ignored when unticked).
     */
    private void onSubItemCheckChanged(CheckBox subCheckBox, CleanSubItem cleanSubItem, View view) {
        cleanSubItem.ignored = !subCheckBox.isChecked();
        // Rebinds every row after the model change, then notifies the owner.
        notifyDataSetChanged();
        if (null != listener)
            listener.onChanged();
    }

    /**
     * 设置类型选中或取消选中
     */
    private void setTypeChecked(CleanType item, boolean checked) {
        // Walks the CleanType's own cleanItems list rather than the adapter's nodes, so the rebind
        // shows the change only where the nodes wrap these same CleanItem objects. A sub-item
        // becomes ignored when its parent item is unchecked. Nothing is rebound when the type has
        // no items.
        if (item == null) return;
        List<CleanItem> cleanItems = item.cleanItems;
        if (null != cleanItems && cleanItems.size() > 0) {
            for (CleanItem childItem : cleanItems) {
                if (childItem == null) continue;
                childItem.checked = checked;
                // An item's data holds its sub-items only when it is a List, whose elements are
                // cast to CleanSubItem; any other payload is left alone.
                Object child = childItem.data;
                if (child != null && child instanceof List) {
                    List<CleanSubItem> subItems = (List<CleanSubItem>) child;
                    for (CleanSubItem subItem : subItems) {
                        if (subItem != null)
                            subItem.ignored = !checked;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 设置子项选中或取消选中
     */
    private void setItemChecked(CleanItem item, boolean checked) {
        // Unlike setTypeChecked, this rebinds even when the item's data is not a list of
        // sub-items.
        Object child = item.data;
        if (child != null && child instanceof List) {
            List<CleanSubItem> subItems = (List<CleanSubItem>) child;
            for (CleanSubItem subItem : subItems)
                subItem.ignored = !checked;
        }
        notifyDataSetChanged();
    }

    /**
     * Holds only one listener; a later call replaces it, and passing null stops the notifications.
     */
    public void setListener(ItemChangeListener listener) {
        this.listener = listener;
    }

    public interface ItemChangeListener {
        void onChanged();
    }
}
