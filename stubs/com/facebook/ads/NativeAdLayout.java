// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), not served here: it fills no ad unless a test calls AdSettings.setStandInFill(true).
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Takes no styling from attrs, unlike the library, which reads indicator, text and tab settings
 * from them.
 */
public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
