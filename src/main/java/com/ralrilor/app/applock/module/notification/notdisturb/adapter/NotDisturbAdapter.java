package com.ralrilor.app.applock.module.notification.notdisturb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.DateUtils;
import com.ralrilor.app.applock.module.notification.bean.NotificationInfoBean;
import com.ralrilor.app.applock.module.notification.headsup.SummaryNotifier;

import java.util.List;

/**
 * The notifications hidden by do-not-disturb, each with a selection box; a type 2 item is the
 * hint shown while none are kept.
 */
public class NotDisturbAdapter extends RecyclerView.Adapter<NotDisturbAdapter.ItemHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    private List<NotificationInfoBean> items;
    private SelectAllListener selectAllListener;

    public NotDisturbAdapter(Context context, List<NotificationInfoBean> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(inflater.inflate(R.layout.item_notdisturb_noti, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        // Position indexes straight into items, so the list must not change without one of the
        // notify calls.
        NotificationInfoBean item = items.get(position);
        // The type 2 hint has no message of its own: it shows this app's icon, fixed strings and
        // no time.
        if (item.type == 2) {
            holder.iconView.setImageDrawable(SummaryNotifier.loadAppIcon(context.getPackageName()));
            holder.titleView.setText(R.string.notdisturb_item_tip_title);
            holder.contentView.setText(R.string.notdisturb_item_tip_desc);
            holder.timeView.setText("");
        } else {
            holder.iconView.setImageDrawable(SummaryNotifier.loadAppIcon(item.packageName));
            // A null or empty title falls back to the app name.
            holder.titleView.setText(TextUtils.isEmpty(item.title) ? item.appName : item.title);
            holder.contentView.setText(item.text == null ? "" : item.text);
            holder.timeView.setText(DateUtils.formatDate(item.postTime));
        }
        // Rows are recycled, so the box is set from the item on every bind.
        holder.checkBox.setChecked(item.selected);
        // The box takes no taps, so every tap goes to the row and item.selected stays the only
        // selection state.
        holder.checkBox.setClickable(false);
        // The lambda holds this bind's item; the next bind of the holder replaces it.
        holder.itemView.setOnClickListener(v -> {
            item.selected = !item.selected;
            holder.checkBox.setChecked(item.selected);
            // The hint item counts too, so it must be selected for "all" to be reported.
            if (selectAllListener != null) {
                selectAllListener.onSelectAllChanged(isAllSelected());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * An empty list counts as all selected.
     */
    private boolean isAllSelected() {
        for (NotificationInfoBean item : items) {
            if (!item.selected) {
                return false;
            }
        }
        return true;
    }

    /**
     * With a null list nothing changes and nothing is redrawn.
     */
    public void selectAll(boolean selected) {
        if (items != null) {
            for (NotificationInfoBean item : items) {
                item.selected = selected;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * The list is kept as given, not copied, and replaces the old one with its selection flags.
     */
    public void setData(List<NotificationInfoBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Returns the list in use, carrying the flags the user set.
     */
    public List<NotificationInfoBean> getItems() {
        return items;
    }

    public void setSelectAllListener(SelectAllListener selectAllListener) {
        this.selectAllListener = selectAllListener;
    }

    public interface SelectAllListener {
        void onSelectAllChanged(boolean selectedAll);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView titleView;
        final TextView contentView;
        final TextView timeView;
        final CheckBox checkBox;

        ItemHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            contentView = itemView.findViewById(R.id.tv_content);
            timeView = itemView.findViewById(R.id.tv_time);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }
}
