package com.talvirio.sdk.ads.banner.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A five-star rating strip for ad templates. Stars are drawn filled up to the rating (0..5), with
 * the partly filled star cut at its fraction.
 */
public class BannerRatingBar extends View {

    private static final int STAR_COUNT = 5;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private float rating;

    public BannerRatingBar(Context context) {
        this(context, null);
    }

    public BannerRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.parseColor("#FFB300"));
        emptyPaint.setColor(Color.parseColor("#DDDDDD"));
    }

    public void setRating(float rating) {
        // Clamped to 0..5 so onDraw never fills past the last star or below zero; 7 becomes 5 and
        // -1 becomes 0.
        this.rating = Math.max(0, Math.min(STAR_COUNT, rating));
        invalidate();
    }

    public float getRating() {
        return rating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted star size is 12dp. At density 2.0 that is 24px, so the wanted width is 120px
        // plus the horizontal padding.
        int starSize = (int) (12 * getResources().getDisplayMetrics().density);
        int width = resolveSize(starSize * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Each star gets a square cell. The cell is a fifth of the content width, but no taller
        // than the content height.
        float size = Math.min(width / STAR_COUNT, height);
        if (size <= 0) {
            return;
        }
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * size;
            float top = getPaddingTop();
            buildStar(left, top, size);
            // The grey star is drawn in full first, and the filled part is drawn over it.
            canvas.drawPath(starPath, emptyPaint);
            // This star's fill fraction. With rating 3.4, stars 0 to 2 get 1, star 3 gets about
            // 0.4 and star 4 gets 0.
            float fill = Math.max(0, Math.min(1, rating - i));
            if (fill > 0) {
                // The clip is saved and restored for each star, so one star's cut does not carry
                // over to the next.
                canvas.save();
                canvas.clipRect(left, top, left + size * fill, top + size);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + size / 2f;
        float cy = top + size / 2f;
        float outer = size / 2f;
        // Ten points at 36° steps alternate between the outer and inner radius. They start at
        // -90°, so the first tip points straight up.
        float inner = outer * 0.45f;
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = (k % 2 == 0) ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
