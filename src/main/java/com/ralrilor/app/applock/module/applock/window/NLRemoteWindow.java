/*
 * Runs the numeric-PIN unlock panel inside the lock overlay. The user taps digits on an on-screen
 * keypad, and each finished entry goes to a PinLockHelper that was given this object as its
 * callback. Results come back through the PinCallback methods, which rewrite and recolor both
 * status labels, shake them on a wrong PIN, and turn the keypad on or off. During a lockout,
 * RemoteViewContainer's countdown calls onLockDisabled once per second and resetInput when it
 * reaches zero, so both methods must cope with repeated calls.
 */
package com.ralrilor.app.applock.module.applock.window;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.module.applock.LockService;
import com.ralrilor.app.applock.module.applock.security.PinLockHelper;
import com.ralrilor.app.applock.module.applock.widget.numberlocker.CustomerKeyboardView;
import com.ralrilor.app.applock.module.applock.widget.numberlocker.PasswordEditText;

public class NLRemoteWindow extends BaseRemoteWindow implements PinLockHelper.PinCallback, PasswordEditText.PasswordTextListener {
    PasswordEditText passwordInput;
    TextView topDescView;

    CustomerKeyboardView keyboardView;

    LinearLayout appLockTopLayout;
    LinearLayout patternTopLayout;

    ImageView appIconView;
    TextView appNameView;
    TextView appDescView;

    /**
     * Created in initViews; until then onInputComplete ignores finished entries.
     */
    private PinLockHelper presenter;

    public NLRemoteWindow(Context context) {
        super(context);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_number_lock;
    }

    @Override
    public void initViews(Context context) {
        passwordInput = contentView.findViewById(R.id.et_pwd);
        topDescView = contentView.findViewById(R.id.tv_top_desc);
        keyboardView = contentView.findViewById(R.id.keyboard_view);
        appLockTopLayout = contentView.findViewById(R.id.ll_applock_top);
        patternTopLayout = contentView.findViewById(R.id.ll_pattern_top);
        appIconView = contentView.findViewById(R.id.iv_app_icon);
        appNameView = contentView.findViewById(R.id.tv_app_name);
        appDescView = contentView.findViewById(R.id.tv_app_desc);

        patternTopLayout.setVisibility(View.VISIBLE);

        presenter = new PinLockHelper(this);

        // input comes only from the custom keyboard, never the system one
        passwordInput.setInputType(InputType.TYPE_NULL);
        // Binding the keyboard to the field routes every digit into passwordInput, which then
        // raises onInputComplete.
        keyboardView.bindEditText(passwordInput);

        // Registers this panel for the field's text callbacks; only onInputComplete does any work.
        passwordInput.setTextChangedListener(this);
    }

    @Override
    public void setTargetPackage(String targetPackageName) {
        // Stores the target in the base class's packageName field, then fills in its icon and
        // name; the container calls this right after adding the panel.
        this.packageName = targetPackageName;
        patternTopLayout.setVisibility(View.VISIBLE);
        loadAppInfo(targetPackageName);
    }

    private void loadAppInfo(String pkgName) {
        try {
            Context context = AppContextHolder.getContext();
            PackageManager packageManager = context.getPackageManager();
            // Looks the package up through the application context's PackageManager. If the
            // package is unknown or any call here throws, the exception is dropped and the icon
            // and name stay as the layout shows them.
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
        // Does nothing when the views were never bound. Otherwise it re-enables and empties the
        // keypad and restores the white prompt on both labels, which is how the countdown ends a
        // lockout.
        if (keyboardView != null) {
            keyboardView.setEnabled(true);
            keyboardView.clearInput();
            topDescView.setTextColor(getResources().getColor(R.color.white));
            topDescView.setText(getResources().getString(R.string.please_input_pwd));
            appDescView.setTextColor(getResources().getColor(R.color.white));
            appDescView.setText(getResources().getString(R.string.please_input_pwd));
        }
    }

    @Override
    public void onLockDisabled(int seconds) {
        if (topDescView != null) {
            topDescView.setTextColor(getResources().getColor(R.color.color_FC4E41));
            // Message and count sit on separate lines; for example, seconds 30 shows the
            // try_too_many text, a line break, then 30. The keypad is disabled and emptied so no
            // digits can be entered until resetInput runs.
            topDescView.setText(getResources().getString(R.string.try_too_many) + "\n" + seconds);
            appDescView.setTextColor(getResources().getColor(R.color.color_FC4E41));
            appDescView.setText(getResources().getString(R.string.try_too_many) + "\n" + seconds);
            keyboardView.setEnabled(false);
            keyboardView.clearInput();
        }
    }

    @Override
    public void onInvalidPattern() {

    }

    @Override
    public void onWrongAttempt() {
        keyboardView.setEnabled(true);
        topDescView.setText(getResources().getString(R.string.pwd_error));
        topDescView.setTextColor(getResources().getColor(R.color.color_FC4E41));
        appDescView.setText(getResources().getString(R.string.pwd_error));
        appDescView.setTextColor(getResources().getColor(R.color.color_FC4E41));

        // The shake animation is loaded once into the base class's shakeAnimation field and then
        // reused; only labels that are currently visible are shaken.
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        }

        if (topDescView.getVisibility() == VISIBLE) {
            topDescView.startAnimation(shakeAnimation);
        }
        if (appDescView.getVisibility() == VISIBLE) {
            appDescView.startAnimation(shakeAnimation);
        }
        // Clearing comes last so the next PIN starts from an empty field while the error text
        // stays visible.
        keyboardView.clearInput();
    }

    @Override
    public void onTooManyAttempts() {
        // Only recolors the labels here; the countdown's first onLockDisabled call writes the
        // text.
        topDescView.setTextColor(getResources().getColor(R.color.color_FC4E41));
        appDescView.setTextColor(getResources().getColor(R.color.color_FC4E41));
        keyboardView.setEnabled(false);
        keyboardView.clearInput();

        long now = System.currentTimeMillis();
        // Saving the lock start under key_unlock_locking_time lets showWindow resume the lockout
        // later. isLockTimedOut(now) then sees 0 ms elapsed, sets 30 remaining seconds and starts
        // the per-second countdown; its boolean result is not needed here.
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
    public void onTextChange(CharSequence text) {
    }

    /**
     * The full entry is sent for checking.
     */
    @Override
    public void onInputComplete(CharSequence text) {
        if (presenter != null) {
            presenter.verifyPin(text.toString());
        }
    }

    @Override
    public void onTrackChanged(boolean state) {
    }
}
