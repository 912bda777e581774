/*
 * Shows a fixed array of question strings as a RecyclerView list, one text row per entry. Taps are
 * reported by position to an optional ItemClickListener. The array length sets the item count, and
 * the listener's boolean result is not read.
 */
package com.ralrilor.app.applock.module.applock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;

public class QuestionSpinnerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public interface ItemClickListener{
    boolean onItemClick(int position);
  }

  private Context context;
  private String[] questions;
  private ItemClickListener itemClickListener;

  public QuestionSpinnerAdapter(Context context, String[] questions) {
    this.context = context;
    this.questions = questions;
  }

  @NonNull
  @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new QuestionViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_spinner_ques, parent, false));
  }

  /**
   * Text is set only for positions inside the array. The click listener captures the position from
   * this bind, so a row reports the index it was last bound at.
   */
  @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    QuestionViewHolder viewHolder = (QuestionViewHolder) holder;
    if (0 <= position && position < this.questions.length) {
      viewHolder.textView.setText(questions[position]);
    }
    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The listener is read at click time, so setItemClickListener also takes effect for rows
        // bound earlier. With no listener, taps do nothing.
        if (itemClickListener != null) {
          itemClickListener.onItemClick(position);
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    return questions.length;
  }

  public void setItemClickListener(ItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  /**
   * Caches the tv_content lookup so each bind avoids a findViewById.
   */
  static class QuestionViewHolder extends RecyclerView.ViewHolder{
    TextView textView;
    public QuestionViewHolder(View itemView) {
      super(itemView);
      textView = itemView.findViewById(R.id.tv_content);
    }
  }
}
