/*
 * Custom view that inflates the permission guide layout and fills it from a GuideContent: header
 * color, description, app name, icon, and a row of numbered step dots joined by dotted lines, with
 * the current step opaque. updateGuide later changes the description and re-highlights a dot,
 * reading the step from that same GuideContent object. startAnimation loops a hand image sliding
 * onto a check control until stopAnimation or the close button cancels it. animationStarted guards
 * against starting the animation twice.
 */
package overlay.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralrilor.app.permissionlib.R;
import com.ralrilor.app.permissionlib.guide.bean.PermissionGuideBean;

import java.util.ArrayList;
import java.util.List;

public class GuideController extends LinearLayout {
    /**
     * Step dots in order, where index i shows the number i + 1; updateGuide changes their alpha.
     */
    public List<TextView> indicators = new ArrayList<>();
    public GuideContent config;
    public final View topLayout;
    public TextView descView;
    public ImageView iconView;
    public ImageView closeView;
    public LinearLayout.LayoutParams dotParams;
    public LinearLayout.LayoutParams lineParams;
    public LinearLayout indicatorLayout;
    public int totalSteps;
    public int currentStep;
    public final TextView appNameView;
    public ImageView handView;
    public ImageView checkView;
    public ValueAnimator animator;
    /**
     * Set true as soon as startAnimation posts its work, before the animator exists, and cleared
     * only when stopAnimation cancels a started animator.
     */
    public boolean animationStarted  = false;
    public View checkRoundView;

