package com.ralrilor.app.applock.base;

/**
 * <pre>
 *     desc   : (Presenter的生命周期)
 * </pre>
 */
public interface PresenterLifecycle {

    void attach();

    /**
     * BaseMvpFragment calls this from onDestroy, then drops the presenter.
     */
    void detach();
}
