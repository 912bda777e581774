/*
 * Plays a one-shot exit effect in which an image rises from the bottom of the view to above its
 * top over one second. The background colour is filled in beneath the image, while small square
 * particles spawn under it and fade out. startExitAnimation drives a ValueAnimator whose updates
 * set offsetY, spawn particles and invalidate, and onDraw paints from that shared state. After the
 * animator stops, drawing keeps requesting frames until every particle has faded, then reports
 * through AnimationListener. onLayout must run first, since it sets the size fields and creates
 * clipRect.
 */
package com.ralrilor.app.applock.module.browser.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class BrowserExitView extends View {

    private final Bitmap exitBitmap;
    private final Rect bitmapRect;
    private final Paint bgPaint;
    private final Paint particlePaint;
    private float offsetY;
    private int bitmapHeight;
    private final Context context;
    private int minParticleSize;
    private int maxParticleSize;
    private Random random;

    private boolean animating;
    private ValueAnimator animator;

    private List<Particle> particles;
    private int frameCount = 0;

    private int viewWidth, viewHeight;
    private int[] disYs = new int[4];
    private Rect clipRect;

    private AnimationListener animListener;

    public BrowserExitView(Context context) {
        this(context, null);
    }

    public BrowserExitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrowserExitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        particles = new ArrayList<>();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores no alpha and uses two bytes per pixel, half the memory of the default
        // ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        exitBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_safebrowser_exit, options);
        bitmapHeight = exitBitmap.getHeight();
        bitmapRect = new Rect();
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(getResources().getColor(R.color.defaultBgColor));
        particlePaint = new Paint();
        particlePaint.setAntiAlias(true);
        particlePaint.setColor(getResources().getColor(R.color.color_81A3FF));
        random = new Random();
        maxParticleSize = DensityUtils.dpToPx(13);
        minParticleSize = DensityUtils.dpToPx(5);
        // Four vertical gaps below the image; each new particle takes one of them at random.
        disYs[0] = DensityUtils.dpToPx(15);
        disYs[1] = DensityUtils.dpToPx(30);
        disYs[2] = DensityUtils.dpToPx(50);
        disYs[3] = DensityUtils.dpToPx(70);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
        // Falls back to the screen size when the view has no size yet, so the animator range and
        // particle placement get nonzero bounds.
        if (viewHeight <= 0) viewHeight = DensityUtils.getScreenHeight(context);
        if (viewWidth <= 0) viewWidth = DensityUtils.getScreenWidth(context);
        bitmapRect.left = 0;
        bitmapRect.right = viewWidth;
        if (clipRect == null) clipRect = new Rect(0, 0, viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating) {
            // Fills from the image's top down to the bottom of the view, so the area the image has
            // passed stays covered; once offsetY reaches -bitmapHeight the whole view is filled.
            clipRect.top = (int) offsetY;
            clipRect.bottom = viewHeight;
            canvas.drawRect(clipRect, bgPaint);
            bitmapRect.top = (int) offsetY;
            // The image keeps its own pixel height but is stretched to the full view width set in
            // onLayout.
            bitmapRect.bottom = (int) (offsetY + bitmapHeight);
            canvas.drawBitmap(exitBitmap, null, bitmapRect, null);
            drawParticles(canvas);
        }
    }

    private void drawParticles(Canvas canvas) {
        if (particles != null && particles.size() > 0) {
            Iterator<Particle> iterator = particles.iterator();
            while (iterator.hasNext()) {
                Particle particle = iterator.next();
                // Each draw lowers alpha by 23, so a particle is drawn 12 times (255, 232 … 2) and
                // is removed on the thirteenth pass, when alpha is -21.
                if (particle.alpha <= 0) {
                    iterator.remove();
                    continue;
                }
                particlePaint.setAlpha(particle.alpha);
                canvas.drawRect(particle.left, particle.top, particle.right, particle.bottom, particlePaint);
                particle.alpha -= 23;
            }
            // While the animator runs, its updates already invalidate; afterwards this keeps
            // frames coming until the list empties.
            if (!animator.isRunning()) invalidate();
        } else {
            // The callback fires only when no particles remain and the animator has also stopped.
            if (!animator.isRunning() && animListener != null) {
                animListener.onParticlesGone();
            }
        }
    }

    public void startExitAnimation() {
        if (!animating) {
            // Animates offsetY from the view's bottom edge to one image height above the top,
            // accelerating. animating is never cleared, so later calls do nothing.
            animator = ValueAnimator.ofFloat(viewHeight, -bitmapHeight);
            animator.setDuration(1000);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addUpdateListener(animation -> onOffsetUpdate(animation));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animListener != null) animListener.onExitAnimationEnd();
                }
            });
            animator.start();
            animating = true;
        }
    }

    /**
     * Bitmap动画frame回调
     */
    private void onOffsetUpdate(ValueAnimator anim) {
        if (animating) {
            offsetY = (float) anim.getAnimatedValue();
            // frameCount reaches 3 on the fourth update, so the first batch of 12 appears then and
            // another follows every third update.
            if (frameCount >= 3) {
                for (int i = 0; i < 12; i++) {
                    // Size in pixels runs from minParticleSize up to one less than
                    // maxParticleSize; nextInt needs the difference to be positive.
                    int particleSize = random.nextInt(maxParticleSize - minParticleSize) + minParticleSize;
                    int left = random.nextInt(viewWidth);
                    Particle particle = new Particle();
                    particle.left = left;
                    particle.right = particle.left + particleSize;
                    // A particle starts just below the image's bottom edge plus one of the disYs
                    // gaps, and it stays put while the image moves on.
                    particle.top = offsetY + bitmapHeight + getDisY();
                    particle.bottom = particle.top + particleSize;
                    particles.add(particle);
                }
                frameCount = 0;
            }
            frameCount++;
            invalidate();
        }
    }

    /**
     * 在数组中随机获取一个Y 坐标偏移量
     */
    private int getDisY() {
        // nextInt(length) yields 0 to 3, so each of the four gaps is equally likely.
        int index = random.nextInt(disYs.length);
        if (index >= 0 && index < disYs.length) {
            return disYs[index];
        }
        return disYs[0];
    }

    public void setAnimListener(AnimationListener animListener) {
        this.animListener = animListener;
    }

    /**
     * 动画回调接口
     */
    public interface AnimationListener {
        void onParticlesGone();

        void onExitAnimationEnd();
    }

    public class Particle {
        /**
         * Particle四个边界的坐标
         */
        public float top = 0, left = 0, bottom = 0, right = 0;
        /**
         * Particle透明值
         */
        public int alpha = 255;
    }
}
