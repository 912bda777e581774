/*
 * Binds a mixed list of result rows to three layouts. Group cards and safe headers come from
 * VirusGroupItem, and app rows come from VirusAppInfo; each row's item type picks its layout. Card
 * action buttons and app deal buttons are registered as child-click targets, so taps reach
 * whatever OnItemChildClickListener the host sets. Checkbox changes are written straight back into
 * the VirusAppInfo objects, which the host later scans. removeItemWithAnimation lets the host
 * slide a row away before dropping it from the data list.
 */
package com.ralrilor.app.applock.module.antivirus.ui.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.module.antivirus.ui.adapter.model.VirusAppInfo;
import com.ralrilor.app.applock.module.antivirus.ui.adapter.model.VirusGroupItem;

import java.util.List;

public class VirusResultAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder> {

    /**
     * Item type values; each must match a layout registered in the constructor. VirusGroupItem
     * defaults its type to 0, so a group is a card unless told otherwise.
     */
    public static final int TYPE_VIRUS_CARD = 0;
    public static final int TYPE_DEAL_ITEM = 1;
    public static final int TYPE_SAFE_HEAD = 2;

    public VirusResultAdapter(List<MultiItemEntity> data) {
        super(data);
        this.addItemType(TYPE_VIRUS_CARD,R.layout.item_virus_result_card);
        this.addItemType(TYPE_DEAL_ITEM,R.layout.item_deal_virus);
        this.addItemType(TYPE_SAFE_HEAD,R.layout.virus_result_head_safe);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Casts follow the item type: types 0 and 2 must be VirusGroupItem and type 1 must be
        // VirusAppInfo, or a ClassCastException is thrown here.
        switch (item.getItemType()) {
            case TYPE_SAFE_HEAD:
                VirusGroupItem groupItem = (VirusGroupItem)item;
                helper.setText(R.id.tv_count,groupItem.getTitle());
                break;
            case TYPE_VIRUS_CARD:
                VirusGroupItem virusCard = (VirusGroupItem)item;
                helper.setText(R.id.tv_title,virusCard.getTitle());
                helper.setText(R.id.tv_desc,virusCard.getDescription());
                // Registering the click makes taps on the action button reach the host's
                // child-click listener with this row's adapter position.
                helper.addOnClickListener(R.id.tv_action);
                // Action types 0 to 3 hide the action button (setGone with false means GONE) and
                // show the threat count. For example, a count of 3 is formatted into
                // virus_threat_count. Any other type, such as 4, shows the button with its label
                // and blanks the count.
                if (virusCard.getActionType() == 0) {
                    helper.setGone(R.id.tv_action, false);
                    helper.setText(R.id.tv_count,mContext.getString(R.string.virus_threat_count,virusCard.getCount()));

                } else if (virusCard.getActionType() == 1){
                    helper.setGone(R.id.tv_action, false);
                    helper.setText(R.id.tv_count,mContext.getString(R.string.virus_threat_count,virusCard.getCount()));
                } else if(virusCard.getActionType() == 2) {
                    helper.setGone(R.id.tv_action, false);
                    helper.setText(R.id.tv_count,mContext.getString(R.string.virus_threat_count,virusCard.getCount()));
                } else if(virusCard.getActionType() == 3) {
                    helper.setGone(R.id.tv_action, false);
                    helper.setText(R.id.tv_count,mContext.getString(R.string.virus_threat_count,virusCard.getCount()));
                } else {
                    helper.setVisible(R.id.tv_action, true);
                    helper.setText(R.id.tv_action, virusCard.getActionText());
                    helper.setText(R.id.tv_count,"");
                }
                helper.setText(R.id.tv_title,virusCard.getTitle());
                helper.setImageDrawable(R.id.iv_icon,virusCard.getIcon());
                break;
            case TYPE_DEAL_ITEM:
                final VirusAppInfo appInfo = (VirusAppInfo)item;
                helper.setText(R.id.tv_title,appInfo.getLabel());
                helper.setText(R.id.tv_desc,appInfo.getDescription());
                helper.setImageDrawable(R.id.iv_icon,appInfo.getIcon());
                // setVisible with false makes the divider and deal button INVISIBLE rather than
                // GONE, so they keep their space and the row height does not change.
                if (appInfo.isDealable()) {
                    helper.setVisible(R.id.view_div, true);
                    helper.setVisible(R.id.tv_deal_virus, true);
                } else {
                    helper.setVisible(R.id.view_div, false);
                    helper.setVisible(R.id.tv_deal_virus, false);
                }
                CheckBox cb = helper.getView(R.id.checkbox);
                // The listener is cleared before the checked state is set, because a recycled view
                // still holds the previous item's listener. Without this, setChecked would write
                // this row's state into that other item.
                cb.setOnCheckedChangeListener(null);
                helper.setChecked(R.id.checkbox,appInfo.isChecked());
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        appInfo.setChecked(isChecked);
                    }
                });
                helper.addOnClickListener(R.id.tv_deal_virus);
                break;
            default:
                break;
        }

    }

    /**
     *  删除一个item,带动画
     */
    public void removeItemWithAnimation(View view, final int position) {
        // Slides the row 1000 pixels left over 500 ms. It then removes the entry at the position
        // passed in, redraws the whole list, and puts the view back at its starting x so that a
        // recycled view does not appear off-screen.
        final float originalX = view.getX();
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(view, "translationX", 0.0f, -1000.0f);
        transAnimator.setDuration(500);
        transAnimator.start();
        transAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //删除该位置的item
                getData().remove(position);
                notifyDataSetChanged();
                //将x轴位置还原
                if (view != null) {
                    view.setX(originalX);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


}
