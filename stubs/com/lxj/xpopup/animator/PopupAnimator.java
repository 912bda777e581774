// Stand-in for XPopup (com.lxj.xpopup), not served here: popups show in a full-screen dialog window; only the members the app calls.
package com.lxj.xpopup.animator;

import android.view.View;

/** Animates a popup's content in and out. */
public abstract class PopupAnimator {
    public View targetView;
    public int animationDuration = 300;

    public PopupAnimator() {
    }

    public PopupAnimator(View target) {
        this.targetView = target;
    }

    public abstract void initAnimator();

    public abstract void animateShow();

    public abstract void animateDismiss();
}
