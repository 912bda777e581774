package com.ralrilor.app.applock.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.ralrilor.app.applock.R;

/**
 * A centred popup with a title, a description and two buttons; both buttons close it, and the
 * confirm button then calls the listener. An empty cancel text hides the cancel button.
 */
public class CommonBtnDialog extends CenterPopupView {

    /**
     * Called at most once per confirm tap, after dismiss has started.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }

    private final OnConfirmListener listener;
    private final String title;
    private final String desc;
    private final String confirm;
    private final String cancel;

    public CommonBtnDialog(@NonNull Context context, OnConfirmListener listener, String title, String desc,
                           String confirm, String cancel) {
        super(context);
        this.listener = listener;
        this.title = title;
        this.desc = desc;
        this.confirm = confirm;
        this.cancel = cancel;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_common_btn;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView titleView = findViewById(R.id.tv_title);
        TextView descView = findViewById(R.id.tv_content);
        TextView confirmView = findViewById(R.id.tv_confirm);
        TextView cancelView = findViewById(R.id.tv_cancel);
        titleView.setText(title);
        // Only an empty title is hidden. The description and the confirm text always show, even
        // when empty.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        descView.setText(desc);
        confirmView.setText(confirm);
        cancelView.setText(cancel);
        cancelView.setVisibility(TextUtils.isEmpty(cancel) ? View.GONE : View.VISIBLE);
        confirmView.setOnClickListener(v -> {
            // Dismissal starts before the listener runs. With a null listener, confirm acts like
            // cancel.
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        cancelView.setOnClickListener(v -> dismiss());
    }
}
