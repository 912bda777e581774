/*
 * Renders the multi-type app-lock home list of AppLockListItem rows. The constructor maps each
 * item type to a layout, and convert dispatches on the type. Title rows get their text, and app
 * rows get a name, a lock-state image and an icon. Header, secret-protection and placeholder rows
 * are only inflated. getLockedCount reads the current data, and updateData swaps in a new list
 * either wholesale or through a DiffUtil diff against the old one.
 */
package com.ralrilor.app.applock.module.applock.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.DiffUtil;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.glide.ImageLoader;
import com.ralrilor.app.applock.common.glide.model.AppIconModel;
import com.ralrilor.app.applock.module.applock.adapter.entity.AppLockListItem;
import com.ralrilor.app.applock.module.main.adapter.ItemDiffCallback;

import java.util.List;

public class AppLockListAdapter extends BaseMultiItemQuickAdapter<AppLockListItem, BaseViewHolder> {

  public AppLockListAdapter(List<AppLockListItem> data) {
    super(data);
    // The three title types share one layout, so they differ only in the title text each item
    // carries.
    addItemType(AppLockListItem.TYPE_TITLE_1, R.layout.item_applock_main_title);
    addItemType(AppLockListItem.TYPE_TITLE_2, R.layout.item_applock_main_title);
    addItemType(AppLockListItem.TYPE_TITLE_3, R.layout.item_applock_main_title);
    addItemType(AppLockListItem.TYPE_APP, R.layout.item_applock_main);
    addItemType(AppLockListItem.TYPE_HEAD, R.layout.item_home_applock_head);
    addItemType(AppLockListItem.TYPE_HEAD_LAYOUT, R.layout.item_home_applock_head_layout);
    addItemType(AppLockListItem.TYPE_SECRET_PROTECTION, R.layout.item_home_applock_secret_protection);
    addItemType(AppLockListItem.TYPE_PLACE_VIEW, R.layout.item_home_applock_place_view);
  }

  @Override
  protected void convert(BaseViewHolder helper, AppLockListItem item) {
    switch (item.getItemType()) {
      case AppLockListItem.TYPE_TITLE_1:
      case AppLockListItem.TYPE_TITLE_2:
      case AppLockListItem.TYPE_TITLE_3:
        helper.setText(R.id.tv_title, item.getTitle());
        break;
      case AppLockListItem.TYPE_APP:
        // Taps on the lock image and its hint both go to the child-click listener. The lock image
        // is gold when the app is locked and the unlock image otherwise.
        helper.addOnClickListener(R.id.iv_lock)
            .addOnClickListener(R.id.iv_lock_hint).setText(R.id.tv_name, item.getAppInfo().getAppName());
        if (item.getAppInfo().isLocked()) {
          helper.setImageResource(R.id.iv_lock, R.drawable.icon_applock_lock_gold);
        } else {
          helper.setImageResource(R.id.iv_lock, R.drawable.icon_applock_lock_unlock);
        }
        // The icon is loaded by package name with a cross-fade and rounded corners of radius 16
        // px.
        ImageLoader.getRequestManager(helper.getView(R.id.iv_icon))
            .load(new AppIconModel(item.getAppInfo().getPackageName()))
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(RequestOptions.bitmapTransform(new RoundedCorners(16)))
            .into((ImageView) helper.getView(R.id.iv_icon));
        break;
      // Head, head-layout, secret-protection and place-view rows need nothing bound per item.
      default:
        break;
    }
  }

  /**
   * Only TYPE_APP rows are counted, and the type check runs before getAppInfo, so title and header
   * rows never have their app info read. For example, 2 titles plus 5 apps of which 3 are locked
   * gives 3.
   */
  public int getLockedCount() {
    int lockedCount = 0;
    List<AppLockListItem> list = getData();
    if (list != null) {
      for (AppLockListItem item : list) {
        if (item.getItemType() == AppLockListItem.TYPE_APP && item.getAppInfo().isLocked()) {
          lockedCount += 1;
        }
      }
    }
    return lockedCount;
  }

  public void updateData(List<AppLockListItem> data) {
    // While the empty view is showing, the list is reset with setNewData instead of diffed.
    if (getEmptyViewCount() == 1) {
      setNewData(data);
    } else {
      // The diff is computed against the current mData, so mData is assigned only after dispatch.
      // The new list is then held by reference.
      DiffUtil.calculateDiff(new ItemDiffCallback(this.mData, data)).dispatchUpdatesTo(this);
      this.mData = data;
    }

  }
}
