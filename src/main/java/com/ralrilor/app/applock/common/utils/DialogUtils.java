/*
 * Builds and shows the app's dialogs: a loading spinner, permission prompts, a tip, a
 * temperature-unit picker, an SD card prompt and one XPopup popup. Each AlertDialog method
 * inflates a layout into a dialog themed Theme_Custome_Dialog and overwrites layout texts only
 * when the given text is non-empty, so layout defaults remain otherwise. It then wires the buttons
 * and shows the dialog only if isActivityValid passes, setting window gravity and width after
 * show(). The dialog is returned even when it was not shown, so callers should check isShowing
 * before relying on it.
 */
package com.ralrilor.app.applock.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.widget.CommonBtnDialog;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.module.privacygallery.ui.widget.PGLoading;

public class DialogUtils {
  
  /**
   * Returns null for a null activity. The dialog cannot be cancelled by the back key or an outside
   * touch, so the caller must dismiss it.
   */
  public static Dialog showLoadingDialog(Activity activity, String txt) {
    if (activity == null) {
      return null;
    }
    
    final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_Custome_Dialog).create();
    View v = View.inflate(activity, R.layout.pg_loading_view, null);
    dialog.setView(v);
    
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    
    PGLoading pglLoading = v.findViewById(R.id.byte_view);
    TextView tvText = v.findViewById(R.id.tv_text);
    
    if (!TextUtils.isEmpty(txt)) {
      tvText.setText(txt);
    }
    
    if (dialog != null && !dialog.isShowing() && isActivityValid(activity)) {
      dialog.show();
      // The loading animation starts only when the dialog is actually shown.
      pglLoading.startLoading();
      
      
      Window window = dialog.getWindow();
      WindowManager.LayoutParams params = window.getAttributes();
      // ColorDrawable(0) is fully transparent, so only the inflated layout's own background is
      // visible.
      window.setBackgroundDrawable(new ColorDrawable(0));
      
      params.gravity = Gravity.CENTER;
      window.setAttributes(params);
    }
    
