/*
 * Builds a vertical list of four labelled lattice progress bars, one per cleaning category, and
 * maps one overall cleaned percentage onto them. updateProgress fills the first three bars over 20
 * percent each and the last over the final 40, setting every earlier bar to full. When the second
 * band is first reached, it animates the inner container's scroll so the second label moves to the
 * top. completeProgress fills every bar, and release cancels the scroll animation and drops both
 * lists.
 */
package com.ralrilor.app.applock.module.phoneclean.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.DensityUtils;
import com.ralrilor.app.applock.module.antivirus.ui.view.LatticeProgressBar;

import java.util.ArrayList;
import java.util.List;

public class PhoneBottomProgressContainer extends ScrollView {
    /**
     * Parallel lists: labels.get(i) is the title above progressBars.get(i), added in the same
     * order.
     */
    private List<LatticeProgressBar> progressBars = new ArrayList<>();
    private List<TextView> labels = new ArrayList<>();
    private final LinearLayout container;
    /**
     * Index of the label currently scrolled to the top; advanced by scrollToNextStep.
     */
    private int currentStep =0;
    private ValueAnimator animator;
    public PhoneBottomProgressContainer(Context context) {
        this(context,null);
    }

    public PhoneBottomProgressContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }


    public PhoneBottomProgressContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        addView(container,params);

        // Bars are 4 dp high with 5 dp above; labels after the first get 20 dp above to separate
        // the groups.
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtils.dpToPx(4f));
        progressParams.topMargin = DensityUtils.dpToPx(5f);

        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = DensityUtils.dpToPx(20F);

        TextView textView = new TextView(context);
        textView.setText(context.getString(R.string.clean_cache));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f);
        textView.setTextColor(getResources().getColor(R.color.color_FFE887));
        container.addView(textView);

        LatticeProgressBar progressBar = new LatticeProgressBar(context);
        container.addView(progressBar,progressParams);

        labels.add(textView);
        progressBars.add(progressBar);

        TextView textView1 = new TextView(context);
        textView1.setText(context.getString(R.string.uninstall_residue));
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f);
        textView1.setTextColor(getResources().getColor(R.color.color_FFE887));
        container.addView(textView1,labelParams);

        LatticeProgressBar progressBar1 = new LatticeProgressBar(context);
        container.addView(progressBar1,progressParams);

        labels.add(textView1);
        progressBars.add(progressBar1);

        TextView textView2 = new TextView(context);
        textView2.setText(context.getString(R.string.ads_spam));
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f);
        textView2.setTextColor(getResources().getColor(R.color.color_FFE887));
        container.addView(textView2,labelParams);

        LatticeProgressBar progressBar2 = new LatticeProgressBar(context);
        container.addView(progressBar2,progressParams);

        labels.add(textView2);
        progressBars.add(progressBar2);

        TextView textView3 = new TextView(context);
        textView3.setText(context.getString(R.string.useless_apk));
        textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f);
        textView3.setTextColor(getResources().getColor(R.color.color_FFE887));
        container.addView(textView3,labelParams);

        LatticeProgressBar progressBar3 = new LatticeProgressBar(context);
        container.addView(progressBar3,progressParams);

        labels.add(textView3);
        progressBars.add(progressBar3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes touches without passing them to ScrollView, so dragging does not scroll it;
        // only scrollToNextStep moves the content.
        return true;
    }

    private void scrollToNextStep(){
        // With four bars this stops once currentStep reaches 2, and since updateProgress calls it
        // only at step 0, at most one scroll happens from there.
        if(currentStep >= progressBars.size()-2){
            return;
        }
        int[] location1 = new int[2];
        int[] location2 = new int[2];
        getLocationInWindow(location1);
        labels.get(currentStep+1).getLocationInWindow(location2);
        // diff is the vertical distance in window coordinates between this view's top and the next
        // label, so scrolling by it brings that label to the top.
        int diff = location2[1] - location1[1];

        currentStep++;
        int current = container.getScrollY();
        // Animates the inner container's own scroll offset linearly over 500 ms, starting from
        // where it is now.
        animator = ValueAnimator.ofFloat(current,current + diff);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float val = (float) valueAnimator.getAnimatedValue();
                container.scrollTo(0,(int) val);
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(500L);
        animator.start();
    }

    public void release(){
        if(animator!=null){
            // Cancels a running scroll and removes its listener so the animator no longer
            // references the container.
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator = null;
        }
        if(progressBars!=null){
            progressBars.clear();
            progressBars = null;
        }
        if(labels!=null) {
            labels.clear();
            labels = null;
        }
    }

    /**
     * 更新进度
     * @param totalSize 需要清理的总大小
     * @param cleanedSize 已经清楚了的大小
     */
    public void updateProgress(int totalSize, int cleanedSize) {
        // A zero or negative total would divide by zero or invert the percent, so nothing is
        // updated.
        if(totalSize<=0){
            return;
        }
        // Example: 50 of 200 is 25 percent, in the second band, so bar 0 is full and bar 1 gets
        // (25 - 20) * 5 = 25; 10 percent instead puts bar 0 at 50.
        float percent = (cleanedSize/(float)totalSize)*100f;
        if(percent<=20){
            progressBars.get(0).setIncreProgress((int) (percent*5f));
        }else if(percent<=40){
            if(currentStep==0){
                scrollToNextStep();
            }
            float barPercent = (percent-20)*5;
            for(int i=0;i<1;i++){
                progressBars.get(i).setIncreProgress(100);
            }
            progressBars.get(1).setIncreProgress((int) barPercent);
        }else if(percent<=60){
            float barPercent = (percent-40)*5;
            for(int i=0;i<2;i++){
                progressBars.get(i).setIncreProgress(100);
            }
            progressBars.get(2).setIncreProgress((int) barPercent);
        }else{
            // the last bar covers the last 40 percent
            float barPercent = (percent-60)*2.5f;
            for(int i=0;i<3;i++){
                progressBars.get(i).setIncreProgress(100);
            }
            // The last bar is held at 96 until completeProgress; the cap applies above 98.4
            // percent, so 100 percent gives 100 and shows 96.
            if(barPercent>96){
                barPercent = 96;
            }
            progressBars.get(3).setIncreProgress((int) barPercent);
        }
    }

    public void completeProgress() {
        if(progressBars!=null&&progressBars.size()>0) {
            for (int i = 0; i < progressBars.size(); i++) {
                // Sets every bar full regardless of what updateProgress last set.
                progressBars.get(i).setIncreProgress(100);
            }
        }
    }

}
