/*
 * Starts a network task. It attaches the callback as the task's listener, wraps the request in a
 * RequestEntity and runs the task on that task's own executor.
 */
package com.talvirio.sdk.dispatch;

import com.talvirio.sdk.callback.ResponseCallback;
import com.talvirio.sdk.request.NetworkTask;
import com.talvirio.sdk.core.request.entity.RequestEntity;
import com.talvirio.sdk.core.util.AdLogger;
import com.talvirio.sdk.entity.KSBaseEntity;

public class TaskExecutor {

    public static <T extends KSBaseEntity, V extends KSBaseEntity> void execute(NetworkTask<T, V> task, T requestEntity, ResponseCallback<V> callBack) {
        // A null task or callback means nothing runs and no callback fires. A null request entity
        // is still wrapped and sent.
        if (task == null || callBack == null) {
            return;
        }

        // This must happen before the task starts, because onPostExecute delivers the result to
        // this listener.
        task.setListener(callBack);
        RequestEntity<T> entity = new RequestEntity<>();
        entity.setEntity(requestEntity);
        AdLogger.log("TokenTaskBean", " run task " + task.getTaskName() + " " + task.getTag());
        // doInBackground casts its params to RequestEntity[], so the array type must match
        task.executeOnExecutor(task.getTaskExecutor(), new RequestEntity[]{entity});


    }
}
