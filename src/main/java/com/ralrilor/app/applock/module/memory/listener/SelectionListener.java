/*
 * Callback told when a MemoryBean is selected or deselected.
 */
package com.ralrilor.app.applock.module.memory.listener;

import com.ralrilor.app.applock.bean.MemoryBean;

/**
 * @desc 选择
 */
public interface SelectionListener {
    void onSelected(MemoryBean item);
    void onDeselected(MemoryBean item);
}
