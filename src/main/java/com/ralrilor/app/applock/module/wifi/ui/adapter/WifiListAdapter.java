/*
 * Fills each row of the Wi-Fi list with a network's SSID, a state label and a progress bar. The
 * label text comes from getStateText, and convert shows the label only when it is non-empty and
 * shows the progress bar only when the label equals the connecting string.
 */
package com.ralrilor.app.applock.module.wifi.ui.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.module.wifi.task.WifiNetwork;

public class WifiListAdapter extends BaseQuickAdapter<WifiNetwork, BaseViewHolder> {


    public WifiListAdapter(int layoutResId) {
        super(layoutResId);
    }


    @Override
    protected void convert(BaseViewHolder helper, WifiNetwork item) {
        helper.setText(R.id.tv_name, item.ssid);

        String stateStr = getStateText(item);
        if (!TextUtils.isEmpty(stateStr)) {
            helper.setText(R.id.tv_state, stateStr);

        } else {
            helper.setText(R.id.tv_state, "");

        }
        // Visibility follows the text just set, so it matches stateStr: an empty label is hidden,
        // any other is shown.
        if (((TextView) helper.getView(R.id.tv_state)).length() != 0) {
            helper.setVisible(R.id.tv_state, true);

        } else {
            helper.setGone(R.id.tv_state, false);
        }

        // The progress bar keys off the text, not the state code, so states 0 to 3 show it and
        // state 4, which yields the connected text, hides it.
        if (TextUtils.equals(AppContextHolder.getContext().getResources().getString(R.string.connecting), stateStr)) {
            helper.setVisible(R.id.progressBar, true);
        } else {

            helper.setGone(R.id.progressBar, false);
        }

        if (item.isOpen()) {
            helper.setImageResource(R.id.iv_icon, R.drawable.item_wifi_icon);
        } else {
            helper.setImageResource(R.id.iv_icon, R.drawable.item_wifi_icon);
        }


    }

    @NonNull
    private String getStateText(@NonNull WifiNetwork item) {
        String stateStr = "";
        // Example: a known state 2 gives the connecting text and state 4 the connected text, while
        // state 5, 6, any other code or an unknown state all give "", which hides the label in
        // convert.
        if (item.isStateKnown()) {
            switch (item.getState()) {
                case 0:
                    stateStr = AppContextHolder.getContext().getResources().getString(R.string.connecting);
                    break;

                case 1:
                    stateStr = AppContextHolder.getContext().getResources().getString(R.string.connecting);
                    break;

                case 2:
                    stateStr = AppContextHolder.getContext().getResources().getString(R.string.connecting);
                    break;

                case 3:
                    stateStr = AppContextHolder.getContext().getResources().getString(R.string.connecting);
                    break;


                case 4:
                    stateStr = AppContextHolder.getContext().getResources().getString(R.string.connected);
                    break;

                case 5:
                    stateStr = "";
                    break;

                case 6:
                    stateStr = "";
                    break;

                default:
                    stateStr = "";
            }
        } else {
            if (item.isSaved()) {
                stateStr = "";
            } else {
                if (item.isSecured()) {
                    stateStr = "";
                } else {
                    stateStr = "";
                }
            }
        }
        return stateStr;
    }

}
