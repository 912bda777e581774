/*
 * Feeds a RecyclerView of apps the user can pick for protection. Position 0 is a blank spacer of
 * the height given to the constructor, position 1 is a title, and every later position is a
 * checkable row for one app. Adapter position p maps to apps index p-2, which is why getItemCount
 * adds 2. Tapping a row writes the new checked state into that bean itself, so the list held here
 * and returned by getApps carries the selection. The listener is only told the new state.
 */
package com.ralrilor.app.applock.module.notification.securitymsg.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.glide.ImageLoader;
import com.ralrilor.app.applock.common.glide.model.AppIconModel;
import com.ralrilor.app.applock.common.utils.DensityUtils;
import com.ralrilor.app.applock.common.widget.ExpandClickCheckBox;
import com.ralrilor.app.applock.module.notification.bean.NotificationAppInfoBean;

import java.util.List;

public class SecurityMsgAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    private List<NotificationAppInfoBean> apps;
    private final int spacerHeight;
    private OnItemCheckListener listener;

    /**
     * These values must match getItemViewType, which picks a type by position alone.
     */
    private final int TYPE_SPACE = 0;
    private final int TYPE_TITLE = 1;
    private final int TYPE_APP = 2;

    public SecurityMsgAppAdapter(Context context, List<NotificationAppInfoBean> apps, int spacerHeight) {
        this.apps = apps;
        this.context = context;
        this.spacerHeight = spacerHeight;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The spacer has no layout file and gets a full-width view whose height is the
        // constructor's spacerHeight in pixels.
        if (viewType == TYPE_SPACE) {
            View space = new View(parent.getContext());
            space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spacerHeight));
            return new RecyclerView.ViewHolder(space) {
            };
        }else if (viewType == TYPE_TITLE) {
            // The title is built in code: 25dp padding on top, 13dp below, 14sp text, full width.
            TextView title = new TextView(parent.getContext());
            title.setText(parent.getContext().getString(R.string.select_protect_app));
            title.setPadding(0, DensityUtils.dpToPx(25.0F), 0, DensityUtils.dpToPx(13.0F));
            title.setTextColor(context.getResources().getColor(R.color.color_FFE887));
            title.setBackgroundColor(parent.getContext().getResources().getColor(R.color.defaultBgColor));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(title) {
            };
        }
        // Every type other than spacer and title gets an inflated app row.
        return new AppViewHolder(inflater.inflate(R.layout.item_securitymsg_first, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AppViewHolder) {
            // Positions 0 and 1 hold the spacer and title and have no bean behind them.
            if (position < 2){
                return;
            }
            // The first two positions take no beans, so position 2 shows apps.get(0), position 3
            // shows apps.get(1), and so on.
            NotificationAppInfoBean bean = apps.get(position-2);
            ((AppViewHolder) holder).bind(bean);
            // The listener is set again on every bind, so a recycled row always acts on the bean
            // it last showed.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExpandClickCheckBox checkBox = ((AppViewHolder) holder).checkBox;
                    // bind makes the checkbox non-clickable, so a tap anywhere on the row flips it
                    // here.
                    boolean checked = !checkBox.isChecked();
                    checkBox.setChecked(checked);
                    bean.setChecked(checked);
                    if (listener != null) {
                        listener.onItemChecked(checked);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows at all, not even the spacer and title. With 3 apps there are 5
        // rows.
        return apps == null ? 0 : apps.size()+2;
    }

    /**
     * Replaces the list and redraws every row, the spacer and title included.
     */
    public void setApps(List<NotificationAppInfoBean> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    public List<NotificationAppInfoBean> getApps() {
        return apps;
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return TYPE_SPACE;
        }else if (position == 1){
            return TYPE_TITLE;
        }
        return TYPE_APP;
    }

    /**
     * Caches the icon, checkbox, name and divider views of one app row.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final ExpandClickCheckBox checkBox;
        private final TextView nameView;
        private final View divider;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            checkBox = itemView.findViewById(R.id.checkbox);
            nameView = itemView.findViewById(R.id.tv_name);
            divider = itemView.findViewById(R.id.view_divider);
        }

        public void bind(NotificationAppInfoBean bean) {
            if (bean != null) {
                nameView.setText(bean.getName());
                checkBox.setChecked(bean.isChecked());
                // This keeps the checkbox from taking taps itself, so the row's click listener
                // does the toggling.
                checkBox.setClickable(false);
                checkBox.setClickable(false);
                // Glide loads the icon from the package name, shows default_img until the load
                // finishes, then cross-fades.
                ImageLoader.getRequestManager(iconView)
                        .load(new AppIconModel(bean.getPackageName()))
                        .placeholder(R.drawable.default_img)
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(iconView);
                // The row whose bean is flagged last has no divider below it.
                divider.setVisibility(bean.isLast() ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Receives only the new checked state, not which app changed.
     */
    public interface OnItemCheckListener {
        void onItemChecked(boolean isChecked);
    }
}
