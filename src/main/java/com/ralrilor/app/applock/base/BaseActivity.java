package com.ralrilor.app.applock.base;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.callback.ContentConfig;
import com.ralrilor.app.applock.common.utils.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Base activity: sets the layout from getLayoutId, binds it with ButterKnife, registers on the
 * EventBus when useEventBus, then calls setupData. Clicks on views that use this activity as
 * listener reach onNoDoubleClick, except a repeat on the same view within CLICK_INTERVAL ms.
 */
public abstract class BaseActivity<P extends PresenterLifecycle> extends BaseSupportActivity implements View.OnClickListener, ContentConfig {

    /**
     * Minimum gap in milliseconds between accepted clicks on the same id.
     */
    public static final int CLICK_INTERVAL = 800;
    /**
     * A swipe back must start this close (dp) to the left edge.
     */
    private static final int SWIPE_EDGE_DP = 24;

    /**
     * onDestroy detaches and clears it.
     */
    protected P presenter;
    private Unbinder unbinder;
    private int lastClickId = View.NO_ID;
    private long lastClickTime = 0L;
    private GestureDetector swipeBackDetector;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set, so isFullScreen and isToolbarEnabled must not depend on
        // views or on anything setupData prepares.
        setupWindow();
        int layoutId = getLayoutId(savedInstanceState);
        // A page without a layout id sets and binds its own content.
        if (layoutId != 0) {
            initContentView(layoutId);
            // Binding looks views up, so it must follow initContentView. The title bar fields
            // exist only after layout_base_title is set.
            unbinder = ButterKnife.bind(this);
        }
        // The isRegistered check avoids a second registration, which EventBus rejects. A page
        // returning true from useEventBus needs at least one @Subscribe method, or register
        // throws.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (supportsSwipeBack()) {
            swipeBackDetector = new GestureDetector(this, new SwipeBackListener());
        }
        // Last, so setupData can rely on bound views and on the EventBus registration.
        setupData(savedInstanceState);
    }

    /**
     * Puts the page layout on screen; BaseTitleActivity places it below its title bar.
     */
    protected void initContentView(int layoutId) {
        setContentView(layoutId);
    }

    private void setupWindow() {
        Window window = getWindow();
        if (isFullScreen()) {
            // Content is laid out behind a transparent status bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (isToolbarEnabled()) {
            // The status bar takes the title bar's colour.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.title_bar_bg));
        }
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return 0;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
    }

    /**
     * The BaseView calls of pages that are views of a presenter.
     */
    public void showToast(String msg) {
        ToastUtils.showToastString(msg);
    }

    public void showStatus(int type) {
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    /**
     * True for a page whose title bar colours the status bar too.
     */
    public boolean isToolbarEnabled() {
        return false;
    }

    /**
     * True for a page that closes on a swipe from the left edge to the right.
     */
    public boolean supportsSwipeBack() {
        return false;
    }

    public boolean useEventBus() {
        return false;
    }

    /**
     * True while the activity is neither finishing nor destroyed.
     */
    public boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Only a repeat on the same id is dropped, and views without an id all share NO_ID.
        // Dropped clicks do not move lastClickTime: clicks at 0, 500 and 900 ms give accepted,
        // dropped (500 < 800), accepted (900 ≥ 800). elapsedRealtime does not jump when the wall
        // clock changes.
        if (v.getId() == lastClickId && now - lastClickTime < CLICK_INTERVAL) {
            return;
        }
        lastClickId = v.getId();
        lastClickTime = now;
        onNoDoubleClick(v);
    }

    /**
     * A click that passed the repeat check. The default closes the page on the back button.
     */
    protected void onNoDoubleClick(View v) {
        if (v.getId() == R.id.top_back) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When onFling returns true, the ending UP event is not dispatched to the views.
        if (swipeBackDetector != null && swipeBackDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first means no event is delivered while the presenter and the bound views
        // are being torn down.
        if (useEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (presenter != null) {
            presenter.detach();
        }
        presenter = null;
        // A binding throws when unbound twice, so the field is cleared after the single call.
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
        }
        unbinder = null;
        super.onDestroy();
    }

    private class SwipeBackListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The platform may pass a null start event.
            if (e1 == null || e2 == null) {
                return false;
            }
            // At density 2.75, edge is 66 px. The fling must start at x ≤ 66, travel more than 264
            // px right and more than twice its vertical distance.
            float edge = SWIPE_EDGE_DP * getResources().getDisplayMetrics().density;
            float dx = e2.getX() - e1.getX();
            float dy = Math.abs(e2.getY() - e1.getY());
            // A mostly horizontal fling to the right that began at the left edge.
            if (e1.getX() <= edge && dx > edge * 4 && dx > dy * 2) {
                onBackPressed();
                return true;
            }
            return false;
        }
    }
}
