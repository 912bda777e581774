/*
 * Drives the animated memory-cleaning screen. The constructor sizes icon slots from the screen
 * width; createView inflates the layout, starts the ring and Lottie animations and slides the
 * selected apps' icons into a row; onItemCleaned then flies each cleaned icon out while the rest
 * step toward the centre. The state moves from STATE_IDLE to STATE_PREPARED in createView, to
 * STATE_RUNNING in begin, then to STATE_CLOSING in cancel or STATE_FINISHED in complete or
 * stopAnimation. createView must run before any method that touches the views, since they are
 * looked up only there. CleanListener hears about these transitions.
 */
package com.ralrilor.app.applock.module.memory.clean;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.bean.MemoryBean;
import com.ralrilor.app.applock.common.utils.AppUtils;
import com.ralrilor.app.applock.common.utils.DensityUtils;
import com.ralrilor.app.applock.common.utils.FileUtils;
import com.ralrilor.app.applock.module.phoneclean.packages.PackageFilter;

import java.util.ArrayList;
import java.util.List;

public class MemoryCleanView {
    public final static int STATE_IDLE = 0;
    public final static int STATE_PREPARED = 1;
    public final static int STATE_RUNNING = 2;
    public final static int STATE_CLOSING = 3;
    public final static int STATE_FINISHED = 4;

    private Context context;
    /**
     * Only begin and cancel check the state; complete and stopAnimation set STATE_FINISHED from
     * any state.
     */
    private int state = STATE_IDLE;
    /**
     * True when there is at most one item to clean, including zero.
     */
    private boolean singleItem = false;
    private CleanListener listener;
    private View rootView;

    // ui
    private TextView currentCountView;
    private TextView totalCountView;
    private LinearLayout deepTipLayout;
    private FrameLayout iconContainer;
    private TextView summaryView;

    private long totalSize;
    private int totalCount;
    private String[] summaryTexts;
    private List<ImageView> icons;
    private int screenWidth;
    /**
     * Horizontal distance between neighbouring icon slots, from computeIconSpacing.
     */
    private int iconSpacing;
    /**
     * How many icons fit in the left half of the screen; animateIcons moves no icon at or past
     * this index.
     */
    private int visibleCount;
    private int iconSize;
    /**
     * Static, so every instance shares it; apps with no loadable icon get a view only if it has
     * been set first.
     */
    public static Drawable defaultIcon;
    private TextView permissionTipView;

    public MemoryCleanView(Context context, long totalSize, int totalCount, List<ImageView> icons) {
        singleItem = totalCount <= 1;
        iconSize = DensityUtils.dpToPx(50.0F);
        this.context = context;
        this.totalSize = totalSize;
        this.totalCount = totalCount;
        this.icons = icons;
        screenWidth = DensityUtils.getScreenWidth(context);
        iconSpacing = computeIconSpacing();
        // With screenWidth 1080 and a spacing of 154, 1080 / 154 is 7, and half of that gives 3
        // visible icons.
        visibleCount = screenWidth / iconSpacing / 2;
    }

    /**
     * Spreads the leftover width over the slots: on a 1080 px screen with a 150 px iconSize, 7
     * icons fit, the 30 px remainder adds 4 px each, and the spacing is 154 px.
     */
    private int computeIconSpacing() {
        int totalIconCount = screenWidth / iconSize;
        return screenWidth % iconSize / totalIconCount + iconSize;
    }

