/*
 * Lists apps already on the whitelist, each row showing a label, an icon and a close button that
 * asks the listener to remove the item. Rows are inflated by newViewHolder and filled by bindItem,
 * which draws the bean and wires the close button. Taking the item out of the list is left to the
 * listener's onRemoveItem.
 */
package com.ralrilor.app.applock.module.whitelist.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.bean.MemoryBean;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.listener.ItemClickListener;
import com.ralrilor.app.applock.common.utils.AppNameUtils;

import java.util.List;

/**
 * @description: app list adapter
 */
public class WhitelistAppAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied; a null list gives zero rows.
     */
    private List<MemoryBean> memoryList;
    private final Context context;
    private final LayoutInflater inflater;
    private ItemClickListener<MemoryBean> itemClickListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((WhitelistViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
        return newViewHolder(group, viewType);
    }

    public WhitelistAppAdapter(Context context, List<MemoryBean> memoryList) {
        this.memoryList = memoryList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(ItemClickListener<MemoryBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    public WhitelistViewHolder newViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_whitelist_layout, parent, false);
        WhitelistViewHolder holder = new WhitelistViewHolder(view);
        return holder;
    }


    public void bindItem(@NonNull WhitelistViewHolder holder, final int position) {
        final MemoryBean bean = memoryList.get(position);
        holder.bind(bean);
        // Rebound on every bind so the captured bean and position match the row now shown; a click
        // on the close icon removes the row through onRemoveItem.
        holder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on a null bean, or with no listener set, does nothing.
                if (bean != null) {
                    if (itemClickListener != null) {
                        itemClickListener.onRemoveItem(position, view, bean);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return memoryList == null ? 0 : memoryList.size();
    }

    static class WhitelistViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final ImageView iconView;
        /**
         * The close icon, whose click listener bindItem replaces on each bind.
         */
        private final ImageView closeView;

        public WhitelistViewHolder(@NonNull View view) {
            super(view);
            iconView = view.findViewById(R.id.iv_icon);
            nameView = view.findViewById(R.id.tv_name);
            closeView = view.findViewById(R.id.iv_close);

        }

        /**
         * A null bean leaves the recycled row's old label and icon in place; otherwise the label
         * is looked up from the package name on each bind.
         */
        public void bind(MemoryBean bean) {
            if (bean != null) {
                String appName = AppNameUtils.getInstance().getAppLabel(bean.packageName);
                nameView.setText(appName);
                try {
                    // Only the bean's stored drawable is used here; no load by package name is
                    // tried, so a null drawable leaves the icon empty.
                    iconView.setImageDrawable(bean.icon);
                } catch (Exception exception) {
                    // If setting the drawable throws, a generic icon stands in. The package name
                    // is tracked under the same event name the checkable list uses, keyed by this
                    // adapter's own tag.
                    iconView.setImageResource(R.drawable.icon_apk);
                    Bundle bundle = new Bundle();
                    bundle.putString("WhiteListAdapter", bean.packageName);
                    AnalyticsTracker.getInstance().trackBundleEvent("AdaptiveIconDrawable", bundle);
                }
            }

        }
    }
}
