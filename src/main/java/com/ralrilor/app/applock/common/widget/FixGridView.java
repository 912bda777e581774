/*
 * Measures a GridView at the full height of all its rows instead of letting it scroll, and stores
 * that height in its layout params.
 */
package com.ralrilor.app.applock.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FixGridView extends GridView {
    public FixGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FixGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixGridView(Context context) {
        super(context);
    }

    /**
     * 决定gridView高度，按内容完全展开
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is far above any real height but small enough to fit MeasureSpec's size bits;
        // AT_MOST lets the grid grow to fit every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 7, MeasureSpec.AT_MOST));
        // Needs layout params from a parent already, since it writes into them directly.
        getLayoutParams().height = getMeasuredHeight();
    }
}
