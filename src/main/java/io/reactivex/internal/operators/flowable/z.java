/*
 * Emits the element at zero-based position b of source a_4 to an io.reactivex.al observer. If the
 * source completes first, it emits the default c instead, or a NoSuchElementException when c is
 * null. Subscribing wraps the observer in inner class a, which requests everything upstream and
 * counts items in e. Its flag f lets only one terminal signal reach downstream. The upstream
 * handle d is swapped for SubscriptionHelper.CANCELLED once the result is sent or the observer
 * disposes, and isDisposed reads that swap.
 */
package io.reactivex.internal.operators.flowable;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.NoSuchElementException;

public final class z<T> extends io.reactivex.ai<T> implements io.reactivex.internal.a.b<T> {
    final long b;
    final T c;
    final io.reactivex.j<T> a_4;

    public z(io.reactivex.j<T> source, long index, T defaultValue) {
        this.a_4 = source;
        this.b = index;
        this.c = defaultValue;
    }

    @Override
    public io.reactivex.j<T> p_() {
        // Builds a FlowableElementAt over the same source, index and default with a true flag,
        // passed through io.reactivex.e.a.a.
        return io.reactivex.e.a.a(new FlowableElementAt(this.a_4, this.b, this.c, true));
    }

    @Override
    protected void b(io.reactivex.al<? super T> observer) {
        this.a_4.a(new a(observer, this.b, this.c));
    }

    static final class a<T> implements io.reactivex.disposables.b, io.reactivex.o<T> {
        final long b;
        final T c;
        final io.reactivex.al<? super T> a_4;
        long e;
        boolean f;
        org.c.d d;

        a(io.reactivex.al<? super T> downstream, long index, T defaultValue) {
            this.a_4 = downstream;
            this.b = index;
            this.c = defaultValue;
        }

        @Override
        public void onSubscribe(org.c.d subscription) {
            if (SubscriptionHelper.validate(this.d, subscription)) {
                this.d = subscription;
                this.a_4.onSubscribe(this);
                // Requests Long.MAX_VALUE because every item before the index has to arrive to be
                // counted.
                subscription.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T value) {
            if (!this.f) {
                long c = this.e;
                // With b = 2, the items at counts 0 and 1 only advance e, and the third item
                // matches. A negative b never matches, so completion yields the default.
                if (c == this.b) {
                    this.f = true;
                    this.d.cancel();
                    this.d = SubscriptionHelper.CANCELLED;
                    this.a_4.onSuccess(value);
                    return;
                }
                this.e = 1 + c;
            }
        }

        @Override
        public void onError(Throwable e) {
            // Once a result has been sent, a late error goes to io.reactivex.e.a.a instead of
            // downstream.
            if (this.f) {
                io.reactivex.e.a.a(e);
                return;
            }
            this.f = true;
            this.d = SubscriptionHelper.CANCELLED;
            this.a_4.onError(e);
        }

        @Override
        public void onComplete() {
            this.d = SubscriptionHelper.CANCELLED;
            if (!this.f) {
                this.f = true;
                T v = this.c;
                if (v != null) {
                    this.a_4.onSuccess(v);
                } else {
                    this.a_4.onError(new NoSuchElementException());
                }
            }
        }

        @Override
        public void dispose() {
            this.d.cancel();
            this.d = SubscriptionHelper.CANCELLED;
        }

        @Override
        public boolean isDisposed() {
            return this.d == SubscriptionHelper.CANCELLED;
        }
    }
}
