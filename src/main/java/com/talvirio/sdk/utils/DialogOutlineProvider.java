package com.talvirio.sdk.utils;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds the corners of the loading dialog's view (8 dp).
 */
public class DialogOutlineProvider extends ViewOutlineProvider {

    private final float radius;

    public DialogOutlineProvider(Context context) {
        // 8 dp is converted to pixels once, at construction. For example, density 3 gives a 24 px
        // radius.
        this.radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
        // Clipping makes the rounded outline cut the view's content. The outline alone shapes only
        // the shadow.
        view.setClipToOutline(true);
    }
}
