/*
 * Animates a single stroked ring centred in a square view that grows outward and fades, then
 * restarts near half the inner bitmap's width once its radius passes half the view width. Each
 * onDraw draws the ring at its current radius and alpha, advances the radius by speed and calls
 * invalidate, so the view keeps redrawing itself for as long as it is drawn. onMeasure makes the
 * view square from the larger side, using 120 dp for any side that is not given exactly.
 */
package com.ralrilor.app.applock.module.antivirus.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.DensityUtils;

public class VirusRippleView extends View {

    private Paint ringPaint;
    private Bitmap innerBitmap;

    private float width;
    private float height;
    private float angle = 0;
    private int ringColor;
    /**
     * Radius growth per frame in pixels.
     */
    private float speed;
    private int inset;
    private Paint strokePaint;
    private Context context;

    /**
     * When true, the ring's alpha is recomputed from its radius on each frame.
     */
    private boolean fading;

    public VirusRippleView(Context context) {
        this(context, null);
    }

    public VirusRippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public VirusRippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 初始化参数
        ringColor = context.getResources().getColor(R.color.main_white_80);
        speed = DensityUtils.dpToPx(0.8f);
        inset = 10;
        fading = true;
        init(context);
    }

    private void init(Context context) {
        this.context = getContext();
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(ringColor);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(DensityUtils.dpToPx(1));
        ringPaint.setStyle(Paint.Style.STROKE);
        // Converts the 10 assigned in the constructor into pixels, so it relies on that assignment
        // having run first.
        inset = DensityUtils.dpToPx(inset);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
        // Only this bitmap's width is used, as the base for the restart radius.
        innerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.virus_home_anim_inner, null);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRipple(canvas);
    }

    private void drawRipple(Canvas canvas) {
        canvas.save();
        // Uses the alpha computed on the previous frame, because the new alpha is set only after
        // drawing.
        ringPaint.setAlpha(circle.alpha);
        canvas.drawCircle(width / 2, height / 2, circle.width, ringPaint);

        // Past half the view width the ring would leave the square, so the radius restarts at half
        // the bitmap width minus 10 px.
        if (circle.width > width / 2) {
            circle.width = innerBitmap.getWidth() / 2 - 10;
        } else {
            if (fading) {
                // Alpha falls linearly from 60 at radius 0 to 0 at half the view width: with a 300
                // px view and a radius of 75, (150 - 75 * 1) * 0.4 = 30.
                circle.alpha = (int) ((150.0 - circle.width * (150.0 / (width / 2.0))) * 0.4);//透明度随半径渐变
            }
            circle.width += speed;
        }
        angle += 5f;
        // Asking for another draw from inside onDraw is what keeps the ring moving frame after
        // frame.
        invalidate();
        canvas.restore();
    }


    class Circle {
        float width;
        int alpha;

        Circle(int width, int alpha) {
            this.width = width;
            this.alpha = alpha;
        }

        @Override
        public String toString() {
            return "Circle{" +
                    "width=" + width +
                    ", alpha=" + alpha +
                    '}';
        }
    }

    /**
     * Initial ring: 90 dp radius and alpha 150. Being a field initializer, it is set before the
     * constructor body runs.
     */
    Circle circle = new Circle(DensityUtils.dpToPx(90), 150);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        //如果没有设置精确值
        if (widthMode != MeasureSpec.EXACTLY) {
            width = DensityUtils.dpToPx(120);
        } else {
            //精确值
            width = widthSize;
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            height = DensityUtils.dpToPx(120);
        } else {
            height = heightSize;
        }
        // Forces a square: an exact width of 200 px with a non-exact height becomes max(200, 120
        // dp) for both sides.
        width = height = Math.max(width, height);
        setMeasuredDimension((int) width, (int) height);
    }
}
