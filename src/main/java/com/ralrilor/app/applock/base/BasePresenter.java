/*
 * Base presenter that holds its view, builds an RxErrorHandler on construction through attach(),
 * and collects Rx subscriptions so that detach() can dispose them all at once.
 */
package com.ralrilor.app.applock.base;

import com.ralrilor.app.applock.NoxApplication;
import com.ralrilor.app.applock.b.NoOpErrorHandler;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * <pre>
 *     desc   : 基类的Presenter类
 * </pre>
 */
public class BasePresenter<V extends BaseView> implements PresenterLifecycle {

    protected V view;

    protected CompositeDisposable disposables;
    /**
     * 错误处理
     */
    protected me.jessyan.rxerrorhandler.core.RxErrorHandler errorHandler;


    public BasePresenter(V view) {
        this.view = view;
        attach();
    }

    @Override
    public void attach() {
        //初始化异常接收类
        errorHandler = me.jessyan.rxerrorhandler.core.RxErrorHandler.builder()
                .with(NoxApplication.getInstance())
                .responseErrorListener(new NoOpErrorHandler())
                .build();
    }

    @Override
    public void detach() {
        // Disposables are disposed before the fields are nulled; a later addDisposable would
        // lazily create a fresh container.
        clearDisposables();
        view = null;
        disposables = null;
        errorHandler = null;
    }

    public void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void clearDisposables() {
        if (disposables != null) {
            // clear() disposes every added subscription but keeps the container usable for new
            // ones.
            disposables.clear();
        }
    }
}
