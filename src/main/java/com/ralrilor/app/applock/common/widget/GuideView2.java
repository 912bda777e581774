/*
 * Shows a full-screen guide overlay on an Activity's decor view. It darkens the screen, cuts a
 * rounded hole over a target view and outlines it, and places a full-width hint view relative to
 * the target according to Direction. GuideView2Builder.create makes the instance and the with*
 * calls configure it; the builder's show installs the click handler, and GuideView2.show attaches
 * the overlay and listens for global layout. onGlobalLayout reads the target's window position and
 * re-places the hint until the target has a size. onDraw then paints the mask; refresh clears
 * ready so positions can be recomputed, and dismiss detaches and resets.
 */
package com.ralrilor.app.applock.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralrilor.app.applock.R;

public class GuideView2 extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener{
    public enum Direction {
        CENTER,
        TOP,
        RIGHT,
        MAIN
    }

    private final String TAG = getClass().getSimpleName();
    /**
     * Target's top-left in window coordinates, written by onGlobalLayout and read by both
     * layoutViews and drawBackground.
     */
    private int[] location;
    private float density;
    private Paint maskPaint;
    private Context context;
    private Canvas maskCanvas;
    private Bitmap maskBitmap;
    /**
     * Becomes true once the target has positive width and height. It stops further layout passes
     * and lets onDraw paint the mask.
     */
    private boolean ready;
    private Direction direction;
    /**
     * Created once in drawBackground and not cleared by reset, so the outline paint is reused.
     */
    private Paint strokePaint;
    private Paint circlePaint;
    private boolean clickExit;
    /**
     * Starts true, and show sets it to false; only after that does setCustomGuideView call reset.
     */
    private boolean attached = true;
    private PorterDuffXfermode clearXfermode;

    private View targetView;
    boolean drawPending = true;
    /**
     * A value of 0 makes drawBackground use the clean_gray color resource.
     */
    private int bgColor;
    private OnGuideClickListener listener;
    private View customGuideView;

    public GuideView2(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }


    /**
     * Clears ready and the mask state, so the next layout pass re-reads the target position and
     * the next draw rebuilds the mask.
     */
    public void reset() {
        Log.v(TAG, "restoreState");
        maskPaint = null;
        circlePaint = null;
        ready = false;
        clearXfermode = null;
        maskBitmap = null;
        drawPending = true;
        maskCanvas = null;
    }

    public int[] getLocation() {
        return location;
    }

    public void setLocation(int[] location) {
        this.location = location;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }


