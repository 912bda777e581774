package com.ralrilor.app.applock.module.applock.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrilor.app.applock.R;

import java.util.List;

/**
 * The drop-down menu of the unlock screens: one row per LockOption; a tap reports the row's
 * position and option.
 */
public class OptionsPopup extends PopupWindow {

    /**
     * May be null or set after construction; rows read it at click time, so a listener set later
     * still gets clicks.
     */
    private MenuItemClickListener listener;

    public OptionsPopup(Context context, final List<LockOption> options) {
        super(context);
        // Inflated without a parent; the popup sizes it through the WRAP_CONTENT calls below.
        View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_applock, null);
        LinearLayout menu = contentView.findViewById(R.id.ll_container);
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < options.size(); i++) {
            // Copied into finals so each row's listener reports its own position and option.
            final int position = i;
            final LockOption option = options.get(i);
            TextView item = new TextView(context);
            item.setText(option.getTitle());
            item.setTextColor(Color.BLACK);
            item.setTextSize(14);
            item.setGravity(Gravity.CENTER_VERTICAL);
            // Padding of 16 dp and row height of 44 dp are scaled by density: at density 3 that is
            // 48 and 132 pixels.
            item.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMenuItemClick(position, option);
                    }
                }
            });
            menu.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
        }
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background, even a transparent one, is what lets outside touches dismiss the popup on
        // older Android versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable, so the popup takes the back press and dismisses itself.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setOnMenuItemClickListener(MenuItemClickListener listener) {
        this.listener = listener;
    }

    public interface MenuItemClickListener {
        void onMenuItemClick(int position, LockOption option);
    }
}
