package com.ralrilor.app.applock.common.state;

/**
 * The no-arg form leaves width and height at 0; setters return this so they can be chained.
 */
public class ProgressUpdateEvent {
    public int width;
    public int height;

    public ProgressUpdateEvent() {
    }

    public ProgressUpdateEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public ProgressUpdateEvent setWidth(int width) {
        this.width = width;
        return this;
    }

    public ProgressUpdateEvent setHeight(int height) {
        this.height = height;
        return this;
    }
}
