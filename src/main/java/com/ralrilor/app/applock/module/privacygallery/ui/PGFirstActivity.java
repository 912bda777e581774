/*
 * Full-screen introduction shown before the private gallery's main screen. On setup the center
 * icon slides up from the bottom of its parent, and when the slide ends the background switches to
 * a blurred image. Tapping start opens PGMainActivity, calls LockUtils.clearFirstUse(5) and closes
 * this screen; a DialogEvent of type 9 or any returned activity result also closes it.
 */
package com.ralrilor.app.applock.module.privacygallery.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.common.event.DialogEvent;
import com.ralrilor.app.applock.module.applock.security.LockUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PGFirstActivity extends BaseTitleActivity {

    @BindView(R.id.pg_start) TextView mPGstart;
    @BindView(R.id.center_icon) ImageView mIvIcon;
    @BindView(R.id.center_bg) ImageView mIvBg;
    private Dialog dialog;
    /**
     * Kept so onDestroy can cancel the animation and drop the reference.
     */
    private TranslateAnimation slideAnimation;


    @Override
    public boolean isFullScreen() {
        return true;
    }


    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        // Start-button taps are handled in onNoDoubleClick below.
        mPGstart.setOnClickListener(this);

        startSlideAnimation(mIvIcon);
    }


    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;

            case R.id.pg_start:
                startActivity(new Intent(this, PGMainActivity.class));
                LockUtils.clearFirstUse(5);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (slideAnimation != null) {
            slideAnimation.cancel();
            slideAnimation = null;
        }
    }


    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_pg_guide;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandel(DialogEvent event) {
        // Only type 9 closes this screen; other event types are ignored.
        if (event.type == 9) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 20 opens the main gallery screen, but every
        // result finishes this activity.
        if (resultCode == RESULT_OK && requestCode == 20) {
            startActivity(new Intent(this, PGMainActivity.class));
        }
        finish();

    }

    private void startSlideAnimation(ImageView view) {
        // Begins shifted down by the parent's full height and ends at the view's own position, an
        // upward slide with no horizontal movement.
        slideAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,   //左右
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_SELF, 0f);  //下面向上

        // One second per run.
        slideAnimation.setDuration(1000);  //动画执行的时间
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Null check covers the callback firing after the bound views were cleared.
                if (mIvBg != null)
                    mIvBg.setImageResource(R.drawable.pg_guide_blurred_bg);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        slideAnimation.setRepeatMode(Animation.INFINITE);
        // setAnimation attaches the animation to run when the view is next drawn, rather than
        // starting it at once.
        view.setAnimation(slideAnimation);//启动动画
    }
}
