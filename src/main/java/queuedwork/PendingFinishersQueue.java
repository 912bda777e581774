package queuedwork;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * QueuedWork.sPendingWorkFinishers (before Android 8): same as FinishersList.
 */
public class PendingFinishersQueue<T> extends ConcurrentLinkedQueue<T> {

    public PendingFinishersQueue(Collection<? extends T> items) {
        super(items);
    }

    /**
     * Same as FinishersList.poll(): after install() the queue looks empty to waitToFinish(), which
     * then does not wait.
     */
    @Override
    public T poll() {
        if (QueuedWorkHook.isInstalled()) {
            return null;
        }
        return super.poll();
    }
}
