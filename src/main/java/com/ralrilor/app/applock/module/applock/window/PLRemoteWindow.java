/*
 * Runs the pattern unlock panel inside the lock overlay. A PatternLockerView reports each finished
 * gesture to onPatternComplete, which passes the integer list to a PinLockHelper that was given
 * this object as its callback. The helper's answers come back through the PinCallback methods,
 * which rewrite and recolor the two status labels, shake them for a rejected or wrong pattern,
 * flag the drawn pattern, and turn touch on or off. While a lockout runs, RemoteViewContainer's
 * countdown calls onLockDisabled every second and resetInput at zero.
 */
package com.ralrilor.app.applock.module.applock.window;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.module.applock.LockService;
import com.ralrilor.app.applock.module.applock.security.PinLockHelper;
import com.ralrilor.app.applock.module.applock.widget.patternlocker.PatternLockerView;
import com.ralrilor.app.applock.module.applock.widget.patternlocker.callback.PatternListener;

import java.util.List;

public class PLRemoteWindow extends BaseRemoteWindow implements PinLockHelper.PinCallback, PatternListener {
    PatternLockerView patternView;
    TextView topDescView;

    LinearLayout appLockTopLayout;
    LinearLayout patternTopLayout;

    ImageView appIconView;
    TextView appNameView;
    TextView appDescView;

    private PinLockHelper presenter;

    public PLRemoteWindow(Context context) {
        super(context);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_pattern_lock;
    }

    @Override
    public void initViews(Context context) {
        patternView = contentView.findViewById(R.id.pattern_lock);
        topDescView = contentView.findViewById(R.id.tv_top_desc);
        appLockTopLayout = contentView.findViewById(R.id.ll_applock_top);
        patternTopLayout = contentView.findViewById(R.id.ll_pattern_top);
        appIconView = contentView.findViewById(R.id.iv_app_icon);
        appNameView = contentView.findViewById(R.id.tv_app_name);
        appDescView = contentView.findViewById(R.id.tv_app_desc);

        patternTopLayout.setVisibility(View.VISIBLE);

        presenter = new PinLockHelper(this);
        // The stored key_show_gesture_track setting decides whether the drawn track is shown; it
        // defaults to true when nothing is saved.
        patternView.setShowGuestTrack(LockService.getBooleanWithDefault("key_show_gesture_track", true));
        patternView.setOnPatternChangedListener(this);
    }

    @Override
    public void setTargetPackage(String targetPackageName) {
        // Stores the target in the base class's packageName field and fills in its icon and name;
        // the container calls this right after adding the panel.
        this.packageName = targetPackageName;
        patternTopLayout.setVisibility(View.VISIBLE);
        loadAppInfo(targetPackageName);
    }