    public GuideController(Context context, @NonNull GuideContent content, GuideCallback callback) {

        super(context);
        this.config = content;
        totalSteps = content.totalSteps;
        currentStep = content.currentStep;
        setOrientation(VERTICAL);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        inflate(context, R.layout.permission_guide_layout, this);
        topLayout = findViewById(R.id.rl_top);
        indicatorLayout = (LinearLayout) findViewById(R.id.ll_indication);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        closeView = (ImageView) findViewById(R.id.iv_close);
        descView = (TextView) findViewById(R.id.tv_desc);
        appNameView = (TextView) findViewById(R.id.tv_app_name);
        handView = (ImageView) findViewById(R.id.iv_hand);
        checkView = (ImageView) findViewById(R.id.view_check);
        checkRoundView = findViewById(R.id.view_check_round);
        //setp背景色
        int backgroundColor = content.backgroundColor;
        // -1 means no color resource was given. Otherwise the value is a color resource id, used
        // here as the background and below for the dot text.
        if (backgroundColor != -1) {
            topLayout.setBackgroundResource(backgroundColor);
        } else {
            topLayout.setBackgroundColor(Color.parseColor("#5138C2"));
        }

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onClose();
                stopAnimation();
            }
        });

        if (!TextUtils.isEmpty(content.description)) {
            descView.setText(content.description);
        }

        if (!TextUtils.isEmpty(content.appName)) {
            appNameView.setText(content.appName);
        }

        int icon = content.iconRes;
        if (icon > 0) {
            iconView.setImageResource(icon);
        }

        // currentStep must be below totalSteps: with 3 steps, 0 to 2 are allowed and 3 throws. A
        // negative currentStep passes and leaves every dot dimmed.
        if (totalSteps <= currentStep) {
            throw new RuntimeException("total < curIndex");
        }
        // For 3 steps the indicator row gets dot, line, dot, line, dot, with no line after the
        // last dot. One dotParams and one lineParams object are shared by all dots and all lines.
        for (int i = 0; i < totalSteps; i++) {
            TextView dot = new TextView(context);
            dot.setBackgroundResource(R.drawable.bg_select_circle);
            dot.setText(String.valueOf(i + 1));
            dot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            if (backgroundColor != -1) {
                dot.setTextColor(context.getResources().getColor(backgroundColor));
            } else {
                dot.setTextColor(Color.parseColor("#5138C2"));
            }
            dot.setGravity(Gravity.CENTER);
            if (i == currentStep) {
                dot.setAlpha(1.0F);
            } else {
                dot.setAlpha(0.2F);
            }
            if (dotParams == null) {
                dotParams = new LinearLayout.LayoutParams(dpToPx(20), dpToPx(20));
            }

            indicators.add(dot);
            indicatorLayout.addView(dot, dotParams);
            if (i != totalSteps - 1) {
                View line = new View(context);
                line.setBackgroundResource(R.drawable.dotted_line);

                if (lineParams == null) {
                    lineParams = new LinearLayout.LayoutParams(dpToPx(45), dpToPx(1));
                    lineParams.rightMargin = dpToPx(5);
                    lineParams.leftMargin = dpToPx(5);
                }

                indicatorLayout.addView(line, lineParams);
            }

        }
    }

    /**
     * 更新页面显示
     */
    public void updateGuide(PermissionGuideBean bean) {
        if (bean == null) return;

        if (!TextUtils.isEmpty(bean.getDesc())) {
            descView.setText(bean.getDesc());
        }

        // Reads config.currentStep rather than the currentStep field, so a caller moves the
        // highlight by updating the GuideContent passed to the constructor. An index at or past
        // the dot count leaves every alpha unchanged.
        int index = config.currentStep;
        if (index < indicators.size()) {
            for (int i = 0; i < indicators.size(); i++) {
                TextView indicatorView = indicators.get(i);
                indicatorView.setAlpha(i == index ? 1.0F : 0.2F);
            }
        }
    }

    public int dpToPx(float dp) {
        float scale = this.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating so the result rounds: 15dp at density 1.5 is 22.5, plus 0.5
        // gives 23.
        return (int) (dp * scale + 0.5F);
    }

    public void setViewActionListener(final GuideCallback listener) {
        //can set views action listeners
    }

    public void startAnimation() {
        if (animationStarted) return;
        // Posting defers reading view positions to a later pass on the UI thread, by which point
        // the views have normally been laid out and getLeft and getWidth are non-zero.
        handView.post(new Runnable() {
            @Override
            public void run() {
                // Horizontal distance from the hand's center to the round check view's center.
                final float offset = (checkRoundView.getLeft() + checkRoundView.getWidth() / 2.0f) - (handView.getLeft() + handView.getWidth() / 2.0f);
                // Each one-second cycle runs from 0 to offset and on to twice offset.
                animator = ValueAnimator.ofFloat(0, offset, offset * 2);
                animator.setDuration(1000);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator
                        .setRepeatMode(ValueAnimator.RESTART);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float newX = (float) animation.getAnimatedValue();
                        // Three phases per cycle, with offset 100 as an example. Up to 100, the
                        // hand moves right by newX while the round view slides from -100 to 0, so
                        // both meet at its layout spot. From 100 to 180 the checked image shows.
                        // Past 180 the unchecked image shows and both translations reset for the
                        // next cycle.
                        if (newX <= offset) {
                            checkView.setImageResource(R.drawable.icon_check_background);
                            checkRoundView.setVisibility(VISIBLE);
                            checkRoundView.setTranslationX(-(offset - newX));
                            handView.setTranslationX(newX);
                        } else if (newX <= offset * 1.8F) {
                            checkView.setImageResource(R.drawable.icon_check_on);
                            checkRoundView.setVisibility(INVISIBLE);
                        } else {
                            checkView.setImageResource(R.drawable.icon_check_off);
                            checkRoundView.setVisibility(INVISIBLE);
                            handView.setTranslationX(0);
                            checkRoundView.setTranslationX(0);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        checkView.setImageResource(R.drawable.icon_check_background);
                        checkRoundView.setVisibility(VISIBLE);
                    }


                });
                animator.start();
            }
        });
        animationStarted = true;
    }

    public void stopAnimation() {

        // Does nothing while the posted runnable has not yet created the animator, so
        // animationStarted then stays true.
        if (animator != null && animator.isStarted()) {
            animator.cancel();
            animationStarted = false;
        }
    }

    /**
     * Notified when the close icon is tapped, before the animation is cancelled.
     */
    public interface GuideCallback {
        void onClose();
    }
}
