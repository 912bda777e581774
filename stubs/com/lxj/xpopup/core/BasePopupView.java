// Stand-in for XPopup (com.lxj.xpopup), not served here: popups show in a full-screen dialog window; only the members the app calls.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A popup: a full-screen view shown in its own dialog window, over a dimmed background when
 * hasShadowBg. A tap outside the content dismisses it when dismissOnTouchOutside, the back key
 * when dismissOnBackPressed.
 */
public abstract class BasePopupView extends FrameLayout {
    private static final int SHADOW_BG_COLOR = 0x7F000000;

    public PopupInfo popupInfo;
    private Dialog dialog;
    private boolean created;
    private boolean showing;

    public BasePopupView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupInfo != null && Boolean.TRUE.equals(popupInfo.isDismissOnTouchOutside)) {
                    dismiss();
                }
            }
        });
    }

    /** Builds the popup's views; called once, before onCreate. */
    protected void initPopupContent() {
    }

    /** The popup's own layout, inflated by the popup types that hold one. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** The view that holds the popup's content (what a tap outside of misses). */
    public View getPopupContentView() {
        return getChildCount() > 0 ? getChildAt(0) : this;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public BasePopupView show() {
        if (showing) {
            return this;
        }
        if (popupInfo == null) {
            popupInfo = new PopupInfo();
        }
        if (!created) {
            created = true;
            initPopupContent();
            onCreate();
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        setBackgroundColor(Boolean.TRUE.equals(popupInfo.hasShadowBg) ? SHADOW_BG_COLOR : Color.TRANSPARENT);
        dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(Boolean.TRUE.equals(popupInfo.isDismissOnBackPressed));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finishDismiss();
            }
        });
        dialog.show();
        showing = true;
        if (popupInfo.customAnimator != null) {
            popupInfo.customAnimator.targetView = getPopupContentView();
            popupInfo.customAnimator.initAnimator();
            popupInfo.customAnimator.animateShow();
        }
        onShow();
        return this;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        if (popupInfo.customAnimator != null) {
            popupInfo.customAnimator.animateDismiss();
        }
        Dialog d = dialog;
        // Ends at once, where XPopup waits for the dismiss animation to finish first.
        finishDismiss();
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
    }

    private void finishDismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        dialog = null;
        onDismiss();
    }

    public boolean isShow() {
        return showing;
    }

    public boolean isDismiss() {
        return !showing;
    }
}
