/*
 * Row holder that caches findViewById results by id in a SparseArray and offers chainable setters
 * for text and images.
 */
package com.talvirio.sdk.ads.nativead.custom.ui.marqueeview;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvirio.sdk.utils.ImageLoader;

public class MarqueeViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private SparseArray<View> views;

    public MarqueeViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.views = new SparseArray<>();
    }


    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);

            // A missing id stores null, which get reads as absent, so its lookup repeats on every
            // call.
            views.put(viewId, view);
        }
        // Unchecked cast: the caller's target type decides, and a mismatch fails with
        // ClassCastException at the call site.
        return (T) view;
    }

    public MarqueeViewHolder setImage(int viewId, String url) {
        ImageView imageView = getView(viewId);
        ImageLoader.with(context).load(url).into(imageView);
        return this;
    }

    public MarqueeViewHolder setText(int viewId, String value) {

        TextView view = getView(viewId);
        // A missing view is skipped silently, still returning this.
        if (view != null) {
            view.setText(value);
        }

        return this;
    }


}
