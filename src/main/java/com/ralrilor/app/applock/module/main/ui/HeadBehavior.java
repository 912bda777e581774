/*
 * Moves a child of a CoordinatorLayout vertically in step with the view whose id is home_bottom.
 * On each layout it records the measured height of home_top, and whenever home_bottom changes it
 * sets the child's translation to minus the distance between that height and home_bottom's
 * translationY.
 */
package com.ralrilor.app.applock.module.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ralrilor.app.applock.R;

public class HeadBehavior extends CoordinatorLayout.Behavior<View> {
    private final String tag= this.getClass().getSimpleName();
    private int topHeight =0;
    public HeadBehavior() {
        super();
    }
    public HeadBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    //在这里初始化一些值
    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {


        // The parent must contain a home_top view; otherwise findViewById returns null and this
        // line throws.
        topHeight= parent.findViewById(R.id.home_top).getMeasuredHeight();

        return super.onLayoutChild(parent, child, layoutDirection);
    }

    //这里是要监听那个view
    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return dependency.getId()==R.id.home_bottom;
    }

    //控制child 平移
    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        final float transY = dependency.getTranslationY();
        // E.g. with topHeight 300, a bottom translation of 300 gives 0, 100 gives -200 and 0 gives
        // -300; the result is never positive.
        child.setTranslationY(-Math.abs( topHeight-transY));
        return true;
    }
}
