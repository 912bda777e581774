/*
 * Animates up to 14 copies of one snowflake bitmap falling and spinning across the view. start()
 * arms spawning and runs an endless ValueAnimator. Its update callback moves each flake down by
 * its fall speed and turns it, wraps it to the top at a random x when it leaves the view, then
 * requests a redraw. onDraw adds at most one new flake per frame, once more than 200 ms have
 * passed since the last, and draws every flake through a shared Matrix and Paint. stop() cancels
 * the animator, which halts the movement.
 */
package com.ralrilor.app.applock.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Random;

public class SingleSnowView extends View {
  private int tick = 0;
  private final ValueAnimator animator = ValueAnimator.ofFloat(0.f, 1f);
  private final ArrayList<Snowflake> snowflakes = new ArrayList<Snowflake>();
  /**
   * Zero means start() has not run, and onDraw draws nothing. start() sets it to 1, so the first
   * frame is far past the 200 ms gap and spawns a flake at once.
   */
  private long lastSpawnTime = 0;
  private Bitmap snowBitmap;
  private Paint paint;
  private Matrix matrix;
  private int sizeHint;

  /**
   * Cap on live flakes. Flakes are moved back to the top rather than removed, so the list never
   * shrinks.
   */
  private static final int MAX_SNOWFLAKES = 14;

  public void start() {
    lastSpawnTime = 1;
    animator.start();
  }

  public void stop(){
    if (animator != null) {
      animator.cancel();
    }
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (snowflakes == null || lastSpawnTime == 0) {
      return;
    }
    // spawn new snowflakes
    if (snowflakes.size() < MAX_SNOWFLAKES && SystemClock.elapsedRealtime() - lastSpawnTime > 200) {
      lastSpawnTime = SystemClock.elapsedRealtime();
      Snowflake snowflake = Snowflake.create(snowBitmap, getMeasuredWidth());
      snowflakes.add(snowflake);
    }

    for (int i = 0; i< snowflakes.size(); i++) {
      Snowflake sf = snowflakes.get(i);
      // Steps apply in order: rotate about the bitmap's top-left corner, move to (x, y), then
      // scale about the canvas origin. Because scaling comes last, it multiplies the drawn
      // position as well as the size.
      matrix.reset();
      matrix.postRotate(sf.rotation);
      matrix.postTranslate(sf.x, sf.y);
      matrix.postScale(sf.scale, sf.scale);
      canvas.drawBitmap(sf.bitmap, matrix, paint);
    }

  }

  public SingleSnowView(Context context) {
    this(context, null);
  }

  public SingleSnowView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SingleSnowView(Context context, @Nullable AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize();
  }

  private void initialize() {
    this.matrix = new Matrix();
    this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // An alpha of 200 out of 255 draws each flake partly transparent.
    this.paint.setAlpha(200);
    snowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.snowflake);

    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {

        for (int i = 0; i < snowflakes.size(); i++) {
          Snowflake sf = snowflakes.get(i);
          sf.y += sf.fallSpeed;
          // A flake past the bottom or right edge restarts at y = 0 with a fresh random x in [0,
          // width).
          if (sf.y > getHeight() || sf.x > getWidth()) {
            sf.y=0;
            // random new x position
            sf.x= (float) Math.random() * getMeasuredWidth();
          }
          sf.rotation += sf.rotationSpeed;
        }

        invalidate();
      }
    });
    // It repeats forever, so frames keep coming until stop() cancels the animator.
    animator.setRepeatCount(ValueAnimator.INFINITE);
    // Flakes move by fallSpeed on each update callback, not once per cycle, so this 300 ms only
    // sets the cycle length.
    animator.setDuration(300);  }

  // State of a single falling snowflake
  private static class Snowflake {
    private static final SparseArray<Bitmap> bitmapCache = new SparseArray<>();

    private float x;
    private float y;
    private float fallSpeed; // how fast the snowflake falls in the y direction
    private float rotation;
    private float rotationSpeed;
    private float alpha;
    private Bitmap bitmap;
    private float scale;

    private static Snowflake create(Bitmap bitmap, int width) {
      Snowflake sf = new Snowflake();
        // nextInt(5) gives 0 to 4, so the scale is one of 0.8, 0.9, 1.0, 1.1 or 1.2.
        sf.scale = ((new Random().nextInt(5)) / 10.0f) + 0.8f;
        if (new Random().nextBoolean()) {
          sf.x= (width/2) + (int)(Math.random() * width / 2.0);
        } else {
          sf.x = (int)(Math.random() * width / 2.0) + DensityUtils.dpToPx(20.0F);
        }

      sf.x= (float) Math.random() * width;
      sf.y=0;
      // Bigger flakes fall faster. At 3x density, 6 dp is 18 px, so a flake with scale 1.2 moves
      // 21.6 px per update.
      sf.fallSpeed = sf.scale * DensityUtils.dpToPx(6.0F);
      sf.rotation = (float) Math.random() * 180.0F;
      sf.rotationSpeed = (float) Math.random() * 2.0F;
      sf.bitmap = bitmap;

      return sf;
    }
  }
}
