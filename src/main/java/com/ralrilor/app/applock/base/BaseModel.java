package com.ralrilor.app.applock.base;

/**
 * <pre>
 *     desc   : 基类的Model类
 * </pre>
 */
public interface BaseModel {

    /**
     * Prepares the model. BaseLoaderModel leaves this empty.
     */
    void init();
}