    public void setCustomGuideView(View customGuideView) {
        this.customGuideView = customGuideView;
        if (!attached) {
            reset();
        }
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    private void initView(Context context) {
        // density turns the 10dp and 40dp margins and the 2dp corner radius into pixels.
        density = context.getResources().getDisplayMetrics().density;
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
    }

    /**
     * Remove the guide view from window.
     */
    public void dismiss() {
        // Does nothing unless the overlay is shown, so a second dismiss is harmless.
        if (getParent() != null) {
            // Unregisters from the same views show registered on, so layout changes no longer call
            // into a detached overlay.
            if (targetView != null) {
                targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            if (customGuideView != null) {
                customGuideView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            // Detaching the hint lets it be added to a parent again later. The next step casts
            // context to Activity, so the overlay must be built from one.
            removeAllViews();
            ((FrameLayout)((Activity) context).getWindow().getDecorView()).removeView(this);
            reset();
        }
    }

    /**
     * Refresh the guide view.
     */
    public void refresh() {
        // With ready false, onDraw skips the mask, and the next onGlobalLayout re-reads the target
        // location and re-places the hint; invalidate only asks for a redraw.
        ready = false;
        final GuideView2 that = this;
        that.invalidate();
    }

    /**
     * Display the guide view in window
     */
    public void show() {
        // Listening on both the target and the hint means a layout change in either re-runs
        // onGlobalLayout until the target is sized.
        if (targetView != null) {
            targetView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
        if (customGuideView != null) {
            customGuideView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
        // A transparent background leaves onDraw's mask as the only dimming layer.
        setBackgroundResource(R.color.transparent);
        ((FrameLayout)((Activity) context).getWindow().getDecorView()).addView(this);
        attached = false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing beyond the children is drawn until onGlobalLayout has found a sized target.
        if (!ready) {
            return;
        }
        drawBackground(canvas);
    }

    /**
     * Builds a canvas-sized ARGB bitmap filled with the background color, cuts or outlines the
     * target rect on it, then copies it onto the view. A new bitmap is made on every draw.
     */
    private void drawBackground(Canvas canvas) {
        drawPending = false;

        maskBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        Paint paint = new Paint();
        if (bgColor != 0) {
            paint.setColor(bgColor);
        } else {
            paint.setColor(getResources().getColor(R.color.clean_gray));
        }
        maskCanvas.drawRect(0, 0, maskCanvas.getWidth(), maskCanvas.getHeight(), paint);

        if (maskPaint == null) {
            maskPaint = new Paint();
        }

        //clearXfermode clears the mask where the highlight shape is drawn.
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        maskPaint.setXfermode(clearXfermode);
        maskPaint.setAntiAlias(true);
        // The outline uses a 2px stroke in the color_FFE887 resource.
        if(strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setColor(context.getResources().getColor(R.color.color_FFE887));
            strokePaint.setStyle(Paint.Style.STROKE);
            maskPaint.setXfermode(clearXfermode);
            maskPaint.setAntiAlias(true);
            strokePaint.setStrokeWidth(2);
        }
        RectF rectF = new RectF();
        if(this.direction != null) {
            switch (direction) {
                // RIGHT and TOP fall through to CENTER, so all three clear the target's bounds.
                // The outline is stroked after the clear, so it sits on the hole's edge.
                case RIGHT:

                case TOP:

                case CENTER:
                    rectF.left = location[0];
                    rectF.top = location[1];
                    rectF.right = location[0] + targetView.getWidth();
                    rectF.bottom = location[1] + targetView.getHeight();
                    //Draw a rounding rectangle
                    maskCanvas.drawRoundRect(rectF, 2 * density, 2 * density, maskPaint);

                    maskCanvas.drawRoundRect(rectF, 2 * density, 2 * density, strokePaint);
                break;
                case MAIN:
                    //Only draw the border, the mask is not cleared
                    int offsetX = targetView.getWidth() / 2;
                    int offsetY = targetView.getHeight() / 2;

                    rectF.left = location[0];
                    rectF.top = location[1];
                    rectF.right = location[0] + targetView.getWidth();
                    rectF.bottom = location[1] + targetView.getHeight();
                    maskCanvas.drawRoundRect(rectF, 2 * density, 2 * density, strokePaint);
                    break;
            }
        }
        // A null direction leaves the rect empty, so the whole screen stays dimmed with no
        // outline.
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        maskBitmap.recycle();
    }

    /**
     * Each direction adds the hint at full width with 10dp side margins; only the top margin
     * changes. It needs location from onGlobalLayout, and a null direction adds nothing.
     */
    private void layoutViews() {
        if (customGuideView != null) {
            // Removing the view from an earlier parent avoids the IllegalStateException that
            // addView throws for a view that already has one.
            if (customGuideView.getParent() != null && customGuideView.getParent() instanceof RelativeLayout) {
                ((RelativeLayout) customGuideView.getParent()).removeView(customGuideView);
            }
            if(direction != null) {
                switch (direction) {
                    case TOP:
                        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // TOP puts the hint just below the target, e.g. location[1] 400 and height
                        // 100 give a top margin of 500.
                        topParams.setMargins((int) (10 * density), location[1] + targetView.getHeight(), (int) (density * 10), 0);
                        addView(customGuideView, topParams);
                        break;
                    case RIGHT:
                        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // RIGHT lines the hint's top up with the target's top.
                        rightParams.setMargins((int) (10 * density), location[1], (int) (density * 10), 0);
                        addView(customGuideView, rightParams);
                        break;
                    case CENTER:
                        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // CENTER starts 40dp above the target, with a matching negative bottom
                        // margin. Example: density 3 and location[1] 400 give a top of 280 and a
                        // bottom of -120.
                        centerParams.setMargins((int) (10 * density), (int) (location[1] - 40 * density), (int) (density * 10), -(int) (40 * density));
                        addView(customGuideView, centerParams);
                        break;
                    case MAIN:
                        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // MAIN starts three quarters of the way down the target, e.g. 400 + 3 *
                        // 100 / 4 = 475.
                        mainParams.setMargins((int) (10 * density), location[1] + 3 * targetView.getHeight() / 4, (int) (density * 10), 0);
                        addView(customGuideView, mainParams);
                        break;
                }
            }

        }
    }

    public void setOnClickExit(boolean clickExit) {
        this.clickExit = clickExit;
    }


    public void setOnclickListener(OnGuideClickListener listener) {
        this.listener = listener;
    }


    /**
     * clickExit is copied when the handler is installed, so withClickExit must come before the
     * builder's show; the listener field is read at each click.
     */
    private void setupClickListener() {
        final boolean exit = clickExit;
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (GuideView2.this.listener != null) {
                    listener.onGuideClick();
                }
                if (exit) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Only the target's size decides readiness. The location is re-read and the hint re-placed on
     * every pass until then, including the pass that sets ready.
     */
    @Override
    public void onGlobalLayout() {
        if (ready) {
            return;
        }
        if (targetView.getHeight() > 0 && targetView.getWidth() > 0) {
            ready = true;
        }
        location = new int[2];
        targetView.getLocationInWindow(location);
        layoutViews();
    }


    /**
     * Every call acts on the static instance from the latest create and returns the shared
     * INSTANCE, so a chain must begin with create. The context stored by the public constructor is
     * not used by the with* methods.
     */
    public static class GuideView2Builder {
        private GuideView2Builder() {}

        static GuideView2Builder INSTANCE = new GuideView2Builder();
        static GuideView2 instance;
        Context context;

        public GuideView2Builder(Context context) {
            this.context = context;
        }

        public static GuideView2Builder create(Context context) {
            instance = new GuideView2(context);
            return INSTANCE;
        }

        public GuideView2Builder withTargetView(View targetView) {
            instance.setTargetView(targetView);
            return INSTANCE;
        }

        public GuideView2Builder withBgColor(int color) {
            instance.setBgColor(color);
            return INSTANCE;
        }

        public GuideView2Builder withDirection(Direction direction) {
            instance.setDirection(direction);
            return INSTANCE;
        }

        public GuideView2Builder withCustomView(View customView) {
            instance.setCustomGuideView(customView);
            return INSTANCE;
        }

        /**
         * Only installs the click handler; calling show on the returned GuideView2 adds it to the
         * window.
         */
        public GuideView2 show() {
            instance.setupClickListener();
            return instance;
        }

        public GuideView2Builder withClickExit(boolean clickExit) {
            instance.setOnClickExit(clickExit);
            return INSTANCE;
        }

        public GuideView2Builder withListener(OnGuideClickListener onclickListener) {
            instance.setOnclickListener(onclickListener);
            return INSTANCE;
        }
    }


    public interface OnGuideClickListener {
        void onGuideClick();
    }
}
