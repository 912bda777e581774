/*
 * Draws a round site icon in one of two modes chosen by hasImage. setIconByUrl, setIconByText and
 * setBitmapWithColor clear the flag and store a circle colour, a letter or a favicon that onDraw
 * paints itself. setImageBitmap and setImageResource set the flag, and onDraw then leaves all
 * drawing to ImageView. Circle colours come either from a favicon pixel or from a key's hash
 * indexed into the AppLockLauncher.COLORS palette.
 */
package com.ralrilor.app.applock.module.browser.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.ralrilor.app.applock.common.utils.DensityUtils;
import com.ralrilor.app.applock.module.browser.AppLockLauncher;

/**
 * 圆形ImageView，可设置圆形背景色，和前景色
 */

public class UrlOvalImageView extends ImageView {
	
	/**
	 * Corner radii for clipRoundRect, given as an x and a y value for each of the four corners.
	 */
	private float[] radii = new float[]{90, 90, 90, 90, 90, 90, 90, 90};
	/**
	 * Corner radius in pixels that setImageBitmap applies to incoming bitmaps.
	 */
	private int iconRadius = DensityUtils.dpToPx(5.0f);
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds = new RectF();
    private Rect viewRect = new Rect();
    private Rect iconRect = new Rect();
    private Rect srcRect = new Rect();

    private Bitmap bitmap;

    private String text;
    private int roundBg;
    private int backgroundBg;
    private TextPaint textPaint;
    
    private int textPadding;

    /**
     * Fraction of the view's width and height that the favicon fills in onDraw.
     */
    private static final float ICON_SCALE = 2.0f / 3;

    /**
     * True when ImageView's own image is shown; false when onDraw paints the circle, letter and
     * favicon itself.
     */
    private boolean hasImage;

    public UrlOvalImageView(Context context) {
        super(context);
        init(context, null);
    }

