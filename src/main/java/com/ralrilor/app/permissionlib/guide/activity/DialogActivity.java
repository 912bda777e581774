package com.ralrilor.app.permissionlib.guide.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import overlay.guide.GuideContent;
import overlay.guide.GuideController;

/**
 * The guide as a dialog-styled activity, for ROMs where no overlay window can be added. Its close
 * button dismisses it.
 */
public class DialogActivity extends Activity implements GuideController.GuideCallback {

    private static final String EXTRA_CONTENT = "guide_content";

    private GuideController controller;

    public static void start(Context context, GuideContent content) {
        Intent intent = new Intent(context, DialogActivity.class);
        // GuideContent travels as a Serializable extra.
        intent.putExtra(EXTRA_CONTENT, content);
        // Outside an activity a start needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GuideContent content = (GuideContent) getIntent().getSerializableExtra(EXTRA_CONTENT);
        // Without content the activity closes at once and controller stays null, which dismiss
        // checks.
        if (content == null) {
            finish();
            return;
        }
        controller = new GuideController(this, content, this);
        setContentView(controller);
        controller.startAnimation();
    }

    @Override
    public void onClose() {
        dismiss();
    }

    public void dismiss() {
        if (controller != null) {
            // The animation is stopped before the activity finishes.
            controller.stopAnimation();
        }
        finish();
    }
}
