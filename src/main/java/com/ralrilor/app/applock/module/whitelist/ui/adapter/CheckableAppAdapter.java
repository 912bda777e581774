/*
 * Shows a list of MemoryBean apps as rows with an icon, a label and a check box, and records each
 * tick back onto the bean. onCreateViewHolder inflates rows through newViewHolder, and
 * onBindViewHolder fills them through bindItem, which draws the bean and wires the check box. The
 * adapter reads the list it was given without copying it, so the caller sees every isChecked
 * change. A listener, if set, is told of each tick through onItemChecked.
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

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.bean.MemoryBean;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.glide.ImageLoader;
import com.ralrilor.app.applock.common.glide.model.AppIconModel;
import com.ralrilor.app.applock.common.listener.ItemClickListener;
import com.ralrilor.app.applock.common.utils.AppNameUtils;
import com.ralrilor.app.applock.common.widget.ExpandClickCheckBox;

import java.util.List;

/**
 * 可点击检查的app列表
 */
public class CheckableAppAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * May be null, which getItemCount reports as zero rows.
     */
    private List<MemoryBean> memoryList;
    private ItemClickListener<MemoryBean> itemClickListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((CheckableViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
        return newViewHolder(group, viewType);
    }

    public CheckableAppAdapter(Context context, List<MemoryBean> memoryList) {
        this.memoryList = memoryList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }


    @NonNull
    public CheckableViewHolder newViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_addwhitelist_layout, parent, false);
        CheckableViewHolder holder = new CheckableViewHolder(view);
        return holder;
    }


    public void bindItem(@NonNull CheckableViewHolder holder, final int position) {
        // The listener is set again on every bind so that the captured bean and position belong to
        // the row now shown, not to an item the recycled holder showed earlier.
        final MemoryBean bean = memoryList.get(position);
        holder.bind(bean);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bean != null) {
                    // By the time onClick runs, the check box has already toggled itself, so its
                    // new state is copied to the bean before the listener reads bean.isChecked.
                    bean.isChecked = holder.checkBox.isChecked();
                    if (itemClickListener != null) {
                        itemClickListener.onItemChecked(position, view, bean);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return memoryList == null ? 0 : memoryList.size();
    }

    public void setItemClickListener(ItemClickListener<MemoryBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    static class CheckableViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final ImageView iconView;
        private final ExpandClickCheckBox checkBox;

        public CheckableViewHolder(@NonNull View view) {
            super(view);
            iconView = view.findViewById(R.id.iv_icon);
            nameView = view.findViewById(R.id.tv_name);
            checkBox = view.findViewById(R.id.checkbox);
        }

        /**
         * A null bean leaves the row as it was. The check box is set from bean.isChecked on every
         * bind, so a recycled row never keeps the previous item's tick.
         */
        public void bind(MemoryBean bean) {
            if (bean != null) {
                String appName = AppNameUtils.getInstance().getAppLabel(bean.packageName);
                nameView.setText(appName);
                checkBox.setChecked(bean.isChecked);
                try {
                    // A drawable already stored on the bean is used as it is; otherwise the icon
                    // is loaded asynchronously from the package name, with a cross-fade.
                    if (bean.icon != null) {
                        iconView.setImageDrawable(bean.icon);
                    } else {
                        ImageLoader.getRequestManager(iconView).load(new AppIconModel(bean.packageName)).transition(DrawableTransitionOptions.withCrossFade()).into(iconView);
                    }
                } catch (Exception exception) {
                    // If setting or loading the icon throws, a generic icon is shown and the
                    // package name is sent as an analytics event, so the row still renders.
                    iconView.setImageResource(R.drawable.icon_apk);
                    Bundle bundle = new Bundle();
                    bundle.putString("AppListAdapter", bean.packageName);
                    AnalyticsTracker.getInstance().trackBundleEvent("AdaptiveIconDrawable", bundle);
                }
            }

        }
    }
}
