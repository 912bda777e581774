/*
 * Feeds a RecyclerView of settings rows in which each bean chooses its own row type: a header
 * shown when the filter is on, one shown when it is off, or an app row with a switch. One
 * transparent 15dp footer follows the last bean. A switch click is debounced and toggles the
 * switch at once. 200 ms later the switch's state is written into the bean, saved through
 * NotificationAppManager.upsertApp and passed to the listener. Clicks closer than 800 ms to the
 * last accepted one are dropped across all rows, because lastClickTime is shared.
 */
package com.ralrilor.app.applock.module.notification.securitymsg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.glide.ImageLoader;
import com.ralrilor.app.applock.common.glide.model.AppIconModel;
import com.ralrilor.app.applock.common.utils.DensityUtils;
import com.ralrilor.app.applock.common.utils.toast.ToastUtils;
import com.ralrilor.app.applock.module.notification.apps.NotificationAppManager;
import com.ralrilor.app.applock.module.notification.bean.NotificationAppInfoBean;
import com.ralrilor.app.applock.module.notification.widget.CommonSwitchButton;

import java.util.Calendar;
import java.util.List;

public class SecurityMsgSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Values returned by a bean's getViewType. getItemViewType returns 3 for the footer, which
     * onCreateViewHolder handles in its last branch.
     */
    public static final int TYPE_APP_ITEM = 0;
    public static final int TYPE_FILTER_ON = 1;
    public static final int TYPE_FILTER_OFF = 2;
    private OnSwitchChangeListener listener;
    /**
     * The time in milliseconds of the last accepted switch click, shared by every row.
     */
    private long lastClickTime = 0;
    /**
     * The debounce window in milliseconds.
     */
    private final int CLICK_INTERVAL = 800;
    private List<NotificationAppInfoBean> items;
    private final Context context;
    private final LayoutInflater inflater;

    public SecurityMsgSettingAdapter(Context context, List<NotificationAppInfoBean> items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FILTER_ON) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_securitymsg_setting_openfilter, parent, false)) {
            };
        } else if (viewType == TYPE_FILTER_OFF) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_securitymsg_notopenfilter, parent, false)) {
            };
        } else if (viewType == TYPE_APP_ITEM) {
            return new AppSwitchHolder(inflater.inflate(R.layout.item_notdisturb_applist, parent, false));
        } else {
            // Any other type, in practice the footer's 3, gets a transparent spacer 15dp tall.
            View end = new View(context);
            end.setBackgroundColor(Color.TRANSPARENT);
            end.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(15.0F)));
            return new RecyclerView.ViewHolder(end) {
            };
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only app rows bind data. The header and footer rows stay static.
        if (holder instanceof AppSwitchHolder) {
            NotificationAppInfoBean bean = items.get(position);
            AppSwitchHolder h = (AppSwitchHolder) holder;
            h.bind(bean);
            // The listener is set again on every bind, so it captures the bean this row now shows.
            h.switchButton.setOnClickListener(view -> {
                onSwitchClicked(h, bean, view);
            });
        }
    }

    private void onSwitchClicked(AppSwitchHolder holder, NotificationAppInfoBean bean, View view) {
        long start = Calendar.getInstance().getTimeInMillis();
        // The first click always passes, because lastClickTime starts at 0. If the last accepted
        // click was at 10000 ms, a click at 10700 is dropped (700 <= 800) and one at 10801 is
        // accepted.
        if (start - lastClickTime <= CLICK_INTERVAL) {
            return;
        }
        lastClickTime = start;
        // The switch flips at once for feedback. The delayed task then reads whatever state the
        // switch has when it runs.
        holder.switchButton.toggle();

        holder.switchButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bean != null) {
                    boolean isChecked = holder.switchButton.isChecked();
                    if (isChecked) {
                        // The toast and the analytics event happen only when an app is switched
                        // on.
                        ToastUtils.showToast((CharSequence) context.getString(R.string.toast_app_open_securitymsg, bean.getName()));
                        AnalyticsTracker.getInstance().track(AnalyticsPostion.POSTITION_SM_USE);
                    }
                    bean.setChecked(isChecked);
                    // The bean's new state is saved before the listener hears of it.
                    NotificationAppManager.getInstance().upsertApp(bean);

                    if (listener != null) {
                        listener.onSwitchStataChanged(bean);
                    }
                }
            }
        }, 200);
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows. Otherwise one row is added for the footer, so 5 beans give 6
        // rows and the footer sits at position 5.
        return items == null ? 0 : items.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the last bean is the footer.
        if (position == items.size()){
            return 3;
        }
        // Each bean decides its own row type, so one list can mix header rows and app rows.
        return items.get(position).getViewType();
    }

    public void setItems(List<NotificationAppInfoBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * app
     */
    class AppSwitchHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final CommonSwitchButton switchButton;
        private final TextView nameView;
        private final View divider;

        public AppSwitchHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            switchButton = itemView.findViewById(R.id.switch_button);
            nameView = itemView.findViewById(R.id.tv_name);
            divider = itemView.findViewById(R.id.view_divider);
        }

        public void bind(NotificationAppInfoBean bean) {
            if (bean != null) {
                nameView.setText(bean.getName());
                // The switch shows the bean's stored state each time the row is bound.
                switchButton.setChecked(bean.isChecked());

                // Glide loads the icon from the package name, with icon_apk as both the
                // placeholder and the error image.
                ImageLoader.getRequestManager(iconView)
                        .load(new AppIconModel(bean.getPackageName()))
                        .placeholder(R.drawable.icon_apk)
                        .error(R.drawable.icon_apk)
                        .into(iconView);
                // The divider is hidden for the bean flagged last.
                divider.setVisibility(bean.isLast() ? View.GONE : View.VISIBLE);
            }
        }
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        this.listener = listener;
    }

    public interface OnSwitchChangeListener {
        /**
         * Receives the bean after its new state has been set and saved.
         */
        void onSwitchStataChanged(NotificationAppInfoBean bean);
    }
}
