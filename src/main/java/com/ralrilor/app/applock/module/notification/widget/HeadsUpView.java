/*
 * Heads-up banner that inflates a content row into itself and turns touches into tap and fling
 * events for a listener. A horizontal fling slides the content one screen width left or right
 * while fading it to transparent, and when that animation ends the listener's onSwipedOut is
 * called. Vertical flings call empty hooks.
 */
package com.ralrilor.app.applock.module.notification.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.DensityUtils;

public class HeadsUpView extends LinearLayout {
    private ImageView iconView;
    public LinearLayout contentView;

    private int screenWidth;
    private boolean animating = false;

    private GestureDetector gestureDetector;
    /**
     * May be null; every call site checks before calling.
     */
    public HeadsUpListener eventListener;

    public interface HeadsUpListener {
        void onSwipedOut();

        void onTap();
    }

    public HeadsUpView(Context context) {
        this(context, null);
    }

    public HeadsUpView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadsUpView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Lays the view out as if the status bar were hidden, so it can sit behind the status bar
        // area.
        this.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with a null root, so the layout's own root params are dropped and the params
        // built below apply.
        contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.headsup_view_layout, null);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        gestureDetector = new GestureDetector(context, new SwipeGestureListener());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Height is 88dp on API 24 and above, 72dp below; a 4dp margin is set on the left, top and
        // right, but not the bottom.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            layoutParams.height = DensityUtils.dpToPx(88);
        } else {
            layoutParams.height = DensityUtils.dpToPx(72);
        }
        int margin = DensityUtils.dpToPx(4);
        layoutParams.leftMargin = margin;
        layoutParams.topMargin = margin;
        layoutParams.rightMargin = margin;
        addView(contentView, layoutParams);
        // Searches this view's children, so it finds the icon inside the content just added.
        iconView = (ImageView) findViewById(R.id.iv_icon);
    }

    public void setIcon(Drawable drawable) {
        if (iconView != null) {
            iconView.setImageDrawable(drawable);
        }
    }

    public void swipeRight() {
        // Starts from the current offset and alpha, so an already shifted banner keeps moving from
        // where it is.
        animateContent(contentView.getTranslationX(), screenWidth, contentView.getAlpha(), 0f);
        animating = true;
    }

    public void swipeLeft() {
        animateContent(contentView.getTranslationX(), -screenWidth, contentView.getAlpha(), 0f);
        animating = true;
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always consumes the event. Because onDown returns false, returning the detector's result
        // would lose the rest of the gesture after ACTION_DOWN, and onFling would never fire.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void animateContent(float translationFrom, float translationTo,
                                final float alphaFrom, final float alphaTo) {

        ObjectAnimator alpha = ObjectAnimator.ofFloat(contentView, "alpha",
                alphaFrom, alphaTo);
        ObjectAnimator translateX = ObjectAnimator.ofFloat(contentView, "translationX",
                translationFrom, translationTo);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alpha, translateX);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Fires only for animations that fade to zero; both swipe directions pass 0, so
                // each completed swipe reports a swipe-out.
                if (alphaTo == 0f && eventListener != null) {
                    eventListener.onSwipedOut();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * 滑动
     */
    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * 移动的阈值
         */
        private static final float SWIPE_THRESHOLD = 100;
        /**
         * 速度
         */
        private static final float SWIPE_VELOCITY_THRESHOLD = 100;
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (eventListener != null) {
                eventListener.onTap();
            }
            return true;
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            swipeRight();
                        } else {
                            swipeLeft();
                        }
                    }
                } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                }
                return true;
            } catch (Exception exception) {
                exception.printStackTrace();
                return false;
            }
        }

        @Override
        public final boolean onDown(MotionEvent e) {
            return false;
        }
    }

    public void setEventListener(HeadsUpListener eventListener) {
        this.eventListener = eventListener;
    }
}
