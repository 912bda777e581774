/*
 * Shows the scan results held by the hosting KillingVirusActivity and lets the user uninstall the
 * apps they tick. The presenter turns the activity's package map into an adapter and hands it back
 * through showResultPage. Deal buttons and the deal-all button gather checked packages, open the
 * system uninstall screen for the first one and queue the rest. onActivityResult then starts the
 * next queued package that is still installed. Each uninstall-success event trims the activity's
 * map and reloads the list; once the map is empty, it opens the success page and finishes the
 * activity.
 */
package com.ralrilor.app.applock.module.antivirus.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseMvpFragment;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.state.TextHolder;
import com.ralrilor.app.applock.common.utils.AppUtils;
import com.ralrilor.app.applock.common.utils.toast.ToastUtils;
import com.ralrilor.app.applock.common.widget.animator.RecyclerItemAnimator;
import com.ralrilor.app.applock.module.antivirus.contract.VirusResultContract;
import com.ralrilor.app.applock.module.antivirus.presenter.VirusListPresenter;
import com.ralrilor.app.applock.module.antivirus.ui.KillingVirusActivity;
import com.ralrilor.app.applock.module.antivirus.ui.adapter.VirusResultAdapter;
import com.ralrilor.app.applock.module.antivirus.ui.adapter.model.VirusAppInfo;
import com.ralrilor.app.applock.module.antivirus.ui.adapter.model.VirusGroupItem;
import com.ralrilor.app.applock.module.result.HandleSucBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VirusResultFragment
        extends BaseMvpFragment<VirusListPresenter>
        implements BaseQuickAdapter.OnItemChildClickListener,VirusResultContract.VirusListView {

    private int resultType;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_all_deal)
    TextView tvDealAll;

    private VirusResultAdapter adapter;
    /**
     * Packages still waiting after the one whose uninstall screen is open. Both deal paths share
     * this queue, and onActivityResult drains it one entry per result.
     */
    private List<String> pendingPackages = new ArrayList<>();
    /**
     * Counts packages taken out of the map by uninstall events while this fragment lives; it
     * becomes the figure on the success page.
     */
    private int removedCount = 0;

    public static VirusResultFragment newInstance(int resultType) {
        VirusResultFragment fragment = new VirusResultFragment();
        Bundle bd = new Bundle();
        // The key must match the one read back in initData.
        bd.putInt("result_type", resultType);
        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_virus_result, container, false);
    }

    @Override
    public void initData(Bundle bd) {
        resultType = getArguments().getInt("result_type");
        presenter = new VirusListPresenter(this);
        // Casts the host activity, so this fragment only works inside KillingVirusActivity; the
        // presenter answers through showResultPage.
        Map<String, VirusAppInfo> virusAppInfoMap = ((KillingVirusActivity)getActivity()).getVirusMap();
        presenter.loadVirusList(virusAppInfoMap);
        tvDealAll.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.tv_all_deal)
    public void dealAll() {
        List<String> checkedPkgs = getAllCheckedPackages(adapter);
        if (checkedPkgs != null && checkedPkgs.size() > 0) {
            // Request code 1 marks a lone uninstall, and onActivityResult only continues the queue
            // on code 0. For example, with three ticked packages a, b and c, a is started with
            // code 0 while b and c stay queued.
            int requestCode = 0;
            if (checkedPkgs.size() == 1) {
                requestCode = 1;
            }
            pendingPackages.clear();
            pendingPackages.addAll(checkedPkgs);
            // 一次只卸载一个，其余在onActivityResult中继续
            Iterator<String> iterator = checkedPkgs.iterator();
            if (iterator.hasNext()) {
                String pkgName = iterator.next();
                // The package started now is taken out of the queue so onActivityResult does not
                // start it a second time.
                if (pendingPackages.contains(pkgName)) {
                    pendingPackages.remove(pkgName);
                }
                uninstallPackage(pkgName,requestCode);
                pendingPackages.remove(pkgName);
            }
            AnalyticsTracker.getInstance()
                    .track(AnalyticsPostion.POSITION_VIRUS_ONEKEY_KILL);
        } else {
            ToastUtils.showToastString(getString(R.string.select_none_app));
        }
    }

    /**
     * Finds the card that owns the row at position through getParentPosition and returns every
     * checked app of that card, not just the tapped row. Any failure, such as an out-of-range
     * position or a parent that is not a group, is caught and printed. In that case an empty or
     * partial list comes back.
     */
    private List<String> getCheckedPackagesAt(BaseQuickAdapter adapter,int position) {
        List<String> checkedList = new ArrayList<>();
        if (adapter != null) {
            try {
                List<MultiItemEntity> data = adapter.getData();
                if (data != null) {
                    MultiItemEntity item = data.get(position);
                    item = data.get(adapter.getParentPosition(item)); //取所在分组
                    VirusGroupItem group = (VirusGroupItem) item;
                    switch (group.getActionType()) {
                        case 0:
                            AnalyticsTracker.getInstance()
                            .track(AnalyticsPostion.POSITION_VIRUS_KILL_VIRUS);
                            break;
                        case 1:
                            AnalyticsTracker.getInstance()
                            .track(AnalyticsPostion.POSITION_VIRUS_KILL_FLAW);
                            break;
                        case 2:
                            AnalyticsTracker.getInstance()
                            .track(AnalyticsPostion.POSITION_VIRUS_KILL_SECRECY);
                            break;
                        default:
                            break;
                    }
                    // Only card groups yield packages; a safe header gives an empty list.
                    if(group.getItemType() == VirusResultAdapter.TYPE_VIRUS_CARD) {
                        List<VirusAppInfo> virusItems = group.getSubItems();
                        if (virusItems!= null && virusItems.size() > 0) {
                            for (VirusAppInfo app : virusItems) {
                                if (app.isChecked()) {
                                    checkedList.add(app.getPackageName());
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return checkedList;
    }

    /**
     * Scans the flat adapter data for app rows and collects the checked packages in list order.
     * The app rows are present only because showResultPage expands every card. Exceptions are
     * dropped silently and leave whatever was collected so far.
     */
    private List<String> getAllCheckedPackages(BaseQuickAdapter adapter) {
        List<String> checkedList = new ArrayList<>();
        if (adapter != null) {
            try {
                List<MultiItemEntity> data = adapter.getData();
                if (data != null) {
                    for (MultiItemEntity item: data) {
                        if(item.getItemType() == VirusResultAdapter.TYPE_DEAL_ITEM) {
                           VirusAppInfo app = (VirusAppInfo)item;
                           if (app.isChecked()) {
                               checkedList.add(app.getPackageName());
                           }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return checkedList;
    }

    @Override
    public void showResultPage(int type, VirusResultAdapter adapter) {
        this.adapter = adapter;
        // Routes the tv_action and tv_deal_virus taps, which the adapter registers, to
        // onItemChildClick.
        this.adapter.setOnItemChildClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new RecyclerItemAnimator(mRecyclerView));
        mRecyclerView.setAdapter(this.adapter);
        // Expanding after setAdapter inserts the cards' sub-items into the data the RecyclerView
        // already shows, which the checked-package scans rely on.
        this.adapter.expandAll();
    }

    @Override
    public void showStatus(int status) {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter helper, View view, int position) {
        // position is the adapter position of the row whose child was tapped: a card for tv_action
        // and an app row for tv_deal_virus.
        switch (view.getId()) {
            case R.id.tv_action:
                List<MultiItemEntity> data = helper.getData();
                if (data != null) {
                    MultiItemEntity item = data.get(position);
                    VirusGroupItem groupItem = (VirusGroupItem)item;
                    // Only the type-4 card reacts: it stores the real-time protection preference
                    // as true and then removes itself from the list.
                    if (groupItem != null && groupItem.getActionType() == 4) {
                        PrefsManager.getInstance().putBooleanAsync("key_realtime_protect",true);
                        if (data.size() > position) {
                            // The button's parent is taken as the row to slide away. The button
                            // and row are disabled first so they ignore taps during the 500 ms
                            // animation.
                            View parent = (View)view.getParent();
                            view.setEnabled(false);
                            if (parent != null) {
                                parent.setEnabled(false);
                                adapter.removeItemWithAnimation(parent,position);
                            } else {
                                // Without a parent view the entry is dropped at once, followed by
                                // a full redraw.
                                data.remove(position);
                                helper.notifyDataSetChanged();
                            }
                            AnalyticsTracker.getInstance()
                            .track(AnalyticsPostion.POSITION_VIRUS_REALTIMECARD_IN_RESULT);
                        }
                    }
                }
                break;
            case R.id.tv_deal_virus:
                // Uses the same queue logic as dealAll, but limited to the checked apps of the
                // tapped row's card.
                List<String> checkedPkgs = getCheckedPackagesAt(helper, position);
                if (checkedPkgs != null && checkedPkgs.size() > 0) {
                    pendingPackages.clear();
                    pendingPackages.addAll(checkedPkgs);
                    int requestCode = 0;
                    if (checkedPkgs.size() == 1) {
                        requestCode = 1;
                    }
                    Iterator<String> iterator = checkedPkgs.iterator();
                    if (iterator.hasNext()) {
                        String pkgName = iterator.next();
                        if (pendingPackages.contains(pkgName)) {
                            pendingPackages.remove(pkgName);
                        }
                        uninstallPackage(pkgName,requestCode);
                        pendingPackages.remove(pkgName);
                    }
                } else {
                    ToastUtils.showToastString(getString(R.string.select_none_app));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据包名移除item
     */
    private void removeAppFromList(String packageName) {
        if (adapter == null) {
            return;
        }
        List<MultiItemEntity> data = adapter.getData();
        if (data != null) {
            for (int i = 0; i < data.size(); i++ ) {
                MultiItemEntity item = data.get(i);
                if (item.getItemType() == VirusResultAdapter.TYPE_VIRUS_CARD) {
                   List<VirusAppInfo> apps = ((VirusGroupItem)item).getSubItems();
                    if (apps != null && apps.size() > 0) {
                        if (apps.removeIf(a -> TextUtils.equals(a.getPackageName(), packageName))) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on the main thread for each uninstall-success event whose text is a package name. Only
     * packages still in the map raise removedCount, so a repeated event is not counted twice. The
     * list is reloaded from the trimmed map on every event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnInstallSucEvent(TextHolder holder) {
        if (holder != null) {
            String pkgName = holder.getText();
            Map<String, VirusAppInfo> virusAppInfoMap = ((KillingVirusActivity)getActivity()).getVirusMap();
            if (virusAppInfoMap != null && virusAppInfoMap.size() > 0 &&
                    virusAppInfoMap.containsKey(pkgName)) {
                virusAppInfoMap.remove(pkgName);
                removedCount++;
            }
            if (presenter != null) {
                presenter.loadVirusList(virusAppInfoMap);
            }
            // An empty map means every flagged app is gone. The success page is opened with
            // removedCount as its centre figure, and the host activity is finished.
            if (virusAppInfoMap.size() == 0) {
                //清除成功页
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_VIRUS_CLEAN_SUC_PAGE);
                HandleSucBuilder.with(getActivity())
                        .setTopTitle(getString(R.string.commonfun_item_killvirus))
                        .setType(0)
                        .setCenterTitle(String.valueOf(removedCount))
                        .setCenterDesc(getString(R.string.virus_count_desc))
                        .setFlag(false)
                        .start();
                getActivity().finish();
            }
        }
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public boolean useEventBus() {
        // onUnInstallSucEvent is an EventBus subscriber, so it receives events only while the
        // fragment is registered on the bus, which this answer asks for.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 0 continues the queue; the next queued package still installed is started, and
        // a package that is already gone is skipped. With code 1 the chain stops. Continuing the
        // a, b, c example: on a's result, b starts with code 0 because two are queued; on b's
        // result, c starts with code 1; c's result ends the chain.
        if (requestCode == 0) {
            if (pendingPackages.size() > 0) {
                int code = 0;
                if (pendingPackages.size() == 1) {
                    code = 1;
                }
                for (String pkgName : pendingPackages) {
                    boolean flag = AppUtils.isPackageExists(pkgName);
                    if (flag) {
                        uninstallPackage(pkgName,code);
                        pendingPackages.remove(pkgName);
                        // The break follows the removal directly, so the for-each iterator is
                        // never advanced over the changed list.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Opens the system uninstall screen for the package through ACTION_DELETE and a package: URI;
     * the outcome returns to onActivityResult with the given request code. Any exception, such as
     * no activity handling the intent, is swallowed, so no result arrives and the queue stops
     * there.
     */
    public void uninstallPackage(String pkgName,int requestCode) {
        try {
            Uri pkgUri = Uri.fromParts("package", pkgName, null);
            Intent it = new Intent(Intent.ACTION_DELETE, pkgUri);
            startActivityForResult(it,requestCode);
        } catch (Exception e) {

        }
    }

}
