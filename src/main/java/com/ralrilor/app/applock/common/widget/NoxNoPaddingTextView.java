/*
 * Text view that reads a text size from its styled attribute, 12 dp when absent, applies it, and
 * sets the bottom padding from the gap between the font's top and ascent metrics, measured with a
 * separate Paint at that size. The padding is worked out once, in the constructor.
 */
package com.ralrilor.app.applock.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.ralrilor.app.applock.R;

public class NoxNoPaddingTextView extends AppCompatTextView {
    /**
     * Used only to read font metrics; it never draws.
     */
    private final Paint measurePaint;

    public NoxNoPaddingTextView(Context context) {
        this(context, null);
    }

    public NoxNoPaddingTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoxNoPaddingTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The 12dp default applies to both the measuring paint and the view's own text size.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NoPaddingTextView, 0, 0);
        int textSize = array.getDimensionPixelSize(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
        measurePaint = new Paint();
        Log.e("NoPaddingTextView", "textSize:" + textSize);
        measurePaint.setTextSize(textSize);
        // getDimension reads the same attribute as a float, so the view and the measuring paint
        // match apart from rounding; without it the int textSize is used.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimension(0, textSize));
        adjustPaddingToFont();
        array.recycle();
    }


    /**
     * Changes only the text size; the padding from construction stays.
     */
    public void setTextViewSize(float textSize) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void adjustPaddingToFont() {
        Paint.FontMetricsInt fontInt = measurePaint.getFontMetricsInt();
        Log.e("NoPaddingTextView", "top" + (int) Math.ceil(Math.abs(fontInt.top - fontInt.ascent) / 2.0));
        // Top lies at or above ascent, so the value is zero or negative, e.g. top -30 and ascent
        // -26 give -4; the call also sets the left, top and right padding to 0.
        setPadding(0, 0, 0, fontInt.top - fontInt.ascent);
    }
}
