/*
 * Base fragment that plugs a subclass's view, ButterKnife bindings, optional EventBus and
 * presenter into the fragment lifecycle. onCreateView gets the view from createView, binds it and
 * registers for events, and onActivityCreated then calls initData. Clicks pass a repeat filter
 * before reaching handleClick. onDestroy detaches the presenter, unbinds and unregisters, so
 * useEventBus() must answer the same way throughout.
 */
package com.ralrilor.app.applock.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.callback.FragmentViewCallbacks;

import java.util.Calendar;
import java.util.List;

/**
 * <pre>
 *     desc   : 集成MVP架构的Fragment基类
 * </pre>
 */
public abstract class BaseMvpFragment<T extends PresenterLifecycle> extends Fragment implements View.OnClickListener, FragmentViewCallbacks {

    public static final int CLICK_INTERVAL = 800;
    /**
     * ButterKnife 对象
     */
    private Unbinder unbinder;
    protected T presenter;

    private int lastClickId = 0;
    private long lastClickTime = 0L;
    /**
     * Ids that are debounced even after a different view was clicked; null filters only repeats of
     * one id.
     */
    protected List<Integer> multiClickIds = null;

    public BaseMvpFragment() {
        // Gives each instance a non-null arguments Bundle, so subclasses can call getArguments()
        // without a null check.
        setArguments(new Bundle());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        try {
            // A bind failure is printed and ignored, leaving unbinder null, which onDestroy
            // tolerates.
            unbinder = ButterKnife.bind(this, view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The view may be recreated while the fragment lives, and EventBus throws on a second
        // register of one subscriber, hence the isRegistered check.
        if (useEventBus() && !org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public void onClick(View view) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Drops a click that repeats the last id or hits a listed id within 800 ms of the previous
        // click, yet still updates the time, so taps at 1000, 1500 and 2200 ms on one view reach
        // handleClick only once.
        if ((lastClickId == view.getId() || (multiClickIds != null && multiClickIds.contains(view.getId()))) &&
                currentTime - lastClickTime <=  CLICK_INTERVAL) {
            lastClickId = view.getId();
            lastClickTime = currentTime;
            return;
        }
        lastClickId = view.getId();
        lastClickTime = currentTime;
        handleClick(view);
    }

    protected void handleClick(View view) {
        if (view.getId() == R.id.top_back) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
        presenter = null;
        // 解除绑定
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
        }
        unbinder = null;

        if (useEventBus()) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Returns false when no activity is attached, or when the activity is finishing or
     * destroyed.
     */
    protected boolean isActivityAlive() {
        boolean result = true;
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
                result = false;
        return result;
    }
}
