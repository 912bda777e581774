/*
 * Receives row clicks and checkbox changes, with item size, from the memory list.
 */
package com.ralrilor.app.applock.module.memory.listener;

import com.ralrilor.app.applock.bean.MemoryBean;

public interface MemoryItemListener {
	void onItemClick(MemoryBean bean, int position);
	
	void onCheckChanged(int position, boolean isCheck, long size);
}