    private void loadAppInfo(String pkgName) {
        try {
            Context context = AppContextHolder.getContext();
            PackageManager packageManager = context.getPackageManager();
            // Any failure in the lookup, such as an unknown package, is caught and dropped,
            // leaving the icon and name as the layout set them.
            ApplicationInfo info = packageManager.getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (info != null) {
                Drawable appIcon = packageManager.getApplicationIcon(info);
                if (appIcon != null) {
                    appIconView.setImageDrawable(appIcon);
                }
                String appName = packageManager.getApplicationLabel(info).toString();
                if (!TextUtils.isEmpty(appName)) {
                    appNameView.setText(appName);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void resetInput() {
        // Skipped when the view was never bound. Otherwise it turns touch back on, calls
        // updateStatus(false) where a wrong attempt passes true, and restores the white pattern
        // prompt, which is how the countdown ends a lockout.
        if (patternView != null) {
            patternView.setEnableTouch(true);
            patternView.updateStatus(false);
            topDescView.setTextColor(getResources().getColor(R.color.white));
            topDescView.setText(getResources().getString(R.string.please_input_patternpwd));
            appDescView.setTextColor(getResources().getColor(R.color.white));
            appDescView.setText(getResources().getString(R.string.please_input_patternpwd));
        }
    }

    @Override
    public void onLockDisabled(int seconds) {
        Log.d("1111111","disableLock:" + seconds);

        if (topDescView != null) {
            topDescView.setTextColor(getResources().getColor(R.color.color_FC4E41));
            // The label reads the try_too_many text, a line break and the count, for example 30.
            // Unlike the PIN panel nothing is cleared; turning touch off is what blocks new
            // gestures until resetInput runs.
            topDescView.setText(getResources().getString(R.string.try_too_many) + "\n" + seconds);
            appDescView.setTextColor(getResources().getColor(R.color.color_FC4E41));
            appDescView.setText(getResources().getString(R.string.try_too_many) + "\n" + seconds);
            patternView.setEnableTouch(false);
        }
    }

    @Override
    public void onInvalidPattern() {
        // Keeps touch enabled so the user can redraw at once. updateStatus is left alone, so the
        // drawn pattern is not flagged the way onWrongAttempt flags it.
        patternView.setEnableTouch(true);
        topDescView.setText(getResources().getString(R.string.patternlock_shorter));
        topDescView.setTextColor(getResources().getColor(R.color.color_FC4E41));
        appDescView.setText(getResources().getString(R.string.patternlock_shorter));
        appDescView.setTextColor(getResources().getColor(R.color.color_FC4E41));

        // The shake animation is loaded once into the base class's shakeAnimation field and reused
        // by later calls; hidden labels are not animated.
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        }

        if (topDescView.getVisibility() == VISIBLE) {
            topDescView.startAnimation(shakeAnimation);
        }
        if (appDescView.getVisibility() == VISIBLE) {
            appDescView.startAnimation(shakeAnimation);
        }
    }

    @Override
    public void onWrongAttempt() {
        patternView.setEnableTouch(true);
        // Passes true to updateStatus, the opposite of resetInput. Unlike the PIN panel, it leaves
        // the drawn pattern in place instead of clearing it.
        patternView.updateStatus(true);
        topDescView.setText(getResources().getString(R.string.pwd_error));
        topDescView.setTextColor(getResources().getColor(R.color.color_FC4E41));
        appDescView.setText(getResources().getString(R.string.pwd_error));
        appDescView.setTextColor(getResources().getColor(R.color.color_FC4E41));

        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        }

        if (topDescView.getVisibility() == VISIBLE) {
            topDescView.startAnimation(shakeAnimation);
        }
        if (appDescView.getVisibility() == VISIBLE) {
            appDescView.startAnimation(shakeAnimation);
        }
    }

    @Override
    public void onTooManyAttempts() {
        // The message is set at once without a count; the first countdown tick then replaces it
        // with the message plus seconds.
        topDescView.setText(getResources().getString(R.string.try_too_many));
        topDescView.setTextColor(getResources().getColor(R.color.color_FC4E41));
        appDescView.setText(getResources().getString(R.string.try_too_many));
        appDescView.setTextColor(getResources().getColor(R.color.color_FC4E41));
        patternView.setEnableTouch(false);

        long now = System.currentTimeMillis();
        // The stored start time lets showWindow continue a lockout later. With now passed in,
        // isLockTimedOut sees 0 ms elapsed, sets 30 seconds and starts the ticking handler; its
        // boolean result is not used.
        LockService.putLong("key_unlock_locking_time", now);
        RemoteViewContainer container = LockWindowManager.getInstance().getContainer();
        if (container != null) {
            container.isLockTimedOut(now);
        }
    }

    @Override
    public void onSuccess() {
        onUnlockSuccess();
    }

    @Override
    public void onPatternStart(PatternLockerView patternView) {
    }

    @Override
    public void onPatternCleared(PatternLockerView patternView) {
    }

    @Override
    public void onPatternProgress(PatternLockerView patternView, List<Integer> progressPattern) {
    }

    @Override
    public void onPatternComplete(PatternLockerView patternView, List<Integer> pattern) {
        // Only the completed gesture is verified; start, progress and clear events are ignored,
        // and nothing is checked before initViews creates the helper.
        if (presenter != null) {
            presenter.verifyPattern(pattern);
        }
    }

    @Override
    public void onTrackChanged(boolean state) {
    }
}
