/*
 * Feeds a RecyclerView with picked picture paths and shows at most five cells. An entry equal to
 * ADD_TAG is drawn as the add-picture tile, and every other entry is loaded as an image with
 * Glide. The adapter keeps the caller's list itself, so a delete made from a cell changes that
 * same list and then redraws the whole grid. Cell taps go to an OnItemClickListener, which each
 * view holder captures when it is created.
 */
package com.ralrilor.app.applock.module.feedback.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralrilor.app.applock.R;

import java.util.List;

public class PicturePickerAdapter extends RecyclerView.Adapter<PicturePickerAdapter.PicViewHolder>{

    private Context context;
    private List<String> pictures;
    private OnItemClickListener itemClickListener;
    // Placeholder entry that is shown as the "add picture" button
    public static final String ADD_TAG = "img_add";
    /**
     * Cap on shown cells: with seven paths, getItemCount returns 5 and the last two entries are
     * never bound.
     */
    private final int MAX_COUNT = 5;
    public PicturePickerAdapter(Context context, List<String> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    @NonNull
    @Override
    public PicViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        PicViewHolder viewHolder = new PicViewHolder(View.inflate(context, R.layout.item_pic_pick, null),itemClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull PicViewHolder viewHolder, int position) {
        if (position < MAX_COUNT) {
            String path = pictures.get(position);
            if (!TextUtils.isEmpty(path)) {
                if (TextUtils.equals(ADD_TAG, path)) {
                    // INVISIBLE hides the button but keeps its layout space. An invisible view
                    // receives no taps, so the add entry cannot be deleted from its cell.
                    viewHolder.deleteButton.setVisibility(View.INVISIBLE);
                    viewHolder.picImage.setImageDrawable(context.getResources().getDrawable(R.drawable.feedback_pic_add));
                } else {
                    viewHolder.deleteButton.setVisibility(View.VISIBLE);
                    Glide.with(context).load(path).into(viewHolder.picImage);
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return pictures.size() <= MAX_COUNT ? pictures.size() : MAX_COUNT;
    }


    /**
     * Call this before the RecyclerView creates its holders, because each holder keeps the
     * listener it was built with.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Inner rather than static, so the delete handler can edit the adapter's list and call
     * notifyDataSetChanged directly.
     */
    class PicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView picImage;
        public ImageView deleteButton;
        private OnItemClickListener clickListener;
        public PicViewHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);
            this.clickListener = listener;
            itemView.setOnClickListener(this);
            picImage = itemView.findViewById(R.id.pic_img);
            deleteButton = itemView.findViewById(R.id.pic_delete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry at the position currently laid out, then rebinds every
                    // cell because the later entries have shifted.
                    pictures.remove(getLayoutPosition());
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClick(v, getLayoutPosition());
        }
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
