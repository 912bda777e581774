package com.ralrilor.app.applock.base;

/**
 * <pre>
 *     desc   : 基类的Model类
 * </pre>
 */
public class BaseLoaderModel implements BaseModel {
    /**
     * Empty init for models that have nothing to prepare.
     */
    @Override
    public void init() {
    }
}
