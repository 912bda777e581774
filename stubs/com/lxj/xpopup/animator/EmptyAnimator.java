// Stand-in for XPopup (com.lxj.xpopup), not served here: popups show in a full-screen dialog window; only the members the app calls.
package com.lxj.xpopup.animator;

/** No animation: the popup appears and goes at once. */
public class EmptyAnimator extends PopupAnimator {
    public EmptyAnimator() {
    }

    @Override
    public void initAnimator() {
        if (targetView != null) {
            targetView.setAlpha(1f);
        }
    }

    @Override
    public void animateShow() {
    }

    @Override
    public void animateDismiss() {
    }
}
