/*
 * Shows a non-cancelable dialog for a virus database update that moves through four states: an
 * offer with cancel and update buttons, an updating view with a progress bar and byte counts, and
 * finished and failed views that show only an OK button. The caller drives the changes through
 * showUpdating, updateProgress, showFinished and showFailed. Button taps go to the listener set
 * through setListener. show makes the window background transparent and sets its width to 81% of
 * the screen.
 */
package com.ralrilor.app.applock.module.antivirus.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.FileUtils;
import com.ralrilor.app.applock.common.utils.DensityUtils;

public class VirusUpdateDialog extends AlertDialog {
    private final Context context;
    private TextView tvContent;
    private LinearLayout llBtn;
    private TextView tvCancel;
    private TextView tvUpdate;
    private RelativeLayout rlUpdating;
    private ProgressBar progressBar;
    private TextView tvProgress;
    private TextView tvUpdateSize;
    private TextView tvOk;
    /**
     * State codes used only by showState to choose which view group is visible.
     */
    private final int STATE_CHECK = 0;
    private final int STATE_UPDATING = 1;
    private final int STATE_FINISHED = 2;
    private final int STATE_FAILED = 3;

    public interface VirusUpdateListener {
        void onCancel();

        void onUpdate();

        void onOk();
    }

    private VirusUpdateListener listener;

    /**
     * Inflates and binds the layout in the constructor, so every view exists before any show or
     * update call. Back presses and outside taps do not dismiss the dialog, and nothing in this
     * class dismisses it either.
     */
    public VirusUpdateDialog(Context context) {
        super(context, R.style.Theme_Custome_Dialog);
        this.context = context;
        View view = View.inflate(context, R.layout.dialog_updatevirus, null);
        setView(view);
        setCancelable(false);
        bindViews(view);
    }

    private void bindViews(View view) {
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        llBtn = (LinearLayout) view.findViewById(R.id.ll_btn);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvUpdate = (TextView) view.findViewById(R.id.tv_update);
        rlUpdating = (RelativeLayout) view.findViewById(R.id.rl_updating);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        tvProgress = (TextView) view.findViewById(R.id.tv_progress);
        tvUpdateSize = (TextView) view.findViewById(R.id.tv_update_size);
        tvOk = (TextView) view.findViewById(R.id.tv_ok);

        // Every new dialog starts in the offer state.
        showState(STATE_CHECK);
    }

    private void showState(int state) {
        // Each branch sets all three groups (buttons, progress area, OK), so nothing from the
        // previous state stays visible. A value outside the four codes changes nothing.
        switch (state) {
            case STATE_CHECK:
                llBtn.setVisibility(View.VISIBLE);
                rlUpdating.setVisibility(View.GONE);
                tvOk.setVisibility(View.GONE);
                tvContent.setText(context.getString(R.string.has_new_virusdb));
                break;
            case STATE_UPDATING:
                rlUpdating.setVisibility(View.VISIBLE);
                llBtn.setVisibility(View.GONE);
                tvOk.setVisibility(View.GONE);
                tvContent.setText(context.getString(R.string.virus_updating));
                break;
            case STATE_FINISHED:
                // Finished and failed states show only the OK button.
                tvOk.setVisibility(View.VISIBLE);
                llBtn.setVisibility(View.GONE);
                rlUpdating.setVisibility(View.GONE);
                tvContent.setText(context.getString(R.string.virus_update_finished));
                break;
            case STATE_FAILED:
                tvOk.setVisibility(View.VISIBLE);
                llBtn.setVisibility(View.GONE);
                rlUpdating.setVisibility(View.GONE);
                tvContent.setText(context.getString(R.string.get_data_fail));
                break;
        }
    }

    public void showUpdating() {
        showState(STATE_UPDATING);
    }

    /**
     * Clamps progress to 0 to 100 and updates the bar and both labels. It does not switch state,
     * so showUpdating must be called first for the progress area to be visible.
     */
    public void updateProgress(int progress, long fileSize) {
        if (progress < 0) {
            progress = 0;
        }

        if (progress > 100) {
            progress = 100;
        }

        progressBar.setProgress(progress);
        tvProgress.setText(progress + "%");
        // The int times long product is computed as a long: 45% of a size of 2000000 gives 45 *
        // 2000000 / 100 = 900000.
        long sizeOfUpdated = progress * fileSize / 100;
        tvUpdateSize.setText(FileUtils.getFileSizeString(sizeOfUpdated) + "/" + FileUtils.getFileSizeString(fileSize));
    }

    public void showFinished() {
        showState(STATE_FINISHED);
    }

    public void showFailed() {
        showState(STATE_FAILED);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Runs after super.show(), so the width is applied to the window created for display. A
        // 1080 px wide screen gives (int) 874.8 = 874 px.
        layoutParams.width = (int) (DensityUtils.getScreenWidth(context) * 0.81f);
        window.setAttributes(layoutParams);
    }

    /**
     * Click handlers are attached only here, so the three buttons do nothing until this is called.
     * Each handler tests the listener passed in, so passing null leaves the buttons inert.
     */
    public void setListener(VirusUpdateListener listener) {
        this.listener = listener;
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUpdate();
                }
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
    }
}
