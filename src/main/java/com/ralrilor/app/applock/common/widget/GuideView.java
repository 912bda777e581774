/*
 * Shows a full-screen guide overlay on top of an Activity's decor view. It dims the screen, cuts a
 * rounded hole over a target view, and places a pointer image and a custom hint view beside it
 * according to Direction. GuideViewBuilder.create makes a new instance, the with* calls configure
 * it, and the builder's show only installs the click handler; GuideView.show then attaches the
 * overlay and registers global layout listeners. Each layout pass runs onGlobalLayout, which reads
 * the target's window position and center and re-places the children until every size is known and
 * ready is set. onDraw paints the mask only once ready, and dismiss detaches everything and calls
 * reset.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.AppUtils;

public class GuideView extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    public enum Direction {
        CENTER,
        LEFT_BOTTOM,
        RIGHT_BOTTOM,
    }

    private final String TAG = getClass().getSimpleName();

    /**
     * Top-left of the target in window coordinates, filled by onGlobalLayout; layoutViews and
     * drawBackground read it, so they depend on that callback having run.
     */
    private int[] location;
    /**
     * Midpoint of the target, which LEFT_BOTTOM uses for the pointer, hint and hole. A value from
     * withCenter is overwritten by every onGlobalLayout pass until ready.
     */
    private int[] center;
    private float density;
    private Paint maskPaint;
    private Paint borderPaint;
    private ImageView pointImage;


    private Context context;
    private Canvas maskCanvas;
    private Bitmap maskBitmap;
    /**
     * Becomes true once target, pointer and hint all report positive sizes. After that
     * onGlobalLayout stops re-placing children and onDraw paints the mask.
     */
    private boolean ready;
    private Direction direction;
    private boolean clickExit;
    /**
     * Starts true, and show sets it to false; only after that does setCustomGuideView call reset.
     */
    private boolean attached = true;
    private PorterDuffXfermode clearXfermode;

    private View targetView;
    /**
     * Set by reset and cleared when drawBackground starts.
     */
    boolean drawPending = true;
    /**
     * A value of 0 makes drawBackground fall back to the clean_gray color resource.
     */
    private int bgColor;
    private OnGuideClickListener listener;
    private View customGuideView;

    public GuideView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }


    /**
     * Drops the paints, mask bitmap and canvas, center and ready flag, so the next layout pass
     * recomputes positions and the next draw builds a new mask.
     */
    public void reset() {
        Log.v(TAG, "restoreState");
        maskPaint = null;
        borderPaint = null;
        ready = false;
        center = null;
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

    /**
     * density converts dp values to pixels in the margin and corner-radius math.
     */
    private void initView(Context context) {
        pointImage = new ImageView(context);
        pointImage.setImageResource(R.drawable.icon_guide_point);
        density = context.getResources().getDisplayMetrics().density;
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
    }

    public int[] getCenter() {
        return center;
    }

    public void setCenter(int[] center) {
        this.center = center;
    }

    /**
     * Remove the guide view from window.
     */
    public void dismiss() {
        // Does nothing unless the overlay is shown, so a second dismiss is harmless.
        if (getParent() != null) {
            // Unregisters from the same three views that show registered on, so later layout
            // changes no longer call back into a detached overlay.
            if (targetView != null) {
                targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            if (customGuideView != null) {
                customGuideView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            if (pointImage != null) {
                pointImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            // Detaching the pointer and hint lets them be added to a parent again later.
            removeAllViews();
            ((FrameLayout) ((Activity) context).getWindow().getDecorView()).removeView(this);
            reset();
        }
    }


    /**
     * Display the guide view in window
     */
    public void show() {
        // Listening on the target, pointer and hint means a layout change in any of them re-runs
        // onGlobalLayout until all sizes are known.
        if (targetView != null) {
            targetView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        if (pointImage != null) {
            pointImage.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        if (customGuideView != null) {
            customGuideView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
        // A transparent background leaves onDraw's mask as the only dimming. The next step casts
        // context to Activity and the decor view to FrameLayout, so the overlay must be built from
        // an Activity context.
        setBackgroundResource(R.color.transparent);

        ((FrameLayout) ((Activity) context).getWindow().getDecorView()).addView(this);
        attached = false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.d(TAG, "onLayout");
        super.onLayout(changed, l, t, r, b);
    }


    /**
     * Places the hint and pointer with margins computed from location and center, so it must run
     * after onGlobalLayout has set them. A null direction adds neither view.
     */
    private void layoutViews() {
        if (customGuideView != null) {
            // Removing the view from an earlier parent first avoids the IllegalStateException that
            // addView throws for a view that already has one.
            if (customGuideView.getParent() != null && customGuideView.getParent() instanceof RelativeLayout) {
                ((RelativeLayout) customGuideView.getParent()).removeView(customGuideView);
            }
            if (direction != null) {
                switch (direction) {
                    case CENTER:
                        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        Log.d(TAG, "customGuideView.getWidth():" + customGuideView.getWidth()
                                + ",getWidth():" + getWidth());
                        // Before the hint is measured its left margin is location[0]; afterwards
                        // it is centered, e.g. 1080px overlay and 600px hint give 240. Top
                        // example: location[1] 400, pointer 40px, density 3 gives 400 + 60 - 15 =
                        // 445.
                        if (customGuideView.getWidth() == 0) {
                            centerParams.setMargins(location[0], (int) (location[1] + pointImage.getHeight() * 3 /2 - density * 5), location[0], 0);
                        } else {
                            centerParams.setMargins(
                                    (getWidth() - customGuideView.getWidth()) / 2, (int) (location[1] + pointImage.getHeight() * 3 /2 - density * 5), location[0], 0);
                        }
                        addView(customGuideView, centerParams);
                        break;
                    case LEFT_BOTTOM:
                        RelativeLayout.LayoutParams leftBottomParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        Log.d(TAG, "customGuideView.LEFT_BOTTOM():" + customGuideView.getWidth() +
                                ",getWidth():" + pointImage.getWidth());
                        // RTL mirrors the hint so its right edge sits location[0] from the right,
                        // e.g. 1080 - 600 - 100 = 380. In LTR, offset is half the target's larger
                        // side.
                        if(AppUtils.isLayoutRtl()) {
                            int offset  = getWidth() - customGuideView.getWidth() - location[0];
                            leftBottomParams.setMargins(offset, location[1] + targetView.getHeight() / 2 + pointImage.getHeight(), 0, 0);
                        } else {
                            int offset = Math.max(targetView.getWidth(), targetView.getHeight()) / 2;
                            // The left edge starts 10px left of the hole that drawBackground cuts.
                            // Example: target 120x80 centered at (300, 500) with a 40px pointer
                            // gives offset 60, left 230 and top 500 + 40 + 20 = 560.
                            leftBottomParams.setMargins(center[0] - offset - 10, (int) (center[1] + pointImage.getHeight() + offset / 3.f), location[0], 0);
                        }
                        addView(customGuideView, leftBottomParams);
                        break;
                    case RIGHT_BOTTOM:
                        RelativeLayout.LayoutParams rightBottomParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        Log.d(TAG, "customGuideView.getWidth():" + customGuideView.getWidth()
                                + ",getWidth():" + getWidth());
                        // While the hint has no width yet, a left margin equal to the overlay
                        // width places it past the right edge until a later pass measures it.
                        if (customGuideView.getWidth() == 0) {
                            rightBottomParams.setMargins(getWidth(), location[1] + targetView.getHeight() / 2 +
                                    pointImage.getHeight() * 2 / 3, location[0], 0);
                        } else {
                            if(AppUtils.isLayoutRtl()) {
                                rightBottomParams.setMargins(0,
                                        location[1] + targetView.getHeight() * 2 / 3 + pointImage.getHeight() * 2 / 3, getWidth() -
                                        customGuideView.getWidth() - location[0], 0);
                            } else {
                                // The hint's right edge lands location[0] from the right,
                                // mirroring the target's left inset, e.g. 1080 - 600 - 100 = 380,
                                // so the right edge is at 980.
                                rightBottomParams.setMargins(getWidth() - customGuideView.getWidth() - location[0], location[1] +
                                        targetView.getHeight() / 2 + pointImage.getHeight() * 2 / 3, location[0], 0);
                            }
                        }
                        addView(customGuideView, rightBottomParams);
                        break;
                }
            }
        }

        if (pointImage != null) {
            if (pointImage.getParent() != null && pointImage.getParent() instanceof RelativeLayout) {
                ((RelativeLayout) pointImage.getParent()).removeView(pointImage);
            }
            RelativeLayout.LayoutParams pointParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (direction != null) {
                switch (direction) {
                    case CENTER:
                        // Centered horizontally, with its top half a pointer height below the
                        // target's top.
                        pointParams.setMargins(getWidth() / 2 - pointImage.getWidth() / 2, location[1] + pointImage.getHeight()/ 2, 0, 0);
                        addView(pointImage, pointParams);
                        break;
                    case LEFT_BOTTOM:
                        Log.d(TAG, "customGuideView.LEFT_BOTTOM active():" + customGuideView.getWidth() +
                                ",getWidth():" + pointImage.getWidth());
                        int offset = Math.max(targetView.getWidth(), targetView.getHeight()) / 2;
                        // Puts the pointer down and right of the center by half the offset, e.g.
                        // center (300, 500) and offset 60 give (330, 530), inside the hole.
                        pointParams.setMargins((int) (center[0] + offset / 2.f), (int) (center[1]+ offset / 2.f), 0, 0);
                        addView(pointImage, pointParams);
                        break;
                    case RIGHT_BOTTOM:
                        if(AppUtils.isLayoutRtl()) {
                            pointParams.setMargins(0,
                                    location[1] + targetView.getHeight() / 2, getWidth() -
                                    customGuideView.getWidth() / 3, 0);
                        } else {
                            // Aligns the pointer's right edge with the target's right edge,
                            // starting at the target's vertical middle.
                            pointParams.setMargins(location[0] + targetView.getWidth() - pointImage.getWidth(), location[1] + targetView.getHeight() / 2, 0, 0);
                        }
                        addView(pointImage, pointParams);
                        break;
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.v(TAG, "onDraw");
        // Until onGlobalLayout has found every size, only the children are drawn and no mask
        // appears.
        if (!ready) {
            return;
        }
        if (targetView == null) {
            return;
        }
        drawBackground(canvas);
    }

    /**
     * Builds a canvas-sized ARGB bitmap filled with the background color, clears a rounded hole
     * with a CLEAR-mode paint, then copies the bitmap onto the view. A new bitmap is made on every
     * draw.
     */
    private void drawBackground(Canvas canvas) {
        Log.v(TAG, "drawBackground");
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

        RectF rectF = new RectF();
        // RIGHT_BOTTOM clears the target's exact bounds. LEFT_BOTTOM clears a square of side 2 *
        // offset + 20 around center, e.g. 230..370 by 430..570 for the 120x80 example. CENTER uses
        // the target's width but a fixed 60dp height. A null direction leaves an empty rect, so no
        // hole is cut.
        if (direction != null) {
            switch (direction) {
                case RIGHT_BOTTOM:
                    rectF.left = location[0];
                    rectF.top = location[1];
                    rectF.right = location[0] + targetView.getWidth();
                    rectF.bottom = location[1] + targetView.getHeight();
                    break;
                case LEFT_BOTTOM:
                    int offset = Math.max(targetView.getWidth(), targetView.getHeight()) / 2;
                    rectF.left = center[0] - offset - 10;
                    rectF.top = center[1] - offset - 10;
                    rectF.right = center[0] + offset + 10;
                    rectF.bottom = center[1] + offset + 10;
                    break;
                case CENTER:
                    rectF.left = location[0];
                    rectF.top = location[1];
                    rectF.right = location[0] + targetView.getWidth();
                    rectF.bottom = location[1] + 60 * density;
                    break;
            }
        }
        //Draw a rounding rectangle
        maskCanvas.drawRoundRect(rectF, 2 * density, 2 * density, maskPaint);
        // The hole above was drawn with 2dp corners.
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        maskBitmap.recycle();
    }

    public void setOnClickExit(boolean clickExit) {
        this.clickExit = clickExit;
    }


    public void setOnclickListener(OnGuideClickListener listener) {
        this.listener = listener;
    }


    /**
     * clickExit is copied when the handler is installed, so withClickExit must come before the
     * builder's show. The listener field is read at click time, so it can change later.
     */
    private void setupClickListener() {
        final boolean exit = clickExit;
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (GuideView.this.listener != null) {
                    listener.onGuideClick();
                }
                if (exit) {
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onGlobalLayout() {
        if (ready) {
            return;
        }
        // Needs targetView, pointImage and customGuideView all set. This pass still places
        // children even if it is the one that sets ready.
        if (targetView.getHeight() > 0 && targetView.getWidth() >0 && pointImage.getHeight() >0 && customGuideView.getWidth() >0) {
            ready = true;
        }
        location = new int[2];
        targetView.getLocationInWindow(location);
        center = new int[2];
        // Example: location (100, 400) and a 120x80 target give center (160, 440).
        center[0] = location[0] + targetView.getWidth() / 2;
        center[1] = location[1] + targetView.getHeight() / 2;
        layoutViews();
    }


    /**
     * Every builder call acts on the static instance that the latest create made, and returns the
     * shared INSTANCE. A chain must start with create, and the context stored by the public
     * constructor is not used by the with* methods.
     */
    public static class GuideViewBuilder {
        private GuideViewBuilder() {
        }

        static GuideViewBuilder INSTANCE = new GuideViewBuilder();
        static GuideView instance;
        Context context;

        public GuideViewBuilder(Context context) {
            this.context = context;
        }

        public static GuideViewBuilder create(Context context) {
            instance = new GuideView(context);
            return INSTANCE;
        }

        public GuideViewBuilder withTargetView(View targetView) {
            instance.setTargetView(targetView);
            return INSTANCE;
        }

        public GuideViewBuilder withBgColor(int color) {
            instance.setBgColor(color);
            return INSTANCE;
        }

        public GuideViewBuilder withDirection(Direction direction) {
            instance.setDirection(direction);
            return INSTANCE;
        }

        public GuideViewBuilder withCustomView(View customView) {
            instance.setCustomGuideView(customView);
            return INSTANCE;
        }

        public GuideViewBuilder withCenter(int x, int y) {
            instance.setCenter(new int[]{x, y});
            return INSTANCE;
        }

        /**
         * Only installs the click handler and returns the view; calling show on the returned
         * GuideView puts it on screen.
         */
        public GuideView show() {
            instance.setupClickListener();
            return instance;
        }

        public GuideViewBuilder withClickExit(boolean clickExit) {
            instance.setOnClickExit(clickExit);
            return INSTANCE;
        }

        public GuideViewBuilder withListener(OnGuideClickListener onclickListener) {
            instance.setOnclickListener(onclickListener);
            return INSTANCE;
        }
    }


    public interface OnGuideClickListener {
        void onGuideClick();
    }
}
