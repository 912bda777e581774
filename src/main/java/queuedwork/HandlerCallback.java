package queuedwork;

import android.os.Handler;
import android.os.Message;

/**
 * Set as mCallback of QueuedWork's handler: handles each message itself so that an exception
 * thrown by a queued write does not end the process.
 */
public class HandlerCallback implements Handler.Callback {

    @Override
    public boolean handleMessage(Message msg) {
        Handler handler = QueuedWorkHook.handler;
        // Without QueuedWork's handler, false lets the handler run its own handleMessage as usual.
        if (handler == null) {
            return false;
        }
        try {
            handler.handleMessage(msg);
        } catch (Throwable e) {
            // a failed write is dropped
        }
        // True keeps the handler from handling the same message a second time.
        return true;
    }
}
