/*
 * Draws four copies of a star bitmap at fixed dp positions and makes them pulse. An AnimatorSet
 * built from repeating ObjectAnimators on starScale and starAlpha calls the setters by reflection,
 * and each setter requests a redraw. Stars take turns using opposite scale and alpha, so one group
 * grows while the other shrinks. Nothing is drawn until startAnimation sets started. Attaching to
 * a window restarts a started set, and detaching cancels it.
 */
package com.ralrilor.app.applock.common.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ShiningStar extends View {

    /**
     * Square pixel bounds for one star: top-left corner and side length.
     */
    class StarBox {
        int left;
        int top;
        int size;
    }

    /**
     * Each row is {left, top, size}, converted from dp to pixels once when the class loads.
     */
    private static final int[][] starLayout = {
            {DensityUtils.dpToPx(200), DensityUtils.dpToPx(200), DensityUtils.dpToPx(40)}
            ,
            {DensityUtils.dpToPx(240), DensityUtils.dpToPx(170), DensityUtils.dpToPx(27)}
            ,
            {DensityUtils.dpToPx(100), DensityUtils.dpToPx(100), DensityUtils.dpToPx(22)}
            ,
            {DensityUtils.dpToPx(200), DensityUtils.dpToPx(53), DensityUtils.dpToPx(40)}};

    private List<StarBox> stars = new ArrayList<>();
    private Bitmap starBitmap = null;
    private Paint paint = null;

    /**
     * The animators keep scale within 0..1 and alpha within 0..255.
     */
    protected float starScale = 1.0f;
    protected float starAlpha = 255;

    AnimatorSet animatorSet = new AnimatorSet();

    public ShiningStar(Context context) {
        super(context);
        init();
    }

    public ShiningStar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShiningStar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    boolean started = false;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!started) return;

        if (starBitmap == null) {
            return;
        }
        // Toggles per star: index 0 takes the else branch. With scale 0.25 and alpha 64, star 0
        // draws at 0.75 and alpha 191, star 1 at 0.25 and alpha 64.
        boolean first = false;

        for (int i = 0; i < stars.size(); i++) {
            // save and restore keep each star's scale local; without them the scales would stack
            // from star to star.
            canvas.save();
            Rect r = new Rect(stars.get(i).left, stars.get(i).top,
                    stars.get(i).left + stars.get(i).size, stars.get(i).top + stars.get(i).size);

            if (first) {
                // Scales about the star's centre, so it grows and shrinks in place.
                canvas.scale(starScale, starScale, stars.get(i).left + stars.get(i).size / 2,
                        stars.get(i).top + stars.get(i).size / 2);
                paint.setAlpha((int)starAlpha);
            } else {
                canvas.scale(1.0f - starScale, 1.0f - starScale, stars.get(i).left
                        + stars.get(i).size / 2, stars.get(i).top + stars.get(i).size / 2);
                paint.setAlpha((int)(255-starAlpha));
            }
            first = !first;

            // A null source rectangle draws the whole bitmap scaled into r.
            canvas.drawBitmap(starBitmap, null, r, paint);
            canvas.restore();
        }
    }

    private void init() {
        initStars();
        initAnimators();
    }

    /**
     * Copies each layout row into its own StarBox, in array order.
     */
    private void initStars() {
        for (int i = 0; i < starLayout.length; i++) {
            StarBox box = new StarBox();
            box.left = starLayout[i][0];
            box.top = starLayout[i][1];
            box.size = starLayout[i][2];
            stars.add(box);
        }
    }

    public float getStarScale() {
        return starScale;
    }

    public void setStarScale(float starScale) {
        this.starScale = starScale;
        // postInvalidate lets the animator's updates trigger a redraw safely from any thread.
        postInvalidate();
    }

    public float getStarAlpha() {
        return starAlpha;
    }

    public void setStarAlpha(float starAlpha) {
        this.starAlpha = starAlpha;
        postInvalidate();
    }

    private void initAnimators(){

        starBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.star_icon);
        paint = new Paint();
        paint.setAlpha(255);

        // The property name is resolved by reflection to setStarScale and getStarScale, so
        // renaming those methods breaks the animation. Each one-second cycle goes linearly 0, 1,
        // 0.
        ObjectAnimator oaStarScale = ObjectAnimator.ofFloat(this, "starScale", 0.0f,1.0f,0.0f);
        oaStarScale.setInterpolator(new LinearInterpolator());
        oaStarScale.setDuration(1000);
        oaStarScale.setRepeatCount(ValueAnimator.INFINITE);

        // Alpha rises 0 to 255 and falls back each second.
        ObjectAnimator oaStarAlpha = ObjectAnimator.ofFloat(this, "starAlpha", 0,255,0);
        oaStarAlpha.setInterpolator(new LinearInterpolator());
        oaStarAlpha.setDuration(1000);
        oaStarAlpha.setRepeatCount(ValueAnimator.INFINITE);

        animatorSet.playTogether(oaStarScale, oaStarAlpha);
        animatorSet.playTogether(oaStarScale);
    }

    /**
     * onDraw skips drawing until this flag is set.
     */
    public void startAnimation() {
        animatorSet.start();
        started = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching resumes only if startAnimation was called earlier.
        if (started && !animatorSet.isStarted()) {
            animatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the infinitely repeating animators from calling the setters after the
        // view leaves the window.
        animatorSet.cancel();
        super.onDetachedFromWindow();
    }

}
