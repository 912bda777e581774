/*
 * Callback that hands a NoxMemoryInfo result to its receiver.
 */
package com.ralrilor.app.applock.module.memory.listener;

import com.ralrilor.app.applock.bean.NoxMemoryInfo;

public interface MemoryInfoCallback {
    void onMemoryInfo(NoxMemoryInfo info);
}
