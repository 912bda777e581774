/*
 * Lets several scan tasks share one MitmProbe substitute-URL check. The first caller to find the
 * state idle runs the check, while callers that arrive as it runs wait on a latch for part of the
 * remaining time. The state moves only from 0 to 1 to 2, each change under the write lock, and the
 * latch is counted down once after the state reaches 2. Waiters that time out get a fresh
 * cancelled CancelableResult; the others get the shared result.
 */
package com.cyroza.engine.wifi.model;

import com.cyroza.engine.net.probe.MitmProbe;
import com.cyroza.engine.net.wifi.WifiTimeoutConfig;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Controls the shared probe state (idle, in progress, done) so that the
 * probe runs once and other callers wait for its result.
 * Uses ReentrantReadWriteLock for state transitions only.
 */
public final class ScanController {
    /**
     * Taken when the scan started. Both the remaining-time budget and the probe call use it.
     */
    private final long startNanos;
    private final CountDownLatch doneLatch;
    private final ReentrantReadWriteLock stateLock;
    /**
     * Written by the probing thread before state becomes 2 and the latch is counted down.
     */
    private CancelableResult result;
    private int state; // 0=idle, 1=in progress, 2=done

    public ScanController(long startNanos) {
        this.startNanos = startNanos;
        this.state = 0; // idle
        this.doneLatch = new CountDownLatch(1);
        this.stateLock = new ReentrantReadWriteLock();
    }

    /**
     * Returns true when the caller should give up, either because no time is left or because the
     * probe did not finish in time. It waits half of what remains of timeoutMs since startNanos:
     * for example, timeoutMs 10000 with 2000 ms elapsed waits 4000 ms. An interruption returns
     * false, so the caller returns whatever result holds.
     */
    private boolean awaitTimeout(long timeoutMs) {
        try {
            long elapsed = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos);
            double deferMs = (double) (timeoutMs - elapsed);
            long waitMs = (long) (deferMs / 2.0);
            if (waitMs <= 0) {
                return true;
            }
            return !doneLatch.await(waitMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {
            return false;
        }
    }

    private boolean isIdle() {
        Lock lock = stateLock.readLock();
        lock.lock();
        try {
            return state == 0;
        } finally {
            lock.unlock();
        }
    }

    private boolean isInProgress() {
        Lock lock = stateLock.readLock();
        lock.lock();
        try {
            return state == 1;
        } finally {
            lock.unlock();
        }
    }

    public final CancelableResult probe(long timeoutMs, WifiTimeoutConfig config) {
        if (isInProgress()) {
            if (awaitTimeout(timeoutMs)) {
                return newCancelledResult();
            }
            // fall through to return existing result
        } else if (isIdle()) {
            // acquire write lock, transition to in progress
            Lock writeLock = stateLock.writeLock();
            writeLock.lock();
            int seen;
            try {
                // Read again under the write lock, because another caller may have claimed the
                // probe between isIdle() and here. Only the caller that sees 0 runs the probe.
                seen = state;
                if (seen == 0) {
                    state = 1; // in progress
                }
            } finally {
                writeLock.unlock();
            }
            if (seen != 0) {
                if (seen == 1 && awaitTimeout(timeoutMs)) {
                    return newCancelledResult();
                }
                return result;
            }
            // trigger probe
            try {
                result = MitmProbe.checkSubstituteUrl(config, "EController", startNanos, 1);
                if (result == null) {
                    result = newCancelledResult();
                }
            } catch (IOException e) {
                // result stays unset
            }
            // transition to done
            writeLock = stateLock.writeLock();
            writeLock.lock();
            try {
                state = 2; // done
            } finally {
                writeLock.unlock();
            }
            // Wakes every caller that is blocked in awaitTimeout.
            doneLatch.countDown();
        }
        // once done, the stored result is returned
        return result;
    }

    private static CancelableResult newCancelledResult() {
        CancelableResult cr = new CancelableResult();
        cr.cancel();
        return cr;
    }

    public final long getStartNanos() {
        return startNanos;
    }
}
