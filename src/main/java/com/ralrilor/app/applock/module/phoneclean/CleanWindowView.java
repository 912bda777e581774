package com.ralrilor.app.applock.module.phoneclean;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.bean.CleanType;
import com.ralrilor.app.applock.module.phoneclean.callback.CleanActionListener;
import com.ralrilor.app.applock.module.phoneclean.helper.BatteryHelper;
import com.ralrilor.app.commonlib.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The overlay shown while files or caches are cleaned: the size still to clean counting down, the
 * path being cleaned, a turning fan and, for a file clean, the clean types. The close button
 * cancels (the clean goes on behind), the back key exits.
 */
public class CleanWindowView {

    public interface CleanCompleteListener {
        void onComplete();
    }

    private final Context context;
    private CleanCompleteListener completeListener;
    private List<CleanType> cleanTypes = new ArrayList<>();
    private ViewGroup rootView;
    private TextView totalSizeView;
    private TextView pathView;
    private ImageView fanView;
    private ObjectAnimator rotation;
    private long totalSize;
    private boolean completed = false;

    /**
     * This constructor leaves no clean types, so no type rows are shown.
     */
    public CleanWindowView(CleanCompleteListener listener) {
        this.context = AppContext.get();
        this.completeListener = listener;
    }

    /**
     * This one sets no complete listener, so reaching 0 only stops the fan.
     */
    public CleanWindowView(List<CleanType> cleanTypes) {
        this.context = AppContext.get();
        // A null list keeps the empty one, so no rows and no null in the loop.
        if (cleanTypes != null) {
            this.cleanTypes = cleanTypes;
        }
    }

    public ViewGroup createView(final CleanActionListener listener) {
        // A LinearLayout that catches the back key, since the window has no activity to handle it.
        rootView = new LinearLayout(context) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Only the key's ACTION_UP exits; ACTION_DOWN and all other keys go to super.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (listener != null) {
                        listener.onExit();
                    }
                    // Consumed even with no listener, so back never passes through the window.
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
        // The root is passed for layout params but not attached; the content is added with
        // MATCH_PARENT below.
        View content = LayoutInflater.from(context).inflate(R.layout.layout_clean_window, rootView, false);
        rootView.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        totalSizeView = content.findViewById(R.id.tv_total_size);
        pathView = content.findViewById(R.id.tv_path);
        fanView = content.findViewById(R.id.iv_clean_anim);
        LinearLayout typeList = content.findViewById(R.id.ll_clean_types);
        for (CleanType type : cleanTypes) {
            TextView row = new TextView(context);
            row.setText(type.typeName);
            // Opaque white.
            row.setTextColor(0xFFFFFFFF);
            typeList.addView(row);
        }
        content.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        return rootView;
    }

    /**
     * Clears the completed flag, so the same window can complete again for a new clean. Before
     * createView only the value is stored.
     */
    public void setTotalSize(long size) {
        totalSize = size;
        completed = false;
        if (totalSizeView != null) {
            totalSizeView.setText(BatteryHelper.getInstance().formatSize(size));
        }
    }

    /**
     * Shows the size left; reaching 0 tells the complete listener, once.
     */
    public void decreaseTotalSize(long remaining) {
        totalSize = remaining;
        if (totalSizeView != null) {
            totalSizeView.setText(BatteryHelper.getInstance().formatSize(remaining));
        }
        // Uses <= 0, so a count that overshoots below 0 still completes; the flag keeps it to
        // once.
        if (remaining <= 0 && !completed) {
            completed = true;
            pauseAnimation();
            if (completeListener != null) {
                completeListener.onComplete();
            }
        }
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setPath(String path) {
        if (pathView != null) {
            pathView.setText(path == null ? "" : path);
        }
    }

    public void startAnimation() {
        if (fanView == null) {
            return;
        }
        if (rotation == null) {
            // One full turn every 800 ms at constant speed, repeated until cancelled; built once
            // and reused.
            rotation = ObjectAnimator.ofFloat(fanView, View.ROTATION, 0f, 360f);
            rotation.setDuration(800);
            rotation.setRepeatCount(ValueAnimator.INFINITE);
            rotation.setInterpolator(new LinearInterpolator());
        }
        rotation.start();
    }

    /**
     * Puts the fan back to its start, keeping it turning.
     */
    public void onReset() {
        // While the animator runs, its next frame sets the angle again.
        if (fanView != null) {
            fanView.setRotation(0f);
        }
    }

    public void pauseAnimation() {
        if (rotation != null) {
            // cancel leaves the fan at its current angle; startAnimation restarts from 0.
            rotation.cancel();
        }
    }
}
