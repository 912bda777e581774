package queuedwork;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

/**
 * Keeps SharedPreferences.apply() from blocking the main thread in QueuedWork.waitToFinish()
 * (pause, stop, service commands), a cause of ANRs. HookUtils swaps QueuedWork's lists for
 * WorkList, FinishersList and PendingFinishersQueue; they act only once install() has run in this
 * process.
 */
public class QueuedWorkHook {
    /** QueuedWork's sWork as installed by HookUtils (Android 8 and up). */
    public static WorkList<Runnable> workList;
    /** QueuedWork's handler thread (Android 8 and up). */
    public static Handler handler;

    /**
     * Volatile because install() may run on one thread while QueuedWork's lists are polled or
     * cloned on others.
     */
    private static volatile boolean installed;

    public static void install() {
        installed = true;
    }

    static boolean isInstalled() {
        return installed;
    }

    static boolean onMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the given writes on QueuedWork's own thread instead of the caller's.
     */
    static void runOnWorkThread(final LinkedList<Runnable> work) {
        // Read once so the null check and the post use the same handler.
        Handler h = handler;
        // With no handler known, the writes run on the calling thread, which then blocks just as
        // it would without the hook.
        if (h == null) {
            for (Runnable r : work) {
                r.run();
            }
            return;
        }
        h.post(new Runnable() {
            @Override
            public void run() {
                for (Runnable r : work) {
                    r.run();
                }
            }
        });
    }
}