    /**
     * 根据app列表创建已选中应用的icon view，可按清理名单过滤
     */
    public static List<ImageView> buildIconViews(Context context, List<MemoryBean> beans, boolean inCleanList) {
        List<ImageView> icons = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();

        for (MemoryBean bean : beans) {
            // By operator precedence this reads (inCleanList && !shouldClean) || !isChecked, so
            // unchecked beans are always skipped, and the clean-list filter applies only when
            // inCleanList is true.
            if (inCleanList && !PackageFilter.shouldClean(bean.packageName) || !bean.isChecked) continue;
            ImageView view = new ImageView(context);
            try {
                // The loaded icon is stored back on the bean, and onItemCleaned later uses it to
                // find this view again.
                bean.icon = packageManager.getApplicationIcon(bean.packageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // If the package lookup failed, bean.icon keeps its earlier value; when that is null
            // the shared defaultIcon is used, and without one the bean gets no view.
            if (null != bean.icon) {
                view.setImageDrawable(bean.icon);
            } else {
                if (null == defaultIcon) continue;
                view.setImageDrawable(defaultIcon);
            }
            icons.add(view);
        }
        return icons;
    }

    public void setListener(CleanListener listener) {
        this.listener = listener;
    }

    public void setDeepTipVisible(boolean visible) {
        deepTipLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private LottieAnimationView scanAnimation;
    private ImageView ringOne;
    private ImageView ringTwo;
    private ImageView ringThree;
    private ImageView ringFour;
    private AnimatorSet rotationSet;
    private FrameLayout animContainer;

    /**
     * Swaps the running scene for the result: it hides the ring container, stops the rotations and
     * switches the Lottie view to another animation file before setting both texts.
     */
    public void showSummary(String summary, String top) {
        if (null != animContainer) {
             animContainer.setVisibility(View.GONE);
             if (null != rotationSet) {
                 rotationSet.cancel();
             }
        }
        DensityUtils.setAnimation(scanAnimation, "battery_close.json");
        summaryView.setText(summary);
        permissionTipView.setText(top);
    }

    /**
     * Lets onCleanEnd fire at most once per createView, which resets it.
     */
    private boolean finishNotified = false;

    public View createView() {
        // Moving to STATE_PREPARED here is what lets begin start the run.
        setState(STATE_PREPARED);
        finishNotified = false;
        rootView = View.inflate(context, R.layout.memory_clean_layout, null);

        currentCountView = (TextView) rootView.findViewById(R.id.tv_cur_num);
        totalCountView = (TextView) rootView.findViewById(R.id.tv_total_num);
        deepTipLayout = (LinearLayout) rootView.findViewById(R.id.ll_deep_tip);
        iconContainer = (FrameLayout) rootView.findViewById(R.id.fl_icon_container);
        summaryView = (TextView) rootView.findViewById(R.id.tv_desc);
        summaryView = (TextView) rootView.findViewById(R.id.tv_desc);
        scanAnimation = (LottieAnimationView) rootView.findViewById(R.id.lav_scan);
        animContainer = (FrameLayout) rootView.findViewById(R.id.memory_anim);
        permissionTipView = (TextView) rootView.findViewById(R.id.tv_permisstion_tip);
        ringOne = rootView.findViewById(R.id.memory_clean_cri1);
        ringTwo = rootView.findViewById(R.id.memory_clean_cri2);
        ringThree = rootView.findViewById(R.id.memory_clean_cri3);
        ringFour = rootView.findViewById(R.id.memory_clean_cri4);
        DensityUtils.setAnimation(scanAnimation, "memory_close.json");
        startRingAnimation();
        bindViews();
        return rootView;
    }

    private void startRingAnimation() {
        // Building only when rotationSet is null keeps a second createView from stacking another
        // set on a running one; stopAnimation clears the field so the next call builds afresh.
        if (null == rotationSet) {
            rotationSet = new AnimatorSet();
            ObjectAnimator ringOneRotateAnim = ObjectAnimator.ofFloat(ringOne, "rotation", 0.0f, 359.5f);
            ObjectAnimator ringTwoRotateAnim = ObjectAnimator.ofFloat(ringTwo, "rotation", 0.0f, -359.5F);
            ObjectAnimator ringThreeRotateAnim = ObjectAnimator.ofFloat(ringThree, "rotation", 0.0f, 359.5F);
            ObjectAnimator ringFourRotateAnim = ObjectAnimator.ofFloat(ringFour, "rotation", 0.0f, -359.5F);
            ObjectAnimator ringFourAlphaAnim = ObjectAnimator.ofFloat(ringFour, "alpha", 1.0f, 0.0f);

            ringOneRotateAnim.setDuration(3000);
            // Each ring animates until the set is cancelled.
            ringOneRotateAnim.setRepeatCount(ObjectAnimator.INFINITE);
            ringTwoRotateAnim.setDuration(120000);
            ringTwoRotateAnim.setRepeatCount(ObjectAnimator.INFINITE);
            ringThreeRotateAnim.setDuration(1300);
            ringThreeRotateAnim.setRepeatCount(ObjectAnimator.INFINITE);
            ringFourRotateAnim.setDuration(120000);
            ringFourRotateAnim.setRepeatCount(ObjectAnimator.INFINITE);
            // On top of its slow spin, ring four also fades from opaque to clear every 370 ms,
            // repeating.
            ringFourAlphaAnim.setDuration(370);
            ringFourAlphaAnim.setRepeatCount(ObjectAnimator.INFINITE);

            rotationSet.playTogether(ringOneRotateAnim, ringTwoRotateAnim, ringThreeRotateAnim, ringFourRotateAnim, ringFourAlphaAnim);
            // The interpolator on the AnimatorSet is passed to every child, so the rotations run
            // at constant speed.
            rotationSet.setInterpolator(new LinearInterpolator());
            rotationSet.start();
        }
    }

    private void bindViews() {
        // From Oreo on, summaryTexts holds one string resource filled with totalSize and an empty
        // second part; earlier versions take the array from AppUtils.formatFileSize.
        if (AppUtils.isOreoOrLater()) {
            summaryTexts = new String[2];
            summaryTexts[0] = context.getResources().getString(R.string.memory_clean_num_up, String.valueOf(totalSize));
            summaryTexts[1] = "";
        } else {
            summaryTexts = AppUtils.formatFileSize(totalSize);
        }
        currentCountView.setText(String.valueOf(0));
        totalCountView.setText("/" + String.valueOf(totalCount));
        for (ImageView icon : icons) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(iconSize, iconSize);
            // A negative left margin of one icon width parks each icon just outside the
            // container's left edge until animateIcons slides it in.
            lp.leftMargin = -iconSize;
            // Adding at index 0 puts each later icon beneath the earlier ones, so icons.get(0) is
            // drawn on top.
            iconContainer.addView(icon, 0, lp);
        }
        animateIcons((ImageView) null);
    }

    /**
     * With a null argument this is the entry animation; with a view it animates that view leaving
     * and shifts the remaining visible icons. The 1000 ms duration on the set applies to every
     * child animator.
     */
    private void animateIcons(ImageView floatingView) {
        List<Animator> animators = new ArrayList<>();
        AnimatorSet as = new AnimatorSet();
        as.setDuration(1000);
        if (null != floatingView) {
            ObjectAnimator slideAnimator;
            // When FileUtils.isAr(context) is true, every translation is negated, so the motion
            // runs leftward instead of rightward.
            if (FileUtils.isAr(context)) {
                slideAnimator = ObjectAnimator.ofFloat(floatingView, "translationX", -DensityUtils.getScreenWidth(context) / 2, -DensityUtils.getScreenWidth(context));
            } else {
                slideAnimator = ObjectAnimator.ofFloat(floatingView, "translationX", DensityUtils.getScreenWidth(context) / 2, DensityUtils.getScreenWidth(context));
            }
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(floatingView, "alpha", 1f, 0f);
            slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            for (int i = 0; i < icons.size(); i++) {
                if (i < visibleCount) {
                    ObjectAnimator animator;
                    if (FileUtils.isAr(context)) {
                        animator = ObjectAnimator.ofFloat(icons.get(i), "translationX", -(DensityUtils.getScreenWidth(context) / 2 - iconSpacing * (i + 1)), -(DensityUtils.getScreenWidth(context) / 2 - iconSpacing * i));
                    } else {
                        // Each remaining icon slides from slot i+1 to slot i, one spacing closer
                        // to the centre; with a half width of 540 and a spacing of 154, icon 0
                        // moves from 386 to 540.
                        animator = ObjectAnimator.ofFloat(icons.get(i), "translationX", DensityUtils.getScreenWidth(context) / 2 - iconSpacing * (i + 1), DensityUtils.getScreenWidth(context) / 2 - iconSpacing * i);
                    }
                    animators.add(animator);
                }
            }
            animators.add(slideAnimator);
            animators.add(alphaAnimator);
        } else {
            for (int i = 0; i < icons.size(); i++) {
                if (i < visibleCount) {
                    // Icon i comes to rest at half the width minus i spacings: with 540 and 154,
                    // the first three land at 540, 386 and 232.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(icons.get(i), "translationX", 0.0f, DensityUtils.getScreenWidth(context) / 2 - iconSpacing * i);
                    animators.add(animator);
                }
            }
        }
        if (animators.size() > 0) {
            as.playTogether(animators);
        }
        as.start();
    }

    public void onItemCleaned(MemoryBean item, int position) {
        // The incoming position is zero-based; the counter shows it one-based and capped at
        // totalCount, so position 4 with a totalCount of 3 shows 3.
        position += 1;
        position = position > totalCount ? totalCount : position;
        int index;
        if (null != item.icon) {
            index = indexOfIcon(item.icon);
        } else {
            // An item without an icon can be matched only through defaultIcon; without one,
            // nothing is removed or updated.
            if (null == defaultIcon) return;
            index = indexOfIcon(defaultIcon);
        }
        // indexOfIcon returns 0 when nothing matches, so this check mainly keeps an empty icon
        // list from being indexed.
        if (index < icons.size()) {
            ImageView icon = icons.get(index);
            // The view is removed from the list before animating, so animateIcons works on the
            // shifted indices of the icons still waiting.
            icons.remove(icon);
            animateIcons(icon);
            currentCountView.setText(String.valueOf(position));
            totalCountView.setText("/" + String.valueOf(totalCount));
        }
    }

    /**
     * Compares drawables with equals and returns the first matching index, or 0 if none matches.
     */
    private int indexOfIcon(Drawable icon) {
        int index = 0;
        for (int i = 0; i < icons.size(); i++) {
            if (icons.get(i).getDrawable().equals(icon)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void begin() {
        if (getState() != STATE_PREPARED) return;
        setState(STATE_RUNNING);
        if (null != listener) listener.onCleanStart();
    }

    public void complete() {
        // The previous state is kept so that a run already cancelled into STATE_CLOSING does not
        // also report onCleanComplete.
        lastState = state;
        setState(STATE_FINISHED);
        if (lastState != STATE_CLOSING && null != listener) {
            listener.onCleanComplete();
        }
        currentCountView.setText(String.valueOf(totalCount));
        totalCountView.setText("/" + String.valueOf(totalCount));
    }

    private int lastState = STATE_IDLE;

    /**
     * Only a running clean can be cancelled; it clears the icons, reports onCleanEnd and shows the
     * counter as fully done.
     */
    public void cancel() {
        if (getState() != STATE_RUNNING) return;
        setState(STATE_CLOSING);
        clearIconViews();
        currentCountView.setText(String.valueOf(totalCount));
        totalCountView.setText("/" + String.valueOf(totalCount));
    }

    private void clearIconViews() {
        iconContainer.removeAllViews();
        if (null != listener && !finishNotified) {
            finishNotified = true;
            listener.onCleanEnd();
        }
    }

    public void stopAnimation() {
        if (null != scanAnimation) scanAnimation.cancelAnimation();
        if (null != rotationSet) {
            // Nulling the set lets startRingAnimation build a fresh one on the next createView.
            rotationSet.cancel();
            rotationSet = null;
        }
        if (getState() == STATE_FINISHED) return;
        setState(STATE_FINISHED);
    }

    public boolean isSingleItem() {
        return singleItem;
    }

    public void setSingleItem(boolean singleItem) {
        this.singleItem = singleItem;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * onCleanStart comes from begin, onCleanComplete from complete unless the run was cancelled
     * first, and onCleanEnd once from cancel.
     */
    public interface CleanListener {
        void onCleanStart();

        void onCleanComplete();

        void onCleanEnd();
    }
}
