/*
 * View helpers for touch targets, small rotate and orbit animations, and snapshotting a view into
 * a bitmap. Each method works on the view it is given and keeps no state of its own.
 */
package com.ralrilor.app.applock.common.utils;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.TouchDelegate;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class ScreenshotUtils {

    public static void expandTouchArea(@androidx.annotation.NonNull  final View view,final int exPadding){
        if (view==null){
            return;
        }
        final View parent=(View) view.getParent();
        if (parent!=null){
            final int touchPadding=DensityUtils.dpToPx(exPadding);
            // Posted to the parent so the hit rect is read after layout; a parent holds one
            // TouchDelegate, so a later call for a sibling replaces this one.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    Rect rect=new Rect();
                    view.getHitRect(rect);
                    // Each side moves out by dpToPx(exPadding), so the touch area grows by twice
                    // that amount in both width and height.
                    rect.top-=touchPadding;
                    rect.bottom+=touchPadding;
                    rect.left-=touchPadding;
                    rect.right+=touchPadding;
                    parent.setTouchDelegate(new TouchDelegate(rect,view));
                }
            });
        }
    }

    public static void rotateImage(ImageView imageView, boolean rotateUp) {
        float fromDegree;
        float toDegree;
        // Up turns 180 to 360 and down turns 0 to 180, so alternating calls flip the image back
        // and forth; fillAfter keeps the end angle, and the pivot uses the current size, so before
        // layout it sits at the top-left corner.
        if (rotateUp) {
            fromDegree = 180;
            toDegree = 360;
        } else {
            fromDegree = 0;
            toDegree = 180;
        }
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegree, toDegree,
                imageView.getWidth() / 2f, imageView.getHeight() / 2f);
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
        imageView.startAnimation(rotateAnimation);
    }

    public static ValueAnimator animateAlongCircle(float left, float top, float right, float bottom, final ImageView target) {
        final float[] pos = new float[2];
        Path path=new Path();
        //创建RectF对象
        RectF rectF=new RectF(left, top, right, bottom);
        //把指定的矩形内切圆添加到path中
        path.addOval(rectF, Path.Direction.CCW);
        //PathMeasure用来计算路径Path上某一长度的位置坐标（及位置正切值）
        final PathMeasure measure = new PathMeasure(path, true);
        //ValueAnimator属性动画，可以用来平移某个控件
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, measure.getLength());
        // The view makes one lap of the oval's perimeter every 1500 ms, forever; the caller must
        // cancel the returned animator to stop it.
        valueAnimator.setDuration(1500);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //获取动画的进度
                float floatValue = (float) animation.getAnimatedValue();
                //getPosTan()方法会根据当前长度获取对应的坐标点。并得到对应的正切值
                measure.getPosTan(floatValue, pos, null);
                //按坐标点平移目标控件
                target.setTranslationX(pos[0]);
                // The y offset is negated, so the motion is mirrored vertically relative to the
                // oval's coordinates.
                target.setTranslationY(-pos[1]);
            }
        });
        valueAnimator.start();
        return valueAnimator;
    }

    public static Bitmap createViewBitmap(View view){
        if (view==null){
            return null;
        }
        Bitmap bitmap=null;
        // Returns null for a null view, an unavailable cache or any Error such as running out of
        // memory; the drawing cache stays enabled afterwards.
        view.setDrawingCacheEnabled(true);
        try{
            Bitmap cache=view.getDrawingCache();
            if (cache!=null){
                bitmap=Bitmap.createBitmap(cache);
            }
        }catch (Error error){}
        return bitmap;
    }

}
