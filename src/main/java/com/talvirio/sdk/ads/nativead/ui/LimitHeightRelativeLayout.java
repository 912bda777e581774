/*
 * RelativeLayout that can shrink an exact height given by its parent to an image height worked out
 * from the width, plus a configured maximum. That maximum comes from the maxLimitHeight XML
 * attribute in pixels, or from setMaxLimitHeight in dp. onMeasure computes the image height for a
 * 1.91:1 image that is 10dp narrower than the content. It then lowers the exact height spec when
 * the parent offers more than that image height plus the limit. A limit of 0 turns the cap off.
 */
package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.talvirio.sdk.R;
import com.talvirio.sdk.core.util.DimensionUtils;

public class LimitHeightRelativeLayout extends RelativeLayout {

    private static final String TAG = "LimitHeightRelative";
    private int maxLimitHeightPx = 0;
    private Context context;

    public LimitHeightRelativeLayout(Context context) {
        this(context, null);
    }

    public LimitHeightRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public LimitHeightRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        // With a null attribute set from the shorter constructors, the attribute's default of 0
        // applies, which leaves the cap off.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LimitHeightRelativeLayout);
        maxLimitHeightPx = typedArray.getDimensionPixelSize(R.styleable.LimitHeightRelativeLayout_maxLimitHeight, 0);
        // Returns the TypedArray to the system pool, so it must not be read after this.
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec - getPaddingTop() - getPaddingBottom());

        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec - getPaddingLeft() - getPaddingRight());

        // content width minus a 10dp margin
        int widthPx = (int) (sizeWidth - DimensionUtils.dpToPx(getContext(), 10));
        // image height for a 1.91:1 aspect ratio
        int imageHeight = (int) (widthPx / 1.91);
        // Example at density 3 with sizeWidth 1000: widthPx is 970 and imageHeight is 507. dp is
        // 547, so 507 is kept. With sizeWidth 1080, imageHeight is 549, which is above 547, so it
        // drops to 2.
        int dp = (int) DimensionUtils.dpToPx(getContext(), 182.5);
        if (imageHeight > dp) {
            imageHeight -= dp;
        }

        // Only an EXACTLY spec with a nonzero limit is changed, and the height can only shrink.
        // AT_MOST and UNSPECIFIED specs pass through unchanged.
        if (modeHeight == MeasureSpec.EXACTLY && maxLimitHeightPx != 0) {
            if (sizeHeight > imageHeight + maxLimitHeightPx) {
                // Example: imageHeight 507, a limit of 300px and a parent offer of 1000 give an
                // exact height of 807.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(imageHeight + maxLimitHeightPx, MeasureSpec.EXACTLY);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Converts dp to pixels but does not request a layout, so the new limit applies at the next
     * measure pass.
     */
    public void setMaxLimitHeight(double dp) {
        this.maxLimitHeightPx = (int) DimensionUtils.dpToPx(getContext(), dp);
    }

}
