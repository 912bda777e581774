/*
 * Connects the main screen's layout to the activity: it looks up eighteen views by id and stores
 * them in the activity's fields, and attaches click listeners to twelve views, each of which calls
 * the activity's onNoDoubleClick with the clicked view. The clicked view is passed through, so
 * onNoDoubleClick has to tell the targets apart itself. References to the twelve clickable views
 * are kept here so unbind can detach their listeners. Construction must come after the activity's
 * content is set, and unbind may run only once, after which the activity's view fields are null.
 */
package com.ralrilor.app.applock.module.main.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.widget.FitSystemWindowsLinearLayout;
import com.ralrilor.app.applock.module.main.view.SlideLinearLayout;
import com.ralrilor.app.applock.module.main.view.SpinCircleView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks bindings as already cleared.
   */
  private MainActivity target;

  /**
   * Only clickable views get a reference here; views that are just stored in fields need none,
   * since unbind nulls those directly through target.
   */
  private View spinCircleViewRef;
  private View lockViewRef;
  private View moreViewRef;
  private View cleanNotificationViewRef;
  private View safeBoxViewRef;
  private View speedUpViewRef;
  private View killVirusViewRef;
  private View appCleanViewRef;
  private View topMenuViewRef;
  private View antivirusViewRef;
  private View acceleratorViewRef;
  private View cleanViewRef;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, which covers the activity's whole content.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because each anonymous listener below captures it to forward clicks.
   */
  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Scratch variable reused for every clickable view: each one is found into it, saved in its
    // reference field and then given its listener.
    View view;
    // findRequiredViewAsType throws if the id is absent or the view is of another class; the
    // description string is what appears in that error.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mLlyKeyWarn = Utils.findRequiredViewAsType(source, R.id.lly_Key_Warn, "field 'mLlyKeyWarn'", LinearLayout.class);
    target.mLlyKeyCam = Utils.findRequiredViewAsType(source, R.id.lly_Key_cam, "field 'mLlyKeyCam'", LinearLayout.class);
    target.mTopRight = Utils.findRequiredViewAsType(source, R.id.top_right, "field 'mTopRight'", ImageView.class);
    target.homeBottom = Utils.findRequiredViewAsType(source, R.id.home_bottom, "field 'homeBottom'", LinearLayout.class);
    target.homeTop = Utils.findRequiredViewAsType(source, R.id.home_top, "field 'homeTop'", LinearLayout.class);
    target.layoutAppLock = Utils.findRequiredViewAsType(source, R.id.layout_applock, "field 'layoutAppLock'", CoordinatorLayout.class);
    // whiteLine is kept as a plain View, so no class check is made for it.
    target.whiteLine = Utils.findRequiredView(source, R.id.white_line, "field 'whiteLine'");
    target.rootView = Utils.findRequiredViewAsType(source, R.id.ll_root_optimize, "field 'rootView'", ConstraintLayout.class);
    // spin_circle_view is both a field and a click target, so it is found once as a View and then
    // cast to SpinCircleView; ll_lock below follows the same pattern.
    view = Utils.findRequiredView(source, R.id.spin_circle_view, "field 'spinCircleView' and method 'onNoDoubleClick'");
    target.spinCircleView = Utils.castView(view, R.id.spin_circle_view, "field 'spinCircleView'", SpinCircleView.class);
    spinCircleViewRef = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables on a later
    // main-thread turn, so a quick double tap reaches onNoDoubleClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoDoubleClick(p0);
      }
    });
    target.tvAppList = Utils.findRequiredViewAsType(source, R.id.tv_app_number, "field 'tvAppList'", TextView.class);
    target.layoutAppList = Utils.findRequiredViewAsType(source, R.id.ll_app_list, "field 'layoutAppList'", LinearLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.ll_top_menu, "field 'titleView'", RelativeLayout.class);
    target.mTvPhoneStatus = Utils.findRequiredViewAsType(source, R.id.tv_phone_status, "field 'mTvPhoneStatus'", TextView.class);
    target.mTvPhoneStatusDesc = Utils.findRequiredViewAsType(source, R.id.tv_phone_status_desc, "field 'mTvPhoneStatusDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_lock, "field 'mLLLock' and method 'onNoDoubleClick'");
    target.mLLLock = Utils.castView(view, R.id.ll_lock, "field 'mLLLock'", SlideLinearLayout.class);
    lockViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoDoubleClick(p0);
      }
    });
    target.mLLRootView = Utils.findRequiredViewAsType(source, R.id.llRoot, "field 'mLLRootView'", FitSystemWindowsLinearLayout.class);
    // From here on the views are click targets only and get no field in the activity.
    view = Utils.findRequiredView(source, R.id.tv_more, "method 'onNoDoubleClick'");
    moreViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoDoubleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clean_notification, "method 'onNoDoubleClick'");
    cleanNotificationViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoDoubleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_safe_box_tex, "method 'onNoDoubleClick'");
    safeBoxViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoDoubleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_speed_up_tex, "method 'onNoDoubleClick'");
    speedUpViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoDoubleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_killvirus, "method 'onNoDoubleClick'");
    killVirusViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoDoubleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_app_clean, "method 'onNoDoubleClick'");
    appCleanViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoDoubleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_menu, "method 'onNoDoubleClick'");
    topMenuViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoDoubleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_antivirus, "method 'onNoDoubleClick'");
    antivirusViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoDoubleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_acelerador, "method 'onNoDoubleClick'");
    acceleratorViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoDoubleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_limpiar, "method 'onNoDoubleClick'");
    cleanViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoDoubleClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second call throws rather than running again, since the listener references are already
    // null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.mRecyclerView = null;
    target.mLlyKeyWarn = null;
    target.mLlyKeyCam = null;
    target.mTopRight = null;
    target.homeBottom = null;
    target.homeTop = null;
    target.layoutAppLock = null;
    target.whiteLine = null;
    target.rootView = null;
    target.spinCircleView = null;
    target.tvAppList = null;
    target.layoutAppList = null;
    target.titleView = null;
    target.mTvPhoneStatus = null;
    target.mTvPhoneStatusDesc = null;
    target.mLLLock = null;
    target.mLLRootView = null;

    // Listeners are removed from the views themselves, so the views stop holding the anonymous
    // listeners and, through them, the activity.
    spinCircleViewRef.setOnClickListener(null);
    spinCircleViewRef = null;
    lockViewRef.setOnClickListener(null);
    lockViewRef = null;
    moreViewRef.setOnClickListener(null);
    moreViewRef = null;
    cleanNotificationViewRef.setOnClickListener(null);
    cleanNotificationViewRef = null;
    safeBoxViewRef.setOnClickListener(null);
    safeBoxViewRef = null;
    speedUpViewRef.setOnClickListener(null);
    speedUpViewRef = null;
    killVirusViewRef.setOnClickListener(null);
    killVirusViewRef = null;
    appCleanViewRef.setOnClickListener(null);
    appCleanViewRef = null;
    topMenuViewRef.setOnClickListener(null);
    topMenuViewRef = null;
    antivirusViewRef.setOnClickListener(null);
    antivirusViewRef = null;
    acceleratorViewRef.setOnClickListener(null);
    acceleratorViewRef = null;
    cleanViewRef.setOnClickListener(null);
    cleanViewRef = null;
  }
}
