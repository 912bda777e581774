/*
 * Splits a total size into a per-chunk size from a requested chunk count, with an optional partial
 * flag.
 */
package com.ralrilor.app.applock.module.phoneclean.bean;

public class CleanTask {
    public long totalSize;
    public long chunkSize;
    public int chunkCount;

    public boolean partial = false;

    public CleanTask(long totalSize, int chunkCount) {
        this.totalSize = totalSize;
        if(chunkCount > 0) {
            // Integer division rounds down: 1000 over 3 gives 333, and 2 over 5 gives 0, which is
            // then raised to 1.
            this.chunkSize = totalSize / chunkCount;
            if(this.chunkSize == 0) this.chunkSize = 1;
        } else {
            // A count of zero or less makes the chunk size the whole total.
            this.chunkSize = totalSize;
        }
    }

    public CleanTask(long totalSize, int chunkCount, boolean partial) {
        this(totalSize, chunkCount);
        this.partial = partial;
    }

}
