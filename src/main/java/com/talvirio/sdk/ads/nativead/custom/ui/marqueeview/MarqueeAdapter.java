/*
 * Base adapter that feeds a data list to a RecyclerView either once or as an endless loop. In loop
 * mode (any mode except 0, with 1 as the default) it reports Integer.MAX_VALUE items and folds
 * every virtual position back into the list by modulo, so subclasses always bind a real data
 * index. It inflates the single layout the subclass names into a MarqueeViewHolder and wires each
 * row's click to the registered listener with the item and its real index. MarqueeRecyclerView
 * sets the mode and listener before attaching it.
 */
package com.talvirio.sdk.ads.nativead.custom.ui.marqueeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑马灯套壳
 */
public abstract class MarqueeAdapter<T> extends RecyclerView.Adapter<MarqueeViewHolder> {
    /**
     * Held by reference; the constructor stores the caller's list and getMarqueeAdapterData hands
     * back this same object.
     */
    List<T> list = new ArrayList<>();
    private int marqueeMode = 1;
    private Context context;

    private onMarqueeItemClickListener<T> clickListener;

    public MarqueeAdapter(Context context, List<T> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (marqueeMode == 0) {
            count = list.size();
        } else {
            count = list.isEmpty() ? 0 : Integer.MAX_VALUE;
        }
        return count;
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public List<T> getMarqueeAdapterData() {
        return list;
    }

    public abstract int getMarqueeItemLayout();

    public abstract void onBindMarqueeViewHolder(@NonNull MarqueeViewHolder holder, int position);

    @Override
    public void onBindViewHolder(@NonNull final MarqueeViewHolder holder, int position) {
        // Maps the virtual position onto the data, e.g. position 1000003 with 5 items gives index
        // 3. An empty list has nothing to bind.
        if (list.isEmpty()) {
            return;
        }
        final int realPosition = position % list.size();
        // The listener field is read at click time, so a listener set after binding is still used.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(list.get(realPosition), realPosition);
                }
            }
        });
        onBindMarqueeViewHolder(holder, realPosition);
    }


    @Override
    @NonNull
    public MarqueeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = getMarqueeItemLayout();
        // Passing false lets the parent supply layout params while RecyclerView attaches the row
        // itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new MarqueeViewHolder(context, view);
    }

    /**
     * 由MarqueeRecyclerView调用，用于设置跑马灯模式。
     */
    public void setMarqueeMode(int mode) {
        marqueeMode = mode;
    }

    public void setOnItemClickListener(onMarqueeItemClickListener<T> clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 跑马灯item的点击监听器。
     */
    public interface onMarqueeItemClickListener<T> {
        public void onItemClick(T item, int position);
    }
}
