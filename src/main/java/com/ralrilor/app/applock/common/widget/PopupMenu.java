/*
 * Builds a focusable popup list with one text row per string, stacked in the inflated layout's
 * container, and reports taps by position. Each row's click listener captures its index and goes
 * through dispatchItemClick. That method reads whatever listener is set at tap time, so
 * setOnItemClickListener may be called before or after construction.
 */
package com.ralrilor.app.applock.common.widget;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.DensityUtils;

import java.util.List;

public class PopupMenu extends PopupWindow {
    private final List<String> items;
    private OnItemClickListener itemClickListener;

    public PopupMenu(Context context, @NonNull List<String> items) {
        super(context);
        this.items = items;
        // Width is fixed at 122 dp, and the height follows the rows.
        setWidth(DensityUtils.dpToPx(122.0F));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new PaintDrawable());
        // With a null or empty list no content view is set, so the popup has no rows to show.
        if (items == null || items.isEmpty()) {
            return;
        }
        View root = LayoutInflater.from(context).inflate(R.layout.popupwindow_applock, null);
        setContentView(root);
        LinearLayout ll_container = (LinearLayout) root.findViewById(R.id.ll_container);
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < items.size(); i++) {
            String s = items.get(i);
            TextView tv = new TextView(context);
            tv.setBackgroundResource(R.drawable.item_touch_bg);
            tv.setGravity(Gravity.LEFT);
            tv.setTextColor(context.getResources().getColor(R.color.color_333333));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            int padding = DensityUtils.dpToPx(12.0F);
            tv.setPaddingRelative(padding, padding, 0, padding);
            tv.setText(s);
            // A fixed copy of i for the lambda to capture, since the changing loop variable can't
            // be captured.
            int finalI = i;
            tv.setOnClickListener(view -> dispatchItemClick(finalI, view));
            ll_container.addView(tv, params);
        }
    }

    private void dispatchItemClick(int pos, View v) {
        // Taps that arrive before a listener is set are dropped.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(pos, v);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, View v);
    }
}