    public UrlOvalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public UrlOvalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        textPadding = DensityUtils.dpToPx(3.0f);
        setScaleType(ScaleType.CENTER_CROP);
        initPaint();
    }

    private void initPaint() {
        textPaint = new TextPaint();
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        // Only a changed value drops the favicon and requests a redraw; setting the same text
        // again does nothing.
        if (!TextUtils.equals(text, this.text)) {
            this.text = text;
            bitmap = null;
        	postInvalidate();
        }
    }

    public void setBitmapWithColor(String name, Bitmap favicon) {
    	hasImage = false;
        // favicon must not be null because its pixel is read here; the sampled pixel is the middle
        // of the top row.
        int color = centerPixelColor(favicon);
        // As Android colour ints, 0 is fully transparent and -1 is opaque white; in those cases
        // name must be non-null because its hash picks the colour.
        if (color == 0 || color == -1) {
            // Avoid totally transparent or white favicons
            color = colorForKey(name);
        }
        setRoundBg(color);
        
        // With a null bitmap this only applies backgroundBg as the view background.
        setBitmapAndBackground(null);
        
        text = null;
        bitmap = favicon;
        postInvalidate();
    }

    private int colorForKey(String key) {
        int hashCode = key.hashCode();
        return colorForHash(hashCode);
    }

    private int colorForHash(int hash) {
        Context context = getContext();
        // Example: a hash of -13 with an eight-colour palette gives index 13 % 8 = 5.
        int index = Math.abs(hash) % AppLockLauncher.COLORS.length;
        int color = ContextCompat.getColor(context, AppLockLauncher.COLORS[index]);
        return color;
    }

    private int centerPixelColor(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	if (!hasImage) {
			int width = getWidth();
			int height = getHeight();
			
			// The circle fills the full view bounds, so a non-square view gets an ellipse.
			bounds.set(0, 0, width, height);
			paint.setColor(roundBg);
			canvas.drawOval(bounds, paint);
			
			super.onDraw(canvas);
			
			viewRect.set(0, 0, width, height);
			int roundRectCount = clipRoundRect(canvas, viewRect, radii);
			// clipRoundRect returns the save count, and restoring to it removes the clip before
			// the letter and favicon are drawn.
			canvas.restoreToCount(roundRectCount);
			
			if (!hasImage) {
				if (text != null) {
					// Example for a 90x90 view: text size 45, centred at x 45, with its baseline
					// at 45 plus the font's bottom metric plus the 3dp padding.
					textPaint.setTextSize(height / 2);
					float tx = width / 2;
					float ty = height / 2 + textPaint.getFontMetrics().bottom + textPadding;
					canvas.drawText(text, tx, ty, textPaint);
				}
				if (bitmap != null) {
					srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
					// For a 90x90 view the favicon is scaled into a 60x60 rectangle at (15, 15),
					// so it is centred whatever the bitmap's own size.
					int bw = (int) (width * ICON_SCALE);
					int bh = (int) (height * ICON_SCALE);
					int bx = (width - bw) / 2;
					int by = (height - bh) / 2;
					iconRect.set(bx, by, bx + bw, by + bh);
					canvas.drawBitmap(bitmap, srcRect, iconRect, paint);
				}
			}
    	} else {
    		super.onDraw(canvas);
    	}
    }

    /**
     * Installs an anti-aliasing draw filter on the canvas, saves its state and clips to the
     * rounded rectangle; callers pass the returned count to restoreToCount to undo the clip.
     */
    public static int clipRoundRect(Canvas canvas, Rect rect, float[] radii) {
    	PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
    			Paint.ANTI_ALIAS_FLAG);
		canvas.setDrawFilter(paintFlagsDrawFilter);
		
		Path path = new Path();
		RectF rectF = new RectF();
		rectF.set(rect);
		path.addRoundRect(rectF, radii, Path.Direction.CW);
		
		int record = canvas.save();
		canvas.clipPath(path);
		return record;
	}

    public void setBackgroundBg(int color) {
        this.backgroundBg = color;
    }

    public void setRoundBg(int color) {
        this.roundBg = color;
    }
    
    public void setIconByUrl(String url) {
    	hasImage = false;
    	
    	// Empty input returns after only clearing hasImage, so the previous letter or favicon
    	// stays in place.
    	if (TextUtils.isEmpty(url)) {
    		return;
    	}
    	
        String name = AppLockLauncher.getDomainName(url);
        setImageDrawable(null);
        // The colour is keyed on the full URL while the letter text is the domain name, so one URL
        // always gets the same colour.
        setRoundBg(colorForKey(url));
        setBitmapAndBackground(null);
        setText(name);
    }

    public void setIconByText(String text) {
    	hasImage = false;
    	
    	if (TextUtils.isEmpty(text)) {
			return;
		}
    	
        // Only the first character is shown, upper-cased.
        String first = text.substring(0, 1);
        setImageDrawable(null);
        setRoundBg(colorForKey(text));
        setBitmapAndBackground(null);
        setText(first.toUpperCase());
    }

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// A null bitmap is ignored and leaves the current state untouched.
		if (bitmap != null) {
			hasImage = true;
			setText(null);
			setRoundBg(0);
			// If rounding cannot allocate a bitmap it returns null, and setBitmapAndBackground
			// then keeps the previous image.
			bitmap = roundBitmap(bitmap, iconRadius);
			setBitmapAndBackground(bitmap);
		}
	}
	
	/**
	 * Returns the input unchanged for a null bitmap or a zero radius, null if the output cannot be
	 * allocated, and otherwise a new ARGB copy with rounded corners.
	 */
	public static Bitmap roundBitmap(Bitmap bitmap, int round) {
		if (bitmap == null || round == 0) {
			return bitmap;
		}
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		Bitmap output = createArgbBitmap(bw, bh);
		if (output == null) {
			return null;
		}
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bw, bh);
		final RectF rectF = new RectF(rect);
		final float roundPx = round;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// The opaque rounded rectangle acts as a mask: SRC_IN then keeps the source pixels only
		// where the mask was drawn, leaving the corners transparent.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}
	
	public static Bitmap createArgbBitmap(int width, int height) {
		return createBitmapSafely(width, height, Bitmap.Config.ARGB_8888);
	}
	
	public static Bitmap createBitmapSafely(int width, int height, Bitmap.Config config) {
	   try {
	       return Bitmap.createBitmap(width, height, config);
	   } catch (Throwable e) {
	       return null;
	   }
	}
	
	@Override
	public void setImageResource(int imageId) {
		// Sets image mode so that onDraw skips the circle and only ImageView draws the resource.
		hasImage = true;
		setText(null);
		super.setImageResource(imageId);
		setBackgroundColor(Color.TRANSPARENT);
	}

	private void setBitmapAndBackground(Bitmap bitmap) {
		if (bitmap != null) {
			// Calls ImageView's own setImageBitmap, bypassing this class's override, so the bitmap
			// is not rounded again and hasImage is left unchanged.
			super.setImageBitmap(bitmap);
		}
		// backgroundBg stays 0, which is transparent, until setBackgroundBg is called.
		setBackgroundColor(backgroundBg);
	}
}
