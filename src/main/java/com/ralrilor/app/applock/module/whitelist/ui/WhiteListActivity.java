/*
 * Shows the apps currently on the whitelist and lets the user add or remove them. setupData calls
 * setupRecyclerView, which puts an adapter over memoryBeans and starts an asynchronous greenDAO
 * load of all MemoryBean rows. The result arrives on the main thread in showMemoryBeans. The add
 * button opens AddWhiteListActivity for a result, and onActivityResult inserts the returned beans
 * into the database and appends them to the list. Removing a row updates the list and adapter at
 * once, then deletes the database row in the background.
 */
package com.ralrilor.app.applock.module.whitelist.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.bean.MemoryBean;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.listener.ItemClickListener;
import com.ralrilor.app.applock.common.prefs.DaoManager;
import com.ralrilor.app.applock.common.widget.layoutmanager.WrapperLinearLayoutManager;
import com.ralrilor.app.applock.module.whitelist.ui.adapter.WhitelistAppAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.greenrobot.greendao.async.AsyncSession;
import org.greenrobot.greendao.query.Query;

public class WhiteListActivity extends BaseTitleActivity implements ItemClickListener<MemoryBean> {

    /**
     * Assigned in setupRecyclerView and used by loadAppIcon; loadAppIcon must not run before
     * setup.
     */
    private PackageManager packageManager;

    /**
     * The list given to WhitelistAppAdapter. Code edits this list and then notifies the adapter.
     */
    private List<MemoryBean> memoryBeans;

    private WhitelistAppAdapter adapter;

