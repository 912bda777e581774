package com.ralrilor.app.applock.module.privacygallery.ui.widget;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.ralrilor.app.applock.R;

/**
 * Asks before hidden files are deleted for good; the tip says how many are selected.
 */
public class PGdeleteDialog extends CenterPopupView {
    private final OnConfirmListener listener;
    private final String tips;

    public PGdeleteDialog(@NonNull Context context, OnConfirmListener listener, String tips) {
        super(context);
        this.listener = listener;
        this.tips = tips;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pg_delete_dialog;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.tv_content)).setText(tips);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        // Dismissed before the listener runs. Without a listener, confirm only closes the dialog,
        // like cancel.
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
