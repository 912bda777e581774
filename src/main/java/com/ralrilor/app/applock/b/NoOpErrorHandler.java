package com.ralrilor.app.applock.b;

import android.content.Context;

import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

/**
 * Error listener for the presenters' RxErrorHandler: errors are dropped.
 */
public class NoOpErrorHandler implements ResponseErrorListener {
    /**
     * Left empty, so response errors reach neither a log nor the user.
     */
    @Override
    public void handleResponseError(Context context, Throwable t) {
    }
}
