/*
 * Keeps a FrameLayout square, with the side taken from the width the parent allows.
 */
package com.ralrilor.app.applock.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/*
 *正方形布局，高度和宽度是相等的
 * */
public class SquareLayout extends FrameLayout {

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);


        int childWidthSize = getMeasuredWidth();

        int childHeightSize = getMeasuredHeight();

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);

        // Passing the width spec for both dimensions makes FrameLayout measure itself and its
        // children as a width-by-width square. A slot 300 px wide and 500 px tall yields 300 by
        // 300.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
