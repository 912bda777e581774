package queuedwork;

import java.util.Collection;
import java.util.LinkedList;

/**
 * QueuedWork.sFinishers (Android 8 and up). waitToFinish() polls and runs each finisher, which
 * waits for a pending write; answering null lets the main thread go on.
 */
public class FinishersList<T> extends LinkedList<T> {

    public FinishersList(Collection<? extends T> items) {
        super(items);
    }

    /**
     * After install() this answers null, so waitToFinish() finds no finisher and the main thread
     * does not wait on pending writes.
     */
    @Override
    public T poll() {
        if (QueuedWorkHook.isInstalled()) {
            return null;
        }
        return super.poll();
    }
}
