/*
 * Backs an ExpandableListView of notifications grouped per app, with a checkbox on every group and
 * every child. Two counters hold the selection: the adapter-wide selectedCount counts checked
 * groups, and each group's selectedCount counts its checked children. A child click moves its
 * group's counter, checks the group only when all its children are checked, and moves the global
 * counter when the group's state flips. A group click sets its counter to all children or none.
 * Each time the global counter changes through a click, the listener is told whether every group
 * is checked. setAllChecked and checkAll set both counters and all flags in bulk.
 */
package com.ralrilor.app.applock.module.notification.securitymsg.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.DateUtils;
import com.ralrilor.app.applock.common.widget.ExpandClickCheckBox;
import com.ralrilor.app.applock.module.notification.entity.NotificationAppGroup;
import com.ralrilor.app.applock.module.notification.bean.NotificationItem;

import java.util.Iterator;
import java.util.List;

public class SecurityMsgExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Compared with each group's getType to choose between the app row and the tip row.
     */
    public static final int TYPE_APP = 0;
    public static final int TYPE_TIP = 1;
    private final LayoutInflater inflater;
    private Context context;
    private List<NotificationAppGroup> groups; // data
    private OnAllCheckedListener listener;
    /**
     * The number of checked groups. It is compared with getGroupCount to decide whether everything
     * is checked.
     */
    int selectedCount = 0;

    public SecurityMsgExpandableAdapter(Context context, List<NotificationAppGroup> groups) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.groups = groups;
        selectedCount = 0;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group, or a group with null children, counts as having no children.
        NotificationAppGroup appGroup = groups.get(groupPosition);
        if (appGroup == null || appGroup.getChildren() == null) {
            return 0;
        }
        return appGroup.getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, this does not guard against null children.
        return groups.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are simply their positions.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    @Override
    public int getGroupType(int groupPosition) {
        // The group's own type chooses the row layout in getGroupView.
        return groups.get(groupPosition).getType();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final NotificationAppGroup appGroup = groups.get(groupPosition);
        if (getGroupType(groupPosition) == TYPE_TIP) {
            final TipHolder holder;
            // A recycled view is reused only if its tag is a TipHolder, because the app type tags
            // its views with a GroupHolder.
            if (convertView == null || !(convertView.getTag() instanceof TipHolder)) {
                holder = new TipHolder();
                convertView = inflater.inflate(R.layout.item_securitymsg_tip, null);
                holder.checkBox = convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (TipHolder) convertView.getTag();
            }
            final List<NotificationItem> children = appGroup.getChildren();
            holder.checkBox.setChecked(appGroup.isChecked());
            // The click listener is set again on each bind, so it always acts on the group this
            // view now shows.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The CheckBox has already toggled itself when onClick runs, so isChecked is
                    // the new state.
                    boolean isChecked = ((CheckBox) v).isChecked();
                    if (isChecked) {
                        selectedCount++;
                        // A checked tip group counts all its children as selected but leaves the
                        // children's own checked flags as they were.
                        appGroup.selectedCount = children == null ? 0 : children.size();
                    } else {
                        selectedCount--;
                        appGroup.selectedCount = 0;
                    }
                    if (listener != null) {
                        // With 3 groups, 2 of them checked, checking the third brings
                        // selectedCount to 3, which equals 3, so the listener gets true.
                        listener.onAllCheckedChanged(selectedCount == getGroupCount());
                    }
                    appGroup.setChecked(isChecked);
                    notifyDataSetChanged();
                }
            });
        } else {
            final GroupHolder holder;
            // a recycled view may come from the tip type, which has another holder
            if (convertView == null || !(convertView.getTag() instanceof GroupHolder)) {
                holder = new GroupHolder();
                convertView = inflater.inflate(R.layout.item_securitymsg, null);
                holder.iconView = convertView.findViewById(R.id.iv_icon);
                holder.arrowView = convertView.findViewById(R.id.iv_arrow);
                holder.nameView = convertView.findViewById(R.id.tv_app_name);
                holder.checkBox = convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            String name = appGroup.getName();
            final List<NotificationItem> children = appGroup.getChildren();
            // A null child list is shown as a count of 0.
            int mCount = children == null ? 0 : children.size();

            // The row text is built from the app name and its notification count.
            holder.nameView.setText(context.getString(R.string.private_noti_msg_count, name, mCount));
            holder.checkBox.setChecked(appGroup.isChecked());

            Drawable drawable = appGroup.getIcon();
            if (drawable == null) {
                holder.iconView.setImageResource(R.drawable.icon_apk);
            } else {
                holder.iconView.setImageDrawable(drawable);
            }

            // The arrow points up while the group is expanded and down while it is collapsed.
            if (isExpanded) {
                holder.arrowView.setBackground(context.getResources().getDrawable(R.drawable.icon_arrow_up));
            } else {
                holder.arrowView.setBackground(context.getResources().getDrawable(R.drawable.icon_arrow_down));
            }

            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox has toggled before onClick, so this is the state the user just
                    // chose.
                    boolean isChecked = ((CheckBox) v).isChecked();
                    if (isChecked) {
                        selectedCount++;
                        appGroup.selectedCount = children == null ? 0 : children.size();
                    } else {
                        selectedCount--;
                        appGroup.selectedCount = 0;
                    }
                    if (listener != null) {
                        listener.onAllCheckedChanged(selectedCount == getGroupCount());
                    }
                    appGroup.setChecked(isChecked);
                    // Groups with no children still change the global count, tell the listener
                    // and take the new state, but trigger no refresh.
                    if (appGroup == null || appGroup.getChildren() == null) {
                        return;
                    }
                    // Every child follows the group's state, which keeps each child's flag in line
                    // with the group counter set above.
                    Iterator<NotificationItem> iterator = appGroup.getChildren().iterator();
                    while (iterator.hasNext()) {
                        iterator.next().checked = isChecked;
                    }
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final NotificationAppGroup appGroup = groups.get(groupPosition);
        // The child list is assumed non-null here.
        final NotificationItem item = appGroup.getChildren().get(childPosition);
        final ChildHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ChildHolder)) {
            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.item_securitymsg_item_layout, null);
            holder.titleView = convertView.findViewById(R.id.tv_title);
            holder.contentView = convertView.findViewById(R.id.tv_content);
            holder.timeView = convertView.findViewById(R.id.tv_time);
            holder.checkBox = convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        holder.titleView.setText(TextUtils.isEmpty(item.title) ? "" : item.title);
        holder.contentView.setText(TextUtils.isEmpty(item.text) ? "" : item.text);
        holder.timeView.setText(DateUtils.formatDate(item.postTime));
        // The checkbox shows the flag stored on the item, so recycled views show the right state.
        holder.checkBox.setChecked(item.checked);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = ((CheckBox) v).isChecked();
                item.checked = isChecked;
                if (isChecked) {
                    // The counter moves by one for this child and is then compared with the
                    // group's child count below.
                    appGroup.selectedCount++;
                } else {
                    appGroup.selectedCount--;
                }
                boolean old = appGroup.isChecked();
                // For a group with 3 children, 2 of them checked, checking the third makes 3 equal
                // 3, so the group becomes checked. Unchecking any child then makes it 2, and the
                // group is unchecked again.
                appGroup.setChecked(appGroup.selectedCount == getChildrenCount(groupPosition));
                // The global count, the listener and a redraw change only when the group itself
                // flips. A change to a child alone is already shown by the checkbox that was
                // clicked.
                if (old != appGroup.isChecked()) {
                    selectedCount = appGroup.isChecked() ? selectedCount + 1 : selectedCount - 1;
                    if (listener != null) {
                        listener.onAllCheckedChanged(selectedCount == getGroupCount());
                    }
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The global counter restarts at 0 whatever checked flags the new groups already carry.
     */
    public void setGroups(List<NotificationAppGroup> groups) {
        this.groups = groups;
        selectedCount = 0;
        notifyDataSetChanged();
    }

    /**
     * Sets every group, every child and both counters to one state and redraws, without telling
     * the listener. A null list leaves everything as it was.
     */
    public void setAllChecked(boolean isChecked) {
        if (null != groups) {
            for (NotificationAppGroup appGroup : groups) {
                appGroup.setChecked(isChecked);
                List<NotificationItem> children = appGroup.getChildren();
                if (isChecked) {
                    appGroup.selectedCount = children == null ? 0 : children.size();
                } else {
                    appGroup.selectedCount = 0;
                }
                if (children != null) {
                    for (NotificationItem item : children) {
                        item.checked = isChecked;
                    }
                }
            }
            // With 4 groups, checking all sets the count to 4, which matches getGroupCount for
            // later clicks.
            selectedCount = isChecked ? groups.size() : 0;
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike setAllChecked, this does not tell the listener.
     */
    public void checkAll() {
        // A null or empty list leaves the counters untouched and triggers no redraw.
        if (groups != null && groups.size() > 0) {
            selectedCount = groups.size();
            for (NotificationAppGroup appGroup : groups) {
                appGroup.setChecked(true);
                List<NotificationItem> children = appGroup.getChildren();
                appGroup.selectedCount = children == null ? 0 : children.size();
                if (children != null) {
                    for (NotificationItem item : children) {
                        item.checked = true;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setOnAllCheckedListener(OnAllCheckedListener listener) {
        this.listener = listener;
    }

    public List<NotificationAppGroup> getGroups() {
        return groups;
    }

    /**
     * Receives true when the number of checked groups equals the number of groups.
     */
    public interface OnAllCheckedListener {
        void onAllCheckedChanged(boolean isChecked);
    }

    /**
     * Tip
     */
    class TipHolder {
        private ExpandClickCheckBox checkBox;

    }

    /**
     * GroupItem
     */
    class GroupHolder {
        /**
         * Cached in the row's view tag so that a recycled app row skips the findViewById calls.
         */
        private ImageView iconView;
        private TextView nameView;
        private ImageView arrowView;
        private ExpandClickCheckBox checkBox;
    }

    /**
     * ChildItem
     */
    class ChildHolder {
        /**
         * Cached in the view tag of each notification row.
         */
        private TextView titleView;
        private TextView contentView;
        private TextView timeView;
        private ExpandClickCheckBox checkBox;
    }
}
