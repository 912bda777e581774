package com.ralrilor.app.applock.module.notification.notdisturb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.module.notification.apps.NotificationAppManager;
import com.ralrilor.app.applock.module.notification.bean.NotificationAppInfoBean;
import com.ralrilor.app.applock.module.notification.headsup.SummaryNotifier;
import com.ralrilor.app.applock.module.notification.widget.CommonSwitchButton;

import java.util.List;

/**
 * Do-not-disturb settings list: a header (type 1 = apps whose notifications are hidden, type 2 =
 * the other apps) before each group, then one switch per app.
 */
public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header rows use the view types 1 and 2 from NotificationAppInfoBean.getViewType.
     */
    private static final int TYPE_APP = 0;
    private final Context context;
    private final LayoutInflater inflater;
    private List<NotificationAppInfoBean> items;
    private OnItemToggleListener listener;

    public AppListAdapter(Context context, List<NotificationAppInfoBean> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_APP) {
            return new AppHolder(inflater.inflate(R.layout.item_notdisturb_applist, parent, false));
        }
        // Any type other than 0 is a header. Only 1 gets the on text; every other type gets the
        // off text.
        TextView title = (TextView) inflater.inflate(R.layout.item_intercept_record_title, parent, false);
        title.setText(viewType == 1 ? R.string.notdisturb_apps_on : R.string.notdisturb_apps_off);
        // The header text is set once here, because onBindViewHolder skips holders that are not
        // AppHolder.
        return new RecyclerView.ViewHolder(title) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AppHolder) {
            NotificationAppInfoBean bean = items.get(position);
            AppHolder h = (AppHolder) holder;
            h.nameView.setText(bean.getName());
            // The icon is loaded again on every bind, on the UI thread.
            h.iconView.setImageDrawable(SummaryNotifier.loadAppIcon(bean.getPackageName()));
            h.switchButton.setChecked(bean.isOpenNotDisturbApp());
            h.divider.setVisibility(bean.isLast() ? View.GONE : View.VISIBLE);
            // A new listener on each bind, holding this row's bean, so a recycled holder never
            // writes to the app it showed before.
            h.switchButton.setOnClickListener(v -> {
                // Toggled here, then the new state is put in the bean, saved at once, and reported
                // to the listener.
                h.switchButton.toggle();
                bean.setOpenNotDisturbApp(h.switchButton.isChecked());
                NotificationAppManager.getInstance().upsertApp(bean);
                if (listener != null) {
                    listener.onItemToggled(bean);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only reached with non-null items, since getItemCount returns 0 for null.
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setData(List<NotificationAppInfoBean> items) {
        // Keeps the given list itself, without copying it; later changes to it need another notify
        // call.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(OnItemToggleListener listener) {
        this.listener = listener;
    }

    public interface OnItemToggleListener {
        void onItemToggled(NotificationAppInfoBean info);
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameView;
        final CommonSwitchButton switchButton;
        final View divider;

        AppHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            switchButton = itemView.findViewById(R.id.switch_button);
            divider = itemView.findViewById(R.id.view_divider);
        }
    }
}
