/*
 * Shows the completed-downloads tab. A background task takes the list from
 * DownloadRepository.loadCompleted, clears each task's paused and hidden flags and passes it to
 * the UI thread. The UI thread then either fills the recycler view or inflates an empty state, and
 * updates the title of tab 1. The adapter reports selection back through SelectionCallback, which
 * drives the enabled state and labels of the share and delete buttons. Delete and share run on a
 * background executor over the adapter's selected tasks. A main-thread EventBus event, subscribed
 * between attach and detach, triggers a fresh reload.
 */
package com.ralrilor.app.applock.module.browser.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.core.AppExecutors;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.state.DownloadFinishedEvent;
import com.ralrilor.app.applock.common.utils.FileShareUtils;
import com.ralrilor.app.applock.common.utils.FileUtils;
import com.ralrilor.app.applock.common.utils.toast.ToastUtils;
import com.ralrilor.app.applock.common.widget.ExpandClickCheckBox;
import com.ralrilor.app.applock.module.browser.BrowserDownloadActivity;
import com.ralrilor.app.applock.module.browser.adapter.DownloadedAdapter;
import com.ralrilor.app.applock.module.browser.bean.DownloadTask;
import com.ralrilor.app.applock.module.browser.download.DownloadRepository;
import com.ralrilor.app.applock.module.browser.callback.SelectionCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 已下载列表
 */

public class DownloadedFragment extends DownloadBaseFragment implements SelectionCallback {

    private LinearLayout contentLayout;
    private LinearLayout bottomLayout;
    private LinearLayout topLayout;
    private RecyclerView recyclerView;
    private ExpandClickCheckBox selectAllBox;
    private TextView deleteView;
    private TextView shareView;

    /**
     * A ViewStub inflates at most once; stubInflated records that so later calls only toggle its
     * visibility.
     */
    private ViewStub emptyStub;
    private TextView emptyText;

    private LinearLayoutManager layoutManager;
    private DownloadedAdapter adapter;
    /**
     * Replaced wholesale by each background load and trimmed in place after a delete; null or
     * empty means the empty state is shown.
     */
    private List<DownloadTask> items;
    private boolean stubInflated = false;

    /**
     * 防止快速重复点击分享
     */
    private long lastShareTime = 0L;

    public static DownloadedFragment newInstance() {
        return new DownloadedFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_browser_downloaded;
    }

