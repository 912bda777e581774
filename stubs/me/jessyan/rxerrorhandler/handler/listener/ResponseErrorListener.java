// Stand-in for RxErrorHandler (me.jessyan.rxerrorhandler), not served here: the listener an error handler hands each error to.
package me.jessyan.rxerrorhandler.handler.listener;

import android.content.Context;

public interface ResponseErrorListener {
    void handleResponseError(Context context, Throwable t);
}
