/*
 * Shows a list of strings as setting rows in a RecyclerView. onCreateViewHolder delegates to
 * inflateHolder, which inflates one item_setting row and wraps it in an ItemHolder.
 * onBindViewHolder delegates to bindHolder, which sets the row title and a click handler. That
 * handler passes the position, the clicked view and the string to the listener registered with
 * setOnItemClickListener.
 */
package com.ralrilor.app.applock.module.setting.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.listener.ItemClickListener;

import java.util.List;

public class SettingListAdapter extends RecyclerView.Adapter<SettingListAdapter.ItemHolder> {

    private final LayoutInflater inflater;
    /**
     * The list is stored as given, and a null list is accepted: getItemCount reports it as zero
     * rows.
     */
    private final List<String> items;

    /**
     * This listener is optional, and clicks do nothing while it is null. Each click reads the
     * field when it happens, so the listener can be set or replaced after rows are bound.
     */
    private ItemClickListener<String> itemClickListener;

    public SettingListAdapter(Context context, List<String> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull SettingListAdapter.ItemHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    @NonNull
    public SettingListAdapter.ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @NonNull
    public SettingListAdapter.ItemHolder inflateHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params from the row XML are applied.
        View view = inflater.inflate(R.layout.item_setting, parent, false);
        return new ItemHolder(view);
    }

    /**
     * Each bind sets a new click listener, replacing the one left from the view's previous
     * position. The listener keeps the position from bind time and looks up the string from the
     * list again when clicked.
     */
    public void bindHolder(@NonNull final SettingListAdapter.ItemHolder holder, final int position) {
        holder.setTitle(items.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, v, items.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(ItemClickListener<String> listener){
        this.itemClickListener = listener;
    }

    /**
     * Finds the title TextView once when the holder is created, so binding only sets text.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;

        public ItemHolder(@NonNull View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_name);
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }
    }
}
