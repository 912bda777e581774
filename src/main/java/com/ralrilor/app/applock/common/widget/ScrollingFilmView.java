/*
 * Fills the view with a bitmap tiled by repeating horizontally and clamping vertically, and moves
 * it dx pixels sideways on every draw. Each invalidate therefore scrolls the strip a step further.
 */
package com.ralrilor.app.applock.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.DensityUtils;

public class ScrollingFilmView extends View {

    private Bitmap bitmap;
    private Paint paint;
    /**
     * The constructor replaces this value with -2.5dp converted to pixels.
     */
    private int dx = -2;
    private Matrix matrix;
    private BitmapShader shader;

    public int getDx() {
        return dx;
    }

    public void setDx(int dx) {
        this.dx = dx;
        // invalidate must run on the UI thread.
        invalidate();
    }

    public ScrollingFilmView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        matrix = new Matrix();

        paint = new Paint();
        paint.setAntiAlias(true);

        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.photo_scroll_bg);

        shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        dx = DensityUtils.dpToPx(-2.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // postTranslate adds to the matrix's earlier shifts: after 10 draws with dx -4 the offset
        // is -40px. REPEAT tiling wraps the image, so no gap opens.
        matrix.postTranslate(dx, 0);
        shader.setLocalMatrix(matrix);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
