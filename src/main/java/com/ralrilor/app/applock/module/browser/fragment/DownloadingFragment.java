/*
 * Shows the in-progress downloads tab. onActivityCreated loads unfinished tasks on a background
 * executor, then on the UI thread either fills the recycler view or shows an inflated empty state.
 * The adapter receives this fragment for both listener arguments. It can report back through
 * onCountChanged, which updates tab 0's title or switches to the empty state, and through
 * SelectionCallback, which drives the delete button. Deleting removes each selected task's browser
 * session, files and records off the UI thread, then trims and redraws the list.
 */
package com.ralrilor.app.applock.module.browser.fragment;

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
import com.ralrilor.app.applock.common.utils.FileUtils;
import com.ralrilor.app.applock.common.utils.toast.ToastUtils;
import com.ralrilor.app.applock.common.widget.ExpandClickCheckBox;
import com.ralrilor.app.applock.module.browser.BrowserDownloadActivity;
import com.ralrilor.app.applock.module.browser.adapter.DownloadingAdapter;
import com.ralrilor.app.applock.module.browser.bean.DownloadTask;
import com.ralrilor.app.applock.module.browser.download.BrowserSessionManager;
import com.ralrilor.app.applock.module.browser.download.DownloadPaths;
import com.ralrilor.app.applock.module.browser.download.DownloadRepository;
import com.ralrilor.app.applock.module.browser.callback.CountListener;
import com.ralrilor.app.applock.module.browser.callback.SelectionCallback;

import java.io.File;
import java.util.List;

/**
 * 下载中列表
 */

public class DownloadingFragment extends DownloadBaseFragment implements CountListener, SelectionCallback {

    private LinearLayout contentLayout;
    private LinearLayout topLayout;
    private RecyclerView recyclerView;

    private ExpandClickCheckBox selectAllBox;
    private TextView deleteView;

    private ViewStub emptyStub;
    private TextView emptyText;

    private LinearLayoutManager layoutManager;
    private DownloadingAdapter adapter;
    /**
     * Assigned only by the initial background load, then trimmed in place after deletes.
     */
    private List<DownloadTask> items;

    /**
     * Set by the stub's inflate listener so that showEmptyState inflates only once.
     */
    private boolean stubInflated = false;

    public static DownloadingFragment newInstance() {
        return new DownloadingFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_browser_downloading;
    }

    /**
     * Here the data is fetched directly, and loadItems(false) only renders it. The first display
     * therefore counts as automatic: a non-empty list clears select mode with the edit label, and
     * an empty one turns edit mode off.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        bindViews(view);
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                items = DownloadRepository.loadUnfinished();
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(isAdded()){
                            loadItems(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Renders the current items without fetching them again; isManual only decides showContent's
     * edit-mode reset.
     */
    protected void loadItems(boolean isManual){
        if(!isAdded()){
            return;
        }
        if(items!=null && items.size()>0){
            showContent(isManual);
        }else{
            // The adapter is still handed the null or empty list so old rows are dropped.
            if(adapter!=null){
                adapter.setItems(items);
            }
            showEmptyState();
        }
    }

