/*
 * Vertical LinearLayout that draws three star bitmaps around its children and can make them pulse
 * in opacity. onMeasure enlarges the view by one star size in each direction. onDraw shifts the
 * content right by half a star, then places stars at the top, left and lower right. start() runs a
 * lazily built animator that cycles alpha 255 to 0 to 255 every 1.2 s, and while running onDraw
 * keeps invalidating to repaint. stop() ends it and the stars return to full opacity. destroy()
 * stops it and onDraw then skips the stars, since nothing resets destroyed.
 */
package com.ralrilor.app.applock.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.DensityUtils;

public class StarLinearContiner extends LinearLayout{

    private Paint paint = new Paint();
    private Bitmap starBitmap;
    private float starSize = 0f; //星星的宽度
    private ValueAnimator animator;

    private Matrix matrix = new Matrix();

    /**
     * Current star opacity from 0 to 255. The animator writes it only while running.
     */
    private int alpha = 255;
    private boolean running = false;
    private boolean destroyed = false;

    public StarLinearContiner(Context context) {
        this(context, null);
    }

    public StarLinearContiner(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarLinearContiner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        // A LinearLayout skips onDraw by default. This lets the stars be drawn.
        setWillNotDraw(false);

        paint.setAntiAlias(true);
        starBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_star);
        // 28 dp, which is 84 px at 3x density. It serves as both the extra measured size and the
        // base for star offsets.
        starSize = (float) (DensityUtils.dpToPx(28.0F));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // Adds one star size to each dimension. Children measuring 200 by 100 px with 84 px stars
        // give 284 by 184.
        setMeasuredDimension(measuredWidth + (int) starSize, measuredHeight + (int) starSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Shifting by half a star leaves room for the left star. Content and stars are all drawn
        // in this shifted frame.
        canvas.translate(starSize / 2f, 0);
        super.onDraw(canvas);

        if (!destroyed) {
            //上
            if (running){
                paint.setAlpha(alpha);
                matrix.setTranslate(0f,  starSize / 2f);
                canvas.drawBitmap(starBitmap, matrix, paint);

                //左
                matrix.setTranslate(-starSize / 2f, starSize *1.1f);
                canvas.drawBitmap(starBitmap, matrix, paint);

                //右
                matrix.setTranslate(getMeasuredWidth() - starSize * 0.8f,  getMeasuredHeight() - starSize * 0.85f);
                canvas.drawBitmap(starBitmap, matrix, paint);

                // Requests the next frame so the animator's alpha changes reach the screen. The
                // update listener itself never invalidates.
                invalidate();
            }else{
                paint.setAlpha(255);
                //上
                matrix.setTranslate(0f,  starSize / 2f);
                canvas.drawBitmap(starBitmap, matrix, paint);

                //左
                matrix.setTranslate(-starSize / 2f, starSize *1.1f);
                canvas.drawBitmap(starBitmap, matrix, paint);

                //右
                matrix.setTranslate(getMeasuredWidth() - starSize * 0.8f,  getMeasuredHeight() - starSize * 0.85f);
                canvas.drawBitmap(starBitmap, matrix, paint);
            }

            canvas.restore();
        }
    }

    public void start() {
        // Repeated calls are ignored while running.
        if (running){
            return;
        }
        // Built once and reused across later start and stop cycles.
        if(animator == null){
            animator = ValueAnimator.ofInt(255, 0, 255);
            animator.setDuration(1200);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (running) {
                        alpha = (int) animation.getAnimatedValue();
                    }
                }
            });
        }
        animator.start();
        invalidate();
        running = true;
    }

    public void stop() {
        if (running) {
            running = false;
            if(animator != null && animator.isStarted()){
                // end() jumps to the final value. The listener ignores that update because running
                // is already false.
                animator.end();
            }
        }
    }

    public void destroy() {
        stop();
        destroyed = true;
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(animator != null){
            animator.removeAllListeners();
            if(animator.isStarted()){
                animator.cancel();
            }
        }
    }
}