    @BindView(R.id.ll_tip)
    LinearLayout mllTip;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.tv_add)
    TextView tvAdd;

    @BindView(R.id.ll_content)
    LinearLayout llContent;

    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    @BindView(R.id.loading)
    ProgressBar loading;

    /**
     * Request code for opening AddWhiteListActivity; onActivityResult ignores results carrying any
     * other code.
     */
    public static final int REQUEST_ADD_APP = 0x02;

    /**
     * Time in milliseconds of the last accepted removal, used by onRemoveItem to drop taps that
     * come less than 200 ms apart.
     */
    private long lastRemoveTime = 0;

    /**
     * True when the activity is recreated from saved state; it is read only in showMemoryBeans's
     * empty branch.
     */
    private boolean fromSavedState = false;

    @OnClick(R.id.iv_close)
    public void tipClose() {
        mllTip.setVisibility(View.GONE);
    }
    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_whitelist_layout;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        // A non-null savedInstanceState means this is a recreation.
        fromSavedState = savedInstanceState != null;

        setTitleText(getString(R.string.ignore_list));

        setupRecyclerView();
    }

    private void setupRecyclerView() {

        // Clicks on tvAdd are sent to this activity; onNoDoubleClick handles the tv_add id.
        tvAdd.setOnClickListener(this);

        packageManager = getPackageManager();
        memoryBeans = new ArrayList<>();
        WrapperLinearLayoutManager layoutManager = new WrapperLinearLayoutManager(this);
        adapter = new WhitelistAppAdapter(this, memoryBeans);

        adapter.setItemClickListener(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // A null query selects the loadAll branch, so every stored MemoryBean row is loaded.
        loadMemoryBeans(MemoryBean.class, null);
    }

    /**
     * The listener is set before the operation is queued, so the completion callback runs on the
     * main thread. A null query loads all rows of clazz; otherwise the given query's list is
     * fetched.
     */
    private <T> void loadMemoryBeans(Class<MemoryBean> clazz, Query<T> query) {
        AsyncSession asyncSession = DaoManager.getInstance().getDaoSession().startAsyncSession();
        asyncSession.setListenerMainThread(new AsyncOperationListener() {
            @Override
            public void onAsyncOperationCompleted(AsyncOperation operation) {
                // Unchecked cast of the operation result, which is assumed to be a list of
                // MemoryBean.
                List<MemoryBean> beans = (List<MemoryBean>) operation.getResult();
                WhiteListActivity.this.showMemoryBeans(beans);
            }
        });
        if (query == null) {
            asyncSession.loadAll(clazz);
        } else {
            asyncSession.queryList(query);
        }
    }

    /**
     * Does nothing once the activity is no longer alive. Results are appended to memoryBeans
     * rather than replacing them, and then the whole adapter is refreshed.
     */
    public void showMemoryBeans(List<MemoryBean> beans){
        if (!isAlive()) {
            return;
        }
        // With no stored rows the empty view is shown and the list stays untouched; both inner
        // paths return.
        if (beans.isEmpty()) {
            showEmptyState();
            if (fromSavedState) {
                return;
            }
            return;
        }
        showContentState();
        // Icons are looked up synchronously through PackageManager on the main thread, one per
        // bean. For example, three rows cause three lookups and grow the list by three.
        for (MemoryBean memoryBean : beans) {
            memoryBean.icon = loadAppIcon(memoryBean);
            memoryBeans.add(memoryBean);
        }
        adapter.notifyDataSetChanged();
    }

    public void showError(String message) {
    }

    private void openAddPage() {
        Intent intent = new Intent(this, AddWhiteListActivity.class);
        startActivityForResult(intent, REQUEST_ADD_APP);
    }

    /**
     * Returns null when the package is not found or any other exception occurs; a missing icon
     * does not stop the item from being listed.
     */
    private Drawable loadAppIcon(MemoryBean memoryBean) {
        PackageInfo pack = null;
        try {
            pack = packageManager.getPackageInfo(memoryBean.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pack != null) {
            return pack.applicationInfo.loadIcon(packageManager);
        } else {
            return null;
        }
    }

    /**
     * Shows the empty text and hides the list; the add button stays visible so the user can still
     * add apps.
     */
    private void showEmptyState() {
        tvEmpty.setVisibility(View.VISIBLE);
        llContent.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        tvAdd.setVisibility(View.VISIBLE);
    }

    /**
     * The opposite of showEmptyState: the list is shown and the empty text hidden. Both states
     * hide the progress bar.
     */
    private void showContentState() {
        tvEmpty.setVisibility(View.GONE);
        llContent.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        tvAdd.setVisibility(View.VISIBLE);
    }

    /**
     * Deletes the row asynchronously. On success the empty state is checked; on failure the
     * throwable's message goes to showError. Both callbacks run on the main thread.
     */
    private void deleteBean(MemoryBean bean) {
        AsyncSession asyncSession = DaoManager.getInstance().getDaoSession().startAsyncSession();
        asyncSession.setListenerMainThread(new AsyncOperationListener() {
            @Override
            public void onAsyncOperationCompleted(AsyncOperation operation) {
                if (operation.isCompletedSucessfully()) {
                    WhiteListActivity.this.showEmptyIfNeeded();
                } else {
                    WhiteListActivity.this.showError(operation.getThrowable().getMessage());
                }
            }
        });
        asyncSession.delete(bean);
    }

    /**
     * Checks the in-memory list, which onRemoveItem has already shrunk before the delete finishes,
     * not the database.
     */
    public void showEmptyIfNeeded() {
        if (memoryBeans.isEmpty()) {
            showEmptyState();
        }
    }

    /**
     * tv_add opens the add page and records an analytics event. Any other view id that reaches
     * here closes the activity.
     */
    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                openAddPage();
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_WHITELIST_CLICK_ADDBTN);
                break;
            default:
                finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checks run in order: request code, result code, a non-null intent, then a non-empty
        // "memory_list" extra. Failing any one of them leaves the screen unchanged.
        if (requestCode != REQUEST_ADD_APP) {
            return;
        }
        if (data == null && memoryBeans.isEmpty()) {
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }

        if(data == null){
            return;
        }
        Serializable serializable = data.getSerializableExtra("memory_list");
        if(serializable == null){
            return;
        }
        // This local list shadows the memoryBeans field; the field is addressed as
        // this.memoryBeans below.
        ArrayList<MemoryBean> memoryBeans = (ArrayList<MemoryBean>) serializable;
        if (memoryBeans == null || memoryBeans.isEmpty()) {
            return;
        }
        // Switches to the content view before the rows are added, so a screen that showed the
        // empty state now shows the list.
        showContentState();
        // The insert is queued before icons are attached and before the list is updated.
        saveBeans(memoryBeans);
        for (MemoryBean memoryBean : memoryBeans) {
            memoryBean.icon = loadAppIcon(memoryBean);
            Bundle bundle = new Bundle(1);
            bundle.putString("pkgName", memoryBean.getPackageName());
            AnalyticsTracker.getInstance().trackBundleEvent("whitelist" , bundle);
        }
        // New beans are appended to the field list after their icons are set; each package also
        // logs one "whitelist" analytics event.
        this.memoryBeans.addAll(memoryBeans);
        adapter.notifyDataSetChanged();
    }

    /**
     * All beans are inserted in one asynchronous transaction. No listener is attached, so
     * completion and failure are not reported here.
     */
    private void saveBeans(List<MemoryBean> memoryBeans) {
        DaoManager.getInstance().getDaoSession().startAsyncSession().insertInTx(MemoryBean.class, memoryBeans);
    }

    @Override
    public void onRemoveItem(int position, View view, MemoryBean item) {
        // Drops removals that come within 200 ms of the last accepted one. For example, taps at
        // 1000 and 1150 keep only the first, while a tap at 1250 is accepted.
        if (System.currentTimeMillis() - lastRemoveTime < 200) {
            return;
        }
        AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_WHITELIST_REMOVE_ITEM);
        lastRemoveTime = System.currentTimeMillis();
        // The item leaves the in-memory list before the database delete is queued, so the UI
        // updates without waiting for it.
        memoryBeans.remove(item);
        adapter.notifyItemRemoved(position);
        // Rebinds every row after the removed one so each row gets its new position. For example,
        // removing position 1 from five items leaves four, giving the range (1, 3).
        adapter.notifyItemRangeChanged(position, memoryBeans.size() - position);
        // The database delete runs last; its callback shows the empty state if this was the final
        // item.
        deleteBean(item);
    }
}
