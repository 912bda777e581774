/*
 * Hooks BaseMvpFragment calls: createView from onCreateView, initData from onActivityCreated, and
 * useEventBus to decide registering and unregistering.
 */
package com.ralrilor.app.applock.base.callback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * <pre>
 *     desc   : 实现类的对外回调接口
 * </pre>
 */

public interface FragmentViewCallbacks{

    View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void initData(Bundle savedInstanceState);

    boolean useEventBus();

}