    /**
     * Hides the delete button, which only selectAllItems(true) shows again. It then inflates the
     * stub once or re-shows it, and always turns edit mode off.
     */
    private void showEmptyState() {
        if(!isAdded()){
            return;
        }
        if(deleteView!=null){
            deleteView.setVisibility(View.GONE);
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
                emptyText.setText(R.string.no_downloading_task);
            }
        }else{
            emptyText.setText(R.string.no_downloading_task);
        }
        updateEditMode(false, false);
    }

    /**
     * Looks up the views and wires the select-all and delete listeners; with a null view nothing
     * is bound.
     */
    private void bindViews(View view) {
        if(view!=null){
            contentLayout = view.findViewById(R.id.ll_content);
            topLayout = view.findViewById(R.id.ll_top);
            selectAllBox = view.findViewById(R.id.cb_select_all);
            recyclerView = view.findViewById(R.id.recycler_view);
            deleteView = view.findViewById(R.id.tv_delete);

            emptyStub = view.findViewById(R.id.view_stub);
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
                    // count refreshes the delete button.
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
                        // An empty selection does nothing. Otherwise sessions, files and records
                        // are removed off the UI thread.
                        if(selected!=null && selected.size()>0){
                            AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    //删除task,删除文件
                                    for(DownloadTask task:selected){
                                        //删除session
                                        String url = task.getUrl();
                                        // Sessions are keyed by DownloadPaths.hashName of the
                                        // task's URL; tasks without a URL skip this step.
                                        if(!TextUtils.isEmpty(url)){
                                            BrowserSessionManager.getInstance().remove(DownloadPaths.hashName(url), true);
                                        }

                                        //删除文件
                                        String filePath = task.getFilePath();
                                        if(!TextUtils.isEmpty(filePath)){
                                            try {
                                                File file = new File(filePath);
                                                if(file.exists()){
                                                    // When the file's folder exists the whole folder is
                                                    // deleted, otherwise just the file; failures are
                                                    // swallowed so the loop continues.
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
                                    // persist runs once, after every session removal and the
                                    // repository delete, rather than once per task.
                                    BrowserSessionManager.getInstance().persist();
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
                                                    // After trimming, loadItems(true) redraws with
                                                    // select mode kept, and onCountChanged updates the
                                                    // tab. Deleting 2 of 5 leaves 3 and gives
                                                    // downloading_title with 3. Deleting all shows the
                                                    // empty state, then onCountChanged(0) re-shows the
                                                    // stub through its flag and sets downloading_title2.
                                                    items.removeAll(selected);
                                                    loadItems(true);
                                                    onCountChanged(items.size());
                                                }
                                            }
                                            ToastUtils.showToastRes(R.string.delete_finished);
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Calls updateEditMode(true, !isManual). The automatic first show clears select mode with the
     * edit label, while the manual redraw after a delete keeps select mode and done. Recycler
     * setup is null-guarded and done once, and the adapter is built once and then handed new
     * lists.
     */
    private void showContent(boolean isManual){
        if(!isAdded()){
            return;
        }
        if(emptyStub!=null){
            emptyStub.setVisibility(View.GONE);
        }

        if(contentLayout!=null){
            contentLayout.setVisibility(View.VISIBLE);
        }

        updateEditMode(true, !isManual);

        if(recyclerView!=null){
            if(layoutManager==null){
                layoutManager = new LinearLayoutManager(hostActivity);
                recyclerView.setLayoutManager(layoutManager);
                DividerItemDecoration itemDecoration = new DividerItemDecoration(hostActivity, DividerItemDecoration.VERTICAL);
                itemDecoration.setDrawable(getResources().getDrawable(R.drawable.default_custom_divider));
                recyclerView.addItemDecoration(itemDecoration);
            }

            if(adapter==null){
                adapter = new DownloadingAdapter(hostActivity, items, this, this);
                recyclerView.setAdapter(adapter);
            }else{
                adapter.setItems(items);
            }
        }
    }

    @Override
    public boolean isListEmpty() {
        return items==null || items.isEmpty();
    }

    /**
     * The delete button is visible only when checked is true. After the adapter applies the
     * selection, the box is set to match checked.
     */
    @Override
    public void selectAllItems(boolean checked) {
        if(!isAdded()){
            return;
        }

        if(checked){
            deleteView.setVisibility(View.VISIBLE);
        }else{
            deleteView.setVisibility(View.GONE);
        }
        if(adapter != null){
            adapter.selectAll(checked);
            updateSelectionCount(adapter.getSelectedCount());
        }
        if(selectAllBox!=null){
            selectAllBox.setChecked(checked);
        }
    }

    /**
     * Toggles topLayout (ll_top); this tab has no bottom layout field.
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
     * This tab has only a delete button. A count above zero enables it with the count in its
     * label, otherwise it is disabled with the gray background and plain label.
     */
    @Override
    public void updateSelectionCount(int count) {
        if(!isAdded()){
            return;
        }
        boolean hasItem = count>0;

        if(deleteView!=null){
            deleteView.setEnabled(hasItem);
            deleteView.setBackgroundResource(hasItem?R.drawable.shape_blue_r2_bg:R.drawable.shape_gray_r2_bg_2);
            deleteView.setText(hasItem?getString(R.string.delete_count, count):getString(R.string.delete));
        }
    }

    /**
     * A count of zero or less switches to the empty state and tab 0's count-free title. A positive
     * count such as 4 formats downloading_title with 4.
     */
    @Override
    public void onCountChanged(int count) {
        //计数为0时显示空状态
        if(count<=0){
            showEmptyState();
            if(isAdded() && hostActivity instanceof BrowserDownloadActivity){
                ((BrowserDownloadActivity) hostActivity).setTabTitle(0, getString(R.string.downloading_title2));
            }
        }else{
            if(isAdded() && hostActivity instanceof BrowserDownloadActivity){
                ((BrowserDownloadActivity) hostActivity).setTabTitle(0, getString(R.string.downloading_title, count));
            }
        }
    }
}
