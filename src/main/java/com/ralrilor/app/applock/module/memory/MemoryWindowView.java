package com.ralrilor.app.applock.module.memory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.module.phoneclean.callback.CleanActionListener;
import com.ralrilor.app.commonlib.utils.AppContext;

/**
 * Frame of the memory-clean overlay: a title bar with a close button over an empty area that the
 * service fills with the MemoryCleanView.
 */
public class MemoryWindowView {

    /**
     * Null until createView; setTitle does nothing before that.
     */
    private TextView titleView;

    /**
     * The close button cancels the clean window; the back button exits it.
     */
    public View createView(final CleanActionListener listener) {
        Context context = AppContext.get();
        // Inflated with no parent, so the root's layout params are not applied here; the window it
        // is added to sets them.
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_memory_window, null);
        titleView = root.findViewById(R.id.tv_window_title);
        root.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener both buttons do nothing.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        root.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExit();
                }
            }
        });
        return root;
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
