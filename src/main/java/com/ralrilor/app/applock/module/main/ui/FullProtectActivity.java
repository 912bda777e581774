/*
 * Shows the outstanding optimization cards from OptimizeViewModel and sends taps on them to the
 * matching tool screen. setupData observes the view model's item list and asks it to refresh;
 * every delivered list goes through updateCardList, which keeps only items flagged isNew. The
 * first non-empty result builds the adapter, plays a slide-in animation and records one shown
 * event per card, and later results just replace the data. A result with no such items shows the
 * all-clear view, and if cards were shown before, the screen closes. Card types 0 to 4 select the
 * same five features in both the shown and the click tracking.
 */
package com.ralrilor.app.applock.module.main.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.module.main.adapter.OptimizeAdapter;
import com.ralrilor.app.applock.module.main.optimize.OptimizeItem;
import com.ralrilor.app.applock.module.main.optimize.OptimizeViewModel;
import com.ralrilor.app.applock.navigation.AppSettingsNavigator;

import java.util.ArrayList;
import java.util.List;

public class FullProtectActivity extends BaseTitleActivity implements BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.rv_recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.ll_loading)
    LinearLayout mLLLoading;

    @BindView(R.id.ll_normal)
    LinearLayout mNormal;

    @BindView(R.id.ll_container)
    LinearLayout mContainer;

    @BindView(R.id.unsolve_count)
    TextView unsolve_count;

    @BindView(R.id.rv_loading)
    ProgressBar mRvLoading;

    /**
     * Stays null until the first list holding an isNew item arrives; updateCardList uses that null
     * check both to build it once and to decide whether an empty result closes the screen.
     */
    private OptimizeAdapter adapter;
    private OptimizeViewModel viewModel;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_fullprotect;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.full_protect_title));
        // NewInstanceFactory builds OptimizeViewModel through its no-argument constructor, and the
        // provider keeps that instance for this activity across configuration changes.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(OptimizeViewModel.class);
        // observe ties delivery to this activity's lifecycle, so updateCardList runs on the main
        // thread and only while the activity is at least started.
        viewModel.getItems().observe(this, this::updateCardList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        viewModel.refresh();
    }

    private void updateCardList(List<OptimizeItem> optimizeItems) {
        Log.d("111111", "FullProtectActivity onCardItemFinish:" + optimizeItems.size());
        List<OptimizeItem> riskItems = new ArrayList<>();
        // Every delivered list ends the loading state, whether or not it holds risk items.
        mLLLoading.setVisibility(View.GONE);
        for (int i = 0; i < optimizeItems.size(); i++) {
            OptimizeItem optimizeItem = optimizeItems.get(i);
            if (optimizeItem.isNew) {
                riskItems.add(optimizeItem);
            }
        }
        // E.g. five items of which two have isNew set leave riskItems at two, so the counter reads
        // "2".
        if (riskItems.size() > 0) {
            mContainer.setVisibility(View.VISIBLE);
            mNormal.setVisibility(View.GONE);
            unsolve_count.setText(String.valueOf(riskItems.size()));
            if (adapter == null) {
                adapter = new OptimizeAdapter(R.layout.item_full_protect_card, riskItems);
                LayoutAnimationController controller =
                        AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_slide_right);
                adapter.setOnItemChildClickListener(this);
                mRecyclerView.setLayoutAnimation(controller);
                mRecyclerView.setAdapter(adapter);
                mRecyclerView.scheduleLayoutAnimation();

                // Shown events fire only on the first build; lists delivered later through
                // setNewData record none.
                for (OptimizeItem riskItem : riskItems) {
                    trackCardShown(riskItem.getType());
                }
            } else {
                adapter.setNewData(riskItems);
            }
        } else {
            mNormal.setVisibility(View.VISIBLE);
            mContainer.setVisibility(View.GONE);
            // A non-null adapter means cards were shown earlier and have all cleared since, so the
            // screen finishes; an empty first result keeps it open on the normal view.
            if (adapter != null) {
                finish();
            }
        }
    }

    private void trackCardShown(int optimizeType) {
        // Types outside 0 to 4 log nothing.
        switch (optimizeType) {
            case 0:
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_FULL_PROTECT_VIRUS);
                break;
            case 1:
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_FULL_PROTECT_CLEAN);
                break;
            case 2:
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_FULL_PROTECT_NOTICE);
                break;
            case 3:
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_FULL_PROTECT_CPU);
                break;
            case 4:
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_FULL_PROTECT_BATTERY);
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Log.d("111111", "onItemChildClick:" + position);
        List<OptimizeItem> list = adapter.getData();
        // A tap reported for a position past the current data is ignored.
        if (list == null || list.size() <= position) {
            return;
        }

        // Each card type logs its click event before opening its tool; any other type does
        // neither.
        switch (list.get(position).getType()) {
            case 0:
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_FULL_PROTECT_VIRUS_CLICK);
                AppSettingsNavigator.openVirusScan((Activity) this);
                break;
            case 1:
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_FULL_PROTECT_CLEAN_CLICK);
                AppSettingsNavigator.openPhoneClean(this);
                break;
            case 2:
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_FULL_PROTECT_NOTICE_CLICK);
                AppSettingsNavigator.openNotificationCleaner(this);
                break;
            case 3:
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_FULL_PROTECT_CPU_CLICK);
                AppSettingsNavigator.openCpuCooler(this);
                break;
            case 4:
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_FULL_PROTECT_BATTERY_CLICK);
                AppSettingsNavigator.openBatterySaver(this);
                break;
        }
    }
}
