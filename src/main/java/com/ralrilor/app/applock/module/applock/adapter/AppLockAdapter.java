/*
 * Binds each AppLockInfoBean to a row that shows its app name, a checkbox mirroring its selected
 * flag and an icon loaded by package name. Checkbox taps are sent to the adapter's child-click
 * listener rather than toggled here, so the caller keeps the selection state and rebinds.
 */
package com.ralrilor.app.applock.module.applock.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.glide.ImageLoader;
import com.ralrilor.app.applock.common.glide.model.AppIconModel;
import com.ralrilor.app.applock.module.applock.domain.AppLockInfoBean;

import java.util.List;

public class AppLockAdapter extends BaseQuickAdapter<AppLockInfoBean, BaseViewHolder> {

  public AppLockAdapter(int layoutResId, @Nullable List<AppLockInfoBean> data) {
    super(layoutResId, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, AppLockInfoBean item) {
    // A null item is skipped, so a recycled row keeps whatever name, check state and icon it last
    // showed.
    if (item != null) {
      helper.setText(R.id.tv_name, item.getAppName())
          .setChecked(R.id.checkbox, item.isSelected())
          .addOnClickListener(R.id.checkbox);
      ImageView icon = helper.getView(R.id.iv_icon);
      // The icon is requested as an AppIconModel keyed by package name, with a cross-fade, into
      // the same ImageView the request manager was obtained for.
      ImageLoader.getRequestManager(icon)
          .load(new AppIconModel(item.getPackageName()))
          .transition(DrawableTransitionOptions.withCrossFade())
          .into(icon);
    }
  }
}
