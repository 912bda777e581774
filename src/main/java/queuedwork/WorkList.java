package queuedwork;

import java.util.Collection;
import java.util.LinkedList;

/**
 * QueuedWork.sWork. processPendingWork() clones it and runs the clone; when that happens on the
 * main thread (waitToFinish), the writes go to QueuedWork's thread and an empty clone is returned.
 */
public class WorkList<T> extends LinkedList<T> {

    public WorkList(Collection<? extends T> items) {
        super(items);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() {
        // Only main-thread clones are diverted; a clone on QueuedWork's own thread gets the real
        // copy and runs it there.
        if (QueuedWorkHook.isInstalled() && QueuedWorkHook.onMainThread() && !isEmpty()) {
            QueuedWorkHook.runOnWorkThread(new LinkedList<>((LinkedList<Runnable>) super.clone()));
            // An empty clone leaves processPendingWork nothing to run on the main thread.
            return new LinkedList<T>();
        }
        return super.clone();
    }
}
