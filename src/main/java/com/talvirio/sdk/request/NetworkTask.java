/*
 * Ties an AsyncRequest to a result callback. When the background request ends, onPostExecute
 * converts the ResponseEntity with toResult, and handleResult calls onSuccess or onFailure
 * depending on isSuccess. Subclasses supply parseResponse and may override mapErrorCode or
 * isSuccess. Every task uses one static executor unless setExecutor replaces it for that task, and
 * TaskExecutor sets the listener before starting.
 */
package com.talvirio.sdk.request;

import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.callback.ResponseCallback;
import com.talvirio.sdk.model.ResponseWrapper;
import com.talvirio.sdk.core.request.entity.ResponseEntity;
import com.talvirio.sdk.core.util.ExecutorProvider;
import com.talvirio.sdk.entity.KSBaseEntity;
import com.talvirio.sdk.entity.KSResponseEntity;

import java.util.concurrent.ExecutorService;

public abstract class NetworkTask<T extends KSBaseEntity, V extends KSBaseEntity> extends com.talvirio.sdk.request.AsyncRequest<T, V> {

    protected BaseContext context;
    protected String tag;
    /**
     * Created once when the class loads and shared by all tasks of every subclass.
     */
    private static ExecutorService executor = ExecutorProvider.createExecutor();
    ResponseCallback<V> listener;
    private ExecutorService taskExecutor = executor;

    public static ExecutorService getExecutor() {
        return executor;
    }

    public NetworkTask(BaseContext context, String url) {
        super(url);
        this.context = context;
    }


    /**
     * Returns the code unchanged by default. It applies only to the server's errNum, not to
     * transport codes such as 1001.
     */
    protected int mapErrorCode(int errorCode) {
        return errorCode;
    }

    @Override
    protected ResponseEntity<V> createResult(int errorCode, String string) {
        return new ResponseEntity<>(errorCode, string);
    }

    protected abstract KSResponseEntity<V> parseResponse(ResponseEntity<V> response);


    @Override
    public String getUrl() {
        return super.getUrl();
    }

    @Override
    public String getToken() {
        return super.getToken();
    }

    /**
     * The pool this task runs on; the shared one unless a task is given another.
     */
    public void setExecutor(ExecutorService taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    public ExecutorService getTaskExecutor() {
        return taskExecutor;
    }

    public void setListener(ResponseCallback<V> listener) {
        this.listener = listener;
    }

    /**
     * The tag is only read back through getTag, which the executor logs.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    protected boolean isSuccess(ResponseWrapper<V> responseWrapper) {
        return responseWrapper.getErrNum() == 0;
    }

    /**
     * Called from onPostExecute, so the listener runs on the main thread.
     */
    protected void handleResult(ResponseEntity<V> response) {
        ResponseWrapper<V> result = toResult(response);
        if (isSuccess(result)) {
            listener.onSuccess(result);
        } else {
            listener.onFailure(result);
        }
    }

    /**
     * Example traces: a timeout gives errorCode 1002, which is copied to errNum without parsing. A
     * parseResponse that returns null gives errNum 4. Otherwise data, the mapped errNum and
     * message are copied from the parsed entity.
     */
    protected ResponseWrapper<V> toResult(ResponseEntity<V> maybeResult) {
        ResponseWrapper<V> result = new ResponseWrapper<>();
        if (maybeResult.getErrorCode() != 0) {
            result.setErrNum(maybeResult.getErrorCode());
            return result;
        }
        KSResponseEntity<V> entity = parseResponse(maybeResult);
        if (entity != null) {

            result.setData(entity.getResponseData());
            result.setErrNum(mapErrorCode(entity.getErrNum()));
            result.setMessage(entity.getMessage());

            return result;
        }
        result.setErrNum(4);
        return result;
    }

    public String getTag() {
        return tag;
    }

    /**
     * The fully qualified class name, which TaskExecutor logs.
     */
    public String getTaskName() {
        return getClass().getName();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object maybeResult) {
        handleResult((ResponseEntity<V>) maybeResult);
    }
}
