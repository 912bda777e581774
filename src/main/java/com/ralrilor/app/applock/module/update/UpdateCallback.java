package com.ralrilor.app.applock.module.update;

/**
 * @Description: 请求是否需要更新版本包的结果回调
 */
public interface UpdateCallback {

    /**
     * 有版本更新
     *
     * @param vcode   版本code
     * @param vname   版本name
     */
    void onUpdateAvailable(int vcode, String vname);

    /**
     * 无需更新
     */
    void onNoUpdate();

    /**
     * 检查出错
     *
     * @param code      错误码
     * @param exception 异常信息
     */
    void onCheckError(int code, Exception exception);
}
