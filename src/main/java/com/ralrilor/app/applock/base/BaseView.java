package com.ralrilor.app.applock.base;

/**
 * <pre>
 *     desc   : 基类的View类
 * </pre>
 */
public interface BaseView {

    void showToast(String msg);
    /**
     * The meaning of the type codes is left to each implementation.
     */
    void showStatus(int type);
}
