/*
 * Hands lifecycle events to a MyLifeCycleObserver through direct calls: ON_START reaches onStart,
 * while the ON_ANY pass and every other event do nothing.
 */
package com.talvirio.sdk.ads.adapters.admob;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MyLifeCycleObserver_LifecycleAdapter implements GeneratedAdapter {
    final MyLifeCycleObserver mReceiver;

    MyLifeCycleObserver_LifecycleAdapter(MyLifeCycleObserver receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // When a logger is passed, approveCall allows onStart only once for a dispatched
            // event, even if the observer is reached more than once.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                mReceiver.onStart();
            }
            return;
        }
    }
}
