package com.ralrilor.app.applock.common.state;

/**
 * The no-arg form leaves total and progress at 0; setters return this so they can be chained.
 */
public class ProgressUpdateEvent {
    public int total;
    public int progress;

    public ProgressUpdateEvent() {
    }

    public ProgressUpdateEvent(int total, int progress) {
        this.total = total;
        this.progress = progress;
    }

    public ProgressUpdateEvent setTotal(int total) {
        this.total = total;
        return this;
    }

    public ProgressUpdateEvent setProgress(int progress) {
        this.progress = progress;
        return this;
    }
}