    /**
     * Views and listeners are bound before the first load so they exist when results arrive; the
     * first load passes fromCache true.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        bindViews(view);
        loadItems(true);
    }


    /**
     * fromCache goes to the repository and is also reused as showList's isManual flag. The initial
     * cached load therefore leaves edit mode alone, while an event-driven reload (false) lets
     * showContent reset it.
     */
    protected void loadItems(boolean fromCache){
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                items =  DownloadRepository.loadCompleted(fromCache);
                // Each loaded task is shown unpaused and unhidden, whatever flags it was stored
                // with.
                if(items!=null && items.size()>0){
                    for(DownloadTask task:items){
                        task.setPaused(false);
                        task.setHidden(false);
                    }
                }
                // Results hop back to the UI thread, and the isAdded check drops them if the
                // fragment was removed meanwhile.
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!isAdded()){
                            return;
                        }
                        showList(false, fromCache);
                    }
                });
            }
        });
    }
    /**
     * Both flags go on to showContent. After a delete, showList(true, false) calls
     * updateEditMode(true, false), which keeps select mode and the done label. A reload calls
     * showList(false, false), which becomes updateEditMode(true, true) and leaves select mode with
     * the edit label.
     */
    protected void showList(boolean reset, boolean isManual) {
        if(!isAdded()){
            return;
        }
        if(items!=null && items.size()>0){
            if(bottomLayout!=null){
                bottomLayout.setVisibility(View.VISIBLE);
            }

            // After the list is shown, tab 1's title is formatted with the item count; for
            // example, three tasks give downloaded_title with 3.
            showContent(reset, isManual);
            //设置tab文字变更
            if(isAdded() && hostActivity instanceof BrowserDownloadActivity){
                ((BrowserDownloadActivity) hostActivity)
                        .setTabTitle(1, getString(R.string.downloaded_title, items.size()));
            }

        }else{

            // The adapter still receives the null or empty list so stale rows are dropped before
            // the empty state shows.
            if(adapter!=null){
                adapter.setItems(items);
            }
            showEmptyState(isManual);
            bottomLayout.setVisibility(View.GONE);
            // With nothing loaded, tab 1 uses downloaded_title2, which takes no count.
            if(isAdded() && hostActivity instanceof BrowserDownloadActivity){
                ((BrowserDownloadActivity) hostActivity).setTabTitle(1, getString(R.string.downloaded_title2));
            }

        }
    }

    /**
     * Calling inflate on a ViewStub a second time fails. So the first call inflates it, and later
     * calls, once the inflate listener has set stubInflated, only make it visible again.
     */
    private void showEmptyState(boolean isManual) {
        if(!isAdded()){
            return;
        }
        if(emptyStub!=null){
            if(stubInflated){
                emptyStub.setVisibility(View.VISIBLE);
            }else{
                emptyStub.inflate();
            }
        }
        if(contentLayout!=null){
            contentLayout.setVisibility(View.GONE);
        }
        // tv_desc exists only once the stub has inflated, so it is looked up on first use and then
        // cached.
        if(emptyText == null){
            if(getView() != null){
                emptyText = getView().findViewById(R.id.tv_desc);
                emptyText.setText(R.string.no_downloaded_task);
            }
        }else{
            emptyText.setText(R.string.no_downloaded_task);
        }
        // Automatic refreshes with nothing to select turn off the host's edit mode and
        // clickability; a manual show leaves them as they are.
        if(!isManual){
            updateEditMode(false, false);
        }
    }

    /**
     * Looks up every view and wires the select-all, delete and share listeners; with a null view
     * nothing is bound.
     */
    private void bindViews(View view) {
        if(view!=null){
            contentLayout = view.findViewById(R.id.ll_content);
            topLayout = view.findViewById(R.id.ll_top);
            bottomLayout = view.findViewById(R.id.ll_bottom);
            selectAllBox = view.findViewById(R.id.cb_select_all);
            recyclerView = view.findViewById(R.id.recycler_view);
            shareView = view.findViewById(R.id.tv_share);
            deleteView = view.findViewById(R.id.tv_delete);
            emptyStub = view.findViewById(R.id.view_stub);
            // Sets stubInflated so that showEmptyState stops calling inflate.
            emptyStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    stubInflated = true;
                }
            });

            selectAllBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box's current checked state is applied to every row, and the adapter's
                    // resulting count refreshes the buttons.
                    final boolean checked = selectAllBox.isChecked();
                    if(adapter != null){
                        adapter.selectAll(checked);
                        updateSelectionCount(adapter.getSelectedCount());
                    }
                }
            });

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(adapter != null){
                        final List<DownloadTask> selected = adapter.getSelectedItems();
                        // An empty selection does nothing. Otherwise file and record removal run
                        // off the UI thread.
                        if(selected!=null && selected.size()>0){
                            AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    //删除文件
                                    for(DownloadTask task:selected){
                                        String filePath = task.getFilePath();
                                        if(!TextUtils.isEmpty(filePath)){
                                            try {
                                                File file = new File(filePath);
                                                if(file.exists()){
                                                    // When the file's folder exists the whole folder is
                                                    // deleted, otherwise just the file. Any failure is
                                                    // swallowed so one bad path does not stop the
                                                    // remaining tasks.
                                                    File parentFile = file.getParentFile();
                                                    if(parentFile!=null&&parentFile.exists()){
                                                        FileUtils.deleteFileOrFolder(parentFile);
                                                    }else{
                                                        FileUtils.deleteFileOrFolder(file);
                                                    }
                                                }
                                            }catch (Exception e){
                                            }
                                        }
                                    }
                                    //删除数据
                                    DownloadRepository.delete(selected);
                                    // Back on the UI thread, once all files and records are
                                    // removed, the buttons and the adapter's count drop to zero
                                    // before the list is trimmed.
                                    hostActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(isAdded()){
                                                updateSelectionCount(0);
                                                if(adapter!=null){
                                                    adapter.setSelectedCount(0);
                                                }
                                                //更新列表
                                                if(items!=null && items.size()>0){
                                                    // removeAll matches the selected tasks against items
                                                    // through their equals. showList(true, false) then
                                                    // redraws and keeps select mode, or shows the empty
                                                    // state if nothing is left.
                                                    items.removeAll(selected);
                                                    showList(true, false);
                                                }
                                            }
                                            // The toast is shown even when the fragment is no
                                            // longer added.
                                            ToastUtils.showToastRes(R.string.delete_finished);
                                        }
                                    });

                                }
                            });
                        }
                    }
                }
            });

            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //快速点击的时候
                    if(System.currentTimeMillis()-lastShareTime<=1500L){
                        return;
                    }
                    //分享文件
                    if(adapter != null){
                        final List<DownloadTask> selected = adapter.getSelectedItems();
                        if(selected!=null && selected.size()>0){
                            // The timestamp is set only when a non-empty selection is actually
                            // shared, so taps with nothing selected never start the cooldown.
                            lastShareTime = System.currentTimeMillis();
                            final ArrayList<File> files = new ArrayList<>();
                            AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Only paths that exist on disk are shared; tasks with an
                                    // empty path or a missing file are skipped without notice.
                                    for(DownloadTask task:selected){
                                        String path = task.getFilePath();
                                        if(!TextUtils.isEmpty(path)){
                                            File file = new File(path);
                                            if(file.exists()){
                                                files.add(file);
                                            }
                                        }
                                    }
                                    // With no existing file, neither the analytics event nor the
                                    // share runs, and an exception from either is swallowed.
                                    if(files.size()>0){
                                        try {
                                            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BD_SHARE);
                                            FileShareUtils.shareFiles(hostActivity, files);
                                        }catch (Exception e){
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }


    /**
     * Hides the empty stub and shows the list, and unless isManual is set, calls
     * updateEditMode(true, !reset). The layout manager and divider are created once, guarded by
     * layoutManager, so repeated calls don't stack decorations. The adapter is likewise built once
     * and later handed each new list.
     */
    private void showContent(boolean reset, boolean isManual){
        if(!isAdded()){
            return;
        }
        emptyStub.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        if(!isManual){
            updateEditMode(true, !reset);
        }
        if(layoutManager==null){
            layoutManager = new LinearLayoutManager(hostActivity);
            recyclerView.setLayoutManager(layoutManager);
            DividerItemDecoration itemDecoration = new DividerItemDecoration(hostActivity, DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(getResources().getDrawable(R.drawable.default_custom_divider));
            recyclerView.addItemDecoration(itemDecoration);
        }

        if(adapter==null){
            adapter = new DownloadedAdapter(hostActivity, items, this);
            recyclerView.setAdapter(adapter);
        }else{
            adapter.setItems(items);
        }
    }

    /**
     * True both for a null list, before the first load finishes, and for an empty one.
     */
    @Override
    public boolean isListEmpty() {
        return items==null || items.isEmpty();
    }

    @Override
    public void selectAllItems(boolean checked) {
        if(!isAdded()){
            return;
        }
        if(adapter != null){
            adapter.selectAll(checked);
            updateSelectionCount(adapter.getSelectedCount());
        }
        if(selectAllBox!=null){
            selectAllBox.setChecked(false);
        }
    }

    /**
     * Toggles topLayout (ll_top), not bottomLayout.
     */
    @Override
    public void setBottomVisible(boolean visible) {
        if(!isAdded()){
            return;
        }
        if(topLayout!=null){
            topLayout.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public void setSelectAllChecked(boolean checked) {
        if(!isAdded()){
            return;
        }
        if(selectAllBox!=null){
            selectAllBox.setChecked(checked);
        }
    }

    /**
     * A positive count enables share and delete, gives them the active background and puts the
     * count in their labels; 2 gives share_count and delete_count formatted with 2. Zero or less
     * disables both with the plain labels.
     */
    @Override
    public void updateSelectionCount(int count) {
        if(!isAdded()){
            return;
        }
        boolean hasItem = count>0;
        if(shareView!=null){
            shareView.setEnabled(hasItem);
            shareView.setBackgroundResource(hasItem?R.drawable.shape_blue_r2_bg:R.drawable.shape_bule_50_2);
            shareView.setText(hasItem?getString(R.string.share_count, count):getString(R.string.share));
        }

        if(deleteView!=null){
            deleteView.setEnabled(hasItem);
            deleteView.setBackgroundResource(hasItem?R.drawable.shape_blue_r2_bg:R.drawable.shape_bule_50_2);
            deleteView.setText(hasItem?getString(R.string.delete_count, count):getString(R.string.delete));
        }
    }

    /**
     * Delivered on the main thread. Only events whose getEnabled() is true, arriving while the
     * fragment is added, trigger a repository reload with fromCache false and a reset of the
     * button counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadFinishedEvent event) {

        if (event != null && event.getEnabled()) {
            if(!isAdded()){
                return;
            }
            loadItems(false);
            updateSelectionCount(0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The isRegistered guard avoids the EventBus error raised when the same subscriber
        // registers twice, as on a repeated attach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters only if registered, so a detach without a matching registration does not
        // fail.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
