/*
 * Builds a phone-style numeric keypad as a RecyclerView adapter with twelve positions: eleven key
 * items (digits 1 to 9, a blank cell, then 0) followed by one delete button. Digit keys report
 * through OnKeyClickListener when a touch ends, and the delete button reports on a normal click.
 * The listener and the enabled flag are shared by every holder and read at event time, so
 * setListener and setEnabled take effect without rebinding.
 */
package com.ralrilor.app.applock.module.applock.widget.numberlocker;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class NumberKeyboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private final List<KeyItem> items;
    private OnKeyClickListener listener;
    private final Context context;
    /**
     * Checked when each key event arrives rather than at bind time, so turning it off silences
     * keys that are already on screen.
     */
    private boolean enabled = true;

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_DELETE = 1;

    public NumberKeyboardAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;

        // List order is display order, since the position is used directly as the index; the -1
        // entry is a blank cell that shows no text and never reports a press.
        items = new ArrayList<>();
        items.add(new KeyItem(1, ""));
        items.add(new KeyItem(2, "ABC"));
        items.add(new KeyItem(3, "DEF"));
        items.add(new KeyItem(4, "GHI"));
        items.add(new KeyItem(5, "JKL"));
        items.add(new KeyItem(6, "MNO"));
        items.add(new KeyItem(7, "PQRS"));
        items.add(new KeyItem(8, "TUV"));
        items.add(new KeyItem(9, "WXYZ"));
        items.add(new KeyItem(-1, ""));
        items.add(new KeyItem(0, ""));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_DELETE) {
            LinearLayout llDelete = new LinearLayout(context);
            llDelete.setOrientation(LinearLayout.VERTICAL);
            llDelete.setGravity(Gravity.CENTER_HORIZONTAL);

            ImageView deleteView = new ImageView(context);
            deleteView.setImageResource(R.drawable.keyboardview_delete_icon);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(22.0F), DensityUtils.dpToPx(16.0F));
            params.topMargin = DensityUtils.dpToPx(12.0F);
            llDelete.addView(deleteView, params);
            llDelete.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && enabled) {
                        listener.onDeleteClick();
                    }
                }
            });
            // RecyclerView.ViewHolder is abstract, hence the empty subclass; onBindViewHolder
            // skips it because it is not a KeyViewHolder.
            return new RecyclerView.ViewHolder(llDelete) {};
        }
        // The parent height is read when the holder is created and is 0 before layout, in which
        // case the inflated layout keeps its own height.
        int height = parent.getHeight();

        View view = inflater.inflate(R.layout.item_keyboardview, parent, false);
        if (height > 0) {
            // each row takes a quarter of the keyboard height, capped at 300dp
            int maxKeyboardHeight = DensityUtils.dpToPx(300.0F);
            // Example: a parent of 1000px at density 2 is capped at 600px (300dp), giving rows of
            // 150px; a parent of 400px gives rows of 100px.
            int realHeight = height > maxKeyboardHeight ? maxKeyboardHeight : height;
            realHeight = (int)(realHeight/4f);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                lp.height = realHeight;
            }
        }

        return new KeyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The delete position equals items.size(), so this check also keeps items.get from being
        // called out of range.
        if (holder instanceof KeyViewHolder) {
            KeyViewHolder viewHolder = (KeyViewHolder) holder;
            viewHolder.bind(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Eleven key items plus one delete slot gives twelve positions.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // the extra last position holds the delete button
        if (position == items.size()) {
            return TYPE_DELETE;
        }
        return TYPE_ITEM;
    }

    private class KeyViewHolder extends RecyclerView.ViewHolder {

        private final TextView numberView;
        private final TextView codeView;
        private final LinearLayout contentLayout;

        public KeyViewHolder(View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.tv_num);
            codeView = itemView.findViewById(R.id.tv_code);
            contentLayout = itemView.findViewById(R.id.ll_content);
        }

        public void bind(final KeyItem item) {
            if (item.number >= 0) {
                numberView.setText(item.number + "");
                codeView.setText(item.letters);
                // Only the 0 key hides its letters line; key 1 has empty letters but keeps the
                // line visible, so its layout matches the other digits.
                codeView.setVisibility(TextUtils.equals("0", String.valueOf(item.number)) ? View.GONE : View.VISIBLE);
                contentLayout.setBackgroundColor(Color.TRANSPARENT);
            } else {
                numberView.setText("");
                codeView.setText("");
                contentLayout.setBackgroundColor(Color.TRANSPARENT);
            }

            // A new touch listener is set on every bind, replacing the old one, so a recycled
            // holder reports the item it currently shows.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event != null) {
                       switch (event.getAction()) {
                           case MotionEvent.ACTION_DOWN:
                           case MotionEvent.ACTION_MOVE:
                               contentLayout.setBackgroundResource(R.drawable.shape_press_keyboradview);
                               break;
                           case MotionEvent.ACTION_CANCEL:
                           case MotionEvent.ACTION_UP:
                               contentLayout.setBackgroundColor(Color.TRANSPARENT);
                               // The blank key (-1) clears its highlight here but sends nothing.
                               if (listener != null && enabled && item.number >= 0) {
                                   listener.onNumberClick(String.valueOf(item.number));
                               }
                               break;
                        }
                    }
                   // Returning true consumes every touch event, so the pressed look is drawn by
                   // hand above instead of by the view's own pressed state.
                   return true;
                }
            });
        }
    }

    private class KeyItem {
        public KeyItem(int number, String letters) {
            this.number = number;
            this.letters = letters;
        }

        private String letters;
        private int number;
    }

    public interface OnKeyClickListener {
        /**
         * Receives the digit as a one-character string, "0" to "9".
         */
        void onNumberClick(String num);

        void onDeleteClick();
    }

    /**
     * Does not refresh any views; it only gates the listener calls.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setListener(OnKeyClickListener listener) {
        this.listener = listener;
    }
}