    return dialog;
  }
  
  /**
   * Delegates with no sub text, and the next overload then fixes cancelable to false.
   */
  public static Dialog showUsagePermissionDialog(Activity activity, String titleText, int resId,
                                                 String contentText, String btnText1, String btnText2,
                                                 final View.OnClickListener listener1, final View.OnClickListener listener2) {
    return showUsagePermissionDialog(activity, titleText, resId, contentText, null, btnText1, btnText2, listener1, listener2);
  }
  
  public static Dialog showUsagePermissionDialog(Activity activity,    String titleText, int resId,
                                                 String contentText, String subText,
                                                 String btnText1,     String btnText2,
                                                 final View.OnClickListener listener1,
                                                 final View.OnClickListener listener2) {
    return showUsagePermissionDialog(activity, titleText, resId, contentText, subText, btnText1, btnText2, listener1, listener2, false);
  }
  
  /**
   * Buttons are crossed relative to the parameters: btnText1 and listener1 belong to tv_open,
   * while btnText2 and listener2 belong to tv_cancel. cancelable controls both back-key and
   * outside-touch cancelling.
   */
  public static Dialog showUsagePermissionDialog(Activity activity,    String titleText, int resId,
                                                 String contentText, String subText,
                                                 String btnText1,     String btnText2,
                                                 final View.OnClickListener listener1,
                                                 final View.OnClickListener listener2, boolean cancelable) {
    final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_Custome_Dialog).create();
    View v = View.inflate(activity, R.layout.dialog_useagepermission, null);
    
    dialog.setView(v);
    dialog.setCancelable(cancelable);
    dialog.setCanceledOnTouchOutside(cancelable);
    
    TextView tv1 = v.findViewById(R.id.tv_cancel);
    TextView tv2 = v.findViewById(R.id.tv_open);
    
    TextView tvTitle = v.findViewById(R.id.tv_title);
    TextView tvSubTitle = v.findViewById(R.id.tv_content);
    
    if (!TextUtils.isEmpty(titleText)) {
      tvTitle.setText(titleText);
    }
    
    // Only positive ids are tried. A missing resource leaves the title without an icon instead of
    // failing.
    if (resId > 0) {
      try {
        Drawable drawable = activity.getResources().getDrawable(resId);
        tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        tvTitle.setCompoundDrawablePadding(DensityUtils.dpToPx(9f));
      } catch (Resources.NotFoundException ignore) {}
    }
    
    if (!TextUtils.isEmpty(contentText)) {
      tvSubTitle.setText(contentText);
    }
    if (!TextUtils.isEmpty(btnText2)) {
      tv1.setText(btnText2);
    }
    
    if (!TextUtils.isEmpty(btnText1)) {
      tv2.setText(btnText1);
    }
    
    // Each button dismisses first and then calls its listener, so the listener runs with the
    // dialog already closed.
    tv2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (dialog != null && dialog.isShowing()) {
          dialog.dismiss();
        }
        
        if (listener1 != null) {
          listener1.onClick(view);
        }
      }
    });
    
    tv1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (dialog != null && dialog.isShowing()) {
          dialog.dismiss();
        }
        
        if (listener2 != null) {
          listener2.onClick(view);
        }
      }
    });
    
    // Errors while showing or resizing the window are swallowed, and the unshown dialog is still
    // returned.
    try {
      if (dialog != null && !dialog.isShowing() && isActivityValid(activity)) {
        
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(0));
        
        lp.gravity = Gravity.CENTER;
        // The width is 81% of the screen width, truncated: a 1080 px screen gives 874 px.
        lp.width = (int) (DensityUtils.getScreenWidth(activity) * 0.81f);
        window.setAttributes(lp);
      }
    } catch (Exception ignore) {
    }
    
    return dialog;
  }
  
  /**
   * Despite the annotation, null is checked and returns false, as does a finishing or destroyed
   * activity.
   */
  public static boolean isActivityValid(@androidx.annotation.NonNull Activity activity) {
    return activity != null && !activity.isFinishing() && !activity.isDestroyed();
  }
  
  /**
   * The single listener is called on confirm with the clicked view. When cancelable, it is also
   * called on cancel or the search key with a null view, so it must accept null.
   */
  public static Dialog showTipDialog(Activity activity,
                                     String titleText,
                                     int resDrawable,
                                     String contentText,
                                     String btnText,
                                     final View.OnClickListener listener,
                                     final boolean cancelable) {
    final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_Custome_Dialog).create();
    View v = View.inflate(activity, R.layout.dialog_tip, null);
    
    TextView tvTitle = v.findViewById(R.id.tv_title);
    TextView tvSubTitle = v.findViewById(R.id.tv_content);
    TextView tvConfirm = v.findViewById(R.id.tv_confim);
    
    dialog.setView(v);
    
    if (!TextUtils.isEmpty(titleText)) { tvTitle.setText(titleText); }
    
    if (resDrawable > 0) {
      try {
        Drawable drawable = activity.getResources().getDrawable(resDrawable);
        tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        int padding = DensityUtils.dpToPx(11f);
        tvTitle.setCompoundDrawablePadding(padding);
      } catch (Resources.NotFoundException ignore) {}
    }
    
    if (!TextUtils.isEmpty(contentText)) { tvSubTitle.setText(contentText); }
    if (!TextUtils.isEmpty(btnText)) { tvConfirm.setText(btnText); }
    
    // Unlike the permission dialog, confirm calls the listener before dismissing.
    tvConfirm.setOnClickListener((View v1) -> onConfirmClick(listener, dialog, v1));
    
    // Cancel and key listeners are attached only when cancelable, so a non-cancelable tip reports
    // only confirm.
    if (cancelable) {
      dialog.setOnCancelListener((DialogInterface dialog1) -> onCancelNotify(listener, dialog1));
      dialog.setOnKeyListener((DialogInterface dialog1, int keyCode, KeyEvent event) ->
                                      onKeyNotify(listener, dialog1, keyCode, event));
    }
    
    dialog.setCancelable(cancelable);
    dialog.setCanceledOnTouchOutside(cancelable);
    
    try {
      if (dialog != null && !dialog.isShowing() && isActivityValid(activity)) {
        
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (DensityUtils.getScreenWidth(activity) * 0.81f);
        // With centered gravity, a negative y lifts the dialog 15 dp above the screen center.
        lp.y = - DensityUtils.dpToPx(15f);
        window.setAttributes(lp);
      }
    } catch (Exception ignore) {
    }
    
    return dialog;
  }
  
  private static void onConfirmClick(final View.OnClickListener listener, AlertDialog dialog, View v) {
    if (listener != null) { listener.onClick(v); }
    if (dialog != null && dialog.isShowing()) { dialog.dismiss(); }
  }
  
  private static void onCancelNotify(final View.OnClickListener listener, DialogInterface dialog) {
    if (listener != null) { listener.onClick(null); }
  }
  
  /**
   * Consumes only KEYCODE_SEARCH. Returning false for other keys leaves back handling to the
   * dialog, which then fires the cancel listener.
   */
  private static boolean onKeyNotify(final View.OnClickListener listener, DialogInterface dialog, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
      if (listener != null) { listener.onClick(null); }
      return true;
    }
    return false;
  }
  
  /**
   * rb_temp_1 stands for Celsius: it starts checked when useCelsius is true, and rb_temp_2 gets
   * the opposite state. The cancel button only dismisses.
   */
  public static Dialog showTemperatureUnitDialog(Activity activity, boolean useCelsius,
                                                 final View.OnClickListener listener, boolean update) {
    final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_Custome_Dialog).create();
    View v = View.inflate(activity, R.layout.dialog_tempreture_unit, null);
    
    TextView tv1 = v.findViewById(R.id.tv_cancel);
    TextView tv2 = v.findViewById(R.id.tv_sure);
    
    RadioButton rb1 = v.findViewById(R.id.rb_temp_1);
    RadioButton rb2 = v.findViewById(R.id.rb_temp_2);
    
    rb1.setChecked(useCelsius);
    rb2.setChecked(!useCelsius);
    
    dialog.setView(v);
    
    tv1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (dialog != null && dialog.isShowing()) {
          dialog.dismiss();
        }
      }
    });
    
    // The starting useCelsius is captured so confirm can tell whether the choice changed.
    tv2.setOnClickListener((View view) -> onTemperatureConfirm(listener, useCelsius, rb1, dialog, view));
    
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(true);

    try {
      if (dialog != null && !dialog.isShowing() && isActivityValid(activity)) {

        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.gravity = Gravity.CENTER;
        lp.width = (int) (DensityUtils.getScreenWidth(activity) * 0.81f);
        window.setAttributes(lp);
      }
    } catch (Exception ignore) {
    }
    
    return dialog;
  }
  
  /**
   * Saves and notifies only when the selection differs from the starting value: with useCelsius
   * true and rb_temp_2 chosen, false is stored under key_temperature_type and the listener runs.
   * With a null listener nothing is stored. The dialog is dismissed in every case.
   */
  private static void onTemperatureConfirm(View.OnClickListener listener, boolean useCelsius, RadioButton rb1, AlertDialog dialog, View view) {
    if (listener != null) {
      if (useCelsius != rb1.isChecked()) {
        PrefsManager.getInstance().putBooleanAsync("key_temperature_type", rb1.isChecked());
        listener.onClick(view);
      }
    }
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }
  
  /**
   * Shows the CommonBtnDialog through XPopup with a shadow background. The back key and outside
   * touches do not close it. Returns the shown popup view.
   */
  public static BasePopupView showCommonBtnPopup(Context context, CommonBtnDialog.OnConfirmListener change, String text,
                                                 String des, String confirm, String cancel) {
    CommonBtnDialog commonBtnDialog = new CommonBtnDialog(context, change, text, des, confirm, cancel);
    return new com.lxj.xpopup.XPopup.Builder(context)
        .dismissOnBackPressed(false)
        .dismissOnTouchOutside(false)
        .hasShadowBg(true)
        .asCustom(commonBtnDialog)
        .show();
  }
  
  /**
   * Not cancellable. Cancel dismisses and then calls listener2; confirm dismisses and then calls
   * listener1.
   */
  public static Dialog showSdcardPermissionDialog(Activity activity,
                                                  final View.OnClickListener listener1,
                                                  final View.OnClickListener listener2) {
    final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_Custome_Dialog).create();
    View v = View.inflate(activity, R.layout.dialog_sdcard_per, null);
    
    TextView tv1 = v.findViewById(R.id.tv_cancel);
    TextView tv2 = v.findViewById(R.id.tv_sure);
    
    TextView tvContent = v.findViewById(R.id.tv_content);
    // The tip string is formatted with the SD card path from FileUtils.
    tvContent.setText(activity.getString(R.string.sdcard_permission_tip, FileUtils.getSDCardPath()));
    dialog.setView(v);
    
    tv1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (dialog != null && dialog.isShowing()) {
          dialog.dismiss();
        }
        
        if (listener2 != null) {
          listener2.onClick(view);
        }
      }
    });
    
    tv2.setOnClickListener((View view) -> onSdcardConfirm(dialog, listener1, view));
    
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);

    try {
      if (dialog != null && !dialog.isShowing() && isActivityValid(activity)) {

        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.gravity = Gravity.CENTER;
        lp.width = (int) (DensityUtils.getScreenWidth(activity) * 0.81f);
        window.setAttributes(lp);
      }
    } catch (Exception ignore) {
    }
    
    return dialog;
  }
  
  private static void onSdcardConfirm(AlertDialog dialog, View.OnClickListener listener, View view) {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
    
    if (listener != null) {
      listener.onClick(view);
    }
  }
  
}
