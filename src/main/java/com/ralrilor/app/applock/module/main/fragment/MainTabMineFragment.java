/*
 * Runs the Mine tab: five text entries that open settings, the Facebook page, an update check,
 * feedback and the whitelist. initData hooks all five views to this fragment, and handleClick
 * picks the action by view id. The update check reports through a callback that shows either a
 * toast or a dialog. The dialog is kept in a field so that onDestroy can dismiss it.
 */
package com.ralrilor.app.applock.module.main.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseMvpFragment;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.utils.AppUtils;
import com.ralrilor.app.applock.common.utils.DialogUtils;
import com.ralrilor.app.applock.common.utils.toast.ToastUtils;
import com.ralrilor.app.applock.module.update.UpdateCallback;
import com.ralrilor.app.applock.module.update.UpdateChecker;
import com.ralrilor.app.applock.module.feedback.FeedbackActivity;
import com.ralrilor.app.applock.module.setting.FunSettingActivity;
import com.ralrilor.app.applock.module.whitelist.ui.WhiteListActivity;

/**
 * （主页中 "我的" fragment）
 */
public class MainTabMineFragment extends BaseMvpFragment {
    @BindView(R.id.tv_setting)
    TextView tvSetting;
    @BindView(R.id.tv_check_update)
    TextView tvCheckUpdate;
    @BindView(R.id.tv_feedback)
    TextView tvFeedback;
    @BindView(R.id.tv_ignore_list)
    TextView mTvIgnoreList;
    @BindView(R.id.tv_facebook_attention)
    TextView mFacebook;
    /**
     * Holds the update dialog once one is shown; it stays null if no update was reported, and
     * onDestroy checks for that.
     */
    private Dialog updateDialog;

    /**
     * Same pattern as the other tab: no arguments are read, and the bundle is empty.
     */
    public static MainTabMineFragment newInstance(){
        MainTabMineFragment fragment =new MainTabMineFragment();
        Bundle args =new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_mine,container,false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The fragment itself is the click listener; clicks are dispatched by id in handleClick.
        tvSetting.setOnClickListener(this);
        tvCheckUpdate.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);
        mTvIgnoreList.setOnClickListener(this);
        mFacebook.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a true hint is tracked; hiding the tab records nothing.
        if(isVisibleToUser)AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_HOME_MINE_SHOW);
    }

    @Override
    protected void handleClick(View v) {
        // A view id that no case matches falls through with no action.
        switch(v.getId()){
            case R.id.tv_setting:
                startActivity(new Intent(getActivity(), FunSettingActivity.class));
                break;
            case R.id.tv_facebook_attention:
                AppUtils.openFacebookPage(getActivity());
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSTITION_HOME_FACEBOOK);
                break;
            case R.id.tv_check_update:
                checkUpdate();
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSTITION_HOME_CHECKUPDATE);
                break;
            case R.id.tv_feedback:
                FeedbackActivity.start(getActivity(),false,true);
                break;
            case R.id.tv_ignore_list:
                startActivity(new Intent(getActivity(), WhiteListActivity.class));
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_WHITELIST_CLICK);
                break;

        }
    }

    //检测app更新
    private void checkUpdate() {
        // Exactly one of the three callback methods handles each result the checker reports.
        UpdateChecker.checkUpdate(new UpdateCallback() {
            @Override
            public void onNoUpdate() {
                // The toast paths pass only a resource id to ToastUtils and do not use the
                // activity, unlike the dialog path below.
                ToastUtils.showToastRes(R.string.is_up_to_date);
            }

            @Override
            public void onUpdateAvailable(int newVersionCode,String info) {
                // A result that arrives after the user has left the screen shows nothing.
                if (!isAdded()) return;
                // The dialog is stored so that onDestroy can close it; its confirm button goes to
                // onUpdateClick.
                updateDialog = DialogUtils.showUsagePermissionDialog(getActivity(), getString(R.string.new_update), 0,
                        getString(R.string.updateinfo,info), null, getString(R.string.update_now), getString(R.string.update_next_time),
                        view -> onUpdateClick(view), null,true);

            }

            private void onUpdateClick(View view) {
                // Opens the store listing for this app's own package name.
                AppUtils.openPlayStoreListing(getActivity().getPackageName());
            }

            @Override
            public void onCheckError(int errorCode, Exception e) {
                // Error code 101 shows the server-failure text, and any other code shows the
                // network-failure text.
                if(errorCode == 101)
                    ToastUtils.showToastRes(R.string.request_fail_server);
                else
                    ToastUtils.showToastRes(R.string.request_fail_net);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy, so it does not outlive the screen it was
        // shown over.
        if(updateDialog!=null)updateDialog.dismiss();
        super.onDestroy();
    }
}
