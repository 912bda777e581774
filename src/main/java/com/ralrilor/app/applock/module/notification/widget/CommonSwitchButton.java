/*
 * Checkable toggle that draws a rounded track, a checked overlay growing from the left, and a ball
 * sliding between the two ends. When a checked or unchecked background resource id is set, it
 * draws nothing and swaps the view background instead. While skipAnimation is true, progress moves
 * by speed on each onDraw, which invalidates until progress reaches 0 or 1; otherwise each draw
 * sets progress straight to the checked state.
 */
package com.ralrilor.app.applock.module.notification.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.ralrilor.app.commonlib.R;

public class CommonSwitchButton extends View implements Checkable {
    private final Paint trackPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Path checkedPath = new Path();
    private final RectF checkedRect = new RectF();
    private final Paint ballPaint = new Paint();

    private int viewWidth;
    private int viewHeight;
    private float ballTravel;
    private int radius;

    //取决于checked
    private float progress = 0f;
    //动画速率
    private float speed = 0.1f;

    private int trackColor = 0xFFDEDEDE;
    private int borderColor = 0xFFC5DFFF;
    private int checkedBallColor = 0xFF1E61D7;
    private int uncheckedBallColor = 0xFFEFEFEF;

    private Path trackPath;
    private float ballRadius;
    private boolean checked;
    private int checkedBgResId;
    private int uncheckedBgResId;
    private int ballPadding;

    private boolean skipAnimation;

    public CommonSwitchButton(Context context) {
        this(context, null);
    }

    public CommonSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Attributes are read by index from the CommonSwitchButton styleable; any attribute
            // that is absent keeps the field's initial value.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonSwitchButton,
                    defStyleAttr, 0);
            checked = typedArray.getBoolean(6, checked);
            checkedBgResId = typedArray.getResourceId(5, checkedBgResId);
            uncheckedBgResId = typedArray.getResourceId(7, uncheckedBgResId);
            ballPadding = typedArray.getDimensionPixelOffset(4, ballPadding);
            trackColor = typedArray.getColor(0, trackColor);
            borderColor = typedArray.getColor(1, borderColor);
            checkedBallColor = typedArray.getColor(2, checkedBallColor);
            uncheckedBallColor = typedArray.getColor(3, uncheckedBallColor);
            typedArray.recycle();
        }
        initPaints(context);
    }

    private void initPaints(Context context) {

        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(1f);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setColor(trackColor);

        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(1f);
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(borderColor);

        ballPaint.setAntiAlias(true);
        ballPaint.setStrokeWidth(1f);
        ballPaint.setStyle(Paint.Style.FILL);

        // Applies the initial checked state, which sets the background at once when resource ids
        // are in use.
        setChecked(checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // In background-resource mode, the state is shown only by the background set in
        // updateChecked.
        if (checkedBgResId != 0 || uncheckedBgResId != 0) {
            return;
        }

        if (!skipAnimation) {
            if (checked) {
                progress = 1;
            } else {
                progress = 0;
            }
        }

        // Each size is computed on the first draw where it is still zero and then kept. Example:
        // 100x40 gives radius 20, ballTravel 60, and a track from y 6 (integer 40/6) to about
        // 33.3.
        if (viewWidth == 0) {
            viewWidth = getWidth();
        }
        if (viewHeight == 0) {
            viewHeight = getHeight();
        }

        if (radius == 0) {
            radius = viewHeight / 2;
        }

        if (ballTravel == 0) {
            ballTravel = viewWidth - radius * 2;
        }

        if (trackPath == null) {
            trackPath = new Path();
            RectF rect = new RectF(0, 1 * viewHeight / 6, viewWidth, 5 * viewHeight / 6f);
            trackPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        }

        if (ballRadius == 0) {
            // Padding shrinks the ball inside the half-height radius; padding 4 with radius 20
            // gives a ball radius of 16.
            ballRadius = radius - ballPadding;
        }

        if (checked) {
            ballPaint.setColor(checkedBallColor);
        } else {
            ballPaint.setColor(uncheckedBallColor);
        }

        // 底色
        canvas.drawPath(trackPath, trackPaint);

        // Clamped to [0, ballTravel] because stepping by speed can carry progress slightly past 0
        // or 1. Example: progress 0.5 with travel 60 gives offset 30, so the ball centre sits at x
        // 50.
        float stateOffset = Math.min(Math.max(ballTravel * progress, 0), ballTravel);

        checkedPath.reset();
        if (progress > 0) {
            if (progress == 1) {
                checkedRect.set(0, 0, viewWidth, viewHeight);
            } else {
                // The overlay ends at the ball's right edge; for offset 30, radius 20 and ball
                // radius 16, that is x 66.
                checkedRect.set(0, 0, stateOffset + radius + ballRadius, viewHeight);
            }
            // 选中态的底色
            checkedPath.addRoundRect(checkedRect, radius, radius, Path.Direction.CW);
            canvas.drawPath(checkedPath, borderPaint);
        }

        // 圆
        canvas.drawCircle(Math.max(stateOffset + radius, radius), radius, ballRadius, ballPaint);
        // Steps progress toward the target and requests another frame; stepping stops once
        // progress reaches or passes the end.
        if (checked) {
            if (progress < 1) {
                progress += speed;
                invalidate();
            }
        } else {
            if (progress > 0) {
                progress -= speed;
                invalidate();
            }
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Keeps whatever skipAnimation mode was last set through updateChecked.
        updateChecked(checked, skipAnimation);
    }

    public void updateChecked(boolean checked, boolean skipAnimation) {
        this.skipAnimation = skipAnimation;
        this.checked = checked;
        if (checkedBgResId != 0 || uncheckedBgResId != 0) {
            if (checked) {
                setBackgroundResource(checkedBgResId);
            } else {
                setBackgroundResource(uncheckedBgResId);
            }
        } else {
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setBallPadding(int ballPadding) {
        // Only has an effect before the first draw, because ballRadius is kept once computed.
        this.ballPadding = ballPadding;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setCheckedBgResId(int checkedBgResId) {
        // The new id is applied only on the next setChecked or updateChecked; a non-zero id also
        // turns off custom drawing.
        this.checkedBgResId = checkedBgResId;
    }

    public void setUnCheckedBgResId(int uncheckedBgResId) {
        this.uncheckedBgResId = uncheckedBgResId;
    }
}
