/*
 * Activity styled as a centered loading dialog: full width, content height, with an outline
 * provider on API 21 and up. Each onCreate stores the activity in the static instance field, which
 * LoadingDialogUtils.dismissLoadingDialog uses to finish it; showLoadingDialog starts it by
 * intent.
 */
package com.talvirio.sdk.utils;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.talvirio.sdk.R;
import com.talvirio.sdk.core.util.AdLogger;

public class LoadingDialog extends Activity {
    private RelativeLayout dialogView;

    /**
     * Set only at the end of onCreate, so a dismiss that runs before then finds null and does
     * nothing.
     */
    public static LoadingDialog instance;

    private void initDialogView(){
        dialogView = findViewById(R.id.loading_dialog_view);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DialogOutlineProvider outlineProvider = new DialogOutlineProvider(LoadingDialog.this);
            dialogView.setOutlineProvider(outlineProvider);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Width matches the parent and height wraps the content, which with center gravity puts
        // the dialog in the middle of the screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.activity_loading_dialog);

        initDialogView();

        instance = LoadingDialog.this;
        AdLogger.debug("LoadingDialog","loading dialog oncreate");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
