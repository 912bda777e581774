/*
 * An ExpandableListView that asks for enough height to lay out every row instead of scrolling
 * within a bounded height.
 */
package com.ralrilor.app.applock.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class CacheExpandableListView extends ExpandableListView {
    public CacheExpandableListView(Context context) {
        super(context);
    }

    public CacheExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CacheExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because a measure spec keeps its mode in the top two
        // bits. AT_MOST with this large bound lets the list measure all its rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
