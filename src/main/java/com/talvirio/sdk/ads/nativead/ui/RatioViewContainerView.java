/*
 * Hosts one image at a time in a frame that keeps a width-to-height ratio, 1.91 by default, using
 * the same measure rules as the ratio RelativeLayout container. Two image views are made once at
 * construction. getImageView, setImage and getRatioImageView each clear the frame and add back
 * only the chosen view, so the latest of these calls decides which one is shown.
 */
package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RatioViewContainerView extends FrameLayout {

    private float ratio = 1.91f;
    private ImageView imageView;
    private RatioImageView ratioImageView;

    public RatioViewContainerView(@NonNull Context context) {
        this(context, null);
    }

    public RatioViewContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioViewContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Both children are created once and reused, so state set on them, such as a drawable,
     * survives a swap between them.
     */
    private void init() {
        imageView = new ImageView(getContext());
        ratioImageView = new RatioImageView(getContext());
    }

    public ImageView getImageView() {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        removeAllViews();
        addView(imageView, lp);
        return imageView;
    }

    /**
     * The current ratio is copied onto the RatioImageView only at this call, so a later setRatio
     * reaches it only if this method is called again.
     */
    public RatioImageView getRatioImageView() {
        ratioImageView.setRatio(ratio);
        removeAllViews();
        addView(ratioImageView);
        return ratioImageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec - getPaddingLeft() - getPaddingRight());
        int height = MeasureSpec.getSize(heightMeasureSpec - getPaddingTop() - getPaddingBottom());

        // With ratio 1.91, an exact width of 191 gives an exact height of 100, and an exact height
        // of 100 gives a width of 191. A zero ratio, or two exact sides, leaves the specs as
        // given.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && 0 != ratio) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && 0 != ratio) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * ratio), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && 0 != ratio) {
            // With no side fixed, a zero height makes the height derive from the width; otherwise
            // the smaller bound sets the other side.
            if (height != 0) {
                if (width > height) {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * ratio), MeasureSpec.EXACTLY);
                } else if (width <= height) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY);
                }
            } else {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Unlike getImageView, this also installs the drawable, and the image view is re-added as the
     * only child filling the frame.
     */
    public void setImage(Drawable dw) {
        imageView.setImageDrawable(dw);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        removeAllViews();
        addView(imageView, lp);
    }

    /**
     * Read by onMeasure on the next pass and by getRatioImageView the next time it is called.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
