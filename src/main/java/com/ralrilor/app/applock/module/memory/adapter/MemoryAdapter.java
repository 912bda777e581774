/*
 * Shows a list of MemoryBean entries in a RecyclerView, each row with a name, an icon, a checkbox
 * and, before Oreo, a formatted size. onCreateViewHolder inflates an ItemHolder, and
 * onBindViewHolder fills it and wires two click handlers that report back through
 * MemoryItemListener. The checkbox handler writes the new checked state into the bean itself, so
 * the list passed in carries the selection.
 */
package com.ralrilor.app.applock.module.memory.adapter;

import android.content.Context;
import android.os.Bundle;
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
import com.ralrilor.app.applock.bean.MemoryBean;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.utils.AppUtils;
import com.ralrilor.app.applock.common.widget.ExpandClickCheckBox;
import com.ralrilor.app.applock.module.memory.listener.MemoryItemListener;
import com.ralrilor.app.applock.module.phoneclean.helper.BatteryHelper;

import java.util.List;

public class MemoryAdapter extends RecyclerView.Adapter {
	
	/**
	 * The caller's list is held by reference, so changes to it show up only after the usual
	 * RecyclerView notify calls.
	 */
	private List<MemoryBean> items;
	private Context context;
	private MemoryItemListener listener;
	
	public MemoryAdapter(Context context, List<MemoryBean> items, MemoryItemListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
	}
	
	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return createItemHolder(parent, viewType);
	}
	
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// The cast holds because createItemHolder makes only ItemHolder instances, whatever the
		// viewType.
		bindItem((ItemHolder) holder, position);
	}
	
	@NonNull
	public ItemHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
		return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_acce_memory_layout, parent, false));
	}
	
	/**
	 * Both click listeners are set anew on each bind, replacing the previous item's handlers when
	 * a holder is recycled.
	 */
	public void bindItem(@NonNull ItemHolder itemHolder, int position) {
		MemoryBean bean = items.get(position);
		itemHolder.bind(bean);
		itemHolder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				// The checkbox state after the click is copied into the bean before notifying, so
				// the listener already sees the updated bean, along with its size.
				bean.isChecked = cb.isChecked();
				if (null != listener)
					listener.onCheckChanged(position, bean.isChecked, bean.size);
			}
		});
		
		itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != listener)
					listener.onItemClick(bean, position);
			}
		});
	}
	
	@Override
	public int getItemCount() {
		// A null list shows as an empty list rather than failing.
		return null == items ? 0 : items.size();
	}
	
	static class ItemHolder extends RecyclerView.ViewHolder {
		private final TextView nameText;
		private final TextView sizeText;
		private final ExpandClickCheckBox checkBox;
		private final ImageView icon;
		
		public ItemHolder(@NonNull View itemView) {
			super(itemView);
			icon = itemView.findViewById(R.id.iv_icon);
			nameText = itemView.findViewById(R.id.tv_name);
			sizeText = itemView.findViewById(R.id.tv_size);
			checkBox = itemView.findViewById(R.id.checkbox);
		}
		
		public void bind(MemoryBean bean) {
			if (null != bean) {
				nameText.setText(TextUtils.isEmpty(bean.name) ? "" : bean.name);
				// From Oreo on the size text is hidden; earlier versions show the size formatted
				// by BatteryHelper.
				if (AppUtils.isOreoOrLater()) {
					sizeText.setVisibility(View.GONE);
				} else {
					sizeText.setVisibility(View.VISIBLE);
					sizeText.setText(BatteryHelper.getInstance().formatSize(bean.size));
				}
				checkBox.setChecked(bean.isChecked);
				// If setting the drawable throws, the row falls back to the stock APK icon and
				// sends an "AdaptiveIconDrawable" analytics event with the bean's package name.
				try {
					icon.setImageDrawable(bean.icon);
				} catch (Exception e) {
					icon.setImageResource(R.drawable.icon_apk);
					Bundle params = new Bundle();
					params.putString("MemoryAdapter", bean.packageName);
					AnalyticsTracker.getInstance().trackBundleEvent("AdaptiveIconDrawable", params);
				}
			}
		}
		
		
	}
	
	
}
