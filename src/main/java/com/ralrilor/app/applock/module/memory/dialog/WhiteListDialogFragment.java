/*
 * Shows one app's icon, name and memory size in a dialog and reports the user's choice to a
 * SelectionListener. newInstance packs a MemoryBean into the arguments, onCreate reads it back,
 * onCreateView inflates and binds the views and fills them, and onStart sizes the window. The
 * add-to-white-list view reports onSelected, the confirm button reports onDeselected, and the
 * close icon only dismisses. The listener is not kept in the arguments, so it must be set again on
 * any new instance; without it, clicks just dismiss the dialog.
 */
package com.ralrilor.app.applock.module.memory.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.bean.MemoryBean;
import com.ralrilor.app.applock.common.glide.ImageLoader;
import com.ralrilor.app.applock.common.glide.model.AppIconModel;
import com.ralrilor.app.applock.module.memory.listener.SelectionListener;
import com.ralrilor.app.applock.module.phoneclean.helper.BatteryHelper;

public class WhiteListDialogFragment extends DialogFragment {

    private static final String TAG = "WhiteListDialogFragment";

    @BindView(R.id.iv_icon)
    ImageView iconIv;

    @BindView(R.id.tv_name)
    TextView nameTv;

    @BindView(R.id.tv_memory_size)
    TextView memorySizeTv;

    @BindView(R.id.btn_confim)
    Button confimBtn;

    MemoryBean memoryBean;

    private SelectionListener listener;

    /**
     * The bean is stored under "memory_bean", the key onCreate reads. Because it travels in the
     * arguments Bundle, the framework can restore it when it recreates the fragment.
     */
    public static WhiteListDialogFragment newInstance(MemoryBean memoryBean) {
        WhiteListDialogFragment fragment = new WhiteListDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("memory_bean", memoryBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment being built through newInstance, because that is what sets the
        // arguments read here.
        memoryBean = getArguments().getParcelable("memory_bean");
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            try {
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                Window window = d.getWindow();
                // For a screen 1080 px wide, 1080 * 0.81 = 874.8, which truncates to 874 px. The
                // height follows the content.
                int neededWidth =  (int) (metrics.widthPixels * 0.81);
                window.setLayout(neededWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {}
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog d = getDialog();
        if (d != null) {
            // The no-title feature has to be requested before the dialog gets its content, which
            // is why it is done here before the view is returned.
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.fragment_white_list_dialog, null);
        // Binding must come before bindData, which writes into the bound views.
        ButterKnife.bind(this, view);
        bindData();
        return view;
    }

    private void bindData() {
        try {
            // A failed icon load is ignored. The placeholder and error drawables still give the
            // ImageView an icon.
            ImageLoader.getRequestManager(iconIv)
                    .load(new AppIconModel(memoryBean.packageName))
                    .placeholder(R.drawable.icon_apk)
                    .error(R.drawable.icon_apk).into(iconIv);
        } catch (Exception ex) {}
        nameTv.setText(memoryBean.name);
        // A size of 0 is shown with the unkonwn string. Any other size is formatted by
        // BatteryHelper and placed into the same memory_space text.
        if (memoryBean.size == 0) {
            memorySizeTv.setText(getString(R.string.memory_space, getString(R.string.unkonwn)));
        } else {
            memorySizeTv.setText(getString(R.string.memory_space, BatteryHelper.getInstance().formatSize(memoryBean.size)));
        }
    }

    @OnClick(R.id.tv_add_white_list)
    public void addWhiteList() {
        // The dialog is dismissed first and the listener is told afterwards. The bean handed over
        // is the one restored from the arguments.
        dismiss();
        if (listener != null) {
            listener.onSelected(memoryBean);
        }
    }

    @OnClick(R.id.iv_close)
    public void cancelClick() {
        dismiss();
    }

    @OnClick(R.id.btn_confim)
    public void confimClick() {
        dismiss();
        if (listener != null) {
            listener.onDeselected(memoryBean);
        }
    }

    @Override
    public void dismiss() {
        // Every dismiss, including the click handlers above, goes through
        // dismissAllowingStateLoss. This way a click that arrives after the host has saved its
        // state does not throw.
        dismissAllowingStateLoss();
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }
}
