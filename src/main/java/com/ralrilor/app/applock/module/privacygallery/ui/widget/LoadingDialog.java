package com.ralrilor.app.applock.module.privacygallery.ui.widget;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.ralrilor.app.applock.R;

/**
 * A spinner with a message, shown while files are hidden or folders load.
 */
public class LoadingDialog extends CenterPopupView {
    private final String message;

    public LoadingDialog(@NonNull Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pg_loading_dialog;
    }

    /**
     * The message is fixed at construction and set when the popup builds its view. A null message
     * shows empty text.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        TextView textView = findViewById(R.id.tv_message);
        textView.setText(message);
    }
}
